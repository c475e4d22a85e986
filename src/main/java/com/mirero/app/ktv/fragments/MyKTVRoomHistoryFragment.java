/*
 * Shows the user's KTV room history by naming MyKTVRoomHistoryListModel as the inherited list's
 * model class and passing each of its responses to handleProviderResponse. A response with status
 * -10008 also raises the empty view with the no-data text.
 */
package com.mirero.app.ktv.fragments;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.MyKTVRoomHistoryListModel;
import com.mirero.sdk.model.AbstractModel;

public class MyKTVRoomHistoryFragment extends AbstractKTVRoomHistoryFragment<MyKTVRoomHistoryListModel.Response> {

    public void onEvent(MyKTVRoomHistoryListModel.Response response) {
        handleProviderResponse(response);
        if (response.getStatus() == -10008) {
            mEmtpyViewListener.onEmptyView(-10008, getString(R.string.no_data),
                    spanBuilder);
        }
    }

    @Override
    protected Class<? extends AbstractModel> getModelClass() {
        return MyKTVRoomHistoryListModel.class;
    }
}
