/*
 * Fits KTV rooms into ListAbstractModel: KTVRoom as the entity class, a factory for the room list
 * API, the extraction of the room list from its response, an empty response type, and a
 * three-minute cache lifetime. It matches the message model apart from the entity and API types.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.KTVRoom;
import com.mirero.app.ktv.model.columns.KTVRoomColumns;
import com.mirero.app.ktv.model.net.KTVRoomListAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class KTVRoomListModel extends
        ListAbstractModel<KTVRoom, KTVRoomListAPI, KTVRoomListAPI.KtvRoomListAPIResponse> implements KTVRoomColumns {

    /**
     * Column name for the KTV id, exposed for callers that build selections on this model.
     */
    public static final String VCOLUMN_KTV_ID = "kiid";

    /**
     * 3 * 60 * 1000 = 180,000 ms, returned by getCacheExpiredTime below.
     */
    public static final long sDefaultCacheExpiredTime = 3 * 1 * 60 * 1000;// 3分钟

    public static final String sDefaultUrl = "ktvrooms";

    public KTVRoomListModel(Context context, SQLiteDatabase db, AbstractDaoMaster master) {
        super(context, db, master);
    }

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected Class<KTVRoom> getDAOModelClassName() {
        return KTVRoom.class;
    }

    @Override
    protected KTVRoomListAPI newAPIInstance(Map<String, Object> params) {
        return new KTVRoomListAPI(params);
    }

    @Override
    protected List<KTVRoom> getAPIResponse(KTVRoomListAPI.KtvRoomListAPIResponse response) {
        // Returns the response's list field as it is.
        return response.mList;
    }
    
    /**
     * Empty marker type; a new instance is created on each getProviderResponse call.
     */
    public class Response extends ModelResponse {
    }
}
