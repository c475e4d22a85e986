/*
 * Lets the user pick which of the given users, at most six, to invite to a PK. Every shown user
 * gets a check view that starts checked, and its state is stored in mCheckArray under its list
 * index. Tapping a check view flips that entry and enables the positive button only while at least
 * one entry is checked. The positive button sends PushInvitePkUserAPI with the checked uids and
 * mSiid. On status 0 the screen closes with RESULT_OK; on any other status it stays open so the
 * user can retry.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.PushInvitePkUserAPI;
import com.mirero.app.ktv.widget.ImageViewWithCheckView;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

import java.util.ArrayList;

/**
 * SongPK邀请用户Activity
 */
public class SongPKChallengeThemActivity extends Activity implements View.OnClickListener {
	private static final String INTENT_EXTRA_USERS = "users";
	private static final String INTENT_EXTRA_MYSELFID = "myself_id";
	private static final String INTENT_EXTRA_SIID = "siid";
	
	private ArrayList<User> mUserList;
	private int mMyselfID;
	/**
	 * The code depends on the check view ids being consecutive from R.id.checkview_1. A list index
	 * is turned into a view id by adding it to this value, and onClick turns an id back into an
	 * index by subtracting it.
	 */
	private int mViewStartID;
	/**
	 * Keys are the list indexes 0 to size-1, and onCreate puts every one of them. Because the keys
	 * are dense, size() equals the shown count and get(i) can be looped by index.
	 */
	private SparseBooleanArray mCheckArray;
	private Button mPositiveBtn;
	private String mSiid;
	private DisplayImageOptions mImageDisplayOptions;
	private SparseArray<ImageViewWithCheckView> mViewArray;
	/**
	 * This flag blocks a second invite while one request is still in flight. It is cleared in the
	 * response callback.
	 */
	private boolean mIsInviting = false;
	
	/**
	 * Users past this count are neither shown nor invited. For example, with 8 users only indexes
	 * 0 to 5 get a view.
	 */
	private final static int MAX_SIZE = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assist_song_pk_launch_challenge);
		mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;
		// Precondition: the users extra must be set, because size() is called on it right away.
		mUserList = (ArrayList<User>) getIntent().getSerializableExtra(INTENT_EXTRA_USERS);
		mMyselfID = getIntent().getIntExtra(INTENT_EXTRA_MYSELFID,0);
		mSiid = getIntent().getStringExtra(INTENT_EXTRA_SIID);
		mCheckArray = new SparseBooleanArray();
		mViewArray = new SparseArray<ImageViewWithCheckView>();
		mViewStartID = R.id.checkview_1;
		int size = mUserList.size();
		if(size > MAX_SIZE) {
			size = MAX_SIZE;
		}
		for(int i=0; i<size; i++) {
			ImageViewWithCheckView check = (ImageViewWithCheckView) findViewById(mViewStartID + i);
			check.setVisibility(View.VISIBLE);
			User user = mUserList.get(i);
			check.setText(user, mMyselfID);
			ImageLoader.getInstance().displayImage(user.getSmallPicUri(), check.getImageView(),
					mImageDisplayOptions);
			check.setCheck(true);
			mCheckArray.put(i, true);
			check.setOnClickListener(this);
			mViewArray.append(i, check);
		}
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		mPositiveBtn = (Button)findViewById(R.id.positive);
		mPositiveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only checked indexes are collected. Each one maps back to mUserList through the
				// same index used when the view was filled.
				int size = mCheckArray.size();
				ArrayList<Integer> checkUids = new ArrayList<Integer>();
				for(int i=0; i<size; i++) {
					boolean check = mCheckArray.get(i);
					if(check) {
						checkUids.add(mUserList.get(i).mUid);
					}
				}
				// Nothing happens when no user is checked or an invite is already pending.
				if(checkUids.size() <= 0 || mIsInviting) {
					return;
				}
				mIsInviting = true;
				// The button is disabled before the request starts and re-enabled in the callback,
				// whatever the outcome.
				mPositiveBtn.setEnabled(false);
				MobclickAgent.onEvent(SongPKChallengeThemActivity.this, "INTITE_LAUNCH_INPK");
				PushInvitePkUserAPI api = new PushInvitePkUserAPI(checkUids, mSiid);
				new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
					
					@Override
					public void OnRemoteApiFinish(BasicResponse basicResponse) {
						// A status of 0 means the invite succeeded. Any other status shows the
						// failure toast and leaves the screen open.
						if(basicResponse.status == 0) {
							Toast.makeText(getApplicationContext(), 
									getString(R.string.song_pk_invite_succ), Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), 
									getString(R.string.song_pk_invite_fail), Toast.LENGTH_SHORT).show();
						}
						// After a success, finish has already been called. After a failure, this
						// re-enabling lets the user send again.
						mPositiveBtn.setEnabled(true);
						mIsInviting = false;
					}
				});
				WandaRestClient.execute(api);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// For example, a tap on the view whose id is checkview_1 + 2 gives position 2, the third
		// user.
		int position = v.getId() - mViewStartID;
		boolean check = !mCheckArray.get(position);
		mCheckArray.put(position, check);
		ImageViewWithCheckView checkView = mViewArray.get(position);
		checkView.setCheck(mCheckArray.get(position));
		//控制Button enable和disable
		boolean hasCheck = false;
		int size = mCheckArray.size();
		for(int i=0; i<size; i++) {
			boolean isCheck = mCheckArray.get(i);
			if(isCheck) {
				hasCheck = true;
				break;
			}
		}
		// The button is enabled as soon as any entry is true. This matches the empty-selection
		// guard in the positive click handler.
		mPositiveBtn.setEnabled(hasCheck);
	}

	/**
	 * The users list is stored as a Serializable extra, and onCreate casts it back to
	 * ArrayList<User>.
	 */
	public static Intent buildIntent(Context context, ArrayList<User> users, int myselfId, String siid) {
		Intent intent = new Intent(context, SongPKChallengeThemActivity.class);
		intent.putExtra(INTENT_EXTRA_USERS, users);
		intent.putExtra(INTENT_EXTRA_MYSELFID, myselfId);
		intent.putExtra(INTENT_EXTRA_SIID, siid);
		return intent;
	}

}
