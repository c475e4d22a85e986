/*
 * Keeps the user's chosen KTV store (id, name, city) in a single mutable KTVInfo and mirrors it to
 * SharedPreferences so it survives restarts. Changes come from a confirm dialog for a scanned room
 * (changeKTV) or from a location lookup (getLocation then requestUserCity), and both end in
 * setClosestKTVInfo or saveClosestKTVnfo. A real switch is announced with a local broadcast and
 * clears stored exclusion data through DataProvider. The location path can raise a change prompt
 * at most once per 24 hours, and only after a store has already been detected before.
 */
package com.mirero.app.ktv.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.ChangeKtvDialogActivity;
import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.app.ktv.model.net.KTVInfoListAPI;
import com.mirero.app.ktv.model.net.UserCityAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

public class ClosestKTVInfoModel {

    /**
     * Preference keys for the stored store; CLOSEST_KTV_DETECT_BEFORE is set to true on every
     * save, so after the first save it marks that a store has been recorded.
     */
    private static final String CLOSEST_KTV_ID             = "closest_ktv_id";
    private static final String CLOSEST_KTV_NAME           = "closest_ktv_name";
    private static final String CLOSEST_KTV_CITY           = "closest_ktv_city";
    private static final String CLOSEST_KTV_DETECT_BEFORE  = "closest_ktv_detect_before";
    
    /**
     * Holds the time in milliseconds of the last change tip; this class only reads it, and 0 means
     * no tip has been recorded.
     */
    public static final String CLOSEST_KTV_CHANGED_TIP_TIME = "closest_ktv_changed_tip_time";
    
    private final SharedPreferences mPrefs;
    
    private final Context mContext;
    /**
     * Callers keep this same object, because it is only changed in place and never replaced, so
     * they see later updates without fetching it again.
     */
    public final KTVInfo mClosestKTV;
    private final Handler mHandler;

    public ClosestKTVInfoModel(Context context, SharedPreferences prefs) {
        mContext = context;
        mPrefs = prefs;
        mClosestKTV = new KTVInfo();
        // Bound to the main looper, so the delayed dialog start posted from the network callback
        // runs on the UI thread.
        mHandler = new Handler(context.getMainLooper());
        
        // These defaults apply until the first save, so the model always has a usable store even
        // on a fresh install.
        mClosestKTV.setKtvId(mPrefs.getInt(CLOSEST_KTV_ID, 1));
        mClosestKTV.setKtvName(mPrefs.getString(CLOSEST_KTV_NAME, "石景山店"));
        mClosestKTV.setKtvCity(mPrefs.getString(CLOSEST_KTV_CITY, "北京"));
    }

    public final KTVInfo getClosestKTVInfo() {
        return mClosestKTV;
    }
    
