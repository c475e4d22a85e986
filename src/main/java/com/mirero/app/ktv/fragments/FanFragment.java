/*
 * Shows a paged, pull-to-refresh list of the fans of the user whose uid arrives in the fragment
 * arguments. It reads the UserFanListModel tables when that uid is the logged-in user and the
 * FriendFanListModel tables otherwise. loadData either asks the content provider for a fresh page
 * through uid/start/num selection arguments, or reads a stored page with LIMIT and OFFSET. onEvent
 * forwards only the response type that matches the current list. On the user's own list, each
 * row's button sends a follow or unfollow request, and on success followFriend updates the local
 * tables and broadcasts the change. A local broadcast receiver lives from onCreateFragmentView to
 * onDestroyView and reloads the list when notifyFollowChanged names this fragment's uid.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.UserProfileActivity;
import com.mirero.app.ktv.model.FriendFanListModel;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.UserFanListModel;
import com.mirero.app.ktv.model.UserFollowListModel;
import com.mirero.app.ktv.model.net.FollowUserAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class FanFragment<U extends ModelResponse> extends BaseListModelFragment<ListView, U>
		implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Shared by notifyFollowChanged and followChangeReceiver, so senders and this receiver agree
	 * on both the action and the EXTRA_UID key.
	 */
	private static final String ACTION_UPDATE_FOLLOW = "com.mirero.app.ktv.action.UPDATE_FOLLOW";

	private static final String EXTRA_UID = "uid";

	private static final int DEFUALT_ONE_PAGE_COUNT = 20;

	/**
	 * mUid is the user whose fans are listed; mMyselfUid is the logged-in user; wherever they are
	 * equal, the code picks the own-fan table, column layout and clickable follow button.
	 */
	private int mUid;
	private int mMyselfUid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments bundle must be present; a missing uid key yields 0.
		mUid = getArguments().getInt(EXTRA_UID);

		// Read once, so a login change after creation is not seen by this fragment.
		mMyselfUid = GlobalModel.getInst().mLoginModel.getUid();
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both values must be set before the widget is configured below; Mode.BOTH enables pulling
		// at both the top and the bottom of the list.
		mPageSize = DEFUALT_ONE_PAGE_COUNT;
		mRefreshMode = PullToRefreshBase.Mode.BOTH;

		KTVMainActivity.setupFragment(this, R.string.my_friend, 0, null, false);
		View view = inflater.inflate(R.layout.fragment_my_fan, null);

		mPullToRefreshWidget = (RefreshableListView) view.findViewById(R.id.my_friend_content_fans);
		mPullToRefreshWidget.setMode(mRefreshMode);
		mPullToRefreshWidget.setOnRefreshListener(this);

		ListView listview = mPullToRefreshWidget.getRefreshableView();
		View headerView = inflater.inflate(R.layout.listheader_empty_layout, null);
		// The header is not selectable and shifts row positions by one, so the click handler takes
		// the user from the row's view tag instead of from the position.
		listview.addHeaderView(headerView, null, false);
		// Starts without a cursor; query() supplies one once loadData runs.
		mAdapter = new UserAdapter(getActivity(), null, true);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// The holder was attached in newView, and mUser was set at the end of bindView.
				UserViewHolder holder = (UserViewHolder) view.getTag();
				User user = holder.mUser;
				if (GlobalModel.getInst().isMyUid(user.mUid)) {
					startActivity(KTVMainActivity.buildMyProfileIntent(getActivity()));
					MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWER_PLAYSONG");
				} else {
					startActivity(UserProfileActivity.buildIntent(getActivity(), user));
				}
			}
		});

		// Registered on the application context each time the view is created; onDestroyView must
		// unregister it, or the receiver would outlive the view.
		LocalBroadcastManager.getInstance(KTVApplication.getInst())
				.registerReceiver(followChangeReceiver, new IntentFilter(ACTION_UPDATE_FOLLOW));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMyselfUid == mUid) {
			MobclickAgent.onEvent(getActivity(), "MYFRIEND_MYFOLLOWER_ENTRY");
		}
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(followChangeReceiver);
		super.onDestroyView();
	}

	/**
	 * followed is the new state. The IsFollowed flag is updated in the fan table, and on unfollow
	 * the same uid is also removed from the follow-list table, so both local lists agree before
	 * the follow and profile listeners are notified.
	 */
	private void followFriend(int userId, boolean followed) {
		// FanFragment Change the Db isFollow Field
		ContentValues values = new ContentValues();
		values.put("IsFollowed", followed);
		getActivity().getContentResolver().update(
				DataProvider.getUri(UserFanListModel.class, false, 1), values,
				"Uid=?", new String[] { Integer.toString(userId) });

		// FanFragment DB Remove FollowListModel Table relative Item
		if (!followed) {
			getActivity()
					.getContentResolver()
					.delete(DataProvider.getUri(UserFollowListModel.class, false, 1),
							"Uid=?", new String[] { Integer.toString(userId) });
		}

		FollowFragment.notifyFollowChanged(mUid);
		MyProfileFragment.sendBroadcastProfileChanged(getActivity());
	}

	/**
	 * Stored as the row view's tag so bindView and the click handler reuse the looked-up views.
	 */
	private static class UserViewHolder {
		ImageView mAvatar;
		UserNameTextView mNickname;
		Button mAction;
		User mUser;

		public static UserViewHolder findAndCacheViews(View view) {
			UserViewHolder holder = new UserViewHolder();
			holder.mAvatar = (ImageView) view.findViewById(R.id.avatar);
			holder.mNickname = (UserNameTextView) view.findViewById(R.id.nick);
			holder.mAction = (Button) view.findViewById(R.id.action);
			view.setTag(holder);
			return holder;
		}
	}

	class UserAdapter extends PageCursorAdapter implements View.OnClickListener {
		final LayoutInflater mInflater;

		public UserAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(Context context, PageCursor cursor, ViewGroup parent) {
			View convertView = mInflater.inflate(R.layout.listitem_friends, null);
			UserViewHolder.findAndCacheViews(convertView);
			return convertView;
		}

		@Override
		public void bindView(View view, Context context, PageCursor cursor) {
			UserViewHolder holder = (UserViewHolder) view.getTag();
			final User user;
			boolean isFollowed;
			// Both branches read the same columns: 1 through 6 and 8 build the User, and column 7
			// equal to 1 means followed; any other value means not followed.
			if (mUid == mMyselfUid) {
				user = new User(cursor.getInt(1), cursor.getString(3), cursor.getString(2), cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6), cursor.getInt(8));
				if (cursor.getInt(7) == 1) {
					isFollowed = true;
				} else {
					isFollowed = false;
				}
			} else {
				user = new User(cursor.getInt(1), cursor.getString(3), cursor.getString(2), cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6), cursor.getInt(8));
				if (cursor.getInt(7) == 1) {
					isFollowed = true;
				} else {
					isFollowed = false;
				}
			}

			ImageLoader.getInstance().displayImage(user.getSmallPicUri(), holder.mAvatar,
					GlobalModel.getInst().mListItemCircleAvatarOptions);
			holder.mNickname.setText(user.mNick);
			// The user and their follow state at bind time travel in the button tag, so onClick
			// needs no cursor; recycled rows are retagged on every bind.
			holder.mAction.setTag(new Object[] { user, isFollowed });
			// Only the own list gets the click listener; on other users' lists the button is also
			// hidden further down.
			if (mUid == mMyselfUid) {
				holder.mAction.setOnClickListener(this);
			} else {
				holder.mAction.setClickable(false);
			}

			holder.mAction.setVisibility(View.VISIBLE);
			if (mUid == mMyselfUid) {
				holder.mAction.setText(isFollowed ? R.string.my_friend_cancel_attention
						: R.string.my_friend_play_attention);
				// A followed row shows the cancel text with no background; an unfollowed row shows
				// the follow text on a grey button.
				if (isFollowed) {
					holder.mAction.setBackgroundDrawable(null);
					holder.mAction.setTextColor(getResources().getColor(R.color.light_brown_color));
				} else {
					holder.mAction.setBackgroundResource(R.drawable.default_grey_btn);
					holder.mAction.setTextColor(getResources().getColor(R.color.hightlight_color));
				}
			} else {
				holder.mAction.setVisibility(View.GONE);
			}

			holder.mNickname.bindUser(user, mMyselfUid, false, true);

			// Read back by the list item click handler.
			holder.mUser = user;
		}

		@Override
		public void onClick(View v) {
			Object[] tag = (Object[]) v.getTag();
			final User user = (User) tag[0];
			// Reflects the state when the row was bound, not a later refresh.
			final boolean isFollowed = (Boolean) tag[1];
			switch (v.getId()) {
			case R.id.action:
				if (NetworkUtils.isNetworkAvaliable(getActivity())) {
					// Sends 1 when the user is currently followed and 0 otherwise; on success
					// followFriend stores the inverse, so 1 ends as unfollowed.
					final FollowUserAPI api = new FollowUserAPI(user.mUid, isFollowed ? 1 : 0);
					WandaHttpResponseHandler handler = new WandaHttpResponseHandler(api,
							new BasicResponse.APIFinishCallback() {
								@Override
								public void OnRemoteApiFinish(BasicResponse response) {
									// The reply can arrive after the activity has finished, so
									// nothing is touched then.
									if (getActivity() == null || getActivity().isFinishing()) {
										return;
									}

									// Status 0 means success; any other status only shows the
									// server message and leaves local data unchanged.
									if (response.status == 0) {
										if (isFollowed) {
											MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWER_UNFOLLOW");
										} else {
											MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWER_FOLLOW");
										}
										followFriend(user.mUid, !isFollowed);
										MyProfileFragment.refreshProfile(getActivity());
									} else {
										showToast(response.msg);
									}
								}
							});
					WandaRestClient.execute(api);
					// These events are logged as soon as the request is sent, whatever its result,
					// under names that differ from the ones logged on success.
					if (isFollowed) {
						MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWEE_UNFOLLOW");
					} else {
						MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWEE_FOLLOW");
					}
				} else {
					// Without a network, no request is made.
					showToast(R.string.errcode_network_unavailable);
				}
				break;
			default:
				break;
			}
		}
	}

	private BroadcastReceiver followChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			String action = intent.getAction();
			if (ACTION_UPDATE_FOLLOW.equals(action)) {
				// A broadcast without the extra gives -1, which does not match a real uid, so no
				// reload happens.
				int uid = intent.getIntExtra(EXTRA_UID, -1);
				if (uid == mUid) {
					// update=true with loadMore=false fetches the first page anew.
					loadData(true, false, false, false);
				}
			}
		}
	};

	/**
	 * Lets any component reload every live fan list that shows this uid.
	 */
	public static final void notifyFollowChanged(int uid) {
		Intent intent = new Intent(ACTION_UPDATE_FOLLOW);
		intent.putExtra(EXTRA_UID, uid);
		LocalBroadcastManager.getInstance(KTVApplication.getInst()).sendBroadcast(intent);
	}

	private void showToast(String msg) {
		// Messages are dropped while the fragment is not visible.
		if (isVisible()) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void showToast(int resId) {
		if (isVisible()) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void loadData(boolean update, boolean loadMore, boolean reset, boolean loadLocal) {
		// Loading more starts after the rows already shown; otherwise it starts at 0. For example,
		// with 20 rows loaded and a page size of 20, the next page uses start=20, num=20 or "LIMIT
		// 20 OFFSET 20".
		int offset = loadMore ? mAdapter.getCount() : 0;
		if (mUid == mMyselfUid) {
			if (update) {
				// Sent before the query so the friend tab can update its count for this uid.
				FriendTabFragment.notifyFriendNumChanged(mUid);

				// For a fresh fetch, the page position travels as selection arguments to the
				// provider URI rather than as SQL paging.
				StringBuffer selection = new StringBuffer();
				selection.append("uid");
				selection.append(" =? AND ");
				selection.append("start");
				selection.append(" =? AND ");
				selection.append("num");
				selection.append(" =?");
				String[] selectionArgs = new String[] { Integer.toString(mUid), Integer.toString(offset),
						Integer.toString(mPageSize) };
				query(update, loadMore, reset,
						DataProvider.getUri(UserFanListModel.class, loadMore, loadLocal),
						null, selection.toString(), selectionArgs, null);
			} else {
				// For a stored page, LIMIT and OFFSET are appended to the sort order, so rows come
				// in _id order starting at offset.
				StringBuffer sortOrder = new StringBuffer();
				sortOrder.append("_id");
				sortOrder.append(" ASC");
				sortOrder.append(" LIMIT ");
				sortOrder.append(Integer.toString(mPageSize));
				sortOrder.append(" OFFSET ");
				sortOrder.append(offset);
				query(update, loadMore, reset,
						DataProvider.getUri(UserFanListModel.class, loadMore, loadLocal),
						UserFanListModel.PROJECTIONS, null, null, sortOrder.toString());
			}
		} else {
			if (update) {
				FriendTabFragment.notifyFriendNumChanged(mUid);

				StringBuffer selection = new StringBuffer();
				selection.append("uid");
				selection.append(" =? AND ");
				selection.append("start");
				selection.append(" =? AND ");
				selection.append("num");
				selection.append(" =?");
				String[] selectionArgs = new String[] { Integer.toString(mUid), Integer.toString(offset),
						Integer.toString(mPageSize) };
				// Unlike the other three queries, this URI is built without the loadLocal flag.
				query(update, loadMore, reset,
						DataProvider.getUri(FriendFanListModel.class, loadMore),
						null, selection.toString(), selectionArgs, null);
			} else {
				StringBuffer sortOrder = new StringBuffer();
				sortOrder.append("_id");
				sortOrder.append(" ASC");
				sortOrder.append(" LIMIT ");
				sortOrder.append(Integer.toString(mPageSize));
				sortOrder.append(" OFFSET ");
				sortOrder.append(offset);
				query(update, loadMore, reset,
						DataProvider.getUri(FriendFanListModel.class, loadMore, loadLocal),
						FriendFanListModel.PROJECTIONS, null, null, sortOrder.toString());
			}
		}
	};

	@Override
	protected int getCreateTimeColumnIndex() {
		// The two fan tables place the creation time in different columns: 9 for the own list and
		// 8 for another user's list.
		if (mUid == mMyselfUid) {
			return 9;
		} else {
			return 8;
		}
	}

	public void onEvent(U resp) {
		// Both response types can arrive through this one event method; only the one that matches
		// the table this fragment reads is handled.
		if ((resp instanceof UserFanListModel.Response && mUid == mMyselfUid)
				|| (resp instanceof FriendFanListModel.Response && mUid != mMyselfUid)) {
			handleProviderResponse(resp);
		}
	}
}
