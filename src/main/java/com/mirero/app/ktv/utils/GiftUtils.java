/*
 * Hands the gift list to a listener, which may be null. The list comes from a copy cached in the
 * global preferences when that copy is non-empty and under 24 hours old. Otherwise it comes from
 * the gift list API for the closest KTV. Only a successful, non-empty response replaces the cache
 * and its timestamp. Empty or failed responses leave the cache as it was, so the next call asks
 * the server again.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;

import com.mirero.app.ktv.model.Gift;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.GiftListAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.PreferenceUtils;

import java.util.List;

public class GiftUtils {
    
    private static final String KEY_GIFT_LIST = "key_gift_list";
    private static final String KEY_GIFT_LIST_TIME = "key_gift_list_time";
    
    // gift list update every 24 hour
    private static final long GET_GIFT_LIST_INTERVAL = 1000 * 60 * 60 * 24;
    
    public static void prepareGiftList(final Context context, final OnGiftsPreparedListener listener) {
        // The cached list is read as a stored object under KEY_GIFT_LIST and cast without a check.
        List<Gift> giftList = (List<Gift>) PreferenceUtils.getObject(GlobalModel.getInst().mPrefs, KEY_GIFT_LIST, null);
        // A missing time reads as 0, so it always counts as expired.
        long lastGetTime = GlobalModel.getInst().mPrefs.getLong(KEY_GIFT_LIST_TIME, 0);
        if (giftList != null && giftList.size() > 0 && System.currentTimeMillis() - lastGetTime < GET_GIFT_LIST_INTERVAL) {
            // has gift list and gift list time is not expired
            if (listener != null) {
                listener.onPrePared(giftList);
            }
            return;
        }
        
        // Needs the closest KTV info to be loaded already, since its id selects the gift list.
        GiftListAPI api= new GiftListAPI(GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId());
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
	        @Override
	        public void OnRemoteApiFinish(BasicResponse r) {
	            // A status of 0 means success; any other status goes to the else branch.
	            if(r.status == 0) {
	                GiftListAPI.GiftListAPIResponse res = (GiftListAPI.GiftListAPIResponse)r;
	                if(res.mGiftList != null && res.mGiftList.size() > 0) {
	                    PreferenceUtils.putObject(GlobalModel.getInst().mPrefs, KEY_GIFT_LIST, res.mGiftList);
	                    GlobalModel.getInst().mPrefs.edit().putLong(KEY_GIFT_LIST_TIME, System.currentTimeMillis()).commit();
	                }
	                if (listener != null) {
	                    // On success the listener gets the response list even when it is null or
	                    // empty and was not cached.
	                    listener.onPrePared(res.mGiftList);
	                }
	            } else {
	                if (listener != null) {
	                    // On failure the listener gets null, and the older cached list is not
	                    // offered instead.
	                    listener.onPrePared(null);
	                }
	            }
	        }
        });
        // The handler built above receives the result; the request is sent only here.
        WandaRestClient.execute(api);
    }
    
    public interface OnGiftsPreparedListener {
        public void onPrePared(List<Gift> gifts);
    }

}
