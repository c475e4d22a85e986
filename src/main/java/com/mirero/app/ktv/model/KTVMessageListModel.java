/*
 * Fits KTV chat messages into ListAbstractModel: KTVMessage as the entity class, a factory for the
 * chat API, the extraction of the message list from its response, an empty response type, and a
 * three-minute cache lifetime, the shortest alongside the room list.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.KTVMessage;
import com.mirero.app.ktv.model.columns.KTVMessageColumns;
import com.mirero.app.ktv.model.net.KTVChatAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class KTVMessageListModel extends
        ListAbstractModel<KTVMessage, KTVChatAPI, KTVChatAPI.KTVChatAPIResponse> implements
        KTVMessageColumns {
    /**
     * Column name for the KTV id, exposed for callers that build selections on this model.
     */
    public static final String VCOLUMN_KTV_ID = "kiid";
    /**
     * 3 * 60 * 1000 = 180,000 ms, returned by getCacheExpiredTime below.
     */
    public static final long sDefaultCacheExpiredTime = 3 * 1 * 60 * 1000;// 3分钟

    public static final String sDefaultUrl = "ktvchat";

    public KTVMessageListModel(Context context, SQLiteDatabase db, AbstractDaoMaster master) {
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
    protected Class<KTVMessage> getDAOModelClassName() {
        return KTVMessage.class;
    }

    @Override
    protected KTVChatAPI newAPIInstance(Map<String, Object> params) {
        return new KTVChatAPI(params);
    }

    @Override
    protected List<KTVMessage> getAPIResponse(KTVChatAPI.KTVChatAPIResponse response) {
        // Returns the response's list field as it is.
        return response.mList;
    }

    /**
     * Empty marker type; a new instance is created on each getProviderResponse call.
     */
    public class Response extends ModelResponse {
    }
}
