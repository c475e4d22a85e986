/*
 * Lets the user compose a message or a comment, shows how many of 140 characters remain, and hands
 * the text back to the caller as the activity result. Callers build the launch intent with
 * buildCommentIntent or buildMessageIntent. initParams reads those extras, then initViews sets the
 * title, the optional private checkbox and, for a reply, a prefix naming the user being answered.
 * sendOut rejects input that is empty or holds only the reply prefix plus whitespace. Otherwise it
 * returns the content and target user id, and for comments also the parent id and the private
 * flag.
 */
package com.mirero.app.ktv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class EditContentActivity extends Activity implements View.OnClickListener {
	/**
	 * Used only to work out the remaining-count label, which is shown before any text is typed and
	 * after each edit.
	 */
	private static final int DEFAULT_MAX_LENGTH = 140;
	private static final int TYPE_MESSAGE = 1;
	private static final int TYPE_COMMENT = 2;
	private static final String NICKNAME = "nickname";
	private static final String TYPE = "type";
	private static final String SHOW_CHECKBOX = "show_checkbox";
	public static final String PARENT_COMMENT_ID = "parent_comment_id";
	public static final String PRIVATE_COMMENT = "private_comment";
	public static final String COMMENT_TOUID = "comment_touid";
	public static final String CONTENT = "content";
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private TextView mTitleView;
	private TextView contentNum;
	private EditText mCommentInputView;
	private CheckBox mPrivatCommentCK;
	private int mParentCommentId;
	private String mNickName;
	private String format;
	private int mType;
	private int mTouid;
	private boolean showCheckBox;
	/**
	 * Set only when replying to an existing comment, so sendOut can tell a prefix-only draft from
	 * real content.
	 */
	private String prefixText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_content);
		initParams();
		initViews();
	}

	private void initParams() {
		Intent i = getIntent();
		if (i != null) {
			mParentCommentId = i.getIntExtra(PARENT_COMMENT_ID, 0);
			mNickName = i.getStringExtra(NICKNAME);
			// A missing type defaults to 1 (TYPE_MESSAGE), so an intent without extras opens the
			// message editor.
			mType = i.getIntExtra(TYPE, 1);
			mTouid = i.getIntExtra(COMMENT_TOUID, 0);
			showCheckBox = i.getBooleanExtra(SHOW_CHECKBOX, false);
		}
	}

	private void initViews() {
		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setImageResource(R.drawable.title_back);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setImageResource(R.drawable.title_send);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mTitleView = (TextView) findViewById(R.id.title);
		contentNum = (TextView) findViewById(R.id.content_edit_number);
		format = getString(R.string.content_remain_count);
		contentNum.setText(String.format(format, DEFAULT_MAX_LENGTH));
		mCommentInputView = (EditText) findViewById(R.id.edit_text);
		mCommentInputView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Any editor action, such as Enter or the keyboard's send key, submits;
						// returning true consumes the event.
						sendOut();
						return true;
					}
				});
		mCommentInputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: with 12 characters in the field, the label shows 140 - 12 = 128. A
				// reply prefix counts toward that length.
				String text = String.format(format, DEFAULT_MAX_LENGTH
						- s.length());
				contentNum.setText(text);
			}
		});
		mPrivatCommentCK = (CheckBox) findViewById(R.id.private_comment_checkbox);
		if (showCheckBox) {
			mPrivatCommentCK.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the checkbox's space in the layout.
			mPrivatCommentCK.setVisibility(View.INVISIBLE);
		}
		if (mType == TYPE_MESSAGE) {
			mTitleView.setText(R.string.say_something);
		} else if (mType == TYPE_COMMENT) {
			// A parent id of 0 means a new top-level comment; any other value means a reply to
			// that comment.
			if (mParentCommentId == 0) {
				mTitleView.setText(R.string.new_comment_label);
			} else {
				String title = getString(R.string.publish_comment_label,
						mNickName);
				mTitleView.setText(title);
				prefixText = getString(R.string.replay_comment_prefix_text,
						mNickName);
				mCommentInputView.setText(prefixText);
				// Puts the caret after the prefix so typing continues the reply.
				mCommentInputView.setSelection(prefixText.length());
			}
			// The private flag is preset only for comments; the message editor leaves the checkbox
			// at its layout default.
			mPrivatCommentCK
					.setChecked(getIntent() != null ? getIntent()
							.getBooleanExtra(PRIVATE_COMMENT, false) : false);
		}
	}

	private void sendOut() {
		String commentContent = mCommentInputView.getText().toString();
		// Example: if the field holds exactly the reply prefix followed by spaces, the text after
		// the prefix trims to length 0 and a toast is shown instead of a result.
		if (!TextUtils.isEmpty(commentContent)
				&& !TextUtils.isEmpty(prefixText)
				&& commentContent.startsWith(prefixText)
				&& commentContent.substring(prefixText.length()).trim()
						.length() < 1) {
			Toast.makeText(this, R.string.no_input_content, Toast.LENGTH_LONG)
					.show();
		} else if (!TextUtils.isEmpty(commentContent)) {
			Intent i = new Intent();
			i.putExtra(CONTENT, commentContent);
			// touid is always returned; for messages it stays 0 because buildMessageIntent never
			// sets it.
			i.putExtra(COMMENT_TOUID, mTouid);
			if (mType == TYPE_COMMENT) {
				i.putExtra(PARENT_COMMENT_ID, mParentCommentId);
				i.putExtra(PRIVATE_COMMENT, mPrivatCommentCK.isChecked());
			}
			// The caller reads this in its activity-result callback using the public CONTENT,
			// COMMENT_TOUID, PARENT_COMMENT_ID and PRIVATE_COMMENT keys.
			setResult(RESULT_OK, i);
			finish();
		} else {
			Toast.makeText(this, R.string.no_input_content, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Finishing without setResult gives the caller the default canceled result.
			finish();
			break;
		case R.id.right_btn:
			sendOut();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the comment editor; parentCommentId 0 starts a new comment, and nickName fills the
	 * reply title and prefix.
	 */
	public static Intent buildCommentIntent(Context ctx, int parentCommentId,
			String nickName, boolean isPrivate, int touid, boolean needCheckBox) {
		Intent i = new Intent(ctx, EditContentActivity.class);
		i.putExtra(PARENT_COMMENT_ID, parentCommentId);
		i.putExtra(NICKNAME, nickName);
		i.putExtra(TYPE, TYPE_COMMENT);
		i.putExtra(PRIVATE_COMMENT, isPrivate);
		i.putExtra(COMMENT_TOUID, touid);
		i.putExtra(SHOW_CHECKBOX, needCheckBox);
		return i;
	}

	/**
	 * Opens the message editor; no parent id, nickname or touid is set, so those read as 0 or
	 * null.
	 */
	public static Intent buildMessageIntent(Context ctx, boolean needCheckBox) {
		Intent i = new Intent(ctx, EditContentActivity.class);
		i.putExtra(TYPE, TYPE_MESSAGE);
		i.putExtra(SHOW_CHECKBOX, needCheckBox);
		return i;
	}
}
