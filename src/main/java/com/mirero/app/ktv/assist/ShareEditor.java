/*
 * Lets the user edit and send a song share to QQ Zone, Weibo or WeChat (chat or timeline), with
 * the target chosen by the launching intent's action. onCreate starts a remote request for share
 * templates, reads the song, singer and KTV extras, and wires a counter of characters left out of
 * 140. When templates arrive, their %@ slots are filled with the singer, KTV and song names, the
 * first one is put in the editor, and the change button cycles through the rest. Sending shows
 * dialog 0, builds platform content (loading a cover bitmap where needed) and hands it to the SDK
 * share utilities. The share callbacks dismiss the dialog on the UI thread, and success finishes
 * with RESULT_OK.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.ShareTemplateAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.ShareUtils;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.assist.FailReason;
import com.mirero.sdk.imageloader.listener.ImageLoadingListener;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sns.oauth.OnSsoAuthReturn;
import com.mirero.sns.oauth.SinaOAuthClient;
import com.mirero.sns.oauth.TencentOAuthClient;
import com.mirero.sns.share.QQShareUtil;
import com.mirero.sns.share.ShareCallback;
import com.mirero.sns.share.ShareContent;
import com.mirero.sns.share.WeChatShareUtil;
import com.mirero.sns.share.WeiboShareUtil;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

import java.util.List;
import java.util.regex.Matcher;

public class ShareEditor extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; callers put the song, singer, KTV and image values under
     * these names.
     */
    public static final String SHARE_IMAGE_URL_KEY = "share_image_url_key";
    public static final String SHARE_CONTENT_KEY = "share_content_key";
    public static final String SHARE_SONG_ID_KEY = "share_song_id_key";
    public static final String SHARE_SONG_NAME_KEY = "share_song_name_key";
    public static final String SHARE_SINGER_NAME_KEY = "share_singer_name_key";
    public static final String SHARE_KTV_NAME_KEY = "share_ktv_name_key";
    /**
     * Used only to compute the remaining-count text, e.g. 30 typed characters show 140 - 30 = 110.
     */
    private static final int DEFAULT_MAX_LENGTH = 140;
    /**
     * Slot marker in templates, replaced by replaceStrInTemplate; neither % nor @ is special in a
     * regex, so replaceFirst matches it literally.
     */
    private static final String PLACE_HOLDER = "%@";
    private ImageView mShareImage;
    private EditText mShareEdit;
    private TextView mShareText;
    private ImageView mTitleLeftBtn;
    private ImageView mRightBtn;
    private Button mBtnChangeTemplate;

    private ProgressiveDialog mProgressiveDialog;
    private TextView mTvLeftTextNum;

    // share info
    private String mShareImageUrl;
    private String mShareContent;
    private String mSongId;
    private String mShareAction;
    private String mSongName;
    private String mSingerNick;
    private String mKtvName;
    /**
     * OAuth client of the current QQ or Weibo share, kept so onActivityResult can hand SSO results
     * back to it; null until the first such share.
     */
    private OnSsoAuthReturn mClient;
    /**
     * Remaining-count format string; it must be set before the editor text changes, because the
     * watcher formats with it.
     */
    private String format;
    /**
     * Starts at -1 so the first changeShareTemplate call lands on index 0.
     */
    private int mTemplateIndex = -1;
    /**
     * Null until a template response with status 0 arrives; after that it holds templates with
     * their slots already filled.
     */
    private List<String> mTemplateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_share);
        mShareEdit = (EditText) findViewById(R.id.share_edit);
        mShareImage = (ImageView) findViewById(R.id.share_image);
        mShareText = (TextView) findViewById(R.id.title);
        mTvLeftTextNum = (TextView) findViewById(R.id.tv_left_text_count);

        mTitleLeftBtn = (ImageView) findViewById(R.id.left_btn);
        mTitleLeftBtn.setVisibility(View.VISIBLE);
        mTitleLeftBtn.setImageResource(R.drawable.title_back);
        mTitleLeftBtn.setOnClickListener(this);

        mRightBtn = (ImageView) findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setImageResource(R.drawable.title_send);
        mRightBtn.setOnClickListener(this);

        mBtnChangeTemplate = (Button) findViewById(R.id.btn_change_text);
        mBtnChangeTemplate.setOnClickListener(this);

        mProgressiveDialog = new ProgressiveDialog(this);
        // The response callback reads mKtvName, mSingerNick and mSongName, which are only set from
        // the intent further down, so it relies on those being in place by the time the response
        // is handled.
        loadTemplate();

        Intent intent = getIntent();
        if (intent != null) {
            mShareAction = intent.getAction();
            mShareImageUrl = intent.getStringExtra(SHARE_IMAGE_URL_KEY);
            mShareContent = intent.getStringExtra(SHARE_CONTENT_KEY);
            mSongId = intent.getStringExtra(SHARE_SONG_ID_KEY);
            mSongName = intent.getStringExtra(SHARE_SONG_NAME_KEY);
            mSingerNick = intent.getStringExtra(SHARE_SINGER_NAME_KEY);
            mKtvName = intent.getStringExtra(SHARE_KTV_NAME_KEY);
            // QZone gets its own title; the other three actions share the general editor title.
            if ("share_by_qzone_action".equals(mShareAction)) {
                mShareText.setText(R.string.assist_share_qqzone_title);
            } else if ("share_by_weibo_action".equals(mShareAction)) {
                mShareText.setText(R.string.share_editor_title);
            } else if ("share_by_wechat_private_message_action"
                    .equals(mShareAction)) {
                mShareText.setText(R.string.share_editor_title);
            } else if ("share_by_wechat_timeline_action"
                    .equals(mShareAction)) {
                mShareText.setText(R.string.share_editor_title);
            }

            // The preview image is loaded only when an intent is present.
            loadHeadImage();
        }

        // Must come before mShareEdit.setText("") below, which fires afterTextChanged and formats
        // with this string.
        format = getString(R.string.content_remain_count);

        mShareEdit.addTextChangedListener(new TextWatcher() {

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
                /** 剩余字数 */
                String text = String.format(format, DEFAULT_MAX_LENGTH
                        - s.length());
                mTvLeftTextNum.setText(text);
            }
        });
        // Fires the watcher once so the counter shows the full 140 before the user types.
        mShareEdit.setText("");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the dialog for showDialog(0) in onShareBtnClick; it is a separate instance from
     * mProgressiveDialog, which covers template loading.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new ProgressiveDialog(this);
    }

    private void loadHeadImage() {
        if (!TextUtils.isEmpty(mShareImageUrl)) {
            ImageLoader.getInstance().displayImage(mShareImageUrl, mShareImage, GlobalModel.getInst().mDisplayOptions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mClient != null) {
            // Lets a QQ or Weibo SSO login started by a share return its result to the client that
            // began it.
            mClient.onSsoAuthReturn(requestCode, resultCode, data);
        }
    }

    /**
     * Reads and validates the edited text, then dispatches on mShareAction. Every share path
     * reports back through the same callback, which ends in shareSuccess or shareFail.
     */
    public void onShareBtnClick() {
        final ShareCallback callback = new ShareCallback() {

            @Override
            public void OnSentComplete(int retCode, String retMsg) {
                WLog.d(ShareEditor.class, "retMsg = " + retMsg);
                // Both callback paths go through helpers that post to the UI thread, so they work
                // whichever thread the SDK calls back on.
                shareSuccess();
            }

            @Override
            public void OnSentFailed(int errorCode, String errMsg) {
                WLog.d(ShareEditor.class, "errorCode = " + errorCode
                        + " errMsg = " + errMsg);
                shareFail(errorCode);
            }
        };

        String con = mShareEdit.getText().toString();
        // Empty text stops here with a toast, before any dialog is shown or share started.
        if (TextUtils.isEmpty(con)) {
            Toast.makeText(this, R.string.assist_share_empty_content,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The edited text replaces the content passed in the intent.
        mShareContent = con;
        // Listen-address line built from the song's web URL; Weibo appends it to the text, and
        // QZone passes it into its share content.
        final String addr = String.format(
                getString(R.string.assist_share_listen_addr),
                UrlHelper.getSongWebUrl(mSongId));

        showDialog(0);
        if ("share_by_qzone_action".equals(mShareAction)) {
            ShareContent content = ShareUtils.getQQShareContent(getString(
                    R.string.assist_share_qzone_title, mSongName),
                    UrlHelper.getSongWebUrl(mSongId), addr, mShareContent,
                    mShareImageUrl);
            // Assigned before sharing so onActivityResult can reach this client during the SSO
            // round trip.
            mClient = new TencentOAuthClient(this);
            QQShareUtil.share(this, content, callback, (TencentOAuthClient) mClient);
        } else if ("share_by_weibo_action".equals(mShareAction)) {
            mClient = new SinaOAuthClient(this);

            // Weibo content needs a bitmap. The text is the edited content plus addr, paired with
            // the loaded cover, or with default_photo when loading fails or is cancelled.
            ImageLoader.getInstance().loadImage(mShareImageUrl,
                    GlobalModel.getInst().mDisplayOptions, new ImageLoadingListener() {
                        
                        @Override
                        public void onLoadingStarted(String imageUri, View view) { }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            ShareContent content = ShareUtils.getWeiboShareContent(
                                    mShareContent + addr, BitmapFactory.decodeResource(getResources(), R.drawable.default_photo));
                            WeiboShareUtil.share(ShareEditor.this, content, callback, (SinaOAuthClient) mClient, false);
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            ShareContent content = ShareUtils.getWeiboShareContent(
                                    mShareContent + addr, loadedImage);
                            WeiboShareUtil.share(ShareEditor.this, content, callback, (SinaOAuthClient) mClient, false);
                        }
                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            ShareContent content = ShareUtils.getWeiboShareContent(
                                    mShareContent + addr, BitmapFactory.decodeResource(getResources(), R.drawable.default_photo));
                            WeiboShareUtil.share(ShareEditor.this, content, callback, (SinaOAuthClient) mClient, false);
                        }
                    });
        } else if ("share_by_wechat_private_message_action"
                .equals(mShareAction)) {
            // false sends to a private chat; the timeline branch below passes true.
            shareWeChat(mSongId, mSongName, mShareContent, mShareImageUrl,
                    false, callback);
        } else if ("share_by_wechat_timeline_action"
                .equals(mShareAction)) {
            shareWeChat(mSongId, mSongName, mShareContent, mShareImageUrl,
                    true, callback);
        }
    }

    private void shareFail(final int errorCode) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Wrapped because dismissDialog throws when no dialog with id 0 has been created;
                // the exception is ignored either way.
                try { dismissDialog(0); } catch(Exception e) { }
                // An error code of -1 gets no toast. In every failure case the dialog is dismissed
                // and the editor stays open for another try.
                if (errorCode != -1) {
                    Toast.makeText(getApplicationContext(),
                            R.string.assist_share_failed, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    private void shareSuccess() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try { dismissDialog(0); } catch(Exception e) { }
                Toast.makeText(getApplicationContext(),
                        R.string.assist_share_success, Toast.LENGTH_SHORT)
                        .show();
                // Tells the caller the share went through, then closes the editor.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Builds a WeChat music share from the KTV song URL and the song web page. An empty image URL
     * uses default_photo at once; otherwise the image is loaded first, with default_photo on
     * failure or cancel. All three routes end in the two-argument shareWeChat overload.
     */
    private void shareWeChat(final String songId, final String title,
            final String content, String imageUrl, final boolean isTimeline, final ShareCallback callback) {
        if (TextUtils.isEmpty(imageUrl)) {
            shareWeChat(
                    WeChatShareUtil.getMusicShareContent(
                            UrlHelper.getKTVSongUrl(songId, 1),
                            UrlHelper.getSongWebUrl(songId), title, content,
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.default_photo)), isTimeline, callback);
        } else {
            ImageLoader.getInstance().loadImage(imageUrl,
                    GlobalModel.getInst().mDisplayOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) { }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            shareWeChat(
                                    WeChatShareUtil.getMusicShareContent(
                                            UrlHelper.getKTVSongUrl(songId, 1),
                                            UrlHelper.getSongWebUrl(songId),
                                            title, content, BitmapFactory
                                                    .decodeResource(
                                                            getResources(),
                                                            R.drawable.default_photo)), isTimeline, callback);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            shareWeChat(
                                    WeChatShareUtil.getMusicShareContent(
                                            UrlHelper.getKTVSongUrl(songId, 1),
                                            UrlHelper.getSongWebUrl(songId),
                                            title, content, loadedImage),
                                            isTimeline, callback);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            shareWeChat(
                                    WeChatShareUtil.getMusicShareContent(
                                            UrlHelper.getKTVSongUrl(songId, 1),
                                            UrlHelper.getSongWebUrl(songId),
                                            title, content, BitmapFactory
                                                    .decodeResource(
                                                            getResources(),
                                                            R.drawable.default_photo)), isTimeline, callback);
                        }
                    });
        }
    }

    private void shareWeChat(ShareContent content, boolean isTimeline, final ShareCallback callback) { 
        // Passes the timeline flag through, along with the string shown when WeChat is not
        // installed.
        WeChatShareUtil.share(ShareEditor.this, content , callback, isTimeline, true, R.string.wechat_not_install);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_change_text:
            changeShareTemplate();
            break;
        case R.id.left_btn:
            // Back leaves without sharing and reports RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.right_btn:
            onShareBtnClick();
            break;
        default:
            break;
        }
    }

    /**
     * 更新分享模板
     */
    private void changeShareTemplate() {
        // Does nothing while templates are missing or empty, leaving the editor as it is.
        if (mTemplateList != null && mTemplateList.size() > 0) {
            // Cycles with wraparound: with 3 templates the index goes -1 → 0 → 1 → 2 → 0.
            mTemplateIndex = ++mTemplateIndex % mTemplateList.size();
            mShareEdit.setText(mTemplateList.get(mTemplateIndex));
        }
    }

    /** 填充模板中的变量 */
    private void replaceStrInTemplate() {
        // Skipped entirely when there is no singer nickname, so the templates keep their %@
        // markers.
        if ((mTemplateList != null && !TextUtils.isEmpty(mSingerNick))) {
            for (int i = 0; i < mTemplateList.size(); i++) {
                String tmp = mTemplateList.get(i);
                // The first slot always takes the singer nickname. quoteReplacement keeps any $ or
                // \ in the names from being read as group references.
                tmp = tmp.replaceFirst(PLACE_HOLDER, Matcher.quoteReplacement(mSingerNick));
                // Differing first and last positions mean at least two slots remain, so the KTV
                // name takes the middle one. For "%@ at %@ sings %@" the result is singer, KTV,
                // song; for "%@ sings %@" only one slot remains, and it gets the song name.
                if (tmp.indexOf(PLACE_HOLDER) != tmp.lastIndexOf(PLACE_HOLDER)) {
                    tmp = tmp.replaceFirst(PLACE_HOLDER, Matcher.quoteReplacement(mKtvName));
                }
                tmp = tmp.replaceFirst(PLACE_HOLDER, Matcher.quoteReplacement(mSongName));
                mTemplateList.set(i, tmp);
            }
        }
    }

    private void loadTemplate() {
        // This dialog stays up until the template response is handled.
        showProgressDialog();
        ShareTemplateAPI api = new ShareTemplateAPI();
        new WandaHttpResponseHandler(api,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        // A response that arrives while the activity is finishing is dropped
                        // without touching the views.
                        if (!isFinishing()) {
                            hideProgressDialog();
                            // Any non-zero status only hides the dialog, leaving mTemplateList
                            // null and the editor empty.
                            if (response.status == 0) {
                                ShareTemplateAPI.ShareTemplateAPIResponse resp = (ShareTemplateAPI.ShareTemplateAPIResponse) response;
                                // A KTV name in the intent selects the KTV template set; otherwise
                                // the app-wide set is used.
                                if (!TextUtils.isEmpty(mKtvName)) {
                                    mTemplateList = resp.ktvTemplateList;
                                } else {
                                    mTemplateList = resp.appTemplateList;
                                }
                                // The change button is shown only when there is more than one
                                // template to cycle through.
                                if (mTemplateList.size() > 1) {
                                    mBtnChangeTemplate
                                            .setVisibility(View.VISIBLE);
                                }
                                // Slots are filled before the first template is shown; the setText
                                // inside changeShareTemplate also refreshes the counter.
                                replaceStrInTemplate();
                                changeShareTemplate();
                            }
                        }

                    }
                });
        // The request is sent only after the handler above has been tied to api, so the response
        // reaches the callback.
        WandaRestClient.execute(api);
    }

    public void showProgressDialog() {
        if (mProgressiveDialog != null) {
            mProgressiveDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (mProgressiveDialog != null) {
            mProgressiveDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the template dialog in case the activity is destroyed before the response arrives.
        hideProgressDialog();
    }
}
