/*
 * Presents a bottom-anchored, full-width share sheet for one song and sends the chosen channel
 * into a share flow. On create it reads the song and an optional singer from the extras. It then
 * fetches fresh song info, which can supply the singer and the KTV room, and, once a singer id is
 * known, that singer's linked accounts. The homepage channel records the share at once; every
 * other channel builds text and opens ShareEditor for a result. When the editor returns OK,
 * onActivityResult reports the share and posts a repost comment for the channel held in
 * mShareWeiboType, then finishes with the editor's result code.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.OauthInfo;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.net.GetProfileAPI;
import com.mirero.app.ktv.model.net.GetSongInfoAPI;
import com.mirero.app.ktv.model.net.PublishCommentAPI;
import com.mirero.app.ktv.model.net.SongActionAPI;
import com.mirero.app.ktv.utils.ShareUtils;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.sns.oauth.OAuthCallback;
import com.mirero.sns.oauth.OAuthClient;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹出一个dialog给用户选择分享渠道.
 */
public class ShareSelector extends Activity {

    /**
     * Extras keys that startShareSelector writes and that onCreate and onNewIntent read back; the
     * two sides must use the same keys.
     */
    private static final String SHARE_USER_ID_KEY = "share_user_id_key";

    private static final String SHARE_USER_NICK_KEY = "share_user_nick_key";

    private static final String SHARE_USER_IMAGE_KEY = "share_user_image_key";

    private static final String SHARE_SONG_KEY = "share_song_key";

    /**
     * Intent actions given to ShareEditor; onActivityResult compares mShareWeiboType against these
     * to recover which channel was used.
     */
    public static final String SHARE_BY_WEIBO_ACTION = "share_by_weibo_action";

    public static final String SHARE_BY_QZONE_ACTION = "share_by_qzone_action";

    public static final String SHARE_BY_WECHAT_TIMELINE_ACTION = "share_by_wechat_timeline_action";

    public static final String SHARE_BY_WECHAT_PRIVATE_MESSAGE_ACTION = "share_by_wechat_private_message_action";

    /**
     * Action of the channel last tapped, set before the editor is opened; while it is null or
     * unmatched, onActivityResult keeps olsid 0 and channel 0.
     */
    private String mShareWeiboType;

    /**
     * Channel indexes; each also indexes shareType when sendComment builds its text, so their
     * order must match that array.
     */
    private static final int SHARE_CHANNEL_HOMEPAGE = 0;

    private static final int SHARE_CHANNEL_SINAWIBO = 1;

    private static final int SHARE_CHANNEL_WECHAT_TIMELINE = 2;

    private static final int SHARE_CHANNEL_WECHAT_PRIVATE_MESSAGE = 3;

    private static final int SHARE_CHANNEL_QZONE = 4;

    private static final int REQUEST_CODE_SHARE_EDITOR = 1;

    private Intent mStartIntent;

    // store the data
    private long mSingerId;

    private String mSingerNick;

    private String mSingerImage;

    private Song mSong;

    /**
     * Filled only by a successful song-info response; while it is null, the share builders pass an
     * empty KTV name and oauthSuccess omits the KTV extra.
     */
    private KtvRoom mKtvRoom;

    /**
     * Linked accounts of the singer from the profile request; shareSina inspects only the first
     * entry, and the field stays null until that request succeeds.
     */
    private List<OauthInfo> authInfos;

    /**
     * Channel labels that sendComment puts into the repost comment, indexed by the SHARE_CHANNEL_*
     * constants (0 to 4).
     */
    private final String[] shareType = {"个人主页", "新浪微博", "微信朋友圈", "微信好友", "QQ好友"};

    private ProgressiveDialog mProgressiveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.d(ShareSelector.class, "onCreate()");

        // Analytics event recorded on every open, even when the activity closes at once for lack
        // of network.
        MobclickAgent.onEvent(this, "SHARE_POPUPDIALOG_ENTRY");

