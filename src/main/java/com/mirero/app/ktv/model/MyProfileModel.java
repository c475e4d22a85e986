/*
 * Adapts the profile API to a locally stored MyProfile row. AbstractProfileModel drives the flow
 * and asks this class for the response holder, the entity class, a GetProfileAPI built from
 * request parameters, and a conversion of the API response into an entity. The converted entity is
 * keyed by its user id and is either inserted or written over an existing row by id.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.MyProfile;
import com.mirero.app.ktv.model.net.GetProfileAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;

import java.util.Map;

public class MyProfileModel extends
        AbstractProfileModel<MyProfile, GetProfileAPI, GetProfileAPI.GetProfileAPIResponse> {
    public static final String sDefaultUrl = "getmyprofile";

    public MyProfileModel(final Context context, final SQLiteDatabase db,
            final AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected Class<MyProfile> getDAOModelClassName() {
        return MyProfile.class;
    }

    @Override
    protected GetProfileAPI newAPIInstance(Map<String, Object> params) {
        return new GetProfileAPI(params);
    }

    @Override
    protected MyProfile getAPIResponse(GetProfileAPI.GetProfileAPIResponse response) {
        MyProfile mProfile = new MyProfile();
        mProfile.setUserId(response.mUid);
        mProfile.setNickname(response.mNickname);
        mProfile.setSex(response.mSex);
        mProfile.setPhoto(response.mPicsrc);
        mProfile.setCoverPhoto(response.mCoverpicsrc);
        mProfile.setGrade(response.mGrade);
        mProfile.setType(response.mType);
        mProfile.setFanCount(response.mFanCount);
        mProfile.setFollowCount(response.mFollowCount);
        mProfile.setCreateTime(System.currentTimeMillis());
        return mProfile;
    }

    @Override
    protected String getModelDistinctValue(MyProfile bean) {
        // The user id must be set, since calling toString on a null id throws.
        return bean.getUserId().toString();
    }

    @Override
    protected void insertModel(AbstractDao<MyProfile, Long> dao, MyProfile bean) {
        dao.insertInTx(new MyProfile[] {
            bean
        });
    }

    @Override
    protected void updateModel(AbstractDao<MyProfile, Long> dao, MyProfile bean, long id) {
        bean.setId(id);
        dao.update(bean);
    }

    public class Response extends ModelResponse {
    }
}
