/*
 * Fetches a user's KTV room history from the network and converts each returned room entry into a
 * UserKTVRoomHistory row for the shared room-history list model. newAPIInstance builds the request
 * from a parameter map, and getAPIResponse turns the parsed response into entities.
 * getProviderResponse gives the base class a fresh response object on each call.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.UserKTVRoomHistory;
import com.mirero.app.ktv.model.net.KTVRoomHistoryListAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserKTVRoomHistoryListModel extends AbstractKTVRoomHistoryListModel<UserKTVRoomHistory,
        KTVRoomHistoryListAPI, KTVRoomHistoryListAPI.KtvRoomHistoryListAPIResponse> {

    public static final String sDefaultUrl = "userktvroomshistory";

    public class Response extends ModelResponse {
    }

    public UserKTVRoomHistoryListModel(final Context context, final SQLiteDatabase db, final AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected Class<UserKTVRoomHistory> getDAOModelClassName() {
        return UserKTVRoomHistory.class;
    }

    @Override
    protected KTVRoomHistoryListAPI newAPIInstance(final Map<String, Object> params) {
        return new KTVRoomHistoryListAPI(params);
    }

    @Override
    protected List<UserKTVRoomHistory> getAPIResponse(KTVRoomHistoryListAPI.KtvRoomHistoryListAPIResponse response) {
        // The output list is sized to the response length, and entries keep the response order; an
        // empty response list gives an empty result.
        int len = response.mList.size();
        List<UserKTVRoomHistory> mList = new ArrayList<UserKTVRoomHistory>(len);
        for (int i = 0; i < len; i++) {
            UserKTVRoomHistory ktvRoom = new UserKTVRoomHistory();
            KTVRoomHistoryListAPI.KtvRoomHistoryListAPIResponse.KtvRoomHistory ktv = response.mList.get(i);
            // The user id comes from the response as a whole, not from the entry, so every row
            // built from one response carries the same owner.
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
            // Each row is stamped with the local clock at conversion time, not a server value, so
            // all rows from one call get nearly equal timestamps.
            ktvRoom.setCreateTime(System.currentTimeMillis());
            mList.add(ktvRoom);
        }
        return mList;
    }

}