        // With no network the activity finishes before any layout or request is made, so
        // mProgressiveDialog stays null on this path.
        if (!NetworkUtils.isNetworkAvaliable(this)) {
            Toast.makeText(this, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
            finish();
        } else {

            // Window gravity and the no-title feature must be set before setContentView; the
            // minimum width stretches the sheet across the whole screen.
            getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View content = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
            content.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
            setContentView(content);

            mProgressiveDialog = new ProgressiveDialog(this);

            Button btnCancel = (Button) findViewById(R.id.share_cancel);
            // One listener serves all six buttons and dispatches on the view id.
            OnShareChannelClickedListener listener = new OnShareChannelClickedListener();
            findViewById(R.id.share_my_page).setOnClickListener(listener);
            findViewById(R.id.share_wechat_private_message).setOnClickListener(listener);
            findViewById(R.id.share_wechat_timeline).setOnClickListener(listener);
            findViewById(R.id.share_weibo).setOnClickListener(listener);
            findViewById(R.id.share_qqzone).setOnClickListener(listener);
            btnCancel.setOnClickListener(listener);

            String nick, image;
            long userId;
            Song song;

            mStartIntent = getIntent();
            Bundle bundle = mStartIntent.getExtras();
            // getLong yields 0 when the key holds 0 or is absent, and startShareSelector writes 0
            // for a song without a singer.
            userId = bundle.getLong(SHARE_USER_ID_KEY);
            nick = bundle.getString(SHARE_USER_NICK_KEY);
            image = bundle.getString(SHARE_USER_IMAGE_KEY);
            song = bundle.getParcelable(SHARE_SONG_KEY);

            mSingerId = userId;
            mSingerNick = nick;
            mSingerImage = image;
            mSong = song;
            // Every later step reads mSong.mId, so a missing song is rejected here.
            if (mSong == null) {
                // Should not happen.
                throw new IllegalArgumentException("Shared song can not be null!");
            }

            // Song info is fetched even when a singer is known, because it also supplies the KTV
            // room. Accounts are loaded here only for a caller-given singer; otherwise
            // loadSongInfo loads them once the server names the singer.
            loadSongInfo(mSong);
            // share
            if (mSingerId != 0) {
                loadSingerOauth(mSingerId);
            }
        }
    }

