/*
 * Converts a chat list reply into ChatMessage objects through ChatMessageFactory, one for each
 * element of "data", keeping their order. Each element needs type, a user object, message and
 * createtime, or the whole parse throws JSONException.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.chat.ChatMessage;
import com.mirero.app.ktv.model.chat.ChatMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListResponse {
    
    // 每条数据: "type", "user"{"uid","nick"}, "message", "createtime"(秒)

    public static List<ChatMessage> ParseResponse(JSONObject data) throws JSONException {
        List<ChatMessage> chatList = new ArrayList<ChatMessage>();
        
        int num = data.getInt("num");
        JSONArray dataArray = data.getJSONArray("data");
        // The assert runs only when assertions are enabled; otherwise a num that differs from the
        // array length is ignored and the loop follows the array.
        assert(num == dataArray.length());
        for(int i=0; i<dataArray.length(); ++i) {
            JSONObject dataObj = dataArray.getJSONObject(i);
            int type = dataObj.getInt("type");
            User user = new User(dataObj.getJSONObject("user"));
            String message = dataObj.getString("message");
            // createtime arrives in seconds, and multiplying by 1000 gives milliseconds, so 5
            // becomes 5000.
            long createTime = dataObj.getLong("createtime") * 1000;
            ChatMessage chatMsg = ChatMessageFactory.newChatMessage(type, createTime, user, message);
            // Elements the factory returns null for are dropped, so the list can be shorter than
            // the array.
            if (chatMsg != null)
                chatList.add(chatMsg);
        }
        return chatList;
    }
}
