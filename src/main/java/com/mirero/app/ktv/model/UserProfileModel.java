/*
 * Loads one user's profile through GetProfileAPI and maps the response into a UserProfile entity
 * for the shared profile model base. getModelDistinctValue gives the user id as the key that tells
 * profiles apart. insertModel and updateModel are the two write paths offered to the base class:
 * one inserts inside a transaction, the other overwrites the row with a given id.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.UserProfile;
import com.mirero.app.ktv.model.net.GetProfileAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;

import java.util.Map;

public class UserProfileModel extends
        AbstractProfileModel<UserProfile, GetProfileAPI, GetProfileAPI.GetProfileAPIResponse> {

    public static final String sDefaultUrl = "getuserprofile";

    public class Response extends ModelResponse {

    }

    public UserProfileModel(final Context context, final SQLiteDatabase db, final AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected UserProfile getAPIResponse(final GetProfileAPI.GetProfileAPIResponse apiResponse) {

        final UserProfile mProfile = new UserProfile();
        
        mProfile.setUserId(apiResponse.mUid);
        mProfile.setNickname(apiResponse.mNickname);
        mProfile.setSex(apiResponse.mSex);
        mProfile.setPhoto(apiResponse.mPicsrc);
        mProfile.setCoverPhoto(apiResponse.mCoverpicsrc);
        mProfile.setGrade(apiResponse.mGrade);
        mProfile.setType(apiResponse.mType);
        mProfile.setFanCount(apiResponse.mFanCount);
        mProfile.setFollowCount(apiResponse.mFollowCount);
        // Creation time is the local clock at conversion, not a field from the server.
        mProfile.setCreateTime(System.currentTimeMillis());

        return mProfile;
    }

    @Override
    protected GetProfileAPI newAPIInstance(final Map<String, Object> params) {
        return new GetProfileAPI(params);
    }

    @Override
    protected Class<UserProfile> getDAOModelClassName() {
        return UserProfile.class;
    }

    @Override
    protected String getModelDistinctValue(UserProfile detail) {
        // The key is the user id in string form, so two profiles with the same user id count as
        // one; a null user id fails here with a NullPointerException.
        return detail.getUserId().toString();
    }

    @Override
    protected void insertModel(AbstractDao<UserProfile, Long> dao, UserProfile val) {
        dao.insertInTx(val);
    }

    @Override
    protected void updateModel(AbstractDao<UserProfile, Long> dao, UserProfile val, long id) {
        // Copying the stored row id onto the freshly built entity is what makes update target the
        // existing row; the entity from getAPIResponse carries no row id of its own.
        val.setId(id);
        dao.update(val);
    }

}
