/*
 * Fetches messages for one viewed user from "/getmessage" by device id and cursor, and folds
 * repeated flower and comment notices about the same target into a single message. The constructor
 * stores the viewed uid, device id and cursor, and getRequestParams adds them to the base
 * parameters. The response constructor walks the "data" array and builds a MessageEntity for each
 * element. For redirect types 1, 2, 6 and 7 it merges elements that share a redirect value,
 * collecting distinct senders in one payload JSON. That payload is attached only after every
 * element has been seen.
 */
package com.mirero.app.ktv.model.net;

import android.util.Pair;
import android.util.SparseIntArray;

import com.mirero.app.ktv.dao.MessageEntity;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息
 */
public class GetMessageAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/getmessage";

    private final String mDeviceId;
    /**
     * Sent as "checkuid" and also copied into the user id of every parsed message.
     */
    private final int mCheckUid;
    private final long mCursor;

    /**
     * Constructor
     *
     * @param checkUid 被查看用户id
     * @param cursor   游标
     */
    public GetMessageAPI(int checkUid, String deviceId, long cursor) {
        super(RELATIVE_URL);
        mCheckUid = checkUid;
        mDeviceId = deviceId;
        mCursor = cursor;
    }

    @Override
    protected RequestParams getRequestParams() {
        // Starts from the base class parameters so shared fields are kept; the uid and cursor are
        // sent as decimal strings.
        RequestParams ret = super.getRequestParams();
        ret.put("checkuid", String.valueOf(mCheckUid));
        ret.put("deviceid", mDeviceId);
        ret.put("cursor", String.valueOf(mCursor));
        return ret;
    }

    @Override
    protected GetMessageAPIResponse parseResponse(JSONObject response) {
        GetMessageAPIResponse obj = null;
        try {
            obj = new GetMessageAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public class GetMessageAPIResponse extends BasicResponse {

        public final List<MessageEntity> mList;

        public GetMessageAPIResponse(JSONObject response) throws JSONException {
            super(response);
            mList = new ArrayList<MessageEntity>();
            // Only status 0 is parsed; any other status leaves mList empty rather than null.
            if (status == 0) {
                //合并评论与鲜花的相似消息
                Map<String, Pair<MessageEntity, JSONObject>> flowerMessages =
                        new HashMap<String, Pair<MessageEntity, JSONObject>>();
                Map<String, SparseIntArray> flowerIdSets =
                        new HashMap<String, SparseIntArray>();
                Map<String, Pair<MessageEntity, JSONObject>> commentMessages =
                        new HashMap<String, Pair<MessageEntity, JSONObject>>();
                Map<String, SparseIntArray> commentIdSets =
                        new HashMap<String, SparseIntArray>();
                JSONArray jsonArray = response.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int redirectType = jsonObj.getInt("redirecttype");
                    String redirectValue = jsonObj.getString("redirectvalue");
                    MessageEntity entity = new MessageEntity();
                    entity.setMessageId(jsonObj.getLong("mid"));
                    entity.setMessageTitle(jsonObj.getString("title"));
                    entity.setMessageContent(jsonObj.getString("content"));
                    entity.setRedirectType(redirectType);
                    entity.setRedirectValue(redirectValue);
                    // Server times are in seconds and are scaled to milliseconds; for example,
                    // 1500 becomes 1500000.
                    entity.setStartTime(jsonObj.getLong("starttime") * 1000);
                    entity.setEndTime(jsonObj.getLong("endtime") * 1000);
                    entity.setCreateTime(jsonObj.getLong("createtime") * 1000);
                    entity.setStatus(2);
                    entity.setUserId(mCheckUid);
                    //合并鲜花与评论信息
                    if ((redirectType == 1) ||
                            (redirectType == 2) ||
                            (redirectType == 6) ||
                            (redirectType == 7)) {
                        // These four types must carry "payload.song" and "payload.user.uid". If
                        // any is missing, the exception aborts the whole response and
                        // parseResponse returns null.
                        JSONObject payLoad = jsonObj.getJSONObject("payload");
                        JSONObject song = payLoad.getJSONObject("song");
                        JSONObject user = payLoad.getJSONObject("user");
                        int senderUid = user.getInt("uid");
                        if (redirectType == 1) {
                            // The first flower for a value is the entity kept in mList. Later
                            // flowers for that value are never added, so their own title, content
                            // and times are dropped.
                            if (flowerMessages.get(redirectValue) == null) {
                                //首次收到鲜花
                                JSONObject newPayLoad = new JSONObject();
                                newPayLoad.put("song", song);
                                JSONArray users = new JSONArray();
                                users.put(user);
                                newPayLoad.put("users", users);
                                Pair<MessageEntity, JSONObject> value = Pair.create(entity, newPayLoad);
                                flowerMessages.put(redirectValue, value);
                                mList.add(entity);
                                SparseIntArray uidSet = new SparseIntArray();
                                // append suits a freshly created, empty set; the stored value
                                // equals the uid itself.
                                uidSet.append(senderUid, senderUid);
                                flowerIdSets.put(redirectValue, uidSet);
                            } else {
                                SparseIntArray uidSet = flowerIdSets.get(redirectValue);
                                // SparseIntArray.get returns 0 for an absent key, and a present
                                // key returns its uid. For example, a second flower from uid 42
                                // returns 42 and is skipped.
                                if (uidSet.get(senderUid) == 0) {
                                    //新用户则加入列表
                                    JSONObject newPayLoad = flowerMessages.get(redirectValue).second;
                                    JSONArray users = newPayLoad.getJSONArray("users");
                                    users.put(user);
                                    uidSet.put(senderUid, senderUid);
                                }
                            }
                        } else {
                            // Types 2, 6 and 7 share one comment map, so a type 6 and a type 2
                            // message with the same redirect value merge into whichever arrived
                            // first.
                            if (commentMessages.get(redirectValue) == null) {
                                //首次收到评论
                                JSONObject newPayLoad = new JSONObject();
                                newPayLoad.put("song", song);
                                JSONArray users = new JSONArray();
                                users.put(user);
                                newPayLoad.put("users", users);
                                Pair<MessageEntity, JSONObject> value = Pair.create(entity, newPayLoad);
                                commentMessages.put(redirectValue, value);
                                mList.add(entity);
                                SparseIntArray uidSet = new SparseIntArray();
                                uidSet.append(senderUid, senderUid);
                                commentIdSets.put(redirectValue, uidSet);
                            } else {
                                SparseIntArray uidSet = commentIdSets.get(redirectValue);
                                if (uidSet.get(senderUid) == 0) {
                                    //新用户则加入列表
                                    JSONObject newPayLoad = commentMessages.get(redirectValue).second;
                                    JSONArray users = newPayLoad.getJSONArray("users");
                                    users.put(user);
                                    uidSet.put(senderUid, senderUid);
                                }
                            }
                        }
                    } else {
                        // All other redirect types are listed unmerged, and no payload is set on
                        // them here.
                        mList.add(entity);
                    }
                }
                // Payloads are serialised only after the loop, once every sender is known. Each
                // pair's first element is the same entity object held in mList, so the list sees
                // the merged payload. For example, three flowers on value "x" from uids 5, 5 and 9
                // give one message whose payload lists users 5 and 9.
                Set<String> flowerKeys = flowerMessages.keySet();
                for (String key : flowerKeys) {
                    Pair<MessageEntity, JSONObject> obj = flowerMessages.get(key);
                    obj.first.setPayLoad(obj.second.toString());
                }
                Set<String> commentKeys = commentMessages.keySet();
                for (String key : commentKeys) {
                    Pair<MessageEntity, JSONObject> obj = commentMessages.get(key);
                    obj.first.setPayLoad(obj.second.toString());
                }
            }
        }
    }
}
