/*
 * Publishes a comment on a song through "/publishcomment". All six values are captured by the
 * constructor and written into the base request parameters in getRequestParams, with integers sent
 * as decimal text.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

public class PublishCommentAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/publishcomment";

    private final String mSongId;
    private final String mContent;
    private final int mParentCommentId;
    private final boolean isPrivate;
    private final int mTouid;
    private final int mUid;

    public PublishCommentAPI(String songId, String content, int parentCommentId,
            boolean isPrivate, int touid, int uid) {
        super(RELATIVE_URL);
        mSongId = songId;
        mContent = content;
        mParentCommentId = parentCommentId;
        this.isPrivate = isPrivate;
        mTouid = touid;
        mUid = uid;
    }

    @Override
    public RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        // The song id is already a String and is put as given.
        ret.put("siid", mSongId);
        ret.put("content", mContent);
        ret.put("parentcid", String.valueOf(mParentCommentId));
        // The boolean is encoded as "1" or "0" rather than "true" or "false".
        ret.put("private", String.valueOf(isPrivate ? 1 : 0));
        ret.put("touid", String.valueOf(mTouid));
        ret.put("uid", String.valueOf(mUid));
        return ret;
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }

    @Override
    public int getHttpRequestType() {
        return 2;
    }

}
