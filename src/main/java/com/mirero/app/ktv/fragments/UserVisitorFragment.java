/*
 * Shows the logged-in user's recent visitors as a pull-to-refresh list that pages through the
 * visitor table 20 rows at a time, and lets each row follow or unfollow that visitor. loadData
 * builds either a start/num selection or a LIMIT/OFFSET sort clause and hands it to the base class
 * query, and responses come back through onEvent. UserAdapter turns each cursor row into a User
 * using the column index constants, which must match PROJECTIONS, and caches the row's views in
 * UserViewHolder through the view tag. A follow click calls FollowUserAPI; on a zero status the
 * button is flipped, and followFriend rewrites IsFollowed in the local visitor and fan tables.
 */
package com.mirero.app.ktv.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.UserProfileActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.UserFanListModel;
import com.mirero.app.ktv.model.UserFollowListModel;
import com.mirero.app.ktv.model.UserVisitorListModel;
import com.mirero.app.ktv.model.net.FollowUserAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class UserVisitorFragment extends BaseListModelFragment<ListView, UserVisitorListModel.Response>
                implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	/**
	 * Columns requested by the LIMIT/OFFSET query, with _id at index 0; their order defines the
	 * index constants below.
	 */
	public static final String[] PROJECTIONS = {
		"_id",
		"Uid",
		"PicName",
		"Nick",
		"Sex",
		"Grade",
		"Type",
		"IsFollowed",
		"Score",
		"CreateTime"
	};
	
	/**
	 * Positions into PROJECTIONS read by bindView; changing either list without the other makes
	 * getInt and getString read the wrong column, for example Uid must stay at index 1.
	 */
	public static final int mUidColumnIndex = 1;
	public static final int mPicNameColumnIndex = 2;
	public static final int mNickColumnIndex = 3;
	public static final int mSexColumnIndex = 4;
	public static final int mGradeColumnIndex = 5;
	public static final int mTypeColumnIndex = 6;
	public static final int mIsFollowedColumnIndex = 7;
	public static final int mScoreColumnIndex = 8;
	public static final int mCreateTimeColumnIndex = 9;
	
	/**
	 * Uid of the logged-in user, read once in onCreate and passed to each row's nickname view.
	 */
	private int mMyselfUid;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyselfUid = GlobalModel.getInst().mLoginModel.getUid();
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Both settings must be in place before the widget mode is set below and before loadData
    	// reads mPageSize.
    	mPageSize = 20;
    	mRefreshMode = PullToRefreshBase.Mode.BOTH;
    	
		KTVMainActivity.setupFragment(this, R.string.recent_visitor, 0, null, false);

    	View root = inflater.inflate(R.layout.profile_fragment, null);
		
		mPullToRefreshWidget = (RefreshableListView) root.findViewById(R.id.pull_refresh_list);	
		mPullToRefreshWidget.setMode(mRefreshMode);
		
		ListView listView = mPullToRefreshWidget.getRefreshableView();
		View emptyView = inflater.inflate(R.layout.listheader_empty_layout, null);
		// The header is added with isSelectable false, so it takes no clicks; it also shifts rows
		// by one ListView position, but the click handler reads the User from the row's tag, so it
		// does not depend on that offset.
		listView.addHeaderView(emptyView, null, false);
		
		mAdapter = new UserAdapter(getActivity(), null, true);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserViewHolder viewHolder = (UserViewHolder)view.getTag();
				User user = viewHolder.mUser;
				
				// Tapping your own entry opens your own profile screen; any other uid opens the
				// profile screen for that User.
				if(GlobalModel.getInst().isMyUid(user.mUid)){
					startActivity(KTVMainActivity.buildMyProfileIntent(getActivity()));
				} else{					
					startActivity(UserProfileActivity.buildIntent(getActivity(), user));
				}
			}
			
		});
		return root;
    }
    
    /**
     * Followed buttons drop their background and use light brown text; unfollowed ones get the
     * grey button drawable and highlight text.
     */
    private void updateFollowBtnStatus(Button btn, boolean followed) {
    	if (followed) {
    		btn.setBackgroundDrawable(null);
    		btn.setTextColor(getResources().getColor(R.color.light_brown_color));
    	} else{
    		btn.setBackgroundResource(R.drawable.default_grey_btn);
    		btn.setTextColor(getResources().getColor(R.color.hightlight_color)); 		
    	}   	
    }

	/**
	 * Offset is 0 for a refresh and the current adapter row count for load-more, so with 40 rows
	 * shown the next page asks for rows 40 to 59.
	 */
	@Override
	protected void loadData(boolean cancelProigress, boolean loadMore,
			boolean clearCacheAndQuery, boolean fetchOnlyFromLocal) {
		int offset = 0;
		if(loadMore){
			offset = mAdapter.getCount();
		}
		
		// When cancelProigress is set, paging goes in the selection as start=? AND num=? with a
		// null projection, for example start=40 and num=20.
		if (cancelProigress) {
			StringBuffer selectSb = new StringBuffer();
			selectSb.append("start")
							.append(" =? AND ")
							.append("num")
							.append(" =?");
			String[] selectionArgs = new String[] { Integer.toString(offset), 
					Integer.toString(mPageSize)};
			query(cancelProigress, loadMore, clearCacheAndQuery, DataProvider.getUri(
					UserVisitorListModel.class, loadMore, fetchOnlyFromLocal), 
					null, selectSb.toString(), selectionArgs, null);
		} else {
		
			// Otherwise paging rides on the sort string, for example _id ASC LIMIT 20 OFFSET 40,
			// and only the PROJECTIONS columns are read, matching the index constants.
			StringBuffer sortByLimitOffset = new StringBuffer();
			sortByLimitOffset.append("_id")
							.append(" ASC").append(" LIMIT ")
							.append(Integer.toString(mPageSize))
							.append(" OFFSET ").append(offset);
			
			query(cancelProigress, loadMore, clearCacheAndQuery, DataProvider.getUri(
					UserVisitorListModel.class, loadMore, fetchOnlyFromLocal), 
					PROJECTIONS, null, null, sortByLimitOffset.toString());

		}	
	}

	/**
	 * Mirrors a successful follow change into the local tables: IsFollowed is set for aUid in the
	 * visitor and fan lists, and an unfollow also deletes aUid from the follow list. A follow adds
	 * nothing to the follow list here. The change is then announced through MyProfileFragment.
	 */
	private void followFriend(final int aUid,  final boolean followed){

    	ContentValues values = new ContentValues();
		values.put("IsFollowed", followed);
		getActivity().getContentResolver().update(
			DataProvider.getUri(UserVisitorListModel.class, false, 1), 
			values, 
			"Uid=?", 
			new String[]{Integer.toString(aUid)});

		getActivity().getContentResolver().update(
				DataProvider.getUri(UserFanListModel.class, false, 1), 
				values, 
				"Uid=?", 
				new String[]{Integer.toString(aUid)});
		if(!followed){
			getActivity().getContentResolver().delete(
					DataProvider.getUri(UserFollowListModel.class, false, 1), 
					"Uid=?", 
					new String[]{Integer.toString(aUid)});
		}
		
		MyProfileFragment.sendBroadcastProfileChanged(getActivity());
    }
    
    /**
     * Toasts only while the fragment is visible, so nothing is shown once it is hidden.
     */
    private void showToast(String msg){
        if(isVisible()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void showToast(int resid){
        if(isVisible()) {
            Toast.makeText(getActivity(), resid, Toast.LENGTH_SHORT).show();
        }
    }
	
    /**
     * Receives visitor list responses and passes them to the base class handler.
     */
    public void onEvent(UserVisitorListModel.Response response) {
    	handleProviderResponse(response);
    }

    /**
     * Binds visitor rows and also serves as the click listener for every row's follow button.
     */
    class UserAdapter extends PageCursorAdapter implements View.OnClickListener {
        final LayoutInflater mInflater;
        
        public UserAdapter(Context context,
                Cursor c, boolean requery) {
            super(context, c, requery);

            mInflater = LayoutInflater.from(context);
        }

		@Override
		public View newView(Context context, PageCursor pageCursor, ViewGroup parent) {
            View  view = mInflater.inflate(R.layout.listitem_friends, null);
            // The holder stores itself as the view's tag, which bindView and the item click
            // handler read back.
            UserViewHolder.findAndCacheViews(view);
            
            return view;
		}

		@Override
		public void bindView(View container, Context context, PageCursor pageCursor) {
			UserViewHolder viewHolder = (UserViewHolder)container.getTag();
            
            // Each bind builds a fresh User from the row; IsFollowed counts as followed only when
            // it equals 1.
            final User user = new User(pageCursor.getInt(mUidColumnIndex), 
					pageCursor.getString(mNickColumnIndex),
					pageCursor.getString(mPicNameColumnIndex),
					pageCursor.getInt(mSexColumnIndex),
					pageCursor.getInt(mGradeColumnIndex),
					pageCursor.getInt(mTypeColumnIndex),
					pageCursor.getInt(mScoreColumnIndex));
            final boolean followed = (pageCursor.getInt(mIsFollowedColumnIndex) == 1);
            
            ImageLoader.getInstance().displayImage(user.getSmallPicUri(),
                    viewHolder.mAvatar, GlobalModel.getInst().mListItemCircleAvatarOptions);
                
            viewHolder.mNickname.setText(user.mNick);          
            // The button tag carries the User and the current followed flag, so onClick knows
            // which uid to send and in which direction.
            Object[] tagObj = new Object[2];
            tagObj[0] = user;
            tagObj[1] = followed;
            
    		viewHolder.mAction.setTag(tagObj);
    		viewHolder.mAction.setOnClickListener(this);
    		
    		viewHolder.mAction.setText(followed?R.string.my_friend_cancel_attention:R.string.my_friend_play_attention);
    		updateFollowBtnStatus(viewHolder.mAction, followed);
    		viewHolder.mAction.setVisibility(View.VISIBLE);
    		
    		viewHolder.mNickname.bindUser(user, mMyselfUid, false, true);
            // Stored for the item click handler set up in onCreateFragmentView.
            viewHolder.mUser = user;
		}

		@Override
		public void onClick(View view) {
			// tagObj is the array set in bindView; holding it in a final local lets the callback
			// update that same array later.
			final Object[] tagObj = (Object[])view.getTag();
			 final User user = (User)tagObj[0];
			 final boolean followed = ((Boolean)tagObj[1]).booleanValue();
			
			
			switch (view.getId()) {
			case R.id.action:
				final Button btn = (Button)view;
				final boolean cancelFollow = followed;
				
				// Without a network the click ends with a toast and nothing is sent.
				if (NetworkUtils.isNetworkAvaliable(getActivity()) == false) {
	                showToast(R.string.errcode_network_unavailable);
		    		break;
	            }
				
				// The second argument is 1 to cancel a follow and 0 to follow.
				FollowUserAPI followUserApi = new FollowUserAPI(user.mUid, cancelFollow?1:0);
				WandaHttpResponseHandler followUserResponseHandler = new WandaHttpResponseHandler(followUserApi,
					new BasicResponse.APIFinishCallback() {

						@Override
						public void OnRemoteApiFinish(BasicResponse response) {
							// The result can arrive after the activity is gone or finishing; it is
							// then ignored.
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}						
							
					        // A non-zero status shows the server message and leaves the button,
					        // the tag and the local data unchanged.
					        if (response.status != 0) {
					            showToast(response.msg);
					            return;
					        }
					        if(cancelFollow){
					        	//取消关注
					        	MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWER_UNFOLLOW");
					        } else{
					        	MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWER_FOLLOW");
					        }
					        // Flipping the tag makes the next tap on this button send the opposite
					        // request, so after a successful follow the next tap cancels it.
					        tagObj[1] = !followed;
					        Toast.makeText(mContext, cancelFollow?R.string.unfollow_success:R.string.follow_success, Toast.LENGTH_SHORT).show();
	
							updateFollowBtnStatus(btn, !cancelFollow);
							btn.setText(cancelFollow?R.string.my_friend_play_attention:R.string.my_friend_cancel_attention);
					        // cancelFollow ? false : true is the new followed state written to the
					        // local tables.
					        followFriend(user.mUid, cancelFollow?false:true);
					        MyProfileFragment.refreshProfile(getActivity());
						}
				});
				
				WandaRestClient.execute(followUserApi);
				
				// These events fire as soon as the request is issued, before its outcome is known.
				if (cancelFollow) {
		        	MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWEE_UNFOLLOW");
		        } else{
		        	MobclickAgent.onEvent(getActivity(), "MYFREIND_MYFOLLOWEE_FOLLOW");
		        }

				break;

			default:
				break;
			}
		}
    }
    
    /**
     * Holds a row's child views and its User, attached to the row view as its tag.
     */
    private static class UserViewHolder{
    	
    	ImageView mAvatar;
    	UserNameTextView mNickname;
    	Button mAction;
    	
    	User mUser;
    	
    	public static UserViewHolder findAndCacheViews(View root){
    		UserViewHolder viewHolder = new UserViewHolder();
    		
    		viewHolder.mAvatar = (ImageView) root.findViewById(R.id.avatar);
    		viewHolder.mNickname = (UserNameTextView)root.findViewById(R.id.nick);
    		viewHolder.mAction = (Button)root.findViewById(R.id.action);
    		
    		root.setTag(viewHolder);
    		return viewHolder;
    	}
    }

}
