/*
 * Loads member card information through one static entry point. If no card is stored, it calls
 * GetMemberInfoAPI and reports start and finish to the listener. On success it either saves the
 * returned card or, when the status isn't normal or no card came back, saves the Base64-boxed
 * protocol under its own key. If a card is already stored, it refreshes it in the background and
 * reports finish with status 0 at once, without waiting; a non-normal result then clears the
 * stored card. Without a network the first path reports -3 and the second reports nothing.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.net.GetMemberInfoAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;

public class MemberCardModel {

    public static final int MEMBERCARD_REGISTER_ACTIVE = 1;

    public static final int MEMBERCARD_DIRECT_ACTIVE = 2;

    public interface OnMemberCardAPIEventListener {
        void OnAPIStart();

        /**
         * @param status 错误代号
         * @param msg 错误描述
         */
        void OnAPIFinish(int status, String msg);
    }

    /**
     * Private so the class is used only through its static method.
     */
    private MemberCardModel (){
    }

    public static void getMemberCardInfo(final Context context, final OnMemberCardAPIEventListener listener) {

        MemberCard memberCardData = null;
        try {
            // Throws when no card is stored; the empty catch leaves memberCardData null, which
            // selects the fetch path below.
            memberCardData = new MemberCard(context);
        } catch (Exception e) {

        }
        if (memberCardData == null) {
            if (NetworkUtils.isNetworkAvaliable(context)) {
                if (listener != null) {
                    listener.OnAPIStart();
                }
                GetMemberInfoAPI api = new GetMemberInfoAPI();
                new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        // Status 0 means success; the cast relies on the handler producing a
                        // GetMemberInfoAPIResponse for this API.
                        if (response.status == 0) {
                            GetMemberInfoAPI.GetMemberInfoAPIResponse res = (GetMemberInfoAPI.GetMemberInfoAPIResponse) response;
                            // Nothing to save as a card here, so the protocol text is stored under
                            // "member_card_protocol"; boxing turns a null protocol into "".
                            if (res.mMemberStatus != MemberCard.STATUS_NORMAL || res.mMemberCard == null) {
                                SharedPreferences.Editor editor = GlobalModel.getInst().mPrefs.edit();
                                editor.putString("member_card_protocol", MemberCardProtocol.boxing(res.mProtocol));
                                editor.commit();
                            } else {
                                res.mMemberCard.saveDataToDisk(context);
                            }

                            if (listener != null) {
                                // On success the message is null; on failure the server's msg is
                                // passed through.
                                listener.OnAPIFinish(response.status, null);
                            }

                        } else {
                            if (listener != null) {
                                listener.OnAPIFinish(response.status, response.msg);
                            }
                        }
                    }
                });
                WandaRestClient.execute(api);
            } else {
                if (listener != null) {
                    // -3 is the code this method uses for no network, with its text taken from a
                    // string resource.
                    listener.OnAPIFinish(-3, context.getString(R.string.errcode_network_unavailable));
                }
            }
        } else {
            //update member card
            if (NetworkUtils.isNetworkAvaliable(context)) {

                GetMemberInfoAPI api = new GetMemberInfoAPI();
                new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        if (response.status == 0) {
                            GetMemberInfoAPI.GetMemberInfoAPIResponse res = (GetMemberInfoAPI.GetMemberInfoAPIResponse) response;
                            if (res.mMemberStatus != MemberCard.STATUS_NORMAL || res.mMemberCard == null) {
                                // Clearing makes the next call take the fetch path again.
                                MemberCard.clearDiskData(context);
                            } else {
                                res.mMemberCard.saveDataToDisk(context);
                            }
                        }
                    }
                });
                WandaRestClient.execute(api);
                // Runs right after execute, so the listener hears 0 before the refresh completes
                // and whatever its outcome.
                if (listener != null) {
                    listener.OnAPIFinish(0, null);
                }
            }
        }
    }
}
