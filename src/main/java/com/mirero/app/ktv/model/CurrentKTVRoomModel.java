/*
 * Tracks which KTV room the user is in, with the room-password start and end times, keeping all
 * three in SharedPreferences. The room object is stored through PreferenceUtils and the times as
 * longs. Every call to setCurrentKtv, including the clearing call made from checkUserInKtv, sends
 * an entry broadcast. checkUserInKtv asks the server at most once every 10 minutes whether the
 * user is still in a room, and either starts the gift check service or clears the room.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.mirero.app.ktv.model.net.UserCurrentKtvAPI;
import com.mirero.app.ktv.service.CheckGiftService;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.PreferenceUtils;

public class CurrentKTVRoomModel {

    private static final String KTV_ROOM_PASSWORD_START_TIME_KEY = "ktv_room_password_start_time_key";
    private static final String KTV_ROOM_PASSWORD_END_TIME_KEY = "ktv_room_password_end_time_key";
    private static final String CHECK_USER_CURRENTKTV_TIME = "check_user_ktv_time";
    /**
     * 10*60*1000 = 600,000 ms, or 10 minutes.
     */
    private static final long CHECK_USER_CURRENTKTV_INTERVAL = 10*60*1000;
    private static final String CURRENT_KTV_KEY = "current_ktv_key";
    
    private final SharedPreferences mPrefs;
    private final Context mContext;
    
    private KtvRoom mCurrentKtv;
    private long mKtvRoomStartTime;
    private long mKtvRoomEndTime;
    private boolean mIsSwitchRoom;

    public CurrentKTVRoomModel(Context context, SharedPreferences prefs) {
        mContext = context;
        mPrefs = prefs;
                
        mKtvRoomStartTime = mPrefs.getLong(KTV_ROOM_PASSWORD_START_TIME_KEY, 0l);
        mKtvRoomEndTime = mPrefs.getLong(KTV_ROOM_PASSWORD_END_TIME_KEY, 0l);
        // Null when no room was ever stored or after it was cleared.
        mCurrentKtv = (KtvRoom) PreferenceUtils.getObject(mPrefs, CURRENT_KTV_KEY, null);
    }

    public long getKtvRoomStartTime() {
        return mKtvRoomStartTime;
    }
   
    public long getKtvRoomEndTime() {
        return mKtvRoomEndTime;
    }

    /**
     * Counts as being in a room only when a room is set and the end time is 0 or below; any
     * positive end time means not in a room.
     */
    public boolean isInKtv() {
        return (mCurrentKtv != null && mKtvRoomEndTime <= 0);
    }

    public final KtvRoom getCurrentKtv() {
        return mCurrentKtv;
    }

    public boolean isSwitchRoom() {
        return mIsSwitchRoom;
    }

    public void setSwitchRoom(boolean switchRoom) {
        mIsSwitchRoom = switchRoom;
    }

    /**
     * Updates the fields, commits the times, broadcasts, and then stores the room object,
     * returning PreferenceUtils.putObject's result. Passing null with 0, 0 is how the room is
     * cleared.
     */
    public boolean setCurrentKtv(KtvRoom currentKtvInfo, long roomStartTime, long roomEndTime) {
        mCurrentKtv = currentKtvInfo;
        mKtvRoomStartTime = roomStartTime;
        mKtvRoomEndTime = roomEndTime;
        
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KTV_ROOM_PASSWORD_START_TIME_KEY, roomStartTime);
        editor.putLong(KTV_ROOM_PASSWORD_END_TIME_KEY, roomEndTime);
        editor.commit();

        // The broadcast goes out after the fields change but before the room object is written to
        // preferences.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("wanda.intent.action.entry_ktv"));
        return PreferenceUtils.putObject(mPrefs, CURRENT_KTV_KEY, currentKtvInfo);
    }
    
    /**
     * Does nothing without a current room or within 10 minutes of the last check.
     */
    public void checkUserInKtv() {
        if (getCurrentKtv() == null) {
            return;
        }
        
        long checkTime = mPrefs.getLong(CHECK_USER_CURRENTKTV_TIME, 0);
        
        // With a stored check time of 0, the first call always passes.
        if (System.currentTimeMillis() - checkTime > CHECK_USER_CURRENTKTV_INTERVAL) {
            UserCurrentKtvAPI currentKtvAPI = new UserCurrentKtvAPI(GlobalModel.getInst().mLoginModel.getUid());
            
            BasicResponse.APIFinishCallback callback = new BasicResponse.APIFinishCallback() {
                
                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    long currentTime = System.currentTimeMillis();
                    
                    if (response.status == 0) {
                        UserCurrentKtvAPI.UserCurrentKtvAPIResponse resp = (UserCurrentKtvAPI.UserCurrentKtvAPIResponse) response;
                        
                        if (resp.isExist && resp.mCurrentKtv != null) {
                            Intent intent = new Intent(mContext, CheckGiftService.class);
                            intent.setAction("com.mirero.app.ktv.service.action.CHECK_GIFT");
                            mContext.startService(intent);
                        } else {
                            // The server reports no room, so the local room is cleared, which also
                            // sends the broadcast.
                            setCurrentKtv(null, 0, 0);
                        }
                        currentTime = System.currentTimeMillis();
                    }
                    
                    // Written whatever the status, so a failed request also waits the full
                    // interval before the next check.
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putLong(CHECK_USER_CURRENTKTV_TIME, currentTime);
                    editor.commit();
                }
            };
            
            new WandaHttpResponseHandler(currentKtvAPI, callback);
            WandaRestClient.execute(currentKtvAPI);
        }
    }
}
