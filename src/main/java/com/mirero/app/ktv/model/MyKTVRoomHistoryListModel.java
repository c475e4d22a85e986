/*
 * Supplies the type-specific parts that AbstractKTVRoomHistoryListModel asks for: the
 * MyKTVRoomHistory entity class, a KTVRoomHistoryListAPI built from request parameters, an empty
 * Response, and the mapping of an API response into a list of entities. Each entity copies one
 * history item's fields, takes its user id from the response rather than from the item, and is
 * stamped with the current time.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.MyKTVRoomHistory;
import com.mirero.app.ktv.model.net.KTVRoomHistoryListAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyKTVRoomHistoryListModel extends AbstractKTVRoomHistoryListModel<MyKTVRoomHistory, KTVRoomHistoryListAPI, KTVRoomHistoryListAPI.KtvRoomHistoryListAPIResponse> {

    public static final String sDefaultUrl = "myktvroomshistory";

    public MyKTVRoomHistoryListModel(Context context, SQLiteDatabase database, AbstractDaoMaster daoMaster) {
        super(context, database, daoMaster);
    }

    /**
     * Marker response type with no fields, returned by getProviderResponse.
     */
    public class Response extends ModelResponse {

    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected Class<MyKTVRoomHistory> getDAOModelClassName() {
        return MyKTVRoomHistory.class;
    }

    @Override
    protected KTVRoomHistoryListAPI newAPIInstance(Map<String, Object> parameters) {
        return new KTVRoomHistoryListAPI(parameters);
    }

    @Override
    protected List<MyKTVRoomHistory> getAPIResponse(KTVRoomHistoryListAPI.KtvRoomHistoryListAPIResponse response) {

        // Capacity is preset to the item count; an empty response yields an empty list.
        List<MyKTVRoomHistory> mList = new ArrayList<MyKTVRoomHistory>(response.mList.size());

        int len = response.mList.size();

        for(int i=0;i<len;i++) {

            MyKTVRoomHistory ktvRoom = new MyKTVRoomHistory();

            KTVRoomHistoryListAPI.KtvRoomHistoryListAPIResponse.KtvRoomHistory ktv = response.mList.get(i);

            // Every row from one response gets the same user id, response.mUid.
            ktvRoom.setUserId(response.mUid);
            ktvRoom.setKtvId(ktv.mKtvId);
            ktvRoom.setKtvName(ktv.mKtvName);
            ktvRoom.setKtvRoomId(ktv.mKtvRoomId);
            ktvRoom.setKtvRoomName(ktv.mKtvRoomName);
            ktvRoom.setKtvRoomType(ktv.mKtvRoomType);
            ktvRoom.setStartTimeString(ktv.mStartTimeString);
            ktvRoom.setCheckInCount(ktv.mCheckInCount);
            ktvRoom.setPassword(ktv.mPassword);
            ktvRoom.setPhotoList(ktv.mPhotoList);
            ktvRoom.setSongCount(ktv.mSongCount);
            // The create time is when the response was mapped, not the visit time, which is kept
            // in StartTimeString.
            ktvRoom.setCreateTime(System.currentTimeMillis());

            mList.add(ktvRoom);
        }


        return mList;
    }

}
