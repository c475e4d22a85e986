package com.mirero.app.ktv.model;

/**
 * A social account bound to the user. olsid names the service (1 is Weibo).
 */
public class OauthInfo {

    public final int olsid;

    public final String uid;

    public final String nick;

    public OauthInfo(int olsid, String oauthUid, String oauthUnick) {
        this.olsid = olsid;
        this.uid = oauthUid;
        this.nick = oauthUnick;
    }
}
