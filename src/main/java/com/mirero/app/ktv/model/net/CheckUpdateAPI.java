/*
 * Asks /checkupdate for the newest client release, sending clienttype 2, and parses the latest
 * version, change log, download URL and compatibility flag. On a non-zero status the response
 * falls back to the installed version code, with no change log or URL, and marks the local version
 * as compatible. As a result a failed check reads as having nothing to update. A malformed success
 * reply makes parseResponse print the exception and return null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;
import com.mirero.sdk.utils.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检测
 * 
 */
public class CheckUpdateAPI extends KTVServerAPI {
    /**
     * url地址
     */
    private static final String RELATIVE_URL = "/checkupdate";
    
    public CheckUpdateAPI() {
        super(RELATIVE_URL);
    }
    
    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // 1 - 酒之家
        // 2 - We丫丫
        ret.put("clienttype", String.valueOf(2));
        return ret;
    }
    
    @Override
    public CheckUpdateAPIResponse parseResponse(JSONObject json) {
        CheckUpdateAPIResponse response = null;
        try {
            response = new CheckUpdateAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
    
    public class CheckUpdateAPIResponse extends BasicResponse {
        // 最新客户端版本号
        public final int latestVersion;
        // 更新描述
        public final String changeLog;
        // 更新下载地址
        public final String url;
        // 本地版本是否可用
        public boolean isCompatible;
        
        public CheckUpdateAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // Every final field must be assigned on both branches, which is why the fallback
            // branch fills them all.
            if (0 == this.status) {
                this.latestVersion = json.getInt("clientversion");
                this.changeLog = json.getString("changelog");
                this.url = json.getString("url");
                // Only the value 1 means the installed version is still compatible.
                this.isCompatible = (1==json.getInt("iscompatible")) ? true : false;
            }
            else {
                // Using the installed version code makes latestVersion equal the local version, so
                // a comparison finds no newer release.
                this.latestVersion = PackageUtils.getVersionCode(KTVApplication.getInst().getApplicationContext());
                this.changeLog = null;
                this.url = null;
                this.isCompatible = true;
            }
        }
    }    
}
