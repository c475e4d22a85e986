/*
 * Builds the request for a per-song action on the "/songaction" endpoint, sending the song id and
 * a numeric action code. Two actions need an extra value set through a setter before
 * getRequestParams is called: marking a singer needs the password, and sharing needs the olsid.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

public class SongActionAPI extends KTVServerAPI {
    private static final String RELATIVE_URL = "/songaction";
//    URL请求参数包括以下几项:
//    1. siid: 歌曲id 类型：string
//    2. action：动作编号 类型：string
//      action取值范围：
//      0：收藏歌曲
//      1：取消收藏
//      2：我需要掌声
//      3：分享
//      4：标注唱得好的歌手
//      5：喜欢他
//      6：删除
    
    public static final int ACTION_FAV = 0;
    public static final int ACTION_CANCEL_FAV = 1;
    public static final int ACTION_ENJOY = 2;
    public static final int ACTION_SHARE = 3;
    public static final int ACTION_MARK_SINGER = 4;
    public static final int ACTION_LIKE = 5;
    public static final int ACTION_DELETE = 6;
   
    /**
     * Stays null until setPasswd is called, and is checked only when the action is
     * ACTION_MARK_SINGER.
     */
    private String mPasswd =null;//标注唱的好的歌手时需要这个参数
    /**
     * Boxed so that null can mean "not set"; it is checked only for ACTION_SHARE.
     */
    private Integer mOlsid=null;//分享时需要这个参数
    private final String mSongId;
    private final int mAction;
    public SongActionAPI(String songid, int action) {
        super(RELATIVE_URL);
        
        mSongId = songid;
        mAction = action;
    }
    public void setPasswd(String mPasswd) {
        this.mPasswd = mPasswd;
    }
    public void setOlsid(int mOlsid) {
        this.mOlsid = mOlsid;
    }
    @Override
    public RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("siid", mSongId);
        ret.put("action", String.valueOf(mAction));
        // For example, action 4 with no password set throws IllegalArgumentException instead of
        // returning parameters.
        if(mAction == ACTION_MARK_SINGER){
            if(mPasswd==null){
             throw new IllegalArgumentException();
            }
            ret.put("passwd", mPasswd);
         }
        if(mAction == ACTION_SHARE){
            if(mOlsid==null){
                throw new IllegalArgumentException();
            }
            ret.put("olsid", String.valueOf(mOlsid));
        }
        
        return ret;
    }

    @Override
    public int isCookiedRequired() {
        return 1;
    }

}
