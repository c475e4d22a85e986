/*
 * Profile tab that lists another user's KTV room history, loaded through
 * UserKTVRoomHistoryListModel.
 */
package com.mirero.app.ktv.fragments;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.MyKTVRoomHistoryListModel;
import com.mirero.app.ktv.model.UserKTVRoomHistoryListModel;
import com.mirero.sdk.model.AbstractModel;

public class UserKTVRoomHistoryFragment extends AbstractKTVRoomHistoryFragment<UserKTVRoomHistoryListModel.Response> {
	
	public void onEvent(UserKTVRoomHistoryListModel.Response response) {
		handleProviderResponse(response);
		// After the normal handling, status -10008 also shows the no-data empty view through the
		// listener.
		if(response.getStatus() == -10008){
			mEmtpyViewListener.onEmptyView(-10008,
					getString(R.string.no_data),spanBuilder);
		}
	}

	@Override
	protected Class<? extends AbstractModel> getModelClass() {
		return UserKTVRoomHistoryListModel.class;
	}
}
