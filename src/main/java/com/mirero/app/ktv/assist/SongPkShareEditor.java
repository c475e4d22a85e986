/*
 * Lets the user edit a comment and share a song to WeChat as a music card. onCreate reads the
 * user, the song and image URLs and a default comment from the extras that buildIntent packs. It
 * fills in the header and a remaining-character counter, and wires up two send triggers, the
 * keyboard action and the right title button, which both call sendOut with the current text.
 * sendOut loads the head image and builds the share content with that bitmap, or with a bundled
 * default picture, then hands it to shareWeChat. shareWeChat's callback shows a toast and closes
 * the screen.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.widget.UserNickTextView;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.assist.FailReason;
import com.mirero.sdk.imageloader.listener.ImageLoadingListener;
import com.mirero.sns.share.ShareCallback;
import com.mirero.sns.share.ShareContent;
import com.mirero.sns.share.WeChatShareUtil;

public class SongPkShareEditor extends Activity implements View.OnClickListener {
	/**
	 * The three URLs and the song name are read once in onCreate and used later, when sendOut
	 * builds the share content.
	 */
	private String mSongUrl;
	private String mWebSongUrl;
	private String mHeadUrl;
	private String mSongName;
	private EditText editText;
	private static final String INTENT_EXTRA_MYSELF = "myself";
	private static final String INTENT_EXTRA_DEFAULT_CONTENT = "default_content";
	private static final String INTENT_EXTRA_SONG_NAME = "song_name";
	private static final String INTENT_EXTRA_SONG_URL = "song_url";
	private static final String INTENT_EXTRA_WEB_SONG_URL = "web_song_url";
	private static final String INTENT_EXTRA_HEAD_URL = "head_url";

	/**
	 * Budget the counter counts down from: remaining is 140 minus the text length, and in this
	 * code only the counter uses it.
	 */
	private static final int DEFAULT_MAX_LENGTH = 140;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assist_song_pk_share);
		final TextView title = (TextView) findViewById(R.id.title);
		ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
		ImageView rightBtn = (ImageView) findViewById(R.id.right_btn);

		ImageView userPhoto = (ImageView) findViewById(R.id.user_photo);
		UserNickTextView userNick = (UserNickTextView) findViewById(R.id.user_nick);

		editText = (EditText) findViewById(R.id.edit_text);

		final TextView editNumberText = (TextView) findViewById(R.id.content_edit_number);

		// The user arrives as a Serializable inside the extras bundle that buildIntent puts there.
		// It is dereferenced below without a null check, so the screen must be started with that
		// extra.
		User myself = (User) getIntent().getExtras().get(INTENT_EXTRA_MYSELF);
		String content = getIntent().getStringExtra(INTENT_EXTRA_DEFAULT_CONTENT);
		mSongName = getIntent().getStringExtra(INTENT_EXTRA_SONG_NAME);
		mSongUrl = getIntent().getStringExtra(INTENT_EXTRA_SONG_URL);
		mWebSongUrl = getIntent().getStringExtra(INTENT_EXTRA_WEB_SONG_URL);
		mHeadUrl = getIntent().getStringExtra(INTENT_EXTRA_HEAD_URL);

		title.setText(R.string.song_pk_share_title);

		leftBtn.setImageResource(R.drawable.title_back);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.title_send);
		rightBtn.setVisibility(View.VISIBLE);

		ImageLoader.getInstance().displayImage(myself.getSmallPicUri(),
				userPhoto, GlobalModel.getInst().mListItemCircleAvatarOptions);
		userNick.bindUser(myself, myself.mUid, true, true);

		// A null or empty default leaves the field blank, and the initial counter then treats it
		// as length 0, showing 140 remaining.
		if (!TextUtils.isEmpty(content)) {
			editText.setText(content);
		}

		// Every editor action sends the current text, whatever its id, and returning true consumes
		// the action.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				sendOut(editText.getText().toString());
				return true;
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Recomputes the counter after each change: typing "hello" gives 140 - 5 = 135. The
			// value is not clamped, so text longer than 140 characters shows a negative number.
			@Override
			public void afterTextChanged(Editable s) {
				editNumberText.setText(getEditNumberText(DEFAULT_MAX_LENGTH - s.length()));
			}
		});

		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		editNumberText.setText(getEditNumberText(DEFAULT_MAX_LENGTH - (content == null ? 0 : content.length())));
	}

	/**
	 * Formats the remaining count into the content_remain_count string resource.
	 */
	private String getEditNumberText(int num) {
		return getString(R.string.content_remain_count, num);
	}

	/**
	 * Empty text only shows a toast and sends nothing. Otherwise the image at mHeadUrl is loaded
	 * first, because the share content needs a bitmap. Failure and cancellation fall back to the
	 * default_photo drawable, so a failed, cancelled or completed load each leads to one share
	 * call, always with isTimeline true.
	 */
	private void sendOut(final String commentContent) {
		if (!TextUtils.isEmpty(commentContent)) {
			ImageLoader.getInstance().loadImage(mHeadUrl, GlobalModel.getInst().mDisplayOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(final String imageUri, final View view) {
				}

				@Override
				public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
					final ShareContent content = WeChatShareUtil.getMusicShareContent(mSongUrl,
							mWebSongUrl, mSongName, commentContent,
							BitmapFactory.decodeResource(getResources(), R.drawable.default_photo));
					shareWeChat(content, true);
				}

				@Override
				public void onLoadingComplete(final String imageUri, final View view,
													final Bitmap loadedImage) {
					final ShareContent content = WeChatShareUtil.getMusicShareContent(mSongUrl,
							mWebSongUrl, mSongName, commentContent,
							loadedImage);
					shareWeChat(content, true);
				}

				@Override
				public void onLoadingCancelled(final String imageUri, final View view) {
					final ShareContent content = WeChatShareUtil.getMusicShareContent(mSongUrl,
							mWebSongUrl, mSongName, commentContent,
							BitmapFactory.decodeResource(getResources(), R.drawable.default_photo));
					shareWeChat(content, true);
				}
			});
		} else {
			Toast.makeText(SongPkShareEditor.this, R.string.no_input_content, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Both callbacks show a toast and close the screen, but only success sets result -1
	 * (Activity.RESULT_OK), which lets the caller tell that the share completed. The isFinishing
	 * checks keep finish from running again on a screen that is already closing.
	 */
	private void shareWeChat(ShareContent content, boolean isTimeline) {
		WeChatShareUtil.share(this, content, new ShareCallback() {

			@Override
			public void OnSentFailed(int retCode, String retMsg) {
				Toast.makeText(getApplicationContext(), R.string.assist_share_failed, Toast.LENGTH_SHORT).show();
				if (!isFinishing()) {
					finish();
				}
			}

			@Override
			public void OnSentComplete(int retCode, String retMsg) {
				Toast.makeText(getApplicationContext(), R.string.assist_share_success, Toast.LENGTH_SHORT).show();
				if (!isFinishing()) {
					setResult(-1);
					finish();
				}
			}

		}, isTimeline, false, R.string.wechat_not_install);
	}

	/**
	 * The left button closes without setting a result; the right button sends, just as the
	 * keyboard action does.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.right_btn:
				sendOut(editText.getText().toString());
				break;
		}
	}

	/**
	 * Packs the arguments under the same keys that onCreate reads. The user goes into a separate
	 * bundle through putSerializable and is merged in with putExtras; the strings go in directly.
	 */
	public static Intent buildIntent(Context context, User myself, String defaultContent, String songName, String songUrl, String webSongUrl, String headUrl) {
		Intent intent = new Intent(context, SongPkShareEditor.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_EXTRA_MYSELF, myself);
		intent.putExtra(INTENT_EXTRA_DEFAULT_CONTENT, defaultContent);
		intent.putExtra(INTENT_EXTRA_SONG_NAME, songName);
		intent.putExtra(INTENT_EXTRA_SONG_URL, songUrl);
		intent.putExtra(INTENT_EXTRA_WEB_SONG_URL, webSongUrl);
		intent.putExtra(INTENT_EXTRA_HEAD_URL, headUrl);
		intent.putExtras(bundle);
		return intent;
	}
}
