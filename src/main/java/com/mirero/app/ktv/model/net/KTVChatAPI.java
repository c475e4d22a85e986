/*
 * Fetches a range of chat messages for a KTV and stores each as a KTVMessage record. The inner
 * response passes the whole reply to ChatListResponse.ParseResponse. It then copies the type, time
 * and boxed sender into each record and boxes the content according to the message type.
 * parseResponse returns null when that parsing throws JSONException.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.KTVMessage;
import com.mirero.app.ktv.model.chat.ChatMessage;
import com.mirero.app.ktv.model.chat.ChatMessageNormal;
import com.mirero.app.ktv.model.chat.ChatMessageReceivedGift;
import com.mirero.app.ktv.model.utils.GiftChatMessageBoxingUtils;
import com.mirero.app.ktv.model.utils.NormalChatMessageBoxingUtils;
import com.mirero.app.ktv.model.utils.UserBoxingUtils;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The api to chat in KTV.
 *
 *
 */
public class KTVChatAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/ktvchat";

    public KTVChatAPI(Map<String, Object> fieldMap) {
        super(RELATIVE_URL, fieldMap, new String[] { "kiid", "start", "num" });
    }

    public class KTVChatAPIResponse extends BasicResponse {

        public final List<KTVMessage> mList = new ArrayList<KTVMessage>();

        public KTVChatAPIResponse(JSONObject json) throws JSONException {
            super(json);

            List<ChatMessage> messageList = ChatListResponse.ParseResponse(json);
            for (ChatMessage message : messageList) {
                KTVMessage ktvMessage = new KTVMessage();
                ktvMessage.setMessageType(message.mType);
                ktvMessage.setMessageCreateTime(message.mTime);
                ktvMessage.setUserInfo(UserBoxingUtils.boxing(message.mUser));
                // Type 0 is handled as a normal message and every other type as a received gift.
                // Each cast throws ClassCastException if the object's class does not match, and
                // parseResponse catches only JSONException.
                if (message.mType == 0) {
                    ktvMessage.setMessageContent(NormalChatMessageBoxingUtils
                            .boxing((ChatMessageNormal) message));
                } else {
                    ktvMessage.setMessageContent(GiftChatMessageBoxingUtils
                            .boxing((ChatMessageReceivedGift) message));
                }
                // Local time of parsing, kept apart from the message's own time set above.
                ktvMessage.setCreateTime(System.currentTimeMillis());
                mList.add(ktvMessage);
            }
        }
    }

    @Override
    protected KTVChatAPIResponse parseResponse(JSONObject json) {
        KTVChatAPIResponse response;
        try {
            response = new KTVChatAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
