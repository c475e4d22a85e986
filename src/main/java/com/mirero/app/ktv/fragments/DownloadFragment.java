/*
 * Lists the song downloads held by the SongDownload content provider. Loader 0 feeds its cursor
 * into LocalSongAdapter, which re-reads column indexes on each swap and reports empty or non-empty
 * to an optional listener. Tapping a finished row plays it. Each row's action button opens a
 * shared context menu whose delete entries all go through deleteDownload, which removes the
 * manager entry and the local file. Content changes restart the loader.
 */
package com.mirero.app.ktv.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.provider.SongDownload;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.uicomp.menu.contextmenu.AlertDialogMenu;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.io.File;

public class DownloadFragment extends ReentryFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private RefreshableListView mPullRefreshListView;

	private ListView mListView;

	private LocalSongAdapter mAdapter;

	private AlertDialogMenu mContextMenu;

	/**
	 * Turns the stored fractional progress into a percentage and also serves as its upper cap.
	 */
	private final static int DOWNLOAD_PROGRESS_MAX = 100;

	/**
	 * Optional, and may stay null; it is told through onEmptyView whether the list has any rows.
	 */
	private OnEmtpyViewListener mEmtpyViewListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.profile_fragment, null);
		RefreshableListView mPullToRefreshWidget = (RefreshableListView) rootView
				.findViewById(R.id.pull_refresh_list);

		mPullRefreshListView = (RefreshableListView) mPullToRefreshWidget
				.findViewById(R.id.pull_refresh_list);
		// Pull-to-refresh is disabled and its indicator hidden, so the list changes only when the
		// loader delivers a new cursor.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setShowIndicator(false);

		// The adapter starts without a cursor; rows appear once onLoadFinished swaps one in.
		mAdapter = new LocalSongAdapter(getActivity(), null, false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(), "MYDOWNLOAD_PLAYSONG");
				// The row's tag is the ViewHolder that bindView filled last. Status 1 starts the
				// player with that song's id and name; every other status shows the
				// still-downloading toast.
				ViewHolder holderInfo = (ViewHolder) view.getTag();
				if (holderInfo.downloadStatus == 1) {					
					startActivity(KTVMainActivity.buildStartPlayerIntent(getActivity(), holderInfo.songId, holderInfo.songName));	
				}else{
					Toast.makeText(getActivity(),R.string.downloading_no_play,Toast.LENGTH_SHORT).show();
				}
			}
		});

		Context context = getActivity();
		// A single menu is reused for every row and reset before each showing.
		mContextMenu = new AlertDialogMenu.Builder(context)
				.setViewLayoutId(R.layout.dialog_context_menu)
				.setDefaultItemViewLayoutId(R.layout.context_menu_item).build();
		
		// Loader id 0 here must match the id that onContentChanged restarts.
		getLoaderManager().initLoader(0, null, this);
		return rootView;
	}

	/**
	 * Asks for confirmation before deleting. It expects the clicked view's tag to be the row's
	 * ViewHolder, as handed to showWithTag.
	 */
	private View.OnClickListener mDeleteFileClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.delete_song_inquire);
			builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ViewHolder holder = (ViewHolder) v.getTag();
					deleteDownload(holder);
					Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
				}
			});
			builder.setNegativeButton(R.string.dialog_cancel, null);
			AlertDialog alert = builder.create();
			alert.show();

		}
	};

	/**
	 * Deletes an unfinished or failed task at once, with no confirmation and no toast.
	 */
	private View.OnClickListener mDeleteTaskClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			deleteDownload(holder);
		}
	};

	/**
	 * Removes the manager entry by url, closes the menu and refreshes the adapter, then deletes
	 * the local file if it exists. The result of the file deletion is not checked.
	 */
	private void deleteDownload(ViewHolder holder) {
		GlobalModel.getInst().mSongDownloadManager.removeDownload(holder.url);
		mContextMenu.dismiss();
		mAdapter.notifyDataSetChanged();
		File file = new File(holder.path);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "MYDOWNLOAD_ENTRY");
		// Sets the host's title to "my download" on every resume.
		KTVMainActivity.setupFragment(this, getResources().getString(R.string.my_download), 0, null, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setOnEmtpyViewListener(OnEmtpyViewListener listener) {
		this.mEmtpyViewListener = listener;
	}

	class LocalSongAdapter extends CursorAdapter implements View.OnClickListener {
		private int mSongNameIndex;
		private int mSingerNameIndex;
		private int mUserIdIndex;
		private int mUserSexIndex;
		private int mPathIndex;
		private int mUrlIndex;
		private int mDownloadStatusIndex;
		private int mDownloadProgressIndex;
		private int mSongIdIndex;
		private final LayoutInflater mInflater;
		private User mUser;
		/**
		 * The logged-in uid is captured once, at construction, and passed to bindUser for every
		 * row.
		 */
		private final int mMyselfId;

		public LocalSongAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMyselfId = GlobalModel.getInst().mLoginModel.getUid();
		}

		@Override
		public Cursor swapCursor(Cursor newCursor) {
			Cursor oldCursor = super.swapCursor(newCursor);
			if (newCursor != null) {
				mSongNameIndex = newCursor
						.getColumnIndex("songname");
				mSingerNameIndex = newCursor
						.getColumnIndex("username");
				mPathIndex = newCursor
						.getColumnIndex("filepath");
				mUrlIndex = newCursor
						.getColumnIndex("songurl");
				mUserIdIndex = newCursor
						.getColumnIndex("uid");
				mDownloadStatusIndex = newCursor
						.getColumnIndex("status");
				mDownloadProgressIndex = newCursor
						.getColumnIndex("progress");
				mSongIdIndex = newCursor
						.getColumnIndex("songsid");
				mUserSexIndex = newCursor
						.getColumnIndex("sex");
			}

			if (newCursor != null && newCursor.getCount() > 0) {
				if (mEmtpyViewListener != null) {
					mEmtpyViewListener.onEmptyView(0, null, null);
				}
			} else {
				if (mEmtpyViewListener != null) {
					mEmtpyViewListener.onEmptyView(
							-10008,
							getString(R.string.download_no_data), null);
				}
			}

			return oldCursor;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.path = cursor.getString(mPathIndex);
			holder.url = cursor.getString(mUrlIndex);
			holder.songName = cursor.getString(mSongNameIndex);
			holder.songId = cursor.getString(mSongIdIndex);
			holder.downloadStatus = cursor.getInt(mDownloadStatusIndex);
			holder.songNameView.setText(holder.songName);

			// Stored progress is a fraction. For example, 0.456 becomes 45.6 and truncates to 45,
			// while 1.2 becomes 120 and is capped at 100. Status 1 hides the label, status 3 shows
			// the failure text, and any other status shows the downloading text with the
			// percentage.
			int percentage = (int) (((cursor.getDouble(mDownloadProgressIndex)) * DOWNLOAD_PROGRESS_MAX));
			if (percentage > DOWNLOAD_PROGRESS_MAX) {
				percentage = DOWNLOAD_PROGRESS_MAX;
			}
			if (1 == holder.downloadStatus) {
				holder.progressView.setVisibility(View.GONE);
			} else if (3 == holder.downloadStatus) {
				holder.progressView.setText(R.string.my_download_fail);
				holder.progressView.setVisibility(View.VISIBLE);
			} else {
				String downloadProcess = getString(
						R.string.my_download_downloading, percentage);
				holder.progressView.setText(downloadProcess);
				holder.progressView.setVisibility(View.VISIBLE);
			}

			String userName = cursor.getString(mSingerNameIndex);
			int userId = cursor.getInt(mUserIdIndex);
			int userSex = cursor.getInt(mUserSexIndex);
			// A fresh User is built on each bind from the row's uid, name and sex; its other
			// arguments are null and zeros.
			mUser = new User(userId, userName, null, userSex, 0, 0, 0);
			if (mUser != null) {
				holder.singerNameView.bindUser(mUser, mMyselfId, true, true);
			}

			// Tagging the button with the holder lets onClick find the row it belongs to.
			holder.actionView.setTag(holder);
			holder.actionView.setOnClickListener(this);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.listitem_my_download,
					parent, false);
			view.setTag(ViewHolder.findAndCacheViews(view));
			return view;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.action: {
				ViewHolder holder = (ViewHolder) v.getTag();

				// The menu depends on status: 1 offers deleting the file, 0 or 3 offer deleting
				// the task, and any other status gets only Cancel. Cancel is always added last.
				mContextMenu.reset();
				if (holder.downloadStatus == 1) {
					mContextMenu.addMenuItem(R.string.delete,
							mDeleteFileClickListener, true);
				} else if (holder.downloadStatus == 0
						|| holder.downloadStatus == 3) {
					mContextMenu.addMenuItem(R.string.my_download_delete_task,
							mDeleteTaskClickListener, true);
				}
				mContextMenu.addMenuItem(R.string.cancel,
						R.layout.context_menu_item_cancel, null, true);
				// The holder goes to the menu as its tag, which the delete listeners read back.
				mContextMenu.showWithTag(v.getTag());
			}
				break;
			default:
				break;
			}
		}

		@Override
		protected void onContentChanged() {
			if (getActivity() != null && !getActivity().isFinishing()) {
				getLoaderManager().restartLoader(0, null, DownloadFragment.this);
				super.onContentChanged();
			}
		}
	}

	/**
	 * View references are found once in newView. The data fields are overwritten on every bind, so
	 * they always describe the row bound last.
	 */
	private static class ViewHolder {
		TextView songNameView;
		UserNameTextView singerNameView;
		TextView progressView;
		ImageButton actionView;

		String path;
		String url;
		String songName;
		String songId;
		int downloadStatus;

		/**
		 * Also stores the holder as the view's tag.
		 */
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holderInfo = new ViewHolder();
			holderInfo.songNameView = (TextView) view
					.findViewById(R.id.song_name);
			holderInfo.singerNameView = (UserNameTextView) view
					.findViewById(R.id.singer_name);
			holderInfo.progressView = (TextView) view
					.findViewById(R.id.progress);
			holderInfo.actionView = (ImageButton) view.findViewById(R.id.action);
			view.setTag(holderInfo);
			return holderInfo;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries every column and every row of the downloads provider in its default order.
		return new CursorLoader(getActivity(), SongDownload.SongDownloads.CONTENT_URI, null,
				null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Passing null removes the adapter's cursor. swapCursor does not close the old cursor; the
		// loader owns it.
		mAdapter.swapCursor(null);
	}
}
