/*
 * Profile screen for another user, built on the shared profile fragment. A header with photo,
 * name, follow and fan counts and a follow button is inflated before the parent view so the parent
 * can use it as the list header. Taps open the photo viewer, the friends tabs, or toggle
 * following. A successful toggle updates the local follow and fan tables, notifies the related
 * fragments and reloads the profile. updateUserInfo keeps mIsFollowedByMe in step with the server,
 * and the follow request and the button label are both chosen from it.
 */
package com.mirero.app.ktv.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.FriendTabActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.PhotoViewerActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.UserFanListModel;
import com.mirero.app.ktv.model.UserFollowListModel;
import com.mirero.app.ktv.model.UserProfileModel;
import com.mirero.app.ktv.model.net.FollowUserAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;

public class UserProfileFragment extends
		AbstractProfileFragment<UserProfileModel.Response> implements
		View.OnClickListener {

	private TextView mFollowsCountTextView;
	private TextView mFansCountTextView;
	private ImageView mPhotoImageView;
	private Button mFollowButton;

	private ViewGroup mListHeaderView;
	private UserNameTextView mNickTv;
	/**
	 * The profile owner, taken from the "user" argument; every click path reads its mUid.
	 */
	private User mUser;

	/**
	 * Whether the signed-in user follows this profile, as last reported to updateUserInfo.
	 */
	private boolean mIsFollowedByMe = false;

	@Override
	protected ViewGroup getListHeaderView() {
		return mListHeaderView;
	}

	@Override
	protected View onCreateFragmentView(LayoutInflater inflater,ViewGroup containter, Bundle savedInstanceState) {

		// getArguments() must hold a User under "user", or the mUser.mUid reads below fail.
		mUser = (User) getArguments().getSerializable("user");

		// The header is built before calling super so getListHeaderView returns a view rather than
		// null if the parent asks for it during creation.
		mListHeaderView = (ViewGroup) inflater.inflate(
				R.layout.listheader_profile, null);
		mPhotoImageView = (ImageView) mListHeaderView
				.findViewById(R.id.profile_photo);
		mFollowsCountTextView = (TextView) mListHeaderView
				.findViewById(R.id.follows_count);
		mFansCountTextView = (TextView) mListHeaderView
				.findViewById(R.id.fans_count);
		mListHeaderView.findViewById(R.id.action_btn_view).setVisibility(
				View.VISIBLE);
		mFollowButton = (Button) mListHeaderView.findViewById(R.id.action_btn);
		mNickTv = (UserNameTextView) mListHeaderView
				.findViewById(R.id.user_name);

		mPhotoImageView.setOnClickListener(this);
		mFollowButton.setOnClickListener(this);
		mListHeaderView.findViewById(R.id.fans_count_btn).setOnClickListener(
				this);
		mListHeaderView.findViewById(R.id.follows_count_btn).setOnClickListener(
				this);
		
		View view = super.onCreateFragmentView(inflater, containter, savedInstanceState);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "GUEST_PROFILE_ENTRY");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_photo:
			MobclickAgent.onEvent(v.getContext(), "USERHOMEPAGE_CLICKIMAGE");
			Intent intent = new Intent(getActivity(),
					PhotoViewerActivity.class);
			intent.putExtra("uid", mUser.mUid);
			intent.putExtra("nick", mNickname);
			intent.putExtra("default_picture", mPicName);
			getActivity().startActivity(intent);
			break;
		case R.id.fans_count_btn:
		case R.id.follows_count_btn:
			// Both count buttons open the same friends screen, passing the counts already loaded.
			FriendTabActivity.RedirectToThis(getActivity(), mUser.mUid,
					mFollowsCount, mFansCount);
			break;
		case R.id.action_btn:
			// A signed-out user is sent to sign in, and with no network a toast is shown; in both
			// cases no request is made.
			if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
				getActivity().startActivity(
						new Intent(getActivity(), OAuthActivity.class));
				break;
			} else if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
				showToast(R.string.errcode_network_unavailable);
				break;
			}

			MobclickAgent.onEvent(v.getContext(), "USERHOMEPAGE_FOLLOW");

			final int uid = mUser.mUid;
			// The state is captured at click time so the callback acts on the state the request
			// was built from, even if mIsFollowedByMe changes before the reply.
			final boolean wasFollowed = mIsFollowedByMe;
			// The flag is 1 when the user is already followed and 0 otherwise.
			final FollowUserAPI followUserAPI = new FollowUserAPI(uid,
					mIsFollowedByMe ? 1 : 0);
			new WandaHttpResponseHandler(followUserAPI,
					new BasicResponse.APIFinishCallback() {
						public void OnRemoteApiFinish(BasicResponse response) {

							// The reply can arrive after the screen has closed, and every step
							// below needs a live activity.
							if (getActivity() == null
									|| getActivity().isFinishing()) {
								return;
							}

							if (response.status == 0) {
								// Only an unfollow needs local rows removed; after a follow the
								// reloads bring the new state.
								if (wasFollowed) {
									cancelFollow(uid);
								}
								loadUserFeed();
								FanFragment.notifyFollowChanged(uid);
								FollowFragment.notifyFollowChanged(uid);
								FriendTabFragment.notifyFriendNumChanged(mUser.mUid);
								MyProfileFragment.refreshProfile(getActivity());
								// Reloading the profile returns the new follow state, which
								// reaches the button through updateUserInfo.
								loadData(true,false);
							} else {
								showToast(response.msg);
							}
						}
					});
			WandaRestClient.execute(followUserAPI);
			// The analytics event is chosen from the current follow state: unfollow when already
			// followed, follow otherwise.
			if (mIsFollowedByMe) {
				MobclickAgent.onEvent(getActivity(),"MYFREIND_MYFOLLOWEE_UNFOLLOW");
			}else{
				MobclickAgent.onEvent(getActivity(),"MYFREIND_MYFOLLOWEE_FOLLOW");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void OnDataReady(android.database.Cursor results) {
		// The parent handles the cursor first; the header is then bound from the inherited counts
		// and picture name.
		super.OnDataReady(results);
		mNickTv.bindUser(mUser, 0, true, true);
		mFollowsCountTextView.setText(getString(R.string.profile_followed_text)
				+ String.valueOf(mFollowsCount));
		mFansCountTextView.setText(getString(R.string.profile_fans_text)
				+ String.valueOf(mFansCount));
		ImageLoader.getInstance().displayImage(
				UrlHelper.getKTVPhotoUrl(mPicName, 1), mPhotoImageView,
				mImageDisplayOptions);
	}

	@Override
	protected void updateUserInfo(boolean isFollowedByMe, int albumCount,
			int followcount) {

		mIsFollowedByMe = isFollowedByMe;
		// The label offers the opposite action: cancel when followed, follow when not.
		mFollowButton
				.setText(mIsFollowedByMe ? R.string.follow_cancel : R.string.follow);
	}

	public void onEvent(UserProfileModel.Response response) {
		handleProviderResponse(response);
	}

	@Override
	protected Class<? extends AbstractModel> getModelClass() {
		return UserProfileModel.class;
	}

	@Override
	protected Class<? extends AbstractKTVRoomHistoryFragment> getKTVRoomHistroyFragmentClass() {
		return UserKTVRoomHistoryFragment.class;
	}

	@Override
	protected Class<? extends AbstractSongFragment> getSongFragmentClass() {
		return UserSongFragment.class;
	}

	@Override
	protected Class<?> getDownloadFragmentClass() {
		return MyFavoriteFragment.class;
	}
	
	@Override
	protected Fragment getKTVRoomHistoryFragment() {
		UserKTVRoomHistoryFragment fragment = new UserKTVRoomHistoryFragment();
		// The history and song tabs report empty results to this fragment as their empty-view
		// listener.
		fragment.setOnEmtpyViewListener(this);
		return fragment;
	}

	@Override
	protected Fragment getSongFragment() {
		UserSongFragment fragment = new UserSongFragment();
		fragment.setOnEmtpyViewListener(this);
		return fragment;
	}

	@Override
	protected Fragment getDownloadFragment() {
		return new MyFavoriteFragment();
	}
	@Override
	protected User getUser() {

		return mUser;
	}

	@Override
	protected Class<? extends AbstractImagesFragment> getImagesFragmentClass() {
		return UserImagesFragment.class;
	}

	@Override
	protected Fragment getImagesFragment() {
		UserImagesFragment images = new UserImagesFragment();
		return images;
	}
	
	/**
	 * Deletes this uid from the cached follow list and sets IsFollowed to false on matching
	 * fan-list rows, so both lists agree before they reload.
	 */
	private void cancelFollow(int uid) {
		getActivity().getContentResolver().delete(
				DataProvider.getUri(UserFollowListModel.class, false, 1),
				"Uid=?",
				new String[] { Integer.toString(uid) });

		ContentValues cv = new ContentValues();
		cv.put("IsFollowed", false);
		getActivity().getContentResolver().update(
				DataProvider.getUri(UserFanListModel.class, false, 1),
				cv,
				"Uid=?",
				new String[] { Integer.toString(uid) });
	}
}
