/*
 * Song list built on AbstractSongFragment and backed by MySongListModel, adding its own context
 * menu and passing one status on to the empty-view listener.
 */
package com.mirero.app.ktv.fragments;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.MySongListModel;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.uicomp.menu.contextmenu.AlertDialogMenu;

public class MySongFragment extends AbstractSongFragment<MySongListModel.Response> {
	
	public void onEvent(MySongListModel.Response response) {
		handleProviderResponse(response);
		// After the base handler runs, status -10008 is passed to the empty-view listener with the
		// no_data text.
		if(response.getStatus() == -10008){
			mEmtpyViewListener.onEmptyView(-10008, getString(R.string.no_data), null);
		}
	}
	
	@Override
	protected Class<? extends AbstractModel> getModelClass() {
		return MySongListModel.class;
	}
	
	@Override
	protected void addAlertDialogMenuItem(AlertDialogMenu contextMenu) {
        contextMenu.addMenuItem(R.string.mark_fav, mFavClickListener, true);
        contextMenu.addMenuItem(R.string.download, mDownloadClickListener, true);
        contextMenu.addMenuItem(R.string.song_pk_start_pk, mSongPkListener, true);
        contextMenu.addMenuItem(R.string.delete, mDeleteClickListener, true);
        // Cancel comes last, with its own layout and no listener.
        contextMenu.addMenuItem(R.string.cancel, R.layout.context_menu_item_cancel, null, true);
	}
}
