/*
 * Profile tab that lists another user's songs from UserSongListModel, logs an analytics event on
 * each resume and builds the song context menu.
 */
package com.mirero.app.ktv.fragments;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.UserSongListModel;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.uicomp.menu.contextmenu.AlertDialogMenu;

public class UserSongFragment extends AbstractSongFragment<UserSongListModel.Response> {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "USERHOMEPAGE_TAB_USERSONG");

    }

	public void onEvent(UserSongListModel.Response response) {
		handleProviderResponse(response);
		// After the normal handling, status -10008 also shows the no-data empty view, with no
		// extra text span.
		if(response.getStatus() == -10008){
			mEmtpyViewListener.onEmptyView(-10008,
					getString(R.string.no_data), null);
		}
	}
    
    @Override
    protected Class<? extends AbstractModel> getModelClass() {
        return UserSongListModel.class;
    }
    
    @Override
	protected void addAlertDialogMenuItem(AlertDialogMenu contextMenu) {
    	// The items appear in the order added; the last is a cancel item with its own layout and
    	// no click listener.
    	contextMenu.addMenuItem(R.string.mark_fav, mFavClickListener, true);
    	contextMenu.addMenuItem(R.string.download, mDownloadClickListener, true);
    	contextMenu.addMenuItem(R.string.delete, mDeleteClickListener, true);
        contextMenu.addMenuItem(R.string.cancel, R.layout.context_menu_item_cancel, null, true);
	}
    
}
