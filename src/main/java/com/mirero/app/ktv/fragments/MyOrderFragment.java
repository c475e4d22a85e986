/*
 * Shows gift records as a list that can be pulled from either end, and opens a record's detail
 * screen on tap. onCreate creates the backing list that GiftAdapter reads. onCreateView builds the
 * views, loads the format strings and status arrays the adapter needs, then starts the first load.
 * Every load goes through loadData: a pull down, or a RESULT_OK return from the detail screen,
 * replaces the list from offset 0, while a pull up appends the next page of up to 50 records after
 * those already held. Results arrive in a callback that updates the shared list, notifies the
 * adapter and shows the empty page when nothing is held.
 */
package com.mirero.app.ktv.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.OrderDetailActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GiftHistory;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.UserGiftAPI;
import com.mirero.app.ktv.utils.UserNameUtil;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends ReentryFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	/**
	 * Holds the two text views of a row; findAndCacheViews stores the holder as the row's tag so
	 * recycled rows skip the lookups.
	 */
	private static class ReceiveViewHolder {
		TextView name;
		TextView status;

		public static ReceiveViewHolder findAndCacheViews(View view) {
			ReceiveViewHolder holder = new ReceiveViewHolder();
			holder.name = (TextView) view.findViewById(R.id.gift_user_name);
			holder.status = (TextView) view.findViewById(R.id.gift_status);
			view.setTag(holder);
			return holder;
		}
	}

	/**
	 * Inner class so it reads the fragment's mGiftHistoryList, format strings and status arrays
	 * directly; those must be set before any row is drawn.
	 */
	class GiftAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		UserNameUtil nameUtil;

		public GiftAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			nameUtil = new UserNameUtil(context);
		}

		@Override
		public int getCount() {
			return mGiftHistoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGiftHistoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReceiveViewHolder holder;
			final GiftHistory giftHistory;

			// A new row is inflated only when no recycled view is offered; otherwise the holder
			// cached in its tag is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listitem_my_gift_received, null);
				holder = ReceiveViewHolder.findAndCacheViews(convertView);
			} else {
				holder = (ReceiveViewHolder) convertView.getTag();
			}
			giftHistory = mGiftHistoryList.get(position);
			String formater = formatReceive;
			// Type 0 records use the send format; any other type uses the receive format.
			if (giftHistory.type == 0) {
				formater = formatSend;
			}
			
			// The display name is built relative to the logged-in uid and inserted into the chosen
			// format string.
			String content = String
					.format(formater, nameUtil.formatUserName(giftHistory.user,
							GlobalModel.getInst().mLoginModel.getUid()));
			
			holder.name.setText(content);
			// Status indexes the parallel text and colour arrays; e.g. with three entries, status
			// 1 shows the second text and colour, while status 3 or more clears the text so a
			// recycled row keeps no old status.
			if (giftHistory.status < mStatusArray.length) {
				holder.status.setText(mStatusArray[giftHistory.status]);
				holder.status
						.setTextColor(mStatusColorArray[giftHistory.status]);
			} else {
				holder.status.setText(null);
			}
			return convertView;
		}
	}

	/**
	 * Page size asked of the server on every load.
	 */
	private static final int DEFAULT_GIFT_COUNT = 50;

	/**
	 * Tags the detail screen request so onActivityResult can tell its result apart.
	 */
	private static final int REQUEST_CODE_ORDER_DETAIL = 1;

	private RefreshableListView mPullRefreshListView;

	private ListView mListView;

	private GiftAdapter mAdapter;

	private List<GiftHistory> mGiftHistoryList;

	private String formatReceive;

	private String formatSend;

	private View mEmptyView;

	private TextView mEmptyText;

	private String[] mStatusArray;

	private int[] mStatusColorArray;

	@Override
	public void onNewBundle(Bundle args) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView runs, because the adapter and loadData read it from
		// the first load on.
		mGiftHistoryList = new ArrayList<GiftHistory>();
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "MYGIFT_ENTRY");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		KTVMainActivity.setupFragment(this, R.string.my_gift, 0, null, false);
		View view = inflater.inflate(R.layout.my_gift_fragment, null);

		mEmptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.error_layout, null);
		mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);

		mPullRefreshListView = (RefreshableListView) view
				.findViewById(R.id.pull_refresh_list);
		// BOTH enables pull down (reload) and pull up (next page), routed to the two
		// OnRefreshListener2 callbacks below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setShowIndicator(false);

		// The error layout serves as the list's empty view; showDefaultPage later fills its text
		// and icon.
		mPullRefreshListView.setEmptyView(mEmptyView);

		mAdapter = new GiftAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		formatReceive = getString(R.string.receive_someone_gifts);
		formatSend = getString(R.string.send_someone_gifts);

		mStatusArray = getResources().getStringArray(R.array.gift_status);
		mStatusColorArray = getResources().getIntArray(R.array.gift_statu_colors);

		loadData(false, false);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_ORDER_DETAIL:
			// Reloads from the start only when the detail screen reports RESULT_OK; any other
			// result leaves the list as it is.
			if (resultCode == Activity.RESULT_OK) {
				loadData(false, false);
			}
		}

	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MobclickAgent.onEvent(getActivity(), "MYGIFT_CLICKGIFTRECORD");
		// Positions count header views, so these are subtracted to index the data list; e.g. with
		// one header, position 1 maps to record 0.
		int index = position - mListView.getHeaderViewsCount();
		GiftHistory giftHistory = mGiftHistoryList.get(index);
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		intent.putExtra("gift_history", giftHistory);
		startActivityForResult(intent, REQUEST_CODE_ORDER_DETAIL);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(false, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true, false);
	}

	/**
	 * 加载更多数据
	 * 
	 * @param loadMore
	 *            加载到尾部
	 * @param isRefresh
	 *            刷新数据
	 */
	private void loadData(final boolean loadMore, final boolean isRefresh) {

		// Rejects only the pairing with both flags true; (false, false) is the first or
		// post-detail load, (false, true) a pull down and (true, false) a pull up.
		if (loadMore && loadMore == isRefresh) {
			return;
		}

		if (NetworkUtils.isNetworkAvaliable(getActivity())) {
			hiddenDefaultPage();
			mPullRefreshListView.setRefreshing();
			// Appending starts after the records held; e.g. with 50 held the next page is asked
			// from offset 50, while reloads start at 0.
			final int offset;
			if (loadMore) {
				offset = mGiftHistoryList.size();
			} else {
				offset = 0;
			}
			UserGiftAPI api = new UserGiftAPI(offset, DEFAULT_GIFT_COUNT, 1);
			new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
				@Override
				public void OnRemoteApiFinish(BasicResponse baseResponse) {
					// The response can arrive after the fragment's activity is gone, so nothing is
					// touched then.
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					// Stops the refresh indicator whatever the status.
					mPullRefreshListView.onRefreshComplete();
					if (baseResponse.status == 0) {
						UserGiftAPI.UserGiftAPIResponse response = (UserGiftAPI.UserGiftAPIResponse) baseResponse;
						if (loadMore) {
							// An empty page while appending means no more records; the list is
							// left unchanged.
							if (response.giftHistoryList.isEmpty()) {
								showToast(R.string.no_more_data);
							} else {
								mGiftHistoryList
										.addAll(response.giftHistoryList);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							// A pull down that returns nothing keeps the records already shown; a
							// first or post-detail load replaces them even with an empty result.
							if (!response.giftHistoryList.isEmpty()
									|| !isRefresh) {
								mGiftHistoryList.clear();
								mGiftHistoryList
										.addAll(response.giftHistoryList);
								mAdapter.notifyDataSetChanged();
							}
							mPullRefreshListView
									.setLastUpdatedLabel(DateUtils
											.formatDateTime(
													getActivity(),
													System.currentTimeMillis(),
													DateUtils.FORMAT_SHOW_TIME
															| DateUtils.FORMAT_SHOW_DATE
															| DateUtils.FORMAT_ABBREV_ALL));
						}
					} else {
						showToast(baseResponse.msg);
					}
					// Checked after every response, failures included, so a list left empty shows
					// the no-data message.
					if (mGiftHistoryList.isEmpty()) {
						showDefaultPage(getString(R.string.gift_no_data));
					}
				}
			});
			WandaRestClient.execute(api);
		} else {
			// Without a network no request is sent; the indicator is stopped, and the network
			// message fills the empty page only when nothing is held.
			mPullRefreshListView.onRefreshComplete();
			if (mGiftHistoryList.isEmpty()) {
				showDefaultPage(getString(R.string.errcode_network_unavailable));
			}
			showToast(R.string.errcode_network_unavailable);
		}
	}

	private void showDefaultPage(String msg) {
		mEmptyText.setText(msg);
		// The icon belongs to the same empty view registered in onCreateView.
		mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
	}

	private void hiddenDefaultPage() {
	}

	private void showToast(String msg) {
		// Toasts appear only while the fragment is visible, so responses that land in the
		// background stay silent.
		if (isVisible()) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void showToast(int msgId) {
		if (isVisible()) {
			Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
		}
	}

}
