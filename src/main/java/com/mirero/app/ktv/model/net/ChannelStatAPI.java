/*
 * Reports a channel code to /channelstat along with a verifykey, which is the MD5 of the channel
 * code, the device UDID from KTVApplication and a fixed key joined in that order. Changing the
 * order or any of the parts changes the hash. The key is computed again on every call to
 * getRequestParams.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.sdk.net.http.RequestParams;
import com.mirero.sdk.utils.Md5Utils;

public class ChannelStatAPI extends KTVServerAPI {
    /**
     * url地址
     */
    public static final String RELATIVE_URL = "/channelstat";
    //请求参数
    private final String mChannelCode;
    
    public ChannelStatAPI(String channelCode) {
        super(RELATIVE_URL);
        mChannelCode = channelCode;
    }
    
    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("channelcode", mChannelCode);
        //verifykey
        StringBuilder sb = new StringBuilder();
        sb.append(mChannelCode);
        //UDID
        sb.append(KTVApplication.getInst().getUDID());
        //Md5 key
        sb.append(MAGIC_KEY);
        String verifyKey = Md5Utils.md5(sb.toString());
        ret.put("verifykey", verifyKey);
        return ret;
    }
    
    private static final String MAGIC_KEY = "MAGIC_KEY_PLACEHOLDER";
}
