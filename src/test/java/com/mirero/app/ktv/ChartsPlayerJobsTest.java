/*
 * Robolectric tests that drive the KTV app's screens against the KTVServer from StandIns.server().
 * They check what the screens show and which requests reached that server. Each test reaches
 * KTVMainActivity through startMain(), which picks venue 101 and waits for the charts tab.
 * openPlayer() taps a chart song and hands the intent this starts back to the main screen. Intents
 * sent to MediaPlayerService are captured and fed into one ServiceController by pumpServices(),
 * which waitFor() calls on every poll, so the player runs only while a test waits. For server
 * checks a test takes a mark, the request count before an action, and request() then looks only at
 * later requests.
 */
package com.mirero.app.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.CommentDetailActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.SameSongActivity;
import com.mirero.app.ktv.assist.ShareEditor;
import com.mirero.app.ktv.assist.ShareSelector;
import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.app.ktv.fragments.DownloadFragment;
import com.mirero.app.ktv.fragments.KTVBrowserFragment;
import com.mirero.app.ktv.fragments.PlayerFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Lyric;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.model.provider.SongDownload;
import com.mirero.app.ktv.utils.LyricDownloadManager;
import com.mirero.app.ktv.utils.SongDownloadManager;
import com.mirero.app.ktv.widget.LyricsTextView;
import com.mirero.app.ktv.wxapi.WXEntryActivity;
import com.mirero.sdk.service.MediaPlayerService;
import com.mirero.sns.share.ShareOutbox;
import com.mirero.stubs.server.KTVServer;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The charts tab, the player in the right panel, comments, same song, sharing and
 * downloads, run against the stand-in KTV server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsPlayerJobsTest {

    /**
     * Shared server whose request log grows for the whole run; tests take the log size as a mark
     * before each action instead of clearing it.
     */
    private KTVServer mServer;
    /**
     * Built by pumpServices() when the first start intent for MediaPlayerService arrives and
     * dropped when a stop intent comes; dataSource() and currentPosition() need it to be non-null.
     */
    private ServiceController<MediaPlayerService> mPlayerService;
    /**
     * Controller of the screen built by startMain(); deliver() sends later intents through it.
     */
    private ActivityController<KTVMainActivity> mMain;

    @Before
    public void setUp() {
        mServer = StandIns.server();
        // Every media source reports a duration of 198000 ms and no preparation delay, so the
        // player prepares at once and seek positions can be worked out from 198 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(198000, 0));
    }

    @After
    public void tearDown() {
        // Releases the service built by pumpServices(), if there is one.
        if (mPlayerService != null) {
            mPlayerService.destroy();
        }
    }

    // ---- charts tab ----

    @Test
    public void chartsTabShowsSectionsBannerChartsAndWebSection() throws Exception {
        KTVMainActivity main = startMain();
        View charts = main.findViewById(R.id.content_frame);
        // findText matches only views that are shown, so this waits until the section bar is on
        // screen.
        waitFor(() -> findText(charts, "好声音") != null);
        // The title is the venue name that startMain() sets.
        assertEquals("朝阳店", text(main.findViewById(R.id.title_container), R.id.title));

        RadioGroup tabs = (RadioGroup) charts.findViewById(R.id.rg_tab_bar);
        // The section radio buttons have plain ids 1, 2, …; id 1, the first section, starts
        // checked.
        assertEquals(1, tabs.getCheckedRadioButtonId());
        assertEquals("总榜", ((RadioButton) tabs.findViewById(1)).getText().toString());
        assertNotNull(findText(charts, "星河"));
        assertNotNull(findText(charts, "远方"));
        assertNotNull(findText(charts, "86分"));
        // the chart's three songs fill one row of three
        ListView chart = ((RefreshableListView) charts.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Rows, not songs, are counted: the chart's three songs share one row, so the count minus
        // headers and footers is 1.
        assertEquals(1, chart.getCount() - chart.getHeaderViewsCount() - chart.getFooterViewsCount());
        // With mark 0 the whole log is searched; request() returns the latest match, and kiid
        // carries venue id 101 from startMain().
        assertEquals("101", request(0, "/ktvtopsongs").params().get("kiid"));

        // The banner rotates the venue's ads; a tap opens the ad's page in the browser.
        assertTrue(charts.findViewById(R.id.fl_banner_container).isShown());
        ViewPager pager = (ViewPager) charts.findViewById(R.id.viewpager);
        int shownAd = pager.getCurrentItem();
        // Three seconds of looper time is enough for the banner to move on at least once; only the
        // change is checked, not which ad follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNotEquals(shownAd, pager.getCurrentItem());
        ((View) charts.findViewById(R.id.iv_photo).getParent()).performClick();
        assertEquals("http://karaoke.example/help/", nextActivity(BrowserActivity.class).getStringExtra("browser_url"));

        // A song of the chart opens the player.
        ((View) findText(charts, "星河").getParent()).performClick();
        // A chart tap does not open the player directly: it starts KTVMainActivity again, with the
        // Song under intent_data_song inside the intent_data bundle.
        Song song = (Song) nextActivity(KTVMainActivity.class).getBundleExtra("intent_data")
                .getSerializable("intent_data_song");
        assertEquals("b1002", song.mId);
        assertEquals("阿蓝", song.getSinger().mNick);

        // Another section reloads the chart of its type.
        int mark = mServer.requests().size();
        ((RadioButton) tabs.findViewById(2)).performClick();
        waitFor(() -> request(mark, "/ktvtopsongs") != null);
        assertEquals("2", request(mark, "/ktvtopsongs").params().get("type"));

        // The web section swaps the chart for a browser on the section's page.
        ((RadioButton) tabs.findViewById(6)).performClick();
        // The section's browser replaces the chart in content_frame, which can take some polls.
        waitFor(() -> charts.findViewById(R.id.browser_web) != null);
        WebView web = (WebView) charts.findViewById(R.id.browser_web);
        assertEquals("http://karaoke.example/voice/", shadowOf(web).getLastLoadedUrl());
        // childFragment also searches child fragment managers, where the browser fragment may be
        // nested.
        assertTrue(childFragment(main, KTVBrowserFragment.class));
        assertTrue(((RadioButton) main.findViewById(R.id.rg_tab_bar).findViewById(6)).isChecked());

        // A link the user follows from the section's page opens in its own browser screen.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A load the page makes before any touch stays in the WebView (false); only after a touch
        // is the next link overridden and sent to BrowserActivity.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://karaoke.example/voice/1"));
        // A down event at (1, 1) with down and event time 0 is enough to count as a user touch.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://karaoke.example/voice/2"));
        assertEquals("http://karaoke.example/voice/2", nextActivity(BrowserActivity.class).getStringExtra("browser_url"));
    }

    // ---- player ----

    @Test
    public void playerPlaysWithLyricsPhotosSeekFlowerFavouriteFollowAndProfile() throws Exception {
        // Signing in lets the flower, favourite and follow actions reach the server; Wi-Fi lets
        // the room photos rotate.
        StandIns.signIn();
        useWifi();
        KTVMainActivity main = startMain();
        int mark = mServer.requests().size();
        View player = openPlayer(main, "星河");
        // The player fragment sits in sliding_menu_frame_two, the secondary panel of the sliding
        // menu.
        PlayerFragment fragment = (PlayerFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.sliding_menu_frame_two);
        assertTrue(main.getSlidingMenu().isSecondaryMenuShowing());

        ToggleButton play = (ToggleButton) player.findViewById(R.id.play);
        assertEquals(MediaPlayerService.State.Playing, MediaPlayerService.getPlayState());
        // dataSource() reads the service's private mUri by reflection.
        assertEquals("http://music.karaoke.example/song/b1002", dataSource());
        assertEquals("星河(周舟)", text(player, R.id.title));
        // Starting playback reports songaction with action 2.
        assertEquals("2", request(mark, "/songaction").params().get("action"));

        // Song info from the server: singer, counts, the room it was sung in.
        waitFor(() -> text(player, R.id.singer_room_info).contains("北京朝阳店-B02"));
        assertEquals("阿蓝", text(player, R.id.singer_name));
        assertEquals("送花(5)", text(player, R.id.song_flower));
        assertEquals("评论(2)", text(player, R.id.song_comment));

        // Lyrics come from the lyric server and follow the playing position.
        LyricsTextView lyrics = (LyricsTextView) player.findViewById(R.id.lyrics_textview);
        // The lyrics load in the background, so the view's lyrics stay null until they arrive.
        waitFor(() -> lyrics.getLyrics() != null);
        assertEquals(4, lyrics.getLyrics().getLines().size());
        assertNotNull(request(mark, "lyrics.karaoke.example/lyric/502"));
        // The media player's position moves with the looper clock, so five seconds on the looper
        // moves playback into a later lyric line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("霓虹一盏一盏亮了", lyrics.getLyrics().getLines()
                .get(lyrics.getLyrics().getLineIndexByTime(currentPosition())).mLyric);

        // On Wi-Fi the room photos rotate.
        ImageSwitcher photos = (ImageSwitcher) player.findViewById(R.id.image_switcher);
        // The view held before the wait is compared by identity; the switcher counts as rotated
        // once another child is current.
        waitFor(() -> request(mark, "/singbig/r3.jpg") != null);
        View shown = photos.getCurrentView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        waitFor(() -> photos.getCurrentView() != shown);

        // Seek inside the buffered part, then pause.
        mPlayerService.get().onBufferingUpdate(ReflectionHelpers.getField(mPlayerService.get(), "mPlayer"), 80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        SeekBar seek = (SeekBar) player.findViewById(R.id.player_song_progress);
        assertEquals(800, seek.getSecondaryProgress());
        // The fragment's listener callbacks wrap setProgress as a user drag would, so the new
        // value is taken as a seek.
        fragment.onStartTrackingTouch(seek);
        seek.setProgress(500);
        fragment.onStopTrackingTouch(seek);
        // Progress 500 of the 1000-step bar is half of 198000 ms, so the seek lands at 99000 ms.
        waitFor(() -> currentPosition() >= 99000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 99000 ms shows as 01:39; the extra second of looper time may already show 01:40, so
        // either is accepted.
        assertTrue(text(player, R.id.player_progress_time).matches("01:(39|40)"));
        // Tapping the checked play toggle pauses; the toggle clears once the service reports the
        // pause.
        play.performClick();
        waitFor(() -> !play.isChecked());
        assertEquals(MediaPlayerService.State.Paused, MediaPlayerService.getPlayState());

        // A flower and a favourite are sent, each with its comment.
        int flowerMark = mServer.requests().size();
        ToggleButton flower = (ToggleButton) player.findViewById(R.id.song_flower);
        flower.performClick();
        waitFor(() -> flower.isChecked() && request(flowerMark, "/publishcomment") != null);
        // The flower is sent as songaction 5 with its own comment, and the count on the toggle
        // goes from 5 to 6.
        assertEquals("5", request(flowerMark, "/songaction").params().get("action"));
        assertEquals("给《星河》送了一朵花", request(flowerMark, "/publishcomment").params().get("content"));
        assertEquals("送花(6)", flower.getText().toString());
        assertTrue(ShadowToast.showedToast("送花成功"));

        int favMark = mServer.requests().size();
        ToggleButton fav = (ToggleButton) player.findViewById(R.id.song_fav);
        fav.performClick();
        waitFor(() -> fav.isChecked() && request(favMark, "/publishcomment") != null);
        // The favourite is songaction 0, also followed by a comment.
        assertEquals("0", request(favMark, "/songaction").params().get("action"));

        // Follow the singer, then open the singer's profile.
        int followMark = mServer.requests().size();
        player.findViewById(R.id.singer_follow).performClick();
        waitFor(() -> "已关注".equals(text(player, R.id.singer_follow)));
        // The follow request names the singer's uid 10002 with oper 0; the button then reads 已关注.
        assertEquals("10002", request(followMark, "/followuser").params().get("followuid"));
        assertEquals("0", request(followMark, "/followuser").params().get("oper"));
        player.findViewById(R.id.photo).performClick();
        nextActivity(UserProfileActivity.class);

        // Back closes the panel over the main screen.
        player.findViewById(R.id.left_btn).performClick();
        // idle() runs the panel's pending close before the menu state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getSlidingMenu().isSecondaryMenuShowing());
    }

    // ---- comments ----

    @Test
    public void commentsListPostReplyAndPrivateReply() throws Exception {
        StandIns.signIn();
        View player = openPlayer(startMain(), "星河");
        waitFor(() -> text(player, R.id.singer_room_info).contains("北京朝阳店-B02"));
        player.findViewById(R.id.song_comment).performClick();
        // Robolectric only records the started intent, so the comment screen is built from it
        // here.
        Activity comments = Robolectric.buildActivity(CommentDetailActivity.class,
                nextActivity(CommentDetailActivity.class)).setup().get();
        waitFor(() -> findText(comments, "唱得真好") != null);
        assertNotNull(findText(comments, "再来一首"));
        // The first row's nick is the first R.id.nick found in the list.
        assertEquals("阿蓝", text(comments.findViewById(android.R.id.list), R.id.nick));

        // A new comment to the singer.
        comments.findViewById(R.id.right_btn).performClick();
        // edit() runs the editor and returns the intent it was started with; receiveResult needs
        // that intent to match the request, and lastResult carries the editor's answer.
        Intent sent = edit(comments, null, "好听！", false);
        int mark = mServer.requests().size();
        shadowOf(comments).receiveResult(sent, Activity.RESULT_OK, lastResult);
        waitFor(() -> request(mark, "/publishcomment") != null);
        KTVServer.Request post = request(mark, "/publishcomment");
        assertEquals("好听！", post.params().get("content"));
        // A new comment has no parent (parentcid 0), is public (private 0) and goes to the singer,
        // uid 10002.
        assertEquals("0", post.params().get("parentcid"));
        assertEquals("0", post.params().get("private"));
        assertEquals("10002", post.params().get("touid"));
        // After posting, the screen reloads the song's comments.
        waitFor(() -> request(mark, "/songcomment") != null);

        // A private reply to the first comment.
        ListView list = (ListView) comments.findViewById(android.R.id.list);
        // Tapping a row replies to that comment: the editor opens with the reply prefix, and the
        // sent content is prefix plus typed text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reply = edit(comments, "回复@阿蓝：", "谢谢", true);
        int replyMark = mServer.requests().size();
        shadowOf(comments).receiveResult(reply, Activity.RESULT_OK, lastResult);
        waitFor(() -> request(replyMark, "/publishcomment") != null);
        post = request(replyMark, "/publishcomment");
        assertEquals("回复@阿蓝：谢谢", post.params().get("content"));
        // 4001 is the id of the first comment, so the reply is attached to it.
        assertEquals("4001", post.params().get("parentcid"));
        assertEquals("1", post.params().get("private"));
    }

    @Test
    public void commentWithoutLoginGoesToLogin() throws Exception {
        // Logged out, both the comment button and a row tap start OAuthActivity instead of the
        // editor.
        GlobalModel.getInst().mLoginModel.setLoginState(false);
        Activity comments = Robolectric.buildActivity(CommentDetailActivity.class,
                CommentDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), "b1002", 10002)).setup().get();
        waitFor(() -> findText(comments, "唱得真好") != null);
        comments.findViewById(R.id.right_btn).performClick();
        assertEquals(OAuthActivity.class.getName(),
                shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        ListView list = (ListView) comments.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(OAuthActivity.class.getName(),
                shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        // Exactly two screens were started, one for each tap.
        assertEquals(null, shadowOf(comments).getNextStartedActivity());
    }

    // ---- same song ----

    @Test
    public void sameSongListsOtherRecordingsAndPlaysTheChosenOne() throws Exception {
        KTVMainActivity main = startMain();
        View player = openPlayer(main, "星河");
        player.findViewById(R.id.same_song_btn).performClick();
        // The mark comes before the activity is built, because the same-song request goes out
        // while it is created.
        int mark = mServer.requests().size();
        Activity same = Robolectric.buildActivity(SameSongActivity.class, nextActivity(SameSongActivity.class))
                .setup().get();
        // Other singers' recordings of 星河: mine and 米粒's.
        waitFor(() -> findText(same, "米粒") != null);
        assertNotNull(findText(same, "小明"));
        // The list holds other recordings of the song, so the one now playing, by 阿蓝, is not in
        // it.
        assertNull(findText(same, "阿蓝"));
        assertEquals("b1002", request(mark, "/getsamesongs").params().get("siid"));

        ListView list = (ListView) same.findViewById(android.R.id.list);
        // Choosing row 1 finishes the list and starts the main screen with that recording, e1005.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(same.isFinishing());
        Intent intent = nextActivity(KTVMainActivity.class);
        assertEquals("e1005", ((Song) intent.getBundleExtra("intent_data").getSerializable("intent_data_song")).mId);
        deliver(intent);
        // The chosen recording plays from its /smallsong/ address; state and source are checked
        // together because both change asynchronously.
        waitFor(() -> "http://music.karaoke.example/smallsong/e1005".equals(dataSource())
                && MediaPlayerService.getPlayState() == MediaPlayerService.State.Playing);
        // Same song, so the title stays the same while singer and room change.
        assertEquals("星河(周舟)", text(player, R.id.title));
        // Its own info: its singer and the room it was sung in.
        waitFor(() -> text(player, R.id.singer_room_info).contains("北京朝阳店-C03"));
        assertEquals("米粒", text(player, R.id.singer_name));
    }

    // ---- share ----

    @Test
    public void shareToMyHomepageWeChatAndWeibo() throws Exception {
        StandIns.signIn();
        View player = openPlayer(startMain(), "星河");
        waitFor(() -> text(player, R.id.singer_room_info).contains("北京朝阳店-B02"));
        player.findViewById(R.id.song_share).performClick();
        // One selector intent is reused to build three selectors, one for each channel.
        Intent selectorIntent = nextActivity(ShareSelector.class);

        // My homepage: a share action and a repost comment, no editor.
        int mark = mServer.requests().size();
        Activity selector = Robolectric.buildActivity(ShareSelector.class, selectorIntent).setup().get();
        // The selector reads the profile and fills mKtvRoom asynchronously; tapping before both
        // are done would miss the room data.
        waitFor(() -> request(mark, "/getprofile") != null && ReflectionHelpers.getField(selector, "mKtvRoom") != null);
        selector.findViewById(R.id.share_my_page).performClick();
        assertTrue(selector.isFinishing());
        waitFor(() -> request(mark, "/publishcomment") != null && request(mark, "/songaction") != null);
        // A share is songaction 3; olsid names the channel: 0 for the homepage here, 4 for WeChat
        // moments and 1 for Weibo below.
        assertEquals("3", request(mark, "/songaction").params().get("action"));
        assertEquals("0", request(mark, "/songaction").params().get("olsid"));
        assertEquals("把《星河》分享到了个人主页", request(mark, "/publishcomment").params().get("content"));

        // WeChat moments: the editor fills a template, WeChat answers through WXEntryActivity.
        Activity selector2 = Robolectric.buildActivity(ShareSelector.class, selectorIntent).setup().get();
        waitFor(() -> ReflectionHelpers.getField(selector2, "mKtvRoom") != null);
        selector2.findViewById(R.id.share_wechat_timeline).performClick();
        // WeChat goes through ShareEditor, started for a result.
        ShadowActivity.IntentForResult editorIntent = shadowOf(selector2).getNextStartedActivityForResult();
        assertEquals(ShareEditor.class.getName(), editorIntent.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(ShareEditor.class, editorIntent.intent).setup().get();
        EditText text = (EditText) editor.findViewById(R.id.share_edit);
        waitFor(() -> text.getText().length() > 0);
        assertEquals("阿蓝在北京朝阳店唱了《星河》，快来听听", text.getText().toString());
        // btn_change_text swaps the first template for the second one.
        editor.findViewById(R.id.btn_change_text).performClick();
        assertEquals("阿蓝在北京朝阳店的《星河》，送朵花吧", text.getText().toString());

        // ShareOutbox lists what was posted; the size taken before sending indexes the new post.
        int posts = ShareOutbox.getPosts().size();
        editor.findViewById(R.id.right_btn).performClick();
        waitFor(() -> ShareOutbox.getPosts().size() > posts);
        ShareOutbox.Post post = ShareOutbox.getPosts().get(posts);
        assertEquals(ShareOutbox.CHANNEL_WECHAT_TIMELINE, post.channel);
        assertEquals("星河", post.content.getTitle());
        assertEquals("阿蓝在北京朝阳店的《星河》，送朵花吧", post.content.getDescription());
        assertEquals("http://karaoke.example/music/b1002", post.content.getWebUrl());

        // The answer intent the post produced is run through WXEntryActivity; this finishes the
        // editor with RESULT_OK.
        Intent answer = nextActivity(WXEntryActivity.class);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        int backMark = mServer.requests().size();
        // Only when the editor's result reaches the selector are the share action and comment
        // recorded.
        shadowOf(selector2).receiveResult(editorIntent.intent, Activity.RESULT_OK, null);
        waitFor(() -> request(backMark, "/publishcomment") != null && request(backMark, "/songaction") != null);
        assertEquals("4", request(backMark, "/songaction").params().get("olsid"));
        assertEquals("把《星河》分享到了微信朋友圈", request(backMark, "/publishcomment").params().get("content"));

        // Weibo: the stand-in signs in, then posts the text with the listening address.
        Activity selector3 = Robolectric.buildActivity(ShareSelector.class, selectorIntent).setup().get();
        waitFor(() -> ReflectionHelpers.getField(selector3, "mKtvRoom") != null);
        selector3.findViewById(R.id.share_weibo).performClick();
        ShadowActivity.IntentForResult weiboIntent = shadowOf(selector3).getNextStartedActivityForResult();
        Activity weibo = Robolectric.buildActivity(ShareEditor.class, weiboIntent.intent).setup().get();
        EditText weiboText = (EditText) weibo.findViewById(R.id.share_edit);
        waitFor(() -> weiboText.getText().length() > 0);
        int weiboPosts = ShareOutbox.getPosts().size();
        weibo.findViewById(R.id.right_btn).performClick();
        waitFor(() -> weibo.isFinishing());
        post = ShareOutbox.getPosts().get(weiboPosts);
        assertEquals(ShareOutbox.CHANNEL_WEIBO, post.channel);
        // Weibo posts the template text followed by 收听地址： and the listening URL.
        assertEquals("阿蓝在北京朝阳店唱了《星河》，快来听听收听地址：http://karaoke.example/music/b1002",
                post.content.getTweet());
        int weiboMark = mServer.requests().size();
        // The editor's own result code is passed on, so the selector records the share only if the
        // editor reported success.
        shadowOf(selector3).receiveResult(weiboIntent.intent, shadowOf(weibo).getResultCode(), null);
        waitFor(() -> request(weiboMark, "/songaction") != null);
        assertEquals("1", request(weiboMark, "/songaction").params().get("olsid"));
    }

    // ---- downloads ----

    @Test
    public void downloadListPlayFromFileAndDelete() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = startMain();
        View player = openPlayer(main, "星河");
        ToggleButton play = (ToggleButton) player.findViewById(R.id.play);
        waitFor(() -> text(player, R.id.singer_room_info).contains("北京朝阳店-B02"));

        int mark = mServer.requests().size();
        player.findViewById(R.id.song_download).performClick();
        SongDownloadManager downloads = GlobalModel.getInst().mSongDownloadManager;
        waitFor(() -> downloads.getFileWithSongId("b1002") != null);
        // The download is fetched from the song's /smallsong/ address.
        assertNotNull(request(mark, "music.karaoke.example/smallsong/b1002"));
        String path = downloads.getFileWithSongId("b1002");

        // My downloads, from the Mine tab.
        player.findViewById(R.id.left_btn).performClick();
        ((RadioButton) main.findViewById(R.id.main_mine)).setChecked(true);
        waitFor(() -> main.findViewById(R.id.my_download_item) != null);
        main.findViewById(R.id.my_download_item).performClick();
        View list = main.findViewById(R.id.content_frame);
        waitFor(() -> findText(list, "星河") != null);
        assertEquals("阿蓝", text(list, R.id.singer_name));
        // A finished download shows no progress bar.
        assertFalse(list.findViewById(R.id.progress).isShown());

        // A finished download plays from its file.
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Intent intent = nextActivity(KTVMainActivity.class);
        // A tap on a download row starts the main screen with the song_id extra instead of a Song
        // bundle.
        assertEquals("b1002", intent.getStringExtra("song_id"));
        // Pausing first means the final play.isChecked() can only come from the file being played.
        play.performClick();
        waitFor(() -> MediaPlayerService.getPlayState() == MediaPlayerService.State.Paused);
        deliver(intent);
        // The data source becomes the local file's path.
        waitFor(() -> path.equals(dataSource()) && play.isChecked());

        // Delete it through the row's menu.
        list.findViewById(R.id.action).performClick();
        // The row's action button opens a menu dialog; its 删除 item asks for confirmation in an
        // alert.
        TextView delete = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> findText(list, "星河") == null);
        // Deleting removes both the file and the manager's record of it.
        assertFalse(new File(path).exists());
        assertEquals(null, downloads.getFileWithSongId("b1002"));
    }

    @Test
    public void downloadReportsProgressAndRecordsCompletionOrFailure() throws Exception {
        Song song = new Song(new JSONObject("{\"siid\":\"c1003\",\"sid\":\"503\",\"uid\":10003,\"name\":\"远方\","
                + "\"artist\":\"陈默\",\"singtime\":0,\"duration\":240,\"enjoyedcnt\":1,\"sharedcnt\":0,"
                + "\"likedcnt\":0,\"commentcnt\":0,\"commentnum\":0,\"score\":78}"));
        SongDownloadManager downloads = GlobalModel.getInst().mSongDownloadManager;
        List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        // One-element arrays let the lambdas write results; 1 is the value meaning no callback
        // yet.
        int[] result = { 1 };
        downloads.startDownload(song, SongDownloadManager.TYPE_DOWNLOAD, UrlHelper.getKTVSongUrl(song.mId, 2),
                SongDownloadManager.QUALITY_HIGH, (siid, r, path) -> result[0] = r, (siid, p) -> progress.add(p));
        waitFor(() -> result[0] != 1);
        assertEquals(SongDownloadManager.RESULT_OK, result[0]);
        // Progress must end at 100 and rise strictly on every call, so repeated values would fail.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        File file = new File(downloads.getFileWithSongId("c1003"));
        // The saved file must have the exact size of the file the server sends.
        assertEquals(Files.size(Paths.get("stubs/server/files/song.mp3")), file.length());
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                SongDownload.SongDownloads.CONTENT_URI, new String[] { "status", "progress" }, "songsid=?",
                new String[] { "c1003" }, null);
        assertTrue(c.moveToFirst());
        assertEquals(SongDownload.SongDownloads.DOWNLOAD_STATUS_FINISH, c.getInt(0));
        // The provider stores progress as a fraction, 1.0 for done, while the callback reported
        // 100.
        assertEquals(1.0, c.getDouble(1), 0.0001);
        c.close();

        // A download the server cannot answer is recorded as failed and leaves no file.
        int[] failed = { 1 };
        // The /none/ address gets no file from the server; no progress listener is passed.
        downloads.startDownload(song, SongDownloadManager.TYPE_DOWNLOAD, "http://music.karaoke.example/none/c1003",
                SongDownloadManager.QUALITY_DEFAULT, (siid, r, path) -> failed[0] = r, null);
        waitFor(() -> failed[0] != 1);
        assertEquals(SongDownloadManager.RESULT_FAILED, failed[0]);
        // A bare activity hosting DownloadFragment shows the failed entry.
        FragmentActivity list = host(new DownloadFragment());
        waitFor(() -> findText(list, "下载失败") != null);
    }

    // ---- lyric timing ----

    @Test
    public void lyricFileFromTheServerTimesItsLines() throws Exception {
        File[] got = new File[1];
        LyricDownloadManager.getInst().downloadLyric(RuntimeEnvironment.getApplication(), "b1002",
                UrlHelper.getKTVLyricUrl("502"), (sid, file) -> got[0] = file);
        waitFor(() -> got[0] != null);
        Lyric lyric = new Lyric(got[0]);
        assertTrue(lyric.isLyricReady());
        assertEquals("晚风", lyric.getTitle());
        assertEquals(4, lyric.getLines().size());
        assertEquals(500, lyric.getLineByIndex(0).mBeginTime);
        assertEquals(3700, lyric.getLineByIndex(0).mTimeSpan);
        assertEquals(0, lyric.getLineIndexByTime(0));
        assertEquals(0, lyric.getLineIndexByTime(4200));
        assertEquals(1, lyric.getLineIndexByTime(4201));
        assertEquals("我们把歌唱到很晚", lyric.getLineByTime(9000).mLyric);
        assertEquals("唱到月亮也睡着", lyric.getLineByTime(60000).mLyric);

        // Asked again, the server answers "not modified" and the saved file is used.
        File[] again = new File[1];
        int mark = mServer.requests().size();
        LyricDownloadManager.getInst().downloadLyric(RuntimeEnvironment.getApplication(), "b1002",
                UrlHelper.getKTVLyricUrl("502"), (sid, file) -> again[0] = file);
        waitFor(() -> again[0] != null);
        // The second call hands back a File equal to the first, and the lyric request still goes
        // out.
        assertEquals(got[0], again[0]);
        assertEquals(4, new Lyric(again[0]).getLines().size());
        assertNotNull(request(mark, "/lyric/502"));
    }

    // ---- helpers ----

    /** The main screen at a chosen venue, its charts tab loaded. */
    private KTVMainActivity startMain() throws Exception {
        // The venue is stored in GlobalModel before the activity is created, so the main screen
        // opens at venue 101.
        KTVInfo venue = new KTVInfo();
        venue.setKtvId(101);
        venue.setKtvName("朝阳店");
        venue.setKtvCity("北京");
        GlobalModel.getInst().mClosestKTVModel.setClosestKTVInfo(venue);
        mMain = Robolectric.buildActivity(KTVMainActivity.class).setup();
        KTVMainActivity main = mMain.get();
        // 晚风 appearing in the charts shows that the tab has loaded.
        waitFor(() -> findText(main.findViewById(R.id.content_frame), "晚风") != null);
        return main;
    }

    /** A running single-top main screen is paused, gets the intent, and resumes, as on a device. */
    private void deliver(Intent intent) {
        // The screen must be paused before newIntent, as on a device, and is then resumed.
        mMain.pause().newIntent(intent).resume();
    }

    /**
     * Taps a song of the charts tab and hands the intent it starts to the main screen, as the
     * system does; returns the player panel once the song plays.
     */
    private View openPlayer(KTVMainActivity main, String name) throws Exception {
        ((View) findText(main.findViewById(R.id.content_frame), name).getParent()).performClick();
        // The intent the tap started is taken from the queue and delivered to the running main
        // screen.
        deliver(nextActivity(KTVMainActivity.class));
        View player = main.findViewById(R.id.sliding_menu_frame_two);
        // The player counts as open once its play toggle is checked.
        waitFor(() -> ((ToggleButton) player.findViewById(R.id.play)).isChecked());
        return player;
    }

    /**
     * Hosts one fragment in a bare activity's content view; executePendingTransactions makes the
     * fragment's views exist when this returns.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    private static boolean childFragment(FragmentActivity activity, Class<?> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Recursive search through child fragment managers; null lists and null entries are skipped.
     */
    private static boolean find(List<Fragment> fragments, Class<?> type) {
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && (type.isInstance(f) || find(f.getChildFragmentManager().getFragments(), type))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void useWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Makes the active network a connected, available Wi-Fi network with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Hands the intents sent to MediaPlayerService to a running instance of it. */
    private void pumpServices() {
        // Stop intents are handled before start intents, whatever order they came in, so a stop
        // and a start in one batch end with a newly created service.
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStoppedService()) != null) {
            if (isPlayerService(intent) && mPlayerService != null) {
                mPlayerService.destroy();
                mPlayerService = null;
            }
        }
        while ((intent = app.getNextStartedService()) != null) {
            if (isPlayerService(intent)) {
                if (mPlayerService == null) {
                    mPlayerService = Robolectric.buildService(MediaPlayerService.class).create();
                }
                // Each start intent goes straight to onStartCommand with flags 0 and start id 1.
                mPlayerService.get().onStartCommand(intent, 0, 1);
            }
        }
    }

    private static boolean isPlayerService(Intent intent) {
        return intent.getComponent() != null
                && MediaPlayerService.class.getName().equals(intent.getComponent().getClassName());
    }

    private String dataSource() {
        return ReflectionHelpers.getField(mPlayerService.get(), "mUri");
    }

    private int currentPosition() {
        // Reads the service's private mPlayer by reflection; needs mPlayerService to be set.
        android.media.MediaPlayer mp = ReflectionHelpers.getField(mPlayerService.get(), "mPlayer");
        return mp.getCurrentPosition();
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, so it gives up after at least 5 s of real time.
     * Each poll feeds captured service intents to the player and runs due main-looper tasks before
     * checking the condition.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            pumpServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Discards queued started activities until one for the given class appears; intents skipped on
     * the way are lost, and the assertion fails if the queue runs out.
     */
    private static Intent nextActivity(Class<? extends Activity> type) {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent intent = app.getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = app.getNextStartedActivity();
        }
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        return intent;
    }

    /**
     * Scans from newest to oldest down to index from (inclusive), so it returns the latest
     * matching request made since the mark. The URL is matched by substring, so a host or a path
     * both work.
     */
    private KTVServer.Request request(int from, String urlPart) {
        List<KTVServer.Request> requests = mServer.requests();
        for (int i = requests.size() - 1; i >= from; i--) {
            if (requests.get(i).url().contains(urlPart)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /**
     * Result intent of the last edit() run, handed back by the caller through receiveResult.
     */
    private Intent lastResult;

    /**
     * Runs the editor started for a result by the comment screen: checks the reply prefix, types,
     * sets the private box and sends. Keeps the editor's result in lastResult.
     */
    private Intent edit(Activity from, String prefix, String typed, boolean isPrivate) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(EditContentActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditContentActivity.class, started.intent).setup().get();
        EditText input = (EditText) editor.findViewById(R.id.edit_text);
        // A reply editor opens prefilled with its prefix and a new comment opens empty; append
        // keeps the prefix.
        assertEquals(prefix == null ? "" : prefix, input.getText().toString());
        input.append(typed);
        ((CheckBox) editor.findViewById(R.id.private_comment_checkbox)).setChecked(isPrivate);
        editor.findViewById(R.id.right_btn).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        lastResult = shadowOf(editor).getResultIntent();
        return started.intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first, returns the first shown TextView whose whole text equals text, or null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
