/*
 * Builds the matching ChatMessage subclass from a type code, so callers pass only the type, time,
 * sender and raw message text.
 */
package com.mirero.app.ktv.model.chat;

import com.mirero.app.ktv.model.User;

import org.json.JSONException;

/**
 * Chat message factory class
 *
 */
public class ChatMessageFactory {

    public static ChatMessage newChatMessage(int type, long time, User user, String message) {
        // Stays null for any type code outside the three cases, and for gift messages whose JSON
        // fails to parse.
        ChatMessage chatMessage = null;
        try {
            switch (type) {
                case ChatMessage.CHAT_TYPE_NORMAL:
                    chatMessage = new ChatMessageNormal(time, user, message);
                    break;

                case ChatMessage.CHAT_TYPE_RECEIVEDGIFT:
                    // Both gift types share one class; the type code is passed through so the
                    // message keeps its ordinary or super-gift kind.
                    chatMessage = new ChatMessageReceivedGift(ChatMessage.CHAT_TYPE_RECEIVEDGIFT, time, user,
                            message);
                    break;

                case ChatMessage.CHAT_TYPE_RECEIVEDSUPERGIFT:
                    chatMessage = new ChatMessageReceivedGift(ChatMessage.CHAT_TYPE_RECEIVEDSUPERGIFT, time,
                            user, message);
                    break;

            }
        } catch (JSONException e) {
            // malformed messages yield null
        }

        return chatMessage;
    }

}
