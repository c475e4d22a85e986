/*
 * Composes a comment on a song, or a reply to another comment when a non-zero parent id is passed,
 * and posts it to the server. buildIntent packs the song id, parent id and nickname into extras
 * that initParams reads back; initViews then sets the title, prefills a reply prefix and starts a
 * remaining-character counter. Tapping send disables the button, posts PublishCommentAPI with the
 * logged-in user's uid, and on success finishes with RESULT_OK; on failure it re-enables the
 * button and toasts the server message.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.PublishCommentAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

public class PublishCommentActivity extends Activity implements View.OnClickListener, TextWatcher {

    private static final String SONG_ID = "song_siid";
    private static final String PARENT_COMMENT_ID = "parent_comment_id";
    private static final String NICKNAME = "nickname";

    /**
     * Character budget shown by the counter; it only drives the remaining-count display.
     */
    private static final int DEFAULT_MAX_LENGTH = 140;

    /**
     * Zero means a new top-level comment; any other value makes this a reply to that comment.
     */
    private int mParentCommentId;
    private String mSongId;
    private String mNickName;

    private EditText mCommentInputView;
    private ImageView mRightBtn;
    private ImageView mLeftBtn;
    private TextView mTitleView;

    private TextView contentNum;

    private String format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_publish_comment);
        initParams();
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
            // A missing extra defaults to 0, so the screen falls back to a new comment.
            mParentCommentId = intent.getIntExtra(PARENT_COMMENT_ID, 0);
            mNickName = intent.getStringExtra(NICKNAME);
        }
    }

    private void initViews() {
        mLeftBtn = (ImageView) findViewById(R.id.left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setImageResource(R.drawable.title_back);
        mRightBtn = (ImageView) findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setImageResource(R.drawable.title_send);
        mTitleView = (TextView) findViewById(R.id.title);
        mCommentInputView = (EditText) findViewById(R.id.edit_text);
        contentNum = (TextView) findViewById(R.id.content_edit_number);
        if (mParentCommentId == 0) {
            mTitleView.setText(R.string.new_comment_label);
        } else {
            String title = getString(R.string.publish_comment_label, mNickName);
            mTitleView.setText(title);

            // The reply prefix is placed in the field and the cursor moved after it, so the user
            // types straight after the nickname.
            String prefixText = getString(R.string.replay_comment_prefix_text, mNickName);
            mCommentInputView.setText(prefixText);
            mCommentInputView.setSelection(prefixText.length());
        }

        //剩余字数
        format = getString(R.string.content_remain_count);
        // The counter starts at the full 140 here; the watcher below is added after the prefix is
        // set, so the prefix length is only subtracted once the first edit fires it.
        contentNum.setText(String.format(format, DEFAULT_MAX_LENGTH));
        mCommentInputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //NOOP
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //NOOP
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining = 140 minus the current text length; example: 25 characters gives 115.
                String res = String.format(format, DEFAULT_MAX_LENGTH - s.length());
                contentNum.setText(res);
            }
        });
    }

    private void initListeners() {
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mCommentInputView.addTextChangedListener(this);
    }

    private void unRegisterListeners() {
        mLeftBtn.setOnClickListener(null);
        mRightBtn.setOnClickListener(null);
        mCommentInputView.addTextChangedListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                String commentContent = mCommentInputView.getText().toString();
                // Disabled before the request so repeated taps cannot post twice; only a failed
                // reply turns it back on.
                mRightBtn.setEnabled(false);
                PublishCommentAPI api = new PublishCommentAPI(mSongId, commentContent, mParentCommentId, false,
                        0, GlobalModel.getInst().mLoginModel.getUid());
                new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        String toastMsg = null;
                        if (response.status == 0) {
                            toastMsg = getString(R.string.errcode_success);
                            // The result is set before finish so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            mRightBtn.setEnabled(true);
                            // On failure the server's message is toasted, and nothing is shown if
                            // that message is empty.
                            toastMsg = response.msg;
                        }
                        if (!TextUtils.isEmpty(toastMsg)) {
                            Toast.makeText(getBaseContext(), toastMsg, Toast.LENGTH_SHORT).show();    
                        }
                    }
                });
                WandaRestClient.execute(api);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Pass 0 as parentCommentId for a new comment; the nickname is used only for replies.
     */
    public static Intent buildIntent(Context context, int parentCommentId, String songId, String nickName) {
        Intent intent = new Intent(context, PublishCommentActivity.class);
        intent.putExtra(SONG_ID, songId);
        intent.putExtra(PARENT_COMMENT_ID, parentCommentId);
        intent.putExtra(NICKNAME, nickName);
        return intent;
    }
}
