/*
 * Searches users by keyword and lists them in a pull-to-refresh list, 20 results per page. The
 * search button trims the input into mSearchKeyword and starts a refresh, and pulling up appends
 * the next page from the current list size. Each request keeps its own copy of the keyword. Its
 * callback drops the result if mSearchKeyword has changed since, and otherwise updates
 * mSearchUsers, which the inner adapter reads directly. The soft keyboard is shown on resume and
 * when the host's sliding menu closes, and hidden on pause or when the menu opens.
 */
package com.mirero.app.ktv.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.UserProfileActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.SearchUserAPI;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.menu.sliding.SlidingMenu;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends ReentryFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ProgressiveDialog mProgressDialog;
	/**
	 * Page size sent with every request, and so the step by which the load-more start offset grows
	 * when a full page arrives.
	 */
	private static final int ONE_PAGE_COUNT = 20;

	private ListView mListView;
	private SearchUserAdapter mAdapter;
	/**
	 * Backing list read directly by SearchUserAdapter; only loadData and its network callback
	 * change it.
	 */
	private List<User> mSearchUsers;

	private PullToRefreshBase<ListView> mRefreshableListView;

	private View mEmptyView;
	private TextView mEmptyText;
	/**
	 * Longest hint that showDefaultPage keeps before cutting it and adding a suffix.
	 */
	private static final int MAX_LIMITED_LENGTH = 14;
	private static final String DOTS = "...";

	private EditText mSearchInputTextView;
	private Button mClearButton;
	private Button mSearchButton;
	/**
	 * Trimmed keyword of the last search started from the button; loadData and its callbacks
	 * compare against it.
	 */
	private String mSearchKeyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchUsers = new ArrayList<User>();
		// Created once per fragment and reused for every search; onDestroy dismisses it.
		mProgressDialog = new ProgressiveDialog(getActivity());
		mProgressDialog.setMessage(R.string.loading);
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView mAvatar;
		UserNameTextView mNickname;

		public static ViewHolder findAndCacheViews(View v) {
			ViewHolder holder = new ViewHolder();
			holder.mAvatar = (ImageView) v.findViewById(R.id.avatar);
			holder.mNickname = (UserNameTextView) v.findViewById(R.id.nick);
			v.setTag(holder);
			return holder;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		showInputMethod();
		MobclickAgent.onEvent(getActivity(), "USERSEARCH_ENTRY");
		KTVMainActivity.setupFragment(this, R.string.menu_search_user, 0, null, false);
	}

	@Override
	public void onPause() {

		hideInputMethodAndClearFocus();

		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_user_fragment, null);

		initView(v);

		Activity activity = getActivity();
		if (activity instanceof KTVMainActivity) {
			final KTVMainActivity mainActiviy = (KTVMainActivity) activity;
			final SlidingMenu menu = mainActiviy.getSlidingMenu();

			// These listeners are installed only when the host is KTVMainActivity. The keyboard
			// hides while the menu opens or is open, and comes back on close only if this fragment
			// is visible.
			menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

				@Override
				public void onOpen() {
					hideInputMethodAndClearFocus();
				}
			});

			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					if (isVisible()) {
						showInputMethod();
					}
				}
			});

			menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
				@Override
				public void onOpened() {
					hideInputMethodAndClearFocus();
					mainActiviy.onOpened();
				}
			});
		}
		return v;
	}

	private void initView(View v) {
		mRefreshableListView = (PullToRefreshBase<ListView>) v.findViewById(R.id.pull_refresh_list);
		// Only pull-up is enabled, and it drives load-more; a new search starts from the search
		// button instead.
		mRefreshableListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mRefreshableListView.setOnRefreshListener(this);

		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout, null);
		mEmptyView = emptyView;
		mEmptyText = (TextView) emptyView.findViewById(R.id.error_text);
		mEmptyText.setSingleLine(true);

		mListView = mRefreshableListView.getRefreshableView();
		mListView.setEmptyView(mEmptyView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				MobclickAgent.onEvent(getActivity(), "SEARCH_RESULT_CLICK");

				// Adapter ids equal positions because getItemId returns the position, so id
				// indexes mSearchUsers directly, unlike the ListView position, which counts header
				// views.
				User user = (User) mAdapter.getItem((int) id);
				// Tapping your own entry opens your own profile screen instead of the general user
				// profile.
				if (GlobalModel.getInst().isMyUid(user.mUid)) {
					startActivity(KTVMainActivity.buildMyProfileIntent(getActivity()));
				} else {
					startActivity(UserProfileActivity.buildIntent(getActivity(), user));
				}
			}
		});

		mSearchInputTextView = (EditText) v.findViewById(R.id.search_edittext);
		mSearchInputTextView.setOnEditorActionListener(this);
		mSearchInputTextView.addTextChangedListener(this);

		mClearButton = (Button) v.findViewById(R.id.search_button_clear);
		mClearButton.setOnClickListener(this);

		mSearchButton = (Button) v.findViewById(R.id.search_button);
		mSearchButton.setOnClickListener(this);
		mSearchButton.setEnabled(false);

		mAdapter = new SearchUserAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeProgressDialog();
	}

	private void showProgressDialog() {
		if (mProgressDialog != null) {
			// Exceptions from show or dismiss are swallowed, so a failing dialog never interrupts
			// the search flow.
			try {
				mProgressDialog.show();
			} catch (Exception e) {

			}
		}
	}

	private void closeProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {

			}
		}
	}

	private void showInputMethod() {
		// Skipped when the fragment is detached or the activity is finishing, since
		// getSystemService needs a live activity.
		if (getActivity() != null && !getActivity().isFinishing()) {
			mSearchInputTextView.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mSearchInputTextView, 0);
		}
	}

	private void hideInputMethodAndClearFocus() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchInputTextView.getWindowToken(), 0);
			mSearchInputTextView.clearFocus();
		}
	}

	class SearchUserAdapter extends BaseAdapter {

		private final LayoutInflater mLayoutInflater;
		private final int mMyselfUid;

		public SearchUserAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
			// The uid is read once when the adapter is built and passed to each row's name
			// binding.
			mMyselfUid = GlobalModel.getInst().mLoginModel.getUid();
		}

		@Override
		public int getCount() {
			return mSearchUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mSearchUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder = null;
			// A new row is inflated and its holder tagged onto it; a recycled row reuses the
			// holder from its tag.
			if (rowView == null) {
				rowView = mLayoutInflater.inflate(R.layout.listitem_search_user, null);
				holder = ViewHolder.findAndCacheViews(rowView);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			final User user = (User) getItem(position);

			ImageLoader.getInstance().displayImage(user.getSmallPicUri(), holder.mAvatar,
					GlobalModel.getInst().mListItemCircleAvatarOptions);
			// The avatar view is tagged with its row position.
			holder.mAvatar.setTag(position);

			holder.mNickname.bindUser(user, mMyselfUid, false, true);
			return rowView;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh reloads page one for the current keyword and replaces the list.
		loadData(false, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		MobclickAgent.onEvent(getActivity(), "SEARCH_PAGE");
		// Load-more appends the page that starts at the current list size.
		loadData(true, false);
	}

	private void loadData(final boolean loadMore, final boolean isRefresh) {
		if (loadMore && loadMore == isRefresh) {
			// 同时发起刷新和更多
			return;
		}

		// With no keyword yet, the pull gesture is simply ended.
		if (TextUtils.isEmpty(mSearchKeyword)) {
			mRefreshableListView.onRefreshComplete();
			return;
		}

		// Example: with 40 users shown, load-more asks for start 40 and count 20, while a refresh
		// always asks from 0.
		int start = 0;
		if (loadMore) {
			start = mSearchUsers.size();
		}

		// 全新searchUser
		if (!isRefresh && !loadMore) {
			mSearchUsers.clear();
			mAdapter.notifyDataSetChanged();
			mRefreshableListView.setLastUpdatedLabel(null);
		}

		if (NetworkUtils.isNetworkAvaliable(getActivity())) {
			// Copies the keyword so the callback can tell whether a newer search has replaced it.
			final String keyword = mSearchKeyword;
			SearchUserAPI api = new SearchUserAPI(keyword, start, ONE_PAGE_COUNT);
			new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					// The dialog closes before the activity check, so it is dismissed even when
					// the result is thrown away.
					closeProgressDialog();
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					mRefreshableListView.onRefreshComplete();
					// A response for an older keyword ends the pull animation but leaves the list
					// alone.
					if (!keyword.equals(mSearchKeyword)) {
						return;
					}
					// Status 0 is success; any other status shows the server's message.
					if (response.status == 0) {
						SearchUserAPI.SearchUserAPIResponse r = (SearchUserAPI.SearchUserAPIResponse) response;
						if (loadMore) {
							// An empty page during load-more means there are no further results,
							// and the current list stays.
							if (r.mList.isEmpty()) {
								showToast(R.string.no_more_data);
							} else {
								mSearchUsers.addAll(r.mList);
								mAdapter.notifyDataSetChanged();
							}

						} else {
							// A refresh replaces the list even when the result is empty, so a
							// search with no hits clears the old ones.
							if (!r.mList.isEmpty() || isRefresh) {
								mSearchUsers.clear();
								mSearchUsers.addAll(r.mList);
								mAdapter.notifyDataSetChanged();
							}
							mRefreshableListView.setLastUpdatedLabel(DateUtils.formatDateTime(getActivity(), System
									.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
						}
					} else {
						showToast(response.msg);
					}
					// Covers both an empty result and an error with nothing listed, and puts the
					// keyword in the hint.
					if(mSearchUsers.isEmpty()){
						showDefaultPage(getString(R.string.no_search_result, mSearchKeyword));
					} 					
				}

			});

			WandaRestClient.execute(api);
		} else {
			mRefreshableListView.onRefreshComplete();

			// Offline, the current results stay on screen. The empty-page text changes only when
			// nothing is listed, and the toast shows either way.
			if (mSearchUsers.isEmpty()) {
				showDefaultPage(getString(R.string.errcode_network_unavailable));
			} 
			showToast(R.string.errcode_network_unavailable);
		}

	}

	private void showDefaultPage(String hint) {
		int len = hint.length();
		// Example: a 20-character hint keeps its first 14 characters and ends with "...'", for 18
		// characters in all.
		if (len > MAX_LIMITED_LENGTH) {
			hint = hint.substring(0, MAX_LIMITED_LENGTH);
			hint += DOTS + "'";
		}
		mEmptyText.setText(hint);		
		mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Pressing the keyboard action with text present clicks the search button; returning false
		// lets the input method's default handling go on.
		if (v.equals(mSearchInputTextView)) {
			String s = mSearchInputTextView.getText().toString();
			if (!TextUtils.isEmpty(s)) {
				mClearButton.setVisibility(View.VISIBLE);
				mSearchButton.performClick();
			} else {
				mClearButton.setVisibility(View.GONE);
			}
		}

		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString();
		// An alpha of 76 out of 255 dims the disabled button to about 30% opacity, and 255
		// restores it.
		if (TextUtils.isEmpty(keyword)) {
			mClearButton.setVisibility(View.GONE);
			mSearchButton.setEnabled(false);
			mSearchButton.getBackground().setAlpha(76);
		} else {
			mClearButton.setVisibility(View.VISIBLE);
			mSearchButton.setEnabled(true);
			mSearchButton.getBackground().setAlpha(255);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:

			hideInputMethodAndClearFocus();
			// The network is checked before the keyword is read, so when offline mSearchKeyword
			// keeps its previous value.
			if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
				showToast(R.string.errcode_network_unavailable);
				return;
			}

			mSearchKeyword = mSearchInputTextView.getText().toString().trim();
			if (!TextUtils.isEmpty(mSearchKeyword)) {
				showProgressDialog();
				loadData(false, true);

			}
			break;
		case R.id.search_button_clear:
			// Clearing the text triggers afterTextChanged, which hides this button and disables
			// search.
			mSearchInputTextView.setText("");

			MobclickAgent.onEvent(getActivity(), "SEARCH_CLEAR");
			break;
		default:
			break;
		}
	}

	private void showToast(String msg) {

		// Toasts show only while the fragment is visible, so callbacks that arrive after it is
		// hidden stay silent.
		if (isVisible()) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void showToast(int resId) {

		if (isVisible()) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

}
