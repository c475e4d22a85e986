/*
 * Uploads a picture taken in a KTV room to "/uploadktvroompicture", sending the room password,
 * room id and the bitmap as a stream, with notuseravatar fixed at 1. The reply's "picname" is kept
 * in UploadKTVRoomPictureAPIResponse, and parseResponse returns null when that field is missing.
 * Both the cookie requirement and the request type are 2.
 */
package com.mirero.app.ktv.model.net;

import android.graphics.Bitmap;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;
import com.mirero.sdk.utils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

//URL请求参数包括以下几项: 
//    passwd KTV指定房间内输密码 类型：string
//    krid 房间id 类型：int
//    image 图片 类型：二进制图片信息
//    notuseravatar 非用户头像, 固定为1
//返回值: JSONObject

public class UploadKTVRoomPictureAPI extends KTVServerAPI {
    
    private static final String RELATIVE_URL = "/uploadktvroompicture";
    
    private final Bitmap mPic;
    private final String mPasswd;
    private final int mKrid;
    
    public UploadKTVRoomPictureAPI(Bitmap pic, String ktvPasswd,
            int ktvRoomId) {
        super(RELATIVE_URL);
        mPic = pic;
        mPasswd = ktvPasswd;
        mKrid = ktvRoomId;
    }

    @Override
    public RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("passwd", mPasswd);
        ret.put("krid", String.valueOf(mKrid));
        // The bitmap is converted into a new stream each time getRequestParams runs.
        ret.put("image", BitmapUtils.BitmapToInputStream(mPic));
        // UploadPicAPI puts the integer 0 for this key, while here the string "1" marks the image
        // as a non-avatar picture.
        ret.put("notuseravatar", String.valueOf(1));
        return ret;
    }
    
    @Override
    public UploadKTVRoomPictureAPIResponse parseResponse(JSONObject json) {
        UploadKTVRoomPictureAPIResponse resp = null;
        try {
            resp = new UploadKTVRoomPictureAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }

    @Override
    public int getHttpRequestType() {
        return 2;
    }
    
    public class UploadKTVRoomPictureAPIResponse extends BasicResponse {

        public final String mPicName;
        
        public UploadKTVRoomPictureAPIResponse(JSONObject json) throws JSONException {
            super(json);
            
            // getString throws when "picname" is absent, so a reply without a name makes
            // parseResponse return null.
            mPicName = json.getString("picname");
        }
        
        @Override
        public String toString() {
            // The picture name is appended directly after the base string, with no separator.
            String ret = super.toString();
            ret += "picname = " + mPicName;
            return ret;
        }
        
    }

}
