/*
 * Turns a feed type code and its JSON message text into the matching UserFeed subclass: 1 is
 * share, 2 is received gift, 3 is sing and 4 is publish. It returns null for any other code, and
 * also when the subclass constructor rejects the message with a JSONException, so callers must
 * check for null.
 */
package com.mirero.app.ktv.model.feed;

import org.json.JSONException;

public class UserFeedFactory {
    //user type
    //1：转唱
    //2：收到的礼物
    //3：点首引导唱
    //4：我的发布
    public static UserFeed newUserFeed(int type, long time, 
                                       String message) {
        UserFeed ret = null;
        switch (type) {
        case 1:
            try {
                ret = new UserFeedShare(time, message);
            } catch (JSONException e) {}
            break;

        case 2:
            try {
                ret = new UserFeedReceivedGift(time, message);
            } catch (JSONException e) {}
            break;

        case 3:
            try {
                ret = new UserFeedSing(time, message);
            } catch (JSONException e) {}
            break;

        case 4:
            try {
                ret = new UserFeedPublish(time, message);
            } catch (JSONException e) {}
            break;
        default:
            break;
        }
        return ret;
    }
}