    /**
     * Shows the progress dialog and replaces mSong and mKtvRoom with the server's copies. If no
     * singer is known yet, it adopts the song's singer and loads that singer's accounts. Example:
     * started with singer id 0, the response names uid 42, so mSingerId becomes 42 and
     * loadSingerOauth(42) runs.
     */
    private void loadSongInfo(Song song) {
        showProgressDialog();
        GetSongInfoAPI request = new GetSongInfoAPI(song.mId);
        new WandaHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // Once the activity is finishing the response is ignored, including the dialog
                // hide; onDestroy dismisses the dialog instead.
                if (!isFinishing()) {
                    hideProgressDialog();
                    // Status 0 is success; any other status shows the server's message and leaves
                    // the intent's song and singer in place.
                    if (response.status == 0) {
                        GetSongInfoAPI.GetSongInfoAPIResponse resp = (GetSongInfoAPI.GetSongInfoAPIResponse) response;
                        mKtvRoom = resp.ktvRoom;
                        // A null song in the response keeps the song from the intent, and the
                        // singer stays unresolved.
                        if (resp.song != null) {
                            mSong = resp.song;
                            if (mSingerId == 0) {
                                if (mSong.getSinger() != null) {
                                    mSingerId = mSong.getSinger().mUid;
                                    mSingerNick = mSong.getSinger().mNick;
                                    mSingerImage = mSong.getSinger().getSmallPicUri();
                                    loadSingerOauth(mSingerId);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        WandaRestClient.execute(request);
    }

    /**
     * Requests the profile of uid and stores its linked accounts in authInfos. A failed request
     * leaves authInfos unchanged, so shareSina falls back to the plain nickname.
     */
    private void loadSingerOauth(long uid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        GetProfileAPI request = new GetProfileAPI(params);
        new WandaHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                if (response.status == 0) {
                    GetProfileAPI.GetProfileAPIResponse resp = (GetProfileAPI.GetProfileAPIResponse) response;
                    authInfos = resp.oauthInfo;
                }
            }
        });
        WandaRestClient.execute(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause paired in every activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only swaps the singer and song fields; no request runs here, so mKtvRoom and authInfos keep
     * what the earlier load set.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the following getIntent return the new intent rather than the original
        // one.
        setIntent(intent);

        String nick, image;
        long userId;
        Song song;

        mStartIntent = getIntent();
        Bundle bundle = mStartIntent.getExtras();
        userId = bundle.getLong(SHARE_USER_ID_KEY);
        nick = bundle.getString(SHARE_USER_NICK_KEY);
        image = bundle.getString(SHARE_USER_IMAGE_KEY);
        song = (Song) mStartIntent.getParcelableExtra(SHARE_SONG_KEY);

        mSingerId = userId;
        mSingerNick = nick;
        mSingerImage = image;
        mSong = song;
    }

    /**
     * The null check covers the no-network path, where onDestroy runs without the dialog ever
     * being created.
     */
    public void showProgressDialog() {
        if (null != mProgressiveDialog) {
            mProgressiveDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (null != mProgressiveDialog) {
            mProgressiveDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: after a Weibo tap, mShareWeiboType is SHARE_BY_WEIBO_ACTION, which gives olsid
        // 1 and channel 1, and the comment uses shareType[1].
        if (requestCode == REQUEST_CODE_SHARE_EDITOR) {
            int shareOlsId = 0;
            int shareChannel = 0;
            // The olsid sent to the server is 1 for Weibo, 2 for QZone and 4 for both WeChat
            // channels.
            if (SHARE_BY_WEIBO_ACTION.equals(mShareWeiboType)) {
                shareOlsId = 1;
                shareChannel = SHARE_CHANNEL_SINAWIBO;
            } else if (SHARE_BY_QZONE_ACTION.equals(mShareWeiboType)) {
                shareOlsId = 2;
                shareChannel = SHARE_CHANNEL_QZONE;
            } else if (SHARE_BY_WECHAT_PRIVATE_MESSAGE_ACTION.equals(mShareWeiboType)) {
                shareOlsId = 4;
                shareChannel = SHARE_CHANNEL_WECHAT_PRIVATE_MESSAGE;
            } else if (SHARE_BY_WECHAT_TIMELINE_ACTION.equals(mShareWeiboType)) {
                shareOlsId = 4;
                shareChannel = SHARE_CHANNEL_WECHAT_TIMELINE;
            }
            // Only an OK result records the share and posts the comment; any result is still
            // passed back to the caller and closes the selector.
            if (resultCode == RESULT_OK) {
                songShared(shareOlsId, false);

                sendComment(shareChannel);
            }
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Reports action type 3 on mSong with the given olsid. The toast, shown only when isNeedToast
     * is set, uses the application context because the activity finishes right after the call.
     */
    private void songShared(int shareOlsId, final boolean isNeedToast) {
        SongActionAPI shareAction =
                new SongActionAPI(mSong.mId, 3);
        shareAction.setOlsid(shareOlsId);

        new WandaHttpResponseHandler(shareAction, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                if (isNeedToast) {
                    if (response.status == 0) {
                        Toast.makeText(getApplication(),
                                R.string.assist_share_success,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplication(),
                                response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        WandaRestClient.execute(shareAction);
    }

    /**
     * Posts a comment on the song from the logged-in user to the singer. Its text fills the repost
     * format with the song name and shareType[index]; for example, index 0 gives the homepage
     * label. Nothing is sent without a song or without network.
     */
    private void sendComment(int index) {
        Song song = mSong;
        if (song != null && NetworkUtils.isNetworkAvaliable(this)) {
            int touid = (int) mSingerId;
            String content = String.format(getString(R.string.assist_comment_repost),
                    song.mName, shareType[index]);

            PublishCommentAPI request = new PublishCommentAPI(song.mId,
                    content, 0, false,
                    touid, GlobalModel.getInst().mLoginModel.getUid());
            new WandaHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    if (response.status == 0) {
                        /* do nothing */
                    } else {
                        return;
                    }
                }
            });
            WandaRestClient.execute(request);
        }
    }

    /**
     * Shared by both the error and the cancel paths of ShareOAuthCallback.
     */
    private void failToast() {
        Toast.makeText(getApplicationContext(),
                R.string.assist_oauth_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the QZone text from the singer id, the KTV name (empty without a room), the song name
     * and the plain nickname, then opens the editor.
     */
    private void shareQQZone(Song song, KtvRoom ktvRoom, String shareImageUrl) {
        String singerName = mSingerNick;
        long singerId = mSingerId;
        String content = ShareUtils.getShareDescWeiBoOrQQ(this,
                singerId,
                ktvRoom != null ? ktvRoom.getKtvName() : "",
                song.mName,
                singerName);

        oauthSuccess(SHARE_BY_QZONE_ACTION, content,
                shareImageUrl, song.mId, song.mName);
    }

    /**
     * Only the action differs between the two WeChat paths; the caller has already built the text.
     */
    private void shareWeChatPrivateMsg(String content, String imgUrl, String songId, String songName) {
        // Jump to send msg editor
        oauthSuccess(SHARE_BY_WECHAT_PRIVATE_MESSAGE_ACTION, content, imgUrl, songId, songName);
    }

    private void shareWeChatTimeline(String content, String imgUrl, String songId, String songName) {
        // Jump to send msg editor
        oauthSuccess(SHARE_BY_WECHAT_TIMELINE_ACTION, content, imgUrl, songId, songName);
    }

    private void shareSina(Song song, KtvRoom ktvRoom, String shareImageUrl) {
        String singerName = null;
        if (authInfos != null && authInfos.size() > 0 && authInfos.get(0).olsid == 1) {
            singerName = "@" + authInfos.get(0).nick + " ";
        } else {
            singerName = mSingerNick;
        }

        long singerId = mSingerId;
        String content = getString(R.string.assist_share_weibo_prefix)
                + ShareUtils.getShareDescWeiBoOrQQ(this,
                singerId,
                ktvRoom != null ? ktvRoom.getKtvName() : "",
                song.mName,
                singerName);

        // Jump to Sina Weibo share
        oauthSuccess(SHARE_BY_WEIBO_ACTION, content,
                shareImageUrl, song.mId, song.mName);
    }

    /**
     * Opens ShareEditor for a result, passing the text, the image, the song and the singer
     * nickname. The KTV name extra is added only when a room with a non-empty name is known, and
     * the action tells the editor which channel it serves.
     */
    private void oauthSuccess(String action, String content, String shareImageUrl,
                              String songId, String songName) {
        Intent shareEditor = new Intent(getApplicationContext(),
                ShareEditor.class);
        shareEditor.putExtra("share_content_key", content);
        shareEditor.putExtra("share_image_url_key", shareImageUrl);
        shareEditor.putExtra("share_song_id_key", songId);
        shareEditor.putExtra("share_song_name_key", songName);
        shareEditor.putExtra("share_singer_name_key", mSingerNick);
        if (null != mKtvRoom && !TextUtils.isEmpty(mKtvRoom.getKtvName())) {
            shareEditor.putExtra("share_ktv_name_key", mKtvRoom.getKtvName());
        }
        shareEditor.setAction(action);
        startActivityForResult(shareEditor, REQUEST_CODE_SHARE_EDITOR);
    }

    /**
     * Copies the song's singer into the extras when present; otherwise it writes id 0 and null
     * strings, which makes onCreate wait for song info to find the singer.
     */
    public static void startShareSelector(Context context, Song song) {
        long singerId = 0;
        String singerNick = null;
        String singerImg = null;
        if (song.getSinger() != null) {
            singerId = song.getSinger().mUid;
            singerNick = song.getSinger().mNick;
            singerImg = song.getSinger().getSmallPicUri();
        }

        Intent shareSelector = new Intent(context, ShareSelector.class);
        Bundle bundle = new Bundle();
        bundle.putLong(SHARE_USER_ID_KEY, singerId);
        bundle.putString(SHARE_USER_IMAGE_KEY, singerImg);
        bundle.putString(SHARE_USER_NICK_KEY, singerNick);
        bundle.putParcelable(SHARE_SONG_KEY, song);
        shareSelector.putExtras(bundle);
        context.startActivity(shareSelector);
    }

    /**
     * Holds prepared share text until an authorization finishes. On completion it opens the editor
     * under the current mShareWeiboType; error and cancel both show the failure toast.
     */
    class ShareOAuthCallback implements OAuthCallback {

        private String content;

        private String imageUrl;

        private String songId;

        private String songName;

        ShareOAuthCallback(String songId, String content, String imageUrl, String songName) {
            this.content = content;
            this.imageUrl = imageUrl;
            this.songId = songId;
            this.songName = songName;
        }

        @Override
        public void onError(int errCode, String errMsg, Exception e) {
            failToast();
        }

        @Override
        public void onComplete(Activity oauthActivity, OAuthClient oauthClient) {
            oauthSuccess(mShareWeiboType, content, imageUrl, songId, songName);
        }

        @Override
        public void onCancel() {
            failToast();
        }

    }

    class OnShareChannelClickedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The share image is the singer's small picture URI and may be null while no singer is
            // known.
            String shareImg = mSingerImage;
            switch (v.getId()) {
                case R.id.share_cancel:
                    MobclickAgent.onEvent((Context) v.getContext(), "SHARE_POPUPDIALOG_CANCEL");
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.share_my_page:
                    // Without a login, OAuthActivity is started and the sheet stays open, so the
                    // user can tap again afterwards.
                    if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                        MobclickAgent.onEvent((Context) v.getContext(),
                                "SHARE_POPUPDIALOG_MYHOMEPAGE");
                        // The homepage share needs no editor step, so it is recorded (with a
                        // toast) and commented right away using olsid 0 and channel 0.
                        songShared(0, true);
                        sendComment(SHARE_CHANNEL_HOMEPAGE);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Intent i = new Intent(ShareSelector.this, OAuthActivity.class);
                        startActivity(i);
                    }
                    break;
                case R.id.share_weibo:
                    MobclickAgent.onEvent((Context) v.getContext(),
                            "SHARE_POPUPDIALOG_SINA_WEIBO");
                    // The type must be set before the editor opens, because onActivityResult reads
                    // it to choose the olsid and the comment label.
                    mShareWeiboType = SHARE_BY_WEIBO_ACTION;
                    shareSina(mSong, mKtvRoom, shareImg);
                    break;
                case R.id.share_qqzone:
                    MobclickAgent.onEvent((Context) v.getContext(),
                            "SHARE_POPUPDIALOG_QQ_ZONE");
                    mShareWeiboType = SHARE_BY_QZONE_ACTION;
                    shareQQZone(mSong, mKtvRoom, shareImg);
                    break;
                case R.id.share_wechat_private_message:
                    MobclickAgent.onEvent((Context) v.getContext(),
                            "SHARE_POPUPDIALOG_WECHATFRIEND");
                    final String contentWechatPrivateMessage =
                            ShareUtils.getShareDescWechat(ShareSelector.this, false);
                    mShareWeiboType = SHARE_BY_WECHAT_PRIVATE_MESSAGE_ACTION;
                    shareWeChatPrivateMsg(contentWechatPrivateMessage, shareImg, mSong.mId, mSong.mName);
                    break;
                case R.id.share_wechat_timeline:
                    MobclickAgent.onEvent((Context) v.getContext(),
                            "SHARE_POPUPDIALOG_WECHATPENGYOUQUAN");
                    final String contentWeChatTimeline =
                            ShareUtils.getShareDescWechat(ShareSelector.this, true);
                    mShareWeiboType = SHARE_BY_WECHAT_TIMELINE_ACTION;
                    shareWeChatTimeline(contentWeChatTimeline, shareImg, mSong.mId, mSong.mName);
                    break;
            }
        }
    }
}
