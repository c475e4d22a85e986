/*
 * Loads and stores the user's MyProfile row through AbstractProfileModel, using the same
 * getmyprofile API as the plain profile model. It converts a GetProfileAPI response into an entity
 * without the cover photo. On update it merges the new values into the stored row instead of
 * replacing the row.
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

public class MySongPkModel extends
        AbstractProfileModel<MyProfile, GetProfileAPI, GetProfileAPI.GetProfileAPIResponse> {
    public static final String sDefaultUrl = "getmyprofile";

    public MySongPkModel(final Context context, final SQLiteDatabase db,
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
        mProfile.setGrade(response.mGrade);
        mProfile.setType(response.mType);
        mProfile.setFanCount(response.mFanCount);
        mProfile.setFollowCount(response.mFollowCount);
        mProfile.setCreateTime(System.currentTimeMillis());
        return mProfile;
    }

    @Override
    protected String getModelDistinctValue(MyProfile bean) {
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
        MyProfile stored = dao.load(id);
        if (stored != null) {
            stored.setUserId(bean.getUserId());
            stored.setNickname(bean.getNickname());
            stored.setSex(bean.getSex());
            stored.setPhoto(bean.getPhoto());
            stored.setGrade(bean.getGrade());
            stored.setType(bean.getType());
            stored.setFanCount(bean.getFanCount());
            stored.setFollowCount(bean.getFollowCount());
            stored.setCreateTime(bean.getCreateTime());
            bean = stored;
        }
        // The id is set on whichever object is written, so the update matches the row by its key.
        bean.setId(id);
        dao.update(bean);
    }

    public class Response extends ModelResponse {
    }
}
