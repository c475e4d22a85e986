/*
 * Shows one song's comments as a paged, pull-to-refresh list, pairing each comment with its
 * author, and lets a logged-in user post a new comment or reply to one. The song id and owner id
 * come from the intent that buildIntent builds. onCreate loads the first page, pulling down
 * reloads from offset 0, and pulling up appends from the current comment count. The activity fills
 * two lists, comments and users, and the inner adapter reads both at the same position. The title
 * button or a row tap opens the editor for a result, and the returned text is posted and then
 * followed by a refresh.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.EditContentActivity;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.UserProfileActivity;
import com.mirero.app.ktv.model.Comment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.PublishCommentAPI;
import com.mirero.app.ktv.model.net.SongCommentAPI;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentDetailActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{

	/**
	 * Count sent with every SongCommentAPI request; after two pages, a pull-up asks for start 40
	 * and count 20.
	 */
	private static final int ONE_PAGE_COUNT = 20;
	/**
	 * Extra keys shared by both buildIntent overloads and initParams.
	 */
	private static final String SONG_ID= "song_siid";
	private static final String USER_ID = "user_uid";
	/**
	 * Request code for the editor, matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_PUBLISH_COMMET = 1;
	
	/**
	 * Kept parallel with mUserList: the adapter counts users but reads the comment at the same
	 * index, so a shorter comment list would throw while binding.
	 */
	private List<Comment> mCommentList;
	private List<User> mUserList;

	private String mSongId;
	/**
	 * Song owner's uid, used as the target of a new top-level comment; it is 0 when the extra is
	 * absent.
	 */
	private int mUserId;

	private ImageView mLeftBtn; 
	private ImageView mRightBtn;  
	private TextView mTitleView; 	

	private TextView mEmptyText;
	private View mEmptyView;
	private RefreshableListView mPullRefreshListView;
	private ListView mListView;
	private SongCommentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.assist_comment_detail);
		initParams();
		initViews();
		initListeners();
		// The (false, false) mode is the initial load, which clears the lists before fetching.
		loadData(false, false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterListeners();
	}	


	private void initParams() {
		Intent intent = getIntent(); 
		if (intent != null) {
			mSongId = intent.getStringExtra(SONG_ID);
			mUserId = intent.getIntExtra(USER_ID, 0);
		}
		
		mUserList = new ArrayList<User>();
		mCommentList = new ArrayList<Comment>();
		// The adapter reads the two lists above, so they are created before it is attached in
		// initViews.
		mAdapter = new SongCommentAdapter(this);
	}

	private void initViews() {

		mLeftBtn = (ImageView)findViewById(R.id.left_btn);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setImageResource(R.drawable.title_back);

		mRightBtn = (ImageView)findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setImageResource(R.drawable.title_comment);
		
		mTitleView = (TextView)findViewById(R.id.title);
		mTitleView.setText(R.string.comment);

		mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
		mEmptyText = (TextView)mEmptyView.findViewById(R.id.error_text);
		mPullRefreshListView = (RefreshableListView)findViewById(R.id.pull_refresh_list);
		// BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		// Shown while the adapter count, the user count, is zero; showDefaultPage fills in its
		// text.
		mPullRefreshListView.setEmptyView(mEmptyView);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setShowIndicator(false);
		mListView.setAdapter(mAdapter);
	}

	private void initListeners() {
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void unRegisterListeners() {
		this.mLeftBtn.setOnClickListener(null);
		this.mRightBtn.setOnClickListener(null);
		mListView.setOnItemClickListener(null);
	}
	
	/**
	 * Posts the comment as the logged-in uid. Status 0 toasts success and reloads in refresh mode,
	 * other statuses toast the server message, and with no network only a toast is shown and no
	 * request is made.
	 */
	private void sendComment(String commentContent, int parentCommentId , boolean isPrivateComment, int touid) {
		if (NetworkUtils.isNetworkAvaliable(this)) {
			PublishCommentAPI api = new PublishCommentAPI(mSongId, commentContent, parentCommentId , isPrivateComment , touid, GlobalModel.getInst().mLoginModel.getUid());		
			new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {	
				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					String toastMsg = null;
					if (response.status == 0) {
						toastMsg = getString(R.string.errcode_success);
						// Refresh mode keeps the current rows until the new first page replaces
						// them.
						loadData(false, true);
					} else {
						toastMsg = response.msg;
					}
					// A failure with an empty message shows no toast.
					if (!TextUtils.isEmpty(toastMsg)) {
						Toast.makeText(getBaseContext(), toastMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			WandaRestClient.execute(api);			
		} else {
			Toast.makeText(getBaseContext(), R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
		}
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
	 * Modes are (false, false) initial load with clearing, (false, true) refresh that replaces the
	 * rows from offset 0, and (true, false) load-more that appends.
	 */
	private void loadData(final boolean loadMore, final boolean isRefresh) {
		// Returns early when both flags are true, since a request cannot both append and replace.
		if (loadMore && loadMore == isRefresh) {
			return;
		} 
		
		if (!loadMore && !isRefresh) {
			mUserList.clear();
			mCommentList.clear();
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.setLastUpdatedLabel(null);
		}
		
		if (NetworkUtils.isNetworkAvaliable(this)) {
			hiddenDefaultPage();
			mPullRefreshListView.setRefreshing();

			// Load-more starts at the number of comments already held; with 40 rows it asks for
			// items 40 to 59.
			int start = 0;
			if (loadMore) {
				start = mCommentList.size();
			}
			SongCommentAPI api = new SongCommentAPI(mSongId, start, ONE_PAGE_COUNT);		
			new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {			
				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					// The response can arrive after the activity began finishing, so views are not
					// touched then.
					if (!isFinishing()) {
						mPullRefreshListView.onRefreshComplete();
						if(response.status == 0) {
							SongCommentAPI.SongCommentAPIResponse commentsResp = (SongCommentAPI.SongCommentAPIResponse)response;
							if (loadMore) {
								// An empty user list in a load-more reply is taken as the end of
								// the data, and the existing rows stay.
								if (commentsResp.userList.size() == 0 ) {
									Toast.makeText(getBaseContext(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
								} else {
									mUserList.addAll(commentsResp.userList);
									mCommentList.addAll(commentsResp.commentList);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// Cleared here rather than before the request so a refresh never
								// shows an empty list while waiting.
								mUserList.clear();
								mCommentList.clear();
								mUserList.addAll(commentsResp.userList);
								mCommentList.addAll(commentsResp.commentList);
								mAdapter.notifyDataSetChanged();
								mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(
										CommentDetailActivity.this, System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL));
							}						
						} else {
							Toast.makeText(getBaseContext(), response.msg, Toast.LENGTH_SHORT).show();
						}					
						// Runs after success and error alike, so a failed first load also shows
						// the no-data page.
						if (mUserList.size() == 0){
							showDefaultPage(getString(R.string.no_data));
						}	
					}		
				}
			});
			WandaRestClient.execute(api);
		} else {
			// Stops the spinner the pull gesture started, because no request will complete it.
			mPullRefreshListView.onRefreshComplete();
			if (mUserList.size() == 0){
				showDefaultPage(getString(R.string.errcode_network_unavailable));
			}
			Toast.makeText(getBaseContext(), R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			MobclickAgent.onEvent(this, "COMMENT_BACK");
			finish();
			break;

		case R.id.right_btn:
			if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
				MobclickAgent.onEvent(this, "COMMENT_SUBMIT");
				// A new top-level comment has parent id 0, no reply nick, is not private, and
				// targets the song owner.
				startActivityForResult(EditContentActivity.buildCommentIntent(this, 0, null, false, mUserId, true), REQUEST_CODE_PUBLISH_COMMET);
			} else {
				// A user who is not logged in is sent to login, and no result is awaited.
				startActivity(new Intent(CommentDetailActivity.this, OAuthActivity.class));
			}
			break;
		default:
			break;

		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
			MobclickAgent.onEvent(this, "COMMENT_CLICKCOMMENTDETAIL");
			// getItemId returns the position, so id indexes both parallel lists.
			Comment comment = mCommentList.get((int)id);
			User user = mUserList.get((int)id);
			// A reply carries the tapped comment's id and privacy, and the author's nick and uid.
			startActivityForResult(EditContentActivity.buildCommentIntent(this, comment.mCid, user.mNick, comment.isPrivate, user.mUid, true), REQUEST_CODE_PUBLISH_COMMET);
		} else {
			startActivity(new Intent(CommentDetailActivity.this, OAuthActivity.class));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PUBLISH_COMMET:
			if (resultCode == RESULT_OK) {
				// Missing extras fall back to 0 or false, which matches the values used for a
				// top-level comment.
				sendComment(data.getStringExtra("content"),
						data.getIntExtra("parent_comment_id", 0),
						data.getBooleanExtra("private_comment", false),
						data.getIntExtra("comment_touid", 0));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only visible while the list is empty, since the message goes into the list's empty view.
	 */
	private void showDefaultPage(String message){
		mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
		mEmptyText.setText(message);
	};

	private void hiddenDefaultPage(){
		
	}
	
	
	/**
	 * With a null song the intent has no extras, so the activity gets a null song id and owner 0.
	 */
	public static Intent buildIntent(Context context,  Song song) {
		Intent intent = new Intent(context, CommentDetailActivity.class);
		if (song != null)
		{
		    intent.putExtra(SONG_ID, song.mId);
		    intent.putExtra(USER_ID, song.mUserId);
		}
		return intent;
	}

	public static Intent buildIntent(Context context, String songId , int userId) {
		Intent intent = new Intent(context, CommentDetailActivity.class);
		intent.putExtra(SONG_ID, songId);
		intent.putExtra(USER_ID, userId);
		return intent;
	}


	/**
	 * Stored in the row's tag so recycled rows can reuse the found child views without looking
	 * them up again.
	 */
	private static class ViewHolder {
		ImageView mAvatar;
		UserNameTextView mNickname;
		TextView mDate;
		TextView mMessage; 		

		public static ViewHolder findAndCacheViews(View view ) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mAvatar = (ImageView) view.findViewById(R.id.avatar);			
			viewHolder.mNickname = (UserNameTextView) view.findViewById(R.id.nick);
			viewHolder.mDate = (TextView) view.findViewById(R.id.date);
			viewHolder.mMessage = (TextView) view.findViewById(R.id.message);

			view.setTag(viewHolder);	
			return viewHolder;
		}
	}

	class SongCommentAdapter extends BaseAdapter implements View.OnClickListener {

		private final LayoutInflater mInflater;
		private final DateUtil mDateUtil;

		public SongCommentAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.mDateUtil = new DateUtil(context, 2);
		}

		@Override
		public int getCount() {
			return mUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;

			// A recycled view already carries its holder in the tag; only new rows are inflated
			// and looked up.
			if (view == null) {
				view = this.mInflater.inflate(R.layout.listitem_comment_detail , null);
				holder = ViewHolder.findAndCacheViews(view);
			} else {
				holder = (ViewHolder) view.getTag();
			}			
			User user = (User) getItem(position);
			Comment comment = mCommentList.get(position);
			ImageLoader.getInstance().displayImage(user.getSmallPicUri(), holder.mAvatar, GlobalModel.getInst().mListItemCircleAvatarOptions);			
			holder.mNickname.bindUser(user,GlobalModel.getInst().mLoginModel.getUid(),false,true);
			holder.mDate.setText(this.mDateUtil.formatDate(comment.mTime));
			// Private comments drop everything up to and including the first separator match and
			// gain a highlighted private prefix.
			if (comment.isPrivate){
				String privatePrifix = getString(R.string.private_message_prefix);
				String spChar = getString(R.string.comment_split);

				String commentContent = comment.mContent;
				// The separator resource is compiled as a regular expression, so any regex
				// metacharacters in it keep their special meaning.
				Pattern pattern = Pattern.compile(spChar);
				Matcher matcher = pattern.matcher(comment.mContent);
				if(matcher.find()){
					matcher.group(0);
					// Keeps only the text after the match; when nothing matches, the whole content
					// is shown after the prefix.
					commentContent = commentContent.substring(matcher.end());
				}
				SpannableString ss = new SpannableString(privatePrifix + commentContent);
				// The colour span covers only the prefix characters, from 0 to the prefix length.
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hightlight_color)),
						0, privatePrifix.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mMessage.setText(ss);
			} else {
				holder.mMessage.setText(comment.mContent); 
			} 
			// The row position is rebound on every call because views are recycled, and the shared
			// click handler uses it to find the user.
			holder.mAvatar.setTag(position);
			holder.mAvatar.setOnClickListener(this);
			return view;
		}
		

		@Override
		public void onClick(View v) {
			switch(v.getId()) {

			case R.id.avatar:
				int position = (Integer) v.getTag();
				User user = (User)getItem(position);
				// The current user goes to the main activity's own-profile screen, and anyone else
				// goes to that user's profile.
				if (GlobalModel.getInst().isMyUid(user.mUid)) {
					startActivity(KTVMainActivity.buildMyProfileIntent(CommentDetailActivity.this));
				} else {
					startActivity(UserProfileActivity.buildIntent(CommentDetailActivity.this, user));
				}
				break;
			}
		}
	}
	
}
