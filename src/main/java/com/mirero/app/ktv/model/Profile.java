/*
 * Holds the signed-in user's profile in memory and moves it between SharedPreferences and the
 * server. readDataFromDisk and the save methods handle preferences, while readDataFromNetwork,
 * uploadImage and updateProfile talk to the server. Network results reach the caller through
 * ProfileFinishCallback after the fields are set, and nothing fetched is written to disk until a
 * save method is called. uploadImage is meant to run before updateProfile, because updateProfile
 * sends whatever picture name is held at that moment.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.model.net.GetProfileAPI;
import com.mirero.app.ktv.model.net.UpdateProfileAPI;
import com.mirero.app.ktv.model.net.UploadPicAPI;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class Profile {
    private static final String PROFILE_NICK_KEY = "profile_nick_key";
    private static final String PROFILE_PHOTO_NAME_KEY = "profile_photo_name_key";
    private static final String PROFILE_PHOTO_BITMAP_KEY = "profile_photo_bitmap_key";
    private static final String PROFILE_SEX_KEY = "profile_sex_key";
    private static final String PROFILE_COVER_PHOTO_NAME_KEY = "profile_cover_photo_name_key";
    private static final String PROFILE_OLSID = "profile_olsid";
    private static final String PROFILE_GRADE = "profile_grade";
    private static final String PROFILE_TYPE = "profile_type";

    private Bitmap mPicture;
    private String mPicName;
    private String mNickName;
    private int mSex;
    private int mScore;
    /**
     * Grade and type start at 1, the same defaults readDataFromDisk uses when no value is saved.
     */
    private int mGrade = 1;
    private int mType = 1;
    private String mCoverPicName;
    private int mOlsid;
    private final Context mContext;

    public Profile(final Context Ct) {
        // A null context is rejected up front; the stored context is later passed to the analytics
        // call in getUser.
        if (Ct == null) {
            throw new IllegalArgumentException();
        }
        mContext = Ct;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        this.mScore = score;
    }

    public int getOlsid() {
        return mOlsid;
    }

    public void setOlsid(int mOlsid) {
        this.mOlsid = mOlsid;
    }

    public String getPicName() {
        return mPicName;
    }

    public String getNickName() {
        return mNickName;
    }

    public Bitmap getBitmap() {
        return mPicture;
    }

    public int getSex() {
        return mSex;
    }

    public int getGrade() {
        return mGrade;
    }

    public int getType() {
        return mType;
    }

    public void setBitmap(Bitmap pic) {
        mPicture = pic;
    }

    public void setPicName(String pn) {
        mPicName = pn;
    }

    public void setCoverPicName(String cpn) {
        mCoverPicName = cpn;
    }

    public String getCoverPicName() {
        return mCoverPicName;
    }

    public void setProfileData(String nickName, int sex) {
        mNickName = nickName;
        mSex = sex;
    }

    public Profile readDataFromDisk() {
        SharedPreferences Prf = GlobalModel.getInst().mPrefs;
        // Missing keys give null strings, 0 for sex and olsid, and 1 for grade and type. Score is
        // not read and keeps its in-memory value.
        mPicture = PreferenceUtils.getBitmap(Prf, PROFILE_PHOTO_BITMAP_KEY, null);
        mNickName = Prf.getString(PROFILE_NICK_KEY, null);
        mSex = Prf.getInt(PROFILE_SEX_KEY, 0);
        mPicName = Prf.getString(PROFILE_PHOTO_NAME_KEY, null);
        mCoverPicName = Prf.getString(PROFILE_COVER_PHOTO_NAME_KEY, null);
        mOlsid = Prf.getInt(PROFILE_OLSID, 0);
        mGrade = Prf.getInt(PROFILE_GRADE, 1);
        mType = Prf.getInt(PROFILE_TYPE, 1);
        return this;
    }

    public boolean saveDataToDisk() {
        // The non-short-circuit | runs both saves even when the first one fails, and the result is
        // true if either one committed.
        return saveTextDataToDisk() | savePictureToDisk();
    }

    public boolean saveTextDataToDisk() {
        // Save to file.
        if (TextUtils.isEmpty(mNickName)) {
            return false;
        }
        final SharedPreferences.Editor prefs = GlobalModel.getInst().mPrefs.edit();
        prefs.putString(PROFILE_NICK_KEY, mNickName);
        prefs.putInt(PROFILE_SEX_KEY, mSex);
        prefs.putInt(PROFILE_OLSID, mOlsid);
        prefs.putInt(PROFILE_GRADE, mGrade);
        prefs.putInt(PROFILE_TYPE, mType);
        // commit writes synchronously and reports whether the write succeeded.
        return prefs.commit();

    }

    public boolean savePictureToDisk() {
        // The bitmap and the picture names are written separately, so the result is true when
        // either write succeeds.
        boolean ret = PreferenceUtils.putBitmap(GlobalModel.getInst().mPrefs,
                PROFILE_PHOTO_BITMAP_KEY, mPicture);

        final SharedPreferences.Editor prefs = GlobalModel.getInst().mPrefs.edit();
        prefs.putString(PROFILE_PHOTO_NAME_KEY, mPicName);
        prefs.putString(PROFILE_COVER_PHOTO_NAME_KEY, mCoverPicName);
        return prefs.commit() | ret;
    }

    private void getDefaultData(int uid, final ProfileFinishCallback callback) {
        // A uid of 0 or less fails at once with a fixed message, and no request is sent.
        if (uid > 0) {
            WLog.d(Profile.class, "int get the uid=" + uid);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("uid", uid);
            GetProfileAPI api = new GetProfileAPI(param);

            new WandaHttpResponseHandler(api,
                    new BasicResponse.APIFinishCallback() {

                        @Override
                        public void OnRemoteApiFinish(BasicResponse response) {
                            if (response.status == 0) {
                                GetProfileAPI.GetProfileAPIResponse res = (GetProfileAPI.GetProfileAPIResponse) response;
                                // The network load does not touch score or olsid.
                                mNickName = res.mNickname;
                                mSex = res.mSex;
                                mPicName = res.mPicsrc;
                                mCoverPicName = res.mCoverpicsrc;
                                mGrade = res.mGrade;
                                mType = res.mType;
                                callback.onSuccess();
                            } else {
                                callback.onFailed(response.msg);
                            }
                        }
                    });
            WandaRestClient.execute(api);
        } else {
            callback.onFailed("invalid user id!");
        }

    }

    public void uploadImage(final ProfileFinishCallback callback) {
        UploadPicAPI api = new UploadPicAPI(mPicture);
        new WandaHttpResponseHandler(api,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        if (response.status == 0) {
                            UploadPicAPI.UploadPicAPIResponse res = (UploadPicAPI.UploadPicAPIResponse) response;
                            // With status 0 but an empty picture name, neither callback is called
                            // and mPicName keeps its old value.
                            if (!TextUtils.isEmpty(res.picName)) {
                                mPicName = res.picName;
                                callback.onSuccess();
                            }
                        } else {
                            callback.onFailed(response.msg);
                        }
                    }
                });
        WandaRestClient.execute(api);

    }

    public void updateProfile(final ProfileFinishCallback callback) {
        // Sends the current nickname, sex and picture name; the cover picture is not part of this
        // request.
        UpdateProfileAPI api = new UpdateProfileAPI(mNickName, mSex, mPicName);
        new WandaHttpResponseHandler(api,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse r) {
                        // Success here only means the server accepted the update; the local fields
                        // and the disk copy are not changed.
                        if (r.status == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(r.msg);
                        }
                    }
                });
        WandaRestClient.execute(api);
    }

    public interface ProfileFinishCallback {
        public void onSuccess();

        public void onFailed(String msg);
    }

    public void readDataFromNetwork(ProfileFinishCallback callback) {
        // Uses the uid held by the login model; getDefaultData applies the positive-uid check.
        int uid = GlobalModel.getInst().mLoginModel.getUid();
        getDefaultData(uid, callback);
    }
    
    public static String readNick(final Context ct) {
        SharedPreferences Prf = GlobalModel.getInst().mPrefs;
        // Reads the nickname straight from the global preferences, without using any Profile
        // instance.
        return Prf.getString(PROFILE_NICK_KEY, null);
    }
    
    public User getUser(){
        User profile = null;
        int uid = GlobalModel.getInst().mLoginModel.getUid();
        // Returns null when the uid is not positive. If the login model still reports a login in
        // that case, an analytics event records the mismatch.
        if (uid > 0) {
            profile = new User(uid, mNickName, mPicName,mSex,mGrade,mType,mScore );
        }else{
            if(GlobalModel.getInst().mLoginModel.isLoggedIn()){
                MobclickAgent.onEvent(mContext, "EXCEPTION_UID_IS_NULL");
            }
        }
        return profile;
    }
    
}
