/*
 * Fetches one page of a song's comments from "/songcomment" and turns the reply into two parallel
 * lists. getRequestParams adds the song id, start offset and page size to the base parameters.
 * parseResponse builds a SongCommentAPIResponse and returns null when the JSON does not have the
 * expected shape.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Comment;
import com.mirero.app.ktv.model.User;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongCommentAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/songcomment";
//  字段    类型    描述
//  siid    string  歌曲id
//  start   int 分页拉取开始位置
//  num int 某页数目
    private final String mSongId;
    private final int mQueryStart;
    private final int mRequestCount;
    
    public SongCommentAPI(String songId, int start, int count) {
        super(RELATIVE_URL);
        mSongId = songId;
        mQueryStart = start;
        mRequestCount = count;
    }
    
    @Override
    protected RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("siid", mSongId);
        ret.put("start", String.valueOf(mQueryStart));
        ret.put("num", String.valueOf(mRequestCount));
        return ret;
    }
    
    @Override
    protected SongCommentAPIResponse parseResponse(JSONObject json) {
        SongCommentAPIResponse response = null;
        // A JSONException from a missing field is printed and swallowed, so callers receive null
        // rather than an exception.
        try {
            response = new SongCommentAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }
    
    /**
     * Entry i of userList is the user paired with entry i of commentList, since both are added in
     * the same loop pass.
     */
    public class SongCommentAPIResponse extends BasicResponse {

//        字段    类型    描述
//        num int     返回的数据条数
//        data    array   包括user和comment内容
        
//        字段    类型    描述
//        data
//        user    object  用户信息, 详见类型user
//        comment object  评论信息, 详见类型comment

        public final List<User> userList = new ArrayList<User>();
        public final List<Comment> commentList = new ArrayList<Comment>();
        
        public SongCommentAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // The loop runs to "num", not to the array length; if "num" is larger than the array,
            // getJSONObject throws and parseResponse yields null.
            final int count = json.getInt("num");
            JSONArray dataArray = json.getJSONArray("data");
            assert(count == dataArray.length());
            for (int i=0; i<count; i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                User user = new User(dataObj.getJSONObject("user"));
                Comment comment = new Comment(dataObj.getJSONObject("comment"));
                userList.add(user);
                commentList.add(comment);
            }
        }
        
    }
}