    /**
     * Returns early only when the id matches and a name is already stored; otherwise it copies the
     * fields, saves, broadcasts the change and clears the exclusion list. Because getKtvId() is
     * called with equals, it must not return null.
     */
    public final void setClosestKTVInfo(KTVInfo info) {
    	if (info.getKtvId().equals(mClosestKTV.getKtvId()) && isKtvChoosed() == true) {
    		return;
    	}
        mClosestKTV.setKtvId(info.getKtvId());
        mClosestKTV.setKtvCity(info.getKtvCity());
        mClosestKTV.setKtvName(info.getKtvName());
        
        // Saves with commit before broadcasting, so the stored values are already written when
        // receivers react.
        saveClosestKTVnfo();
        
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("wanda.intent.action.current_ktv_changed"));
        //变更选店时清除之前选店信息
        mContext.getContentResolver().delete(DataProvider.CLEAR_EXCLUDE_KTVLIST_URI, null, null);
    }
    
    /**
     * Runs the name through KTVInfoListAPI.formatKtvName with the city, writes the result back
     * into mClosestKTV, and then commits all four keys synchronously.
     */
    private void saveClosestKTVnfo() {
    	String ktvName = mClosestKTV.getKtvName();
    	String ktvCity = mClosestKTV.getKtvCity();
    	ktvName = KTVInfoListAPI.formatKtvName(ktvName, ktvCity);
    	  mClosestKTV.setKtvName(ktvName);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(CLOSEST_KTV_ID, mClosestKTV.getKtvId());
        editor.putString(CLOSEST_KTV_NAME, mClosestKTV.getKtvName());
        editor.putString(CLOSEST_KTV_CITY, mClosestKTV.getKtvCity());
        editor.putBoolean(CLOSEST_KTV_DETECT_BEFORE, true);
        editor.commit();
    }

    /**
     * With the same store id, the runnable runs at once with no dialog. Otherwise the runnable
     * runs on either button, and only the positive button switches the store.
     */
    public void changeKTV(Activity activity, final KtvRoom ktvRoom,
            final Runnable runnable) {

        if (mClosestKTV.getKtvId() == ktvRoom.getKtvid()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        String message = mContext.getString(R.string.scan_ktv_changed_dialog_msg, ktvRoom.getKtvName());

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(R.string.dialog_change, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    
                    // The callback runs before setClosestKTVInfo, so it still sees the previous
                    // store.
                    if (runnable != null) {
                        runnable.run();
                    }
                    
                    KTVInfo ktvInfo = new KTVInfo();
                    ktvInfo.setKtvId(ktvRoom.getKtvid());
                    ktvInfo.setKtvName(ktvRoom.getKtvName());
                    // A room carries no city, so an empty city goes to formatKtvName and is
                    // stored.
                    ktvInfo.setKtvCity("");
                    setClosestKTVInfo(ktvInfo);
                }
            });
            
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            
            builder.setTitle(R.string.scan_ktv_changed_dialog_title);
            builder.setMessage(message);
            builder.show();
        } catch (Exception e) {
            //if activity has died,the builder.show() may crash. Anyway,we just do nothing.
        }
    }
    
    /**
     * Looks up the nearest store for the given coordinates. A null location sends no request.
     */
    private void requestUserCity(final Activity activity, Location location) {
        if (location == null) {
            return;
        }
        UserCityAPI cityApi = new UserCityAPI();
        cityApi.setLat(location.getLatitude());
        cityApi.setLon(location.getLongitude());
        new WandaHttpResponseHandler(cityApi, new BasicResponse.APIFinishCallback() {

            @SuppressWarnings("deprecation")
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // Only status 0 is handled; any other status leaves the stored store and the
                // preferences as they are.
                if (response.status == 0) {
                    
                    boolean isClosestKTVDetectBefore = mPrefs.getBoolean(CLOSEST_KTV_DETECT_BEFORE, false);

                    final UserCityAPI.UserCityAPIResponse cityResponse = (UserCityAPI.UserCityAPIResponse) response;
                    final String message = mContext.getResources().getString(
                            R.string.closest_ktv_changed_dialog_msg,
                            cityResponse.ktvName);

                    // Prompt path: the server's store differs from the current one and a store was
                    // detected before, so the user is asked rather than switched silently.
                    if (mClosestKTV.getKtvId() != cityResponse.ktvid && isClosestKTVDetectBefore) {
                        long tipTime = mPrefs.getLong(CLOSEST_KTV_CHANGED_TIP_TIME, 0);

                        /* 24 hours, only tip once */
                        if (tipTime == 0
                                || System.currentTimeMillis() - tipTime > 24 * 60 * 60 * 1000) {
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ChangeKtvDialogActivity.startChangeKtvDialog(activity,R.string.closest_ktv_changed_dialog_title, message, cityResponse.ktvid, cityResponse.ktvName);
                                }
                            }, 1000);
                        }

                    } else {
                        // Reached when the ids match or no store was detected before; a different
                        // id here is a first detection, which is applied directly.
                        boolean needTip = true;
                        if(mClosestKTV.getKtvId() == cityResponse.ktvid) {
                            needTip = false;
                        }
                        
                        KTVInfo ktvInfo = new KTVInfo();
                        ktvInfo.setKtvId(cityResponse.ktvid);
                        ktvInfo.setKtvName(cityResponse.ktvName);
                        ktvInfo.setKtvCity(cityResponse.city);
                        
                        if(needTip) {
                            setClosestKTVInfo(ktvInfo);
                        }else{
                            // Same id: refreshes the fields, including the server's city, and
                            // saves them without a broadcast or clearing. Going through
                            // setClosestKTVInfo would return early once a name is stored.
                            mClosestKTV.setKtvCity(ktvInfo.getKtvCity());
                            mClosestKTV.setKtvId(ktvInfo.getKtvId());
                            mClosestKTV.setKtvName(ktvInfo.getKtvName());
                            saveClosestKTVnfo();
                        }
                        
                        // On the first detection the toast shows which store was picked.
                        if (isClosestKTVDetectBefore == false) {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });
        // The response handler is built with cityApi before execute, so the callback is attached
        // before the request runs.
        WandaRestClient.execute(cityApi);
    }
    
    /**
     * True once any name has been written under CLOSEST_KTV_NAME; the constructor's in-memory
     * default does not count.
     */
    public boolean isKtvChoosed() {
    	String ktvName = mPrefs.getString(CLOSEST_KTV_NAME, null);
    	if (ktvName == null) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Needs both a known location and a previously chosen store before it asks the server.
     */
    public void getLocation(Activity context) {
        Location location = GlobalModel.getInst().mLocationProvider
                .getLocation();
        if (location != null && isKtvChoosed()) {
            requestUserCity(context, location);
        }
    }
}
