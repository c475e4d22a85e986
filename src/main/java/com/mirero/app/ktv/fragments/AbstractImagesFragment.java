/*
 * Shows a user's photo list inside a pull-to-refresh list that belongs to the host activity's
 * layout, and lets a picked image be uploaded into it. onCreate reads the screen width, the item
 * spacing and the user id. onCreateView wires the activity's list to the subclass adapter and
 * starts a profile load. getProfile runs again on resume and on every pull, and each time it
 * replaces mListPhotos with the server's userPics. A bitmap picked through mPickCallback goes to
 * uploadPic, which puts the returned picture name at the front of the same list.
 */
package com.mirero.app.ktv.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.EditPhotoActivity;
import com.mirero.app.ktv.model.net.GetProfileAPI;
import com.mirero.app.ktv.model.net.UploadPicAPI;
import com.mirero.app.ktv.widget.SquareTextView;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.FetchImageUtils;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractImagesFragment extends Fragment
		implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	/**
	 * Argument key written by setBundle and read in onCreate; both sides must use this same
	 * string.
	 */
	private static final String EXTRA_USER_ID = "user_id";

	/**
	 * Number of picture cells in one row: it sizes mPicArray and is the divisor when updateHolder
	 * splits the row width.
	 */
	protected final static int ITEM_NUM_FOUR = 4;

	/**
	 * 窗口的宽度
	 */
	protected int mWindowWidth;
	/**
	 * spacing 间距
	 */
	protected static int mSpacing;

	protected int mUid;

	protected int mPageSize;

	// 刷新模式
	protected PullToRefreshBase.Mode mRefreshMode = PullToRefreshBase.Mode.BOTH;

	protected RefreshableListView mPullRefreshListView;
	protected ListView mListView;

	private BaseAdapter mAdapter;

	private View mEmptyView;
	private TextView mEmptyText;

	/**
	 * Picture names behind the list; getProfile clears and refills it, uploadPic inserts at the
	 * front, and each change is followed by mAdapter.notifyDataSetChanged().
	 */
	protected List<String> mListPhotos;

	/**
	 * Created lazily by showLoadingDialog and reused for every later upload.
	 */
	private Dialog mLoadingDialog;

	/**
	 * A non-null bitmap is uploaded; a null bitmap and a failed pick both show the same take-photo
	 * error toast; cancelling does nothing.
	 */
	protected FetchImageUtils.OnPickFinishedCallback mPickCallback = new FetchImageUtils.OnPickFinishedCallback() {

		@Override
		public void onPickSuccessed(Bitmap bm) {
			if (bm != null) {
				uploadPic(bm);
			} else {
				Toast.makeText(getActivity(), R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPickFailed() {
			Toast.makeText(getActivity(), R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onPickCancel() {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display dm = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics md = new DisplayMetrics();
		dm.getMetrics(md);
		// Full screen width in pixels, kept so subclasses can pass it to ViewHolder.updateHolder.
		mWindowWidth = md.widthPixels;

		// mSpacing is static so the static ViewHolder can read it, which means the value set by
		// the most recently created fragment is the one in use.
		mSpacing = getActivity().getResources().getDimensionPixelSize(R.dimen.profile_images_item_spacing);
		// Requires arguments built with setBundle; with no arguments set, getArguments() returns
		// null and this call throws.
		this.mUid = getArguments().getInt(EXTRA_USER_ID);
		// Keeps an existing list instead of replacing it, so photos already held are not lost.
		if (mListPhotos == null) {
			mListPhotos = new ArrayList<String>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Finds the list in the activity's window instead of inflating one, so the activity layout
		// must hold pull_refresh_list together with its link, empty_view and error_text children.
		mPullRefreshListView = (RefreshableListView) getActivity().getWindow().getDecorView().findViewById(R.id.pull_refresh_list);
		// 隐藏跳转链接
		mPullRefreshListView.findViewById(R.id.link).setVisibility(View.GONE);
		mPullRefreshListView.setOnRefreshListener(this);
		mListView = mPullRefreshListView.getRefreshableView();
		mEmptyView = (LinearLayout) mPullRefreshListView.findViewById(R.id.empty_view);
		mEmptyText = (TextView) mPullRefreshListView.findViewById(R.id.error_text);
		mPullRefreshListView.setShowIndicator(false);
		// The adapter must be in place before getProfile, because both load callbacks call
		// notifyDataSetChanged on it.
		mAdapter = getAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(null);
		getProfile();
		// Returns null: this fragment adds no view of its own and only drives the activity's list.
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "INDEX_TOPLIST_ENTRY");
		// Reloads on every return to the foreground, in addition to the load started in
		// onCreateView.
		getProfile();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void uploadPic(Bitmap bitmap) {
		showLoadingDialog();
		UploadPicAPI mUploadAPI = new UploadPicAPI(bitmap);
		new WandaHttpResponseHandler(mUploadAPI, new BasicResponse.APIFinishCallback() {

			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				// Status 0 is taken as success; any other status shows the upload-failed toast,
				// and the dialog is dismissed in both branches.
				if (response.status == 0) {
					UploadPicAPI.UploadPicAPIResponse rsp = (UploadPicAPI.UploadPicAPIResponse) response;
					WLog.d(EditPhotoActivity.class, rsp.picName);
					// Index 0 puts the new picture first in the list.
					mListPhotos.add(0, rsp.picName);
					mAdapter.notifyDataSetChanged();
					dismissLoadingDialog();
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), R.string.edit_photo_upload_faild, Toast.LENGTH_SHORT).show();
					}
					dismissLoadingDialog();
				}
			}
		});
		WandaRestClient.execute(mUploadAPI);
	}

	private void showLoadingDialog() {
		// getActivity() must be non-null here; no dialog is shown while the activity is finishing.
		if (!getActivity().isFinishing()) {
			if (mLoadingDialog == null) {
				ProgressiveDialog d = new ProgressiveDialog(getActivity());
				d.setMessage(R.string.loading);
				mLoadingDialog = d;
			}
			mLoadingDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getProfile();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getProfile();
	}

	private void getProfile() {
		GetProfileAPI mAPI = new GetProfileAPI(getParams());
		// When offline no request is sent; the refresh indicator is stopped and the subclass still
		// updates its empty view.
		if (NetworkUtils.isNetworkAvaliable(getActivity())) {
			mPullRefreshListView.setRefreshing();
			new WandaHttpResponseHandler(mAPI, new BasicResponse.APIFinishCallback() {

				@Override
				public void OnRemoteApiFinish(BasicResponse basicResponse) {
					// The reply can arrive after the fragment has left its activity; in that case
					// it is ignored and the list is left as it was.
					if (getActivity() != null && !getActivity().isFinishing()) {
						mPullRefreshListView.onRefreshComplete();
						if (basicResponse.status == 0) {
							GetProfileAPI.GetProfileAPIResponse response = (GetProfileAPI.GetProfileAPIResponse) basicResponse;
							// Pull-up and pull-down both reload the whole list, so the old
							// contents are replaced rather than added to.
							mListPhotos.clear();
							mListPhotos.addAll(response.userPics);
							mAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), basicResponse.msg, Toast.LENGTH_SHORT).show();
						}
						doEmptyView();
					}
				}
			});
			WandaRestClient.execute(mAPI);
		} else {
			mPullRefreshListView.onRefreshComplete();
			doEmptyView();
			// The offline toast appears only while the fragment is visible.
			if (isVisible()) {
				Toast.makeText(getActivity(), R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 构建携带用户ID的参数
	 */
	public static Bundle setBundle(int uId) {
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_USER_ID, uId);
		return bundle;
	}

	/**
	 * 显示默认页
	 * @param errorMsg
	 */
	protected void showDefaultPage(String errorMsg) {
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyText.setText(errorMsg);
	}

	protected void hiddenDefaultPage() {
		mEmptyView.setVisibility(View.GONE);
	}

	protected abstract BaseAdapter getAdapter();

	protected abstract Map<String, Object> getParams();

	protected abstract void doEmptyView();

	protected static class ViewHolder {
		SquareTextView mAddPicture;
		ImageView[] mPicArray = new ImageView[ITEM_NUM_FOUR];

		public void updateHolder(int windowWidth) {
			// Five gaps (two edges plus three between cells) are removed, then the rest is split
			// four ways, rounding up. For example, width 1080 with spacing 10 gives (1080 - 50 +
			// 3) / 4 = 258.
			int width = ((windowWidth - 5 * mSpacing + ITEM_NUM_FOUR - 1) / ITEM_NUM_FOUR);
			int height = width;
			updateView(mPicArray[0], width, height);
			updateView(mPicArray[1], width, height);
			updateView(mPicArray[2], width, height);
			updateView(mPicArray[3], width, height);
			// The add-picture cell is given the same square size as the photos.
			updateView(mAddPicture, width, height);
		}

		/**
		 * The row layout must contain all five ids; mPicArray slots 0 to 3 follow the row's
		 * left-to-right naming.
		 */
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.mAddPicture = (SquareTextView) view.findViewById(R.id.tv_add_picture);
			holder.mPicArray[0] = (ImageView) view.findViewById(R.id.iv_listitem_one);
			holder.mPicArray[1] = (ImageView) view.findViewById(R.id.iv_listitem_two);
			holder.mPicArray[2] = (ImageView) view.findViewById(R.id.iv_listitem_three);
			holder.mPicArray[3] = (ImageView) view.findViewById(R.id.iv_listitem_four);
			return holder;
		}

		public void updateView(View view, int newWidth, int newHeight) {
			// Changes the view's existing LayoutParams, so the view must already have params, for
			// example from inflating it with a parent.
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = newWidth;
			lp.height = newHeight;
			view.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// Builds the player intent from the application context instead of the activity.
			startActivity(KTVMainActivity.buildStartPlayerIntent(KTVApplication.getInst()));
			break;
		default:
			break;
		}
	}
}
