/*
 * Shows the profile read from the local Profile store on top of AbstractProfileFragment, supplying
 * the header view, the model class and the child song, room-history, favorite and image fragments.
 * The header is built from the stored profile, with its info block hidden until OnDataReady fills
 * in name and follower counts. While the view exists, a local broadcast sent through
 * sendBroadcastProfileChanged makes the receiver reset the MyProfileModel row's CreateTime to 0 in
 * the content provider, the same update refreshProfile makes directly. Separately, the three most
 * recent visitors are requested once per view creation and shown as small avatars.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.EditPhotoActivity;
import com.mirero.app.ktv.dao.UserVisitorInfo;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.MyProfileModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.model.net.UserVisitorListAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProfileFragment extends
		AbstractProfileFragment<MyProfileModel.Response> implements
		View.OnClickListener {
	
	/**
	 * Action of the local broadcast that sendBroadcastProfileChanged sends and the receiver below
	 * listens for.
	 */
	private static final String INTERNAL_BROADCAST_RECEIVER_PROFILE_CHANGED = "wanda.intent.action.profile_changed";

	// 显示最近访客的最大数量
	private static final int RECENT_VISITOR_MAX_NUM = 3;
	
	private ImageView mPhotoImageView;
	
	private ImageView mCoverPhotoImageView;
	
	/*界面内容*/
	private UserNameTextView mNickTv;
	private TextView mFansCountTextView;
	private TextView mFollowsCountTextView;
	private ViewGroup mListHeaderView;
	
	private LinearLayout mLlRecentVisitor;
	private ImageView mIvVisitorPhoto1;
	private ImageView mIvVisitorPhoto2;
	private ImageView mIvVisitorPhoto3;
	
	/**
	 * User read from the disk profile when the view is created; used for the name, the photo click
	 * check and the friend tab.
	 */
	private User mUser;
	
	private Profile profile;
	
	/**
	 * Registered in onCreateFragmentView and unregistered in onDestroyView, so it only acts while
	 * the view exists.
	 */
	private BroadcastReceiver mCurrentProfileChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignored once the activity is gone or finishing, and for a null intent.
			if (getActivity() == null || getActivity().isFinishing())
				return;
			if (intent == null)
				return;
			String action = intent.getAction();
			if (INTERNAL_BROADCAST_RECEIVER_PROFILE_CHANGED.equals(action)) {
				// Writes CreateTime 0 to the MyProfileModel row in the provider, the same update
				// refreshProfile makes.
				ContentValues values = new ContentValues();
				values.put("CreateTime", 0);
				ContentResolver resolver = context.getContentResolver();
				resolver.update(DataProvider.getUri(MyProfileModel.class, false,
						1), values, null, null);
			}
		}

	};
	
	@Override
	protected View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The profile is read before the header is built because mUser must be set before clicks
		// or OnDataReady use it.
		profile = new Profile(getActivity());
		profile.readDataFromDisk();
		mUser = profile.getUser();
		mListHeaderView = (ViewGroup) inflater.inflate(
				R.layout.listheader_profile, null);
		mPhotoImageView = (ImageView) mListHeaderView
				.findViewById(R.id.profile_photo);
		mCoverPhotoImageView = (ImageView) mListHeaderView.findViewById(R.id.profile_cover_photo);
		mFollowsCountTextView = (TextView)mListHeaderView.findViewById(R.id.follows_count);
		mFansCountTextView = (TextView)mListHeaderView.findViewById(R.id.fans_count);
		mNickTv = (UserNameTextView) mListHeaderView.findViewById(R.id.user_name);
		// The info area becomes visible in OnDataReady; until then these two areas stay hidden.
		mListHeaderView.findViewById(R.id.client_profile_info_layout).setVisibility(View.INVISIBLE);
		mListHeaderView.findViewById(R.id.action_btn_view).setVisibility(View.INVISIBLE);
		mPhotoImageView.setOnClickListener(this);
		mCoverPhotoImageView.setOnClickListener(this);
		mListHeaderView.findViewById(R.id.fans_count_btn).setOnClickListener(this);
		mListHeaderView.findViewById(R.id.follows_count_btn).setOnClickListener(this);
		
		mLlRecentVisitor = (LinearLayout) mListHeaderView.findViewById(R.id.ll_recent_visitor);
		mLlRecentVisitor.setOnClickListener(this);
		// The visitor row stays hidden unless the visitor request returns at least one visitor.
		mLlRecentVisitor.setVisibility(View.INVISIBLE);
		mIvVisitorPhoto1 = (ImageView) mListHeaderView.findViewById(R.id.iv_visitor1);
		mIvVisitorPhoto2 = (ImageView) mListHeaderView.findViewById(R.id.iv_visitor2);
		mIvVisitorPhoto3 = (ImageView) mListHeaderView.findViewById(R.id.iv_visitor3);
		
		// All header views are set before the base method runs, so getListHeaderView returns a
		// built header from here on.
		View view=super.onCreateFragmentView(inflater, container, savedInstanceState);
		IntentFilter filter = new IntentFilter(INTERNAL_BROADCAST_RECEIVER_PROFILE_CHANGED);
		// Uses the application context's manager, the same one onDestroyView unregisters from.
		LocalBroadcastManager.getInstance(KTVApplication.getInst()).
			registerReceiver(mCurrentProfileChangedReceiver, filter);
		
		loadRecentVisitor();
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.profile_photo:
		case R.id.profile_cover_photo:
			// Photo editing opens only when the shown user is the logged-in one; otherwise the tap
			// does nothing.
			if (GlobalModel.getInst().isMyUid(mUser.mUid)) {
				Intent intent = new Intent(getActivity(), EditPhotoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.follows_count_btn:
		case R.id.fans_count_btn:
			// Both count buttons open the same friend tab, passing the uid and the current follows
			// and fans counts.
			KTVMainActivity.switchContent(MyProfileFragment.this,
					"my_friend_tab", FriendTabFragment.setBundle(
							mUser.mUid, mFollowsCount, mFansCount));
			break;
		case R.id.ll_recent_visitor:
			KTVMainActivity.switchContent(MyProfileFragment.this,
					"my_recent_visitor", null);
			break;
		}
	}
	
	/**
	 * Sends the local broadcast handled by mCurrentProfileChangedReceiver, which is registered
	 * only while a profile view exists.
	 */
	public static void sendBroadcastProfileChanged(Context context) {
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent(INTERNAL_BROADCAST_RECEIVER_PROFILE_CHANGED));
	}

	/**
	 * Makes the same CreateTime reset as the receiver, but at once and without needing a
	 * registered receiver.
	 */
	public static void refreshProfile(Context context) {
		ContentValues values = new ContentValues();
		values.put("CreateTime", 0);
		context.getContentResolver().update(
				DataProvider.getUri(MyProfileModel.class, false, 1), values,
				null, null);
	}
	
	@Override
	public void onDestroyView() {
		// Unregistered before the base teardown, mirroring the registration in
		// onCreateFragmentView.
		LocalBroadcastManager.getInstance(KTVApplication.getInst())
				.unregisterReceiver(mCurrentProfileChangedReceiver);
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onEvent(getActivity(), "HOST_PROFILE_ENTRY");
		// Re-read on each resume so a photo changed in EditPhotoActivity shows on return; this
		// local copy replaces neither the profile field nor mUser.
		Profile profile = new Profile(getActivity());
		profile.readDataFromDisk();
		String photoUrl = profile.getPicName();
		String coverPhotoUrl = profile.getCoverPicName();
		ImageLoader.getInstance().displayImage(UrlHelper.getKTVPhotoUrl(photoUrl, 1), mPhotoImageView,
				mImageDisplayOptions);
		// The avatar is always loaded, the cover only when a cover name exists, so an empty name
		// leaves the current cover image.
		if ( !TextUtils.isEmpty(coverPhotoUrl) ) {
			ImageLoader.getInstance().displayImage(UrlHelper.getKTVPhotoUrl(coverPhotoUrl, 1), mCoverPhotoImageView,
				mCoverImageDisplayOptions);
		}
		KTVMainActivity.setupFragment(this, R.string.my_profile, 0, null, false);
	}
	
	@Override
	protected void OnDataReady(Cursor cursor) {
		super.OnDataReady(cursor);
		
		// super.OnDataReady runs first; then the info block hidden in onCreateFragmentView is
		// shown and filled from mUser and the superclass counts.
		mListHeaderView.findViewById(R.id.client_profile_info_layout).
			setVisibility(View.VISIBLE);
		
		mNickTv.bindUser(mUser, 0, true, true);
		
		mFollowsCountTextView.setText(getString(
                R.string.my_friend_tab_follows_hint_text, mFollowsCount));
        mFansCountTextView.setText(getString(
                R.string.my_friend_tab_fans_hint_text, mFansCount));
	}
	
	@Override
	protected ViewGroup getListHeaderView() {
		return mListHeaderView;
	}
	
	@Override
	protected void updateUserInfo(boolean followed, int songNum, int followerNum) {
	}
	
	/**
	 * Hands the delivered profile response to the base class handler.
	 */
	public void onEvent(MyProfileModel.Response   response) {
	    handleProviderResponse(response);
	}
	
    @Override
    protected Class<? extends AbstractModel> getModelClass() {
        return MyProfileModel.class;
    }
    
    @Override
    protected Class<? extends AbstractKTVRoomHistoryFragment> getKTVRoomHistroyFragmentClass() {
        return MyKTVRoomHistoryFragment.class;
    }
    
    @Override
    protected Class<? extends AbstractSongFragment> getSongFragmentClass() {
        return MySongFragment.class;
    }
    
    @Override
    protected Class<?> getDownloadFragmentClass() {
        return MyFavoriteFragment.class;
    }
    
    /**
     * Song and room-history fragments report empty states back to this fragment through the
     * listener; the favorite and image fragments get none.
     */
    @Override
    protected Fragment getSongFragment() {
        MySongFragment fragment = new MySongFragment();
        fragment.setOnEmtpyViewListener(this);
        return fragment;
    }
    
    @Override
    protected Fragment getKTVRoomHistoryFragment() {
        MyKTVRoomHistoryFragment fragment = new MyKTVRoomHistoryFragment();
        fragment.setOnEmtpyViewListener(this);
        return fragment;
    }
    
    @Override
    protected Fragment getDownloadFragment() {
        return new MyFavoriteFragment();
    }
    
    @Override
    protected Class<? extends AbstractImagesFragment> getImagesFragmentClass() {
        return MyImagesFragment.class;
    }
    
    @Override
    protected Fragment getImagesFragment() {
        return new MyImagesFragment();
    }
    
    @Override
    protected User getUser() {
        return mUser;
    }
 
    /**
     * 更新最近3位访客头像
     * @param visitors
     */
    private void updateRecentVisitor(List<UserVisitorInfo> visitors) {
		// An empty result returns early, leaving the row invisible.
		if (visitors.size() == 0) {
			return;
		}
		// Slot one is always filled past the empty check; slots two and three are filled or
		// removed with GONE by count, e.g. two visitors fill slots one and two and remove slot
		// three. Entries past the third are ignored.
		if (visitors.size() >= 1) {
			ImageLoader
					.getInstance()
					.displayImage(
							UrlHelper.getKTVPhotoUrl(visitors.get(0)
									.getPicName(), 3), mIvVisitorPhoto1,
							GlobalModel.getInst().mListItemCircleAvatarOptions);

		}
		if (visitors.size() >= 2) {
			ImageLoader
					.getInstance()
					.displayImage(
							UrlHelper.getKTVPhotoUrl(visitors.get(1)
									.getPicName(), 3), mIvVisitorPhoto2,
							GlobalModel.getInst().mListItemCircleAvatarOptions);

		} else {
			mIvVisitorPhoto2.setVisibility(View.GONE);
		}
		if (visitors.size() >= 3) {
			ImageLoader
					.getInstance()
					.displayImage(
							UrlHelper.getKTVPhotoUrl(visitors.get(2)
									.getPicName(), 3), mIvVisitorPhoto3,
							GlobalModel.getInst().mListItemCircleAvatarOptions);

		} else {
			mIvVisitorPhoto3.setVisibility(View.GONE);
		}
		// Shown only once at least one avatar has been requested.
		mLlRecentVisitor.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求最近3位访客数据
	 */
	private void loadRecentVisitor() {
		// Asks for the first three visitors, starting at 0, to match the three avatar slots.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("start", 0);
		parameters.put("num", RECENT_VISITOR_MAX_NUM);
		UserVisitorListAPI api=new UserVisitorListAPI(parameters);
		new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
			
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				if( getActivity()==null || getActivity().isFinishing())
				{
					return;
				}
				// Only a status 0 response updates the row; failures leave it hidden with no
				// message.
				if(response.status==0)
				{
					UserVisitorListAPI.UserVisitorListAPIResponse finalResponse=(UserVisitorListAPI.UserVisitorListAPIResponse)response;
					updateRecentVisitor(finalResponse.mList);
				}
			}
		});
		WandaRestClient.execute(api);
	}
}
