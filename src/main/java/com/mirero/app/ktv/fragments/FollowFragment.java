/*
 * Shows a paged, pull-to-refresh list of the users that one user follows, whose id comes in the
 * "uid" argument, and lets the signed-in user follow or unfollow people from their own list.
 * loadData chooses a content URI for the list model: the signed-in user's own follow list when the
 * viewed uid equals the login uid, the other model otherwise. It then passes either paging
 * selection arguments or a LIMIT/OFFSET sort clause to query. Results come back through onEvent. A
 * follow toggle calls the remote API and, on success, writes the new flag into both local follow
 * and fan tables, then sends count and profile broadcasts. A local broadcast keyed by uid triggers
 * a full reload.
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
import com.mirero.app.ktv.model.FriendFollowListModel;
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

public class FollowFragment<U extends ModelResponse> extends BaseListModelFragment<ListView, U>
        implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	/**
	 * Argument and broadcast-extra key for the viewed user's id; the same key is used by
	 * notifyFollowChanged and the receiver.
	 */
	private static final String EXTRA_UID = "uid";
    private static final String ACTION_UPDATE_FOLLOW = "com.mirero.app.ktv.action.UPDATE_FOLLOW";
	
	/**
	 * Rows requested per page; loadData uses it both as the "num" selection argument and as the
	 * LIMIT value.
	 */
	private static final int DEFUALT_ONE_PAGE_COUNT = 20;
	/**
	 * Id of the user whose follow list is shown; compared with mMyselfUid throughout to pick the
	 * data source, cursor layout and whether the action button is active.
	 */
	private int mUid;
	private int mMyselfUid;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here: a fragment created without them fails on the next line.
        Bundle args = getArguments();
		mUid = args.getInt(EXTRA_UID);
		mMyselfUid = GlobalModel.getInst().mLoginModel.getUid();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Page size and refresh mode are set before the widget is configured because setMode below
        // reads mRefreshMode.
        mPageSize = DEFUALT_ONE_PAGE_COUNT;
        mRefreshMode = PullToRefreshBase.Mode.BOTH;

        KTVMainActivity.setupFragment(this,
                R.string.my_friend,
                0,
                null,
                false);

        final View layout = inflater.inflate(R.layout.fragment_my_follow, null);
        mPullToRefreshWidget = (RefreshableListView)layout.findViewById(
        		R.id.my_friend_content_follows);
        mPullToRefreshWidget.setMode(mRefreshMode);
        mPullToRefreshWidget.setOnRefreshListener(this);

        final ListView listview = mPullToRefreshWidget.getRefreshableView();

		// Empty header passed with isSelectable false, so tapping it never reaches the item click
		// listener.
		View headerView= inflater.inflate(R.layout.listheader_empty_layout, null);
        listview.addHeaderView(headerView, null, false);
        
        mAdapter = new UserAdapter(getActivity(), null, false);
        
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWEE_PLAYSONG");
                // The clicked user comes from the row's view tag, which bindView fills, not from
                // the position, so the header row's offset does not matter.
                UserViewHolder holder = (UserViewHolder)view.getTag();
                User user = holder.mUser;
                
                if (GlobalModel.getInst().isMyUid(user.mUid)) {
					Intent startMyProfileIntent = KTVMainActivity
							.buildMyProfileIntent(getActivity());
					startActivity(startMyProfileIntent);
				} else {
					Intent startUserProfileIntent = UserProfileActivity
							.buildIntent(getActivity(), user);
					startActivity(startUserProfileIntent);
				}
            }
        });

        // Registered when the view is created and unregistered in onDestroyView, so the receiver
        // lives only as long as the view.
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
        .registerReceiver(followChangeReceiver,
                new IntentFilter(ACTION_UPDATE_FOLLOW));

        return layout;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if (GlobalModel.getInst().isMyUid(mUid)) {
    		MobclickAgent.onEvent(getActivity(), "MYFRIEND_MYFOLLOWEE_ENTRY");
    	}
    }
    
    @Override
    public void onDestroyView() {
    	// Unregistered before the superclass tears down the view, pairing with the registration in
    	// onCreateFragmentView.
    	LocalBroadcastManager.getInstance(KTVApplication.getInst())
    		.unregisterReceiver(followChangeReceiver);
    	super.onDestroyView();
    }
    
    @Override
    public void loadData(boolean update, boolean loadMore, boolean force, boolean onlyLocal) {
    	int start = 0;
    	if (loadMore) {
    		// Offset equals the rows already shown; for example, 40 loaded rows with page size 20
    		// request rows 40 to 59.
    		start = mAdapter.getCount();
    	}
    	
    	if (mUid == mMyselfUid) {
			if (update) {
				// A refresh also tells FriendTabFragment to reload its follow and fan counts.
				FriendTabFragment.notifyFriendNumChanged(mUid);
				// The selection names uid, start and num as placeholders, and the argument array
				// below fills them in that order, for example {"123", "40", "20"}.
				StringBuffer selection = new StringBuffer();
				selection.append("uid");
				selection.append(" =? AND ");
				selection.append("start");
				selection.append(" =? AND ");
				selection.append("num");
				selection.append(" =?");
				String[] cols = new String[]{
					Integer.toString(mUid), 
					Integer.toString(start),
					Integer.toString(mPageSize),
							};
				// Projection and sort are null here; the URI plus the three selection arguments
				// describe the page to fetch.
				query(update, loadMore, force,
						DataProvider.getUri(UserFollowListModel.class, loadMore, onlyLocal),
						null,
						selection.toString(),
						cols,
						null);
			} else {
				// Builds a sort clause such as "_id ASC LIMIT 20 OFFSET 40", so the cached rows
				// come back in insert order, one page at a time.
				StringBuffer sort = new StringBuffer();
		        sort.append("_id");
		        sort.append(" ASC");
		        sort.append(" LIMIT ");
		        sort.append(Integer.toString(mPageSize));
		        sort.append(" OFFSET ");
		        sort.append(start);
				query(update, loadMore, force,
						DataProvider.getUri(UserFollowListModel.class, loadMore, onlyLocal),
						UserFollowListModel.PROJECTIONS,
						null,
						null,
						sort.toString());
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
				String[] cols = new String[]{
					Integer.toString(mUid), 
					Integer.toString(start),
					Integer.toString(mPageSize)
							};
				// This URI call passes only the model class and loadMore, unlike the other three
				// queries, which also pass onlyLocal.
				query(update, loadMore, force,
						DataProvider.getUri(FriendFollowListModel.class, loadMore),
						null,
						selection.toString(),
						cols,
						null);
			} else {
				StringBuffer sort = new StringBuffer();
		        sort.append("_id");
		        sort.append(" ASC");
		        sort.append(" LIMIT ");
		        sort.append(Integer.toString(mPageSize));
		        sort.append(" OFFSET ");
		        sort.append(start);
				query(update, loadMore, force,
						DataProvider.getUri(FriendFollowListModel.class, loadMore, onlyLocal),
						FriendFollowListModel.PROJECTIONS,
						null,
						null,
						sort.toString());
			}
		}

    }

    /**
     * Mirrors a successful follow change into the two local tables. The row for uid in the follow
     * list gets IsFan, and the matching row in the fan list gets IsFollowed, both set to isFollow.
     * Both use the onlyLocal position of getUri, set to true.
     */
    private void followFriend(int uid, boolean isFollow) {
    	ContentValues values = new ContentValues();
    	values.put("IsFan", isFollow);
    	getActivity().getContentResolver().update(
    			DataProvider.getUri(UserFollowListModel.class, false, true),
    			values,
    			"Uid=?",
    			new String[]{Integer.toString(uid)});
    	
    	ContentValues values2 = new ContentValues();
    	values2.put("IsFollowed", isFollow);
    	getActivity().getContentResolver().update(
    			DataProvider.getUri(UserFanListModel.class, false, true),
    			values2,
    			"Uid=?",
    			new String[]{Integer.toString(uid)});
    	
    	// After the tables change, the tab counts and the profile screen are told to refresh.
    	FriendTabFragment.notifyFriendNumChanged(uid);
    	MyProfileFragment.sendBroadcastProfileChanged(getActivity());
    }
    
    /**
     * Toasts are shown only while the fragment is visible, so late network callbacks do not pop
     * messages over other screens.
     */
    private void showToast(String text) {
    	if (isVisible()) {
    		Toast.makeText(getActivity(), 
    				text, 
    				Toast.LENGTH_SHORT).show();
		}
    }
    
    private void showToast(int textResId) {
    	if (isVisible()) {
    		Toast.makeText(getActivity(), 
    				textResId, 
    				Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Holds the child views of one list row, cached in the row's tag, plus the User last bound to
     * it.
     */
    private static class UserViewHolder {
        ImageView mAvatar;
        UserNameTextView mNickname;
        Button mAction;
        User mUser;//保持该viewholder当前绑定的用户数据

        public static UserViewHolder findAndCacheViews(View view) {
            UserViewHolder holder = new UserViewHolder();
            holder.mAvatar = (ImageView) view.findViewById(R.id.avatar);
            holder.mNickname = (UserNameTextView)view.findViewById(R.id.nick);
            holder.mAction = (Button)view.findViewById(R.id.action);
            // Storing the holder in the tag lets bindView and the item click listener read it back
            // without further lookups.
            view.setTag(holder);
            return holder;
        }
    }
    
    /**
     * Binds follow-list cursor rows to row views and handles taps on the follow/unfollow button of
     * each row.
     */
    class UserAdapter extends PageCursorAdapter implements View.OnClickListener{
        
        final LayoutInflater mInflater;

        public UserAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.listitem_friends, null);

            UserViewHolder.findAndCacheViews(view);
            return view;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            // Both branches read the same column layout: indices 1 to 6 and 8 feed the User
            // constructor, and column 7 equal to 1 marks the follow flag.
            UserViewHolder holder = (UserViewHolder)view.getTag();
            User user = null;
            boolean isFan = false;
            if (mUid == mMyselfUid) {
				user = new User(
						cursor.getInt(1),
						cursor.getString(3),
						cursor.getString(2),
						cursor.getInt(4),
						cursor.getInt(5),
						cursor.getInt(6),
						cursor.getInt(8)
						);
				isFan = (cursor.getInt(7) == 1 ? true : false);
			} else {
				user = new User(
						cursor.getInt(1),
						cursor.getString(3),
						cursor.getString(2),
						cursor.getInt(4),
						cursor.getInt(5),
						cursor.getInt(6),
						cursor.getInt(8)
						);
				isFan = (cursor.getInt(7) == 1 ? true : false);
			}
            ImageLoader.getInstance().displayImage(user.getSmallPicUri(), 
            		holder.mAvatar, 
            		GlobalModel.getInst().mListItemCircleAvatarOptions);
            holder.mNickname.setText(user.mNick);
            // The button's tag carries the row's user id, which onClick uses to find the current
            // database row.
            holder.mAction.setTag(user.mUid);
            if (mUid == mMyselfUid) {
            	holder.mAction.setOnClickListener(this);
			} else {
				holder.mAction.setClickable(false);
			}
            // Visibility is reset each bind because row views are reused; on another user's list
            // it is then set to GONE below.
            holder.mAction.setVisibility(View.VISIBLE);
            if (mUid == mMyselfUid) {
            	// When the flag is set, the button offers "cancel" with no background; otherwise
            	// it offers "follow" on a grey button.
            	if (isFan) {
                	holder.mAction.setText(R.string.my_friend_cancel_attention);
                	holder.mAction.setBackgroundDrawable(null);
                	holder.mAction.setTextColor(getResources().getColor(R.color.light_brown_color));
    			} else {
    				holder.mAction.setBackgroundResource(R.drawable.default_grey_btn);
    				holder.mAction.setTextColor(getResources().getColor(R.color.hightlight_color));
    				holder.mAction.setText(R.string.my_friend_play_attention);
    			}
			} else {
				holder.mAction.setVisibility(View.GONE);
			}
            

            holder.mNickname.bindUser(user, mMyselfUid, false, true);
            // Stored last so the item click listener sees the user for the row as it is now bound.
            holder.mUser = user;
        }

        @Override
        public void onClick(View view) {
        	int uid = (Integer)view.getTag();
        	User user = null;
        	boolean isFan = false;
        	if (mUid == mMyselfUid) {
        		StringBuffer selection = new StringBuffer();
				selection.append("uid");
				selection.append(" =?");
	            String[] cols = new String[]{Integer.toString(uid)};
	            Cursor cursor = getActivity().getContentResolver().query(
	                    DataProvider.getUri(UserFollowListModel.class, false, true),
	                    UserFollowListModel.PROJECTIONS,
	                    selection.toString(), 
	                    cols, 
	                    null);
	            // The cursor is closed whether or not a row was found.
	            if (cursor != null && cursor.moveToFirst()) {
	            	user = new User(
							cursor.getInt(1),
							cursor.getString(3),
							cursor.getString(2),
							cursor.getInt(4),
							cursor.getInt(5),
							cursor.getInt(6),
							cursor.getInt(8)
							);
					isFan = (cursor.getInt(7) == 1 ? true : false);
				}
	            if (cursor != null) {
	            	cursor.close();
	            }
			}
        	
        	if (user == null) {
				return;
			}

        	switch (view.getId()) {
			
			case R.id.action:
				if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
					showToast(R.string.errcode_network_unavailable);
					return;
				}
				// The API receives the current state as 1 or 0; on success the callback writes its
				// opposite locally, so a followed user (1) becomes unfollowed.
				FollowUserAPI api = new FollowUserAPI(user.mUid, (isFan ? 1 : 0));
				// Copies of the values taken before the request, used in the callback to decide
				// which way to flip the local flag.
				boolean old = isFan;
				User temp = user;
				new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
					
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						// The response can arrive after the screen has closed; in that case it is
						// dropped before any content resolver or resource access.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						if (response.status == 0) {
							if (old) {
		            			followFriend(temp.mUid, false);
		            		} else {
		            			followFriend(temp.mUid, true);
		            		}
							MyProfileFragment.refreshProfile(getActivity());
						} else {
							showToast(response.msg);
						}
					}
				});
				WandaRestClient.execute(api);
				// The analytics event reflects the action requested, chosen from the state before
				// the request, and is sent without waiting for the response.
				if (isFan) {
					MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWEE_UNFOLLOW");
				} else {
					MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWEE_FOLLOW");
				}
				break;

			default:
				break;
			}
        }
        
    }

	@Override
	protected int getCreateTimeColumnIndex() {
		// Index of the creation-time column, which differs between the two cursor layouts: 9 for
		// the signed-in user's own list, 8 for another user's list.
		return (mUid == mMyselfUid) ? 9 : 8;
	}
	
	/**
	 * Passes on a provider response only when its type matches the model this fragment queries, so
	 * responses for the other list type are ignored.
	 */
	public void onEvent(U response) { 
		if (response instanceof UserFollowListModel.Response && mUid == mMyselfUid) {
			handleProviderResponse(response);
		} else if (response instanceof FriendFollowListModel.Response && mUid != mMyselfUid){
			handleProviderResponse(response);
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
                 // A missing extra yields -1, which never matches a real user id, so no reload
                 // happens.
                 int uid = intent.getIntExtra(EXTRA_UID, -1);
                 if (uid == mUid) {// 加关注状态变化，刷新关注数据
                     // Reloads the first page with update set, which also asks the provider for
                     // fresh data.
                     loadData(true, false, false, false);
                 }
             }

        }
    };
    
    /**
     * Sends a local broadcast that makes any live instance showing uid's follow list reload; it
     * has no effect when no view is registered.
     */
    public static final void notifyFollowChanged(int uid) {
        Intent intent = new Intent(ACTION_UPDATE_FOLLOW);
        intent.putExtra(EXTRA_UID, uid);
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .sendBroadcast(intent);
    }
}
