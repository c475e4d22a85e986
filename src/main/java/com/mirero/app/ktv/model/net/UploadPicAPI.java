/*
 * Uploads a single bitmap to "/uploadpic" with notuseravatar set to 0 and returns the
 * server-assigned name from "picname". The cookie requirement and request type are both 2, the
 * same as for the room-picture upload.
 */
package com.mirero.app.ktv.model.net;

import android.graphics.Bitmap;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;
import com.mirero.sdk.utils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicAPI extends KTVServerAPI {

    public static final String RELATIVE_URL = "/uploadpic";
    
    public final Bitmap mPic;
    
    public UploadPicAPI(Bitmap pic) {
        super(RELATIVE_URL);
        
        mPic = pic;
    }

    @Override
    public RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("image", BitmapUtils.BitmapToInputStream(mPic));
        // The value is the int 0, whereas UploadKTVRoomPictureAPI puts the string "1" for the same
        // key.
        ret.put("notuseravatar", 0);
        return ret;
    }
    
    @Override
    public UploadPicAPIResponse parseResponse(JSONObject json) {
        UploadPicAPIResponse resp = null;
        // A missing "picname" causes a JSONException, which is printed and turned into a null
        // result.
        try {
            resp = new UploadPicAPIResponse(json);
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
    
    public class UploadPicAPIResponse extends BasicResponse {

        public final String picName;
        
        public UploadPicAPIResponse(JSONObject json) throws JSONException {
            super(json);
            
            picName = json.getString("picname");
        }
        
        @Override
        public String toString() {
            String ret = super.toString();
            ret += "picname = " + picName;
            return ret;
        }
        
    }

}
