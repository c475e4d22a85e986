/*
 * Runs the song PK screens under Robolectric against the KTVServer from StandIns, checking both
 * the screens and the requests the server recorded. setUp resets the app, signs in, saves a local
 * profile and stores the request count in mMark, so count and request only see the test's own
 * requests. pkTab builds the main screen at the PK tab and keeps its controller in mMain, so tests
 * can hand later intents to that same screen with newIntent. The app answers requests
 * asynchronously, so tests alternate idle, waitFor and quiet before reading views. Each started
 * screen is opened by hand from the intent that started returns.
 */
package com.mirero.app.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirero.app.ktv.assist.LotteryActivity;
import com.mirero.app.ktv.assist.ShareSelector;
import com.mirero.app.ktv.assist.ShiftSpawnActivity;
import com.mirero.app.ktv.assist.SongPKAlertActivity;
import com.mirero.app.ktv.assist.SongPKChallengeThemActivity;
import com.mirero.app.ktv.assist.SongPKFirstTipActivity;
import com.mirero.app.ktv.assist.SongPKGetLockResultActivity;
import com.mirero.app.ktv.assist.SongPKWaitingActivity;
import com.mirero.app.ktv.assist.TakeSongBetActivity;
import com.mirero.app.ktv.dao.MyLocalPracticeSong;
import com.mirero.app.ktv.fragments.MyLocalRecordSongFragment;
import com.mirero.app.ktv.fragments.SongPkMainFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.net.TakePkAPI;
import com.mirero.sdk.net.http.WandaSyncRestClient;
import com.mirero.stubs.server.KTVServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Song PK jobs against the stand-in KTV server. Each test signs in anew, so the server
 * starts it with the beers and lottery draws of data/pawncnt.json (3 beers, 2 draws).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SongPkJobsTest {

    /**
     * Records every request the app makes. It is set in setUp and read by count and request.
     */
    private KTVServer mServer;
    /**
     * This is the request count after setUp. count and request ignore every entry before it.
     */
    private int mMark;
    /**
     * Holds the controller of the main screen most recently built, so pause, newIntent and resume
     * reach the screen the test holds.
     */
    private ActivityController<KTVMainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        StandIns.resetApp(RuntimeEnvironment.getApplication());
        mServer = StandIns.server();
        StandIns.signIn();
        // The profile is saved to disk with the nick that the PK header is expected to show.
        Profile profile = new Profile(RuntimeEnvironment.getApplication());
        profile.setProfileData("小明", 1);
        profile.setPicName("u10001.jpg");
        profile.saveDataToDisk();
        mMark = mServer.requests().size();
    }

    @Test
    public void pkTabShowsMyStatsTheFirstTipAndSongsOpenToChallenge() throws Exception {
        KTVMainActivity tab = pkTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.songpk_header).getVisibility());
        assertEquals("小明", text(tab, R.id.tv_nick));
        // The win, lose and draw counts and the prize count come from the server. The list holds
        // the two songs open to challenge, and it is first requested from start 0.
        assertEquals("3", text(tab, R.id.tv_songpk_win_count));
        assertEquals("1", text(tab, R.id.tv_songpk_lose_count));
        assertEquals("0", text(tab, R.id.tv_songpk_draw_count));
        assertEquals("3瓶", text(tab, R.id.tv_prize_count));
        assertEquals(Arrays.asList("星河", "远方"), texts(tab, R.id.song_name));
        assertEquals(Arrays.asList("来PK吧", "等你来挑战"), texts(tab, R.id.record));
        assertEquals("0", request("pklist").get("start"));

        // started skips other intents until it finds the tip screen, which the tab opens on this
        // first visit.
        SongPKFirstTipActivity tip = open(SongPKFirstTipActivity.class, started(tab, SongPKFirstTipActivity.class));
        tip.findViewById(R.id.ok).performClick();
        assertTrue(tip.isFinishing());

        // The tip shows on the first visit only.
        KTVMainActivity again = pkTab();
        // Drains every intent the second main screen started and fails if any of them is the tip
        // screen.
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null;) {
            assertFalse(SongPKFirstTipActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void lockASongOfTheTabAndStartAPkWithABetAndInvites() throws Exception {
        KTVMainActivity main = pkTab();

        // Challenge a song of the PK tab: lock it, then record.
        rowView(main, "星河", R.id.challenge).performClick();
        // Tapping challenge opens a dialog menu, and its item is found by its text.
        menuItem("现在录一首").performClick();
        // The waiting screen asks the server for a lock and finishes on the answer. The lock
        // request carries the song's siid b1002.
        SongPKWaitingActivity waiting = open(SongPKWaitingActivity.class, started(main, SongPKWaitingActivity.class));
        waitFor(() -> waiting.isFinishing());
        assertEquals("b1002", request("addpklock").get("siid"));
        // The idle lets the main screen react to the finished lock before the record screen's
        // intent is looked up.
        idle();
        Intent record = started(main, RecordSongActivity.class);
        // The record screen receives the locked song as a Serializable extra.
        assertEquals("b1002", ((Song) record.getSerializableExtra("song")).mId);

        // Start a PK with one of my uploaded songs.
        main.findViewById(R.id.btn_start_songpk).performClick();
        Intent choose = started(main, KTVMainActivity.class);
        // Start PK starts the main screen again, and its intent is handed to the held screen
        // through pause, newIntent and resume.
        mMain.pause().newIntent(choose).resume();
        // The chooser lists my uploaded songs. quiet then waits until no more requests come, so
        // the rows are final.
        waitFor(() -> texts(main, R.id.song_name).contains("晚风"));
        quiet();
        Button start = (Button) rowView(main, "晚风", R.id.challenge);
        assertEquals("发起PK", start.getText().toString());
        start.performClick();

        TakeSongBetActivity bet = open(TakeSongBetActivity.class, started(main, TakeSongBetActivity.class));
        Spinner beers = (Spinner) bet.findViewById(R.id.beerCntEt);
        quiet();
        // The three choices match the three beers held. Index 1 is the second choice and goes out
        // as pawnnum 2.
        assertEquals(3, beers.getCount());
        beers.setSelection(1);
        // The idle lets the spinner deliver its selection before OK reads it.
        idle();
        bet.findViewById(R.id.okBtn).performClick();
        waitFor(() -> bet.isFinishing());
        Map<String, String> take = request("onpklist");
        // The bet carries siid a1001 with 2 beers, and the invite list request goes out for sid
        // 501.
        assertEquals("a1001", take.get("siid"));
        assertEquals("2", take.get("pawnnum"));
        assertEquals("501", request("invitepkuser").get("sid"));
        // The list reloads after the bet.
        waitFor(() -> requested("choosepksong", 2));

        // The invite screen is started by the bet screen, not by main, so its intent is taken from
        // bet.
        SongPKChallengeThemActivity invite = open(SongPKChallengeThemActivity.class,
                started(bet, SongPKChallengeThemActivity.class));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.checkview_1).getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.checkview_2).getVisibility());
        // Two users are invitable: two check views show and the third slot stays invisible.
        assertEquals(View.INVISIBLE, invite.findViewById(R.id.checkview_3).getVisibility());
        assertEquals(Arrays.asList("阿蓝", "米粒"), texts(invite, R.id.user_nick_tv));
        // Only the second user is ticked, so pushinvitepkuser carries uid 10002 alone.
        invite.findViewById(R.id.checkview_2).performClick();
        invite.findViewById(R.id.positive).performClick();
        waitFor(() -> invite.isFinishing());
        assertEquals("10002", request("pushinvitepkuser").get("uids"));
        assertEquals("a1001", request("pushinvitepkuser").get("siid"));
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());

        // Upload a local recording and start a PK with it, with the beer left.
        File recording = new File(RuntimeEnvironment.getApplication().getFilesDir(), "yequ.mp3");
        // Writes a 2048-byte file of zeros. The audio parameter check below expects the upload to
        // appear as that size.
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[2048]);
        }
        // The local recording is saved as sid 505, 185400 ms long. The upload sends that length in
        // whole seconds: 185400 / 1000 = 185.
        MyLocalRecordSongFragment.saveLocalPracticeSong(RuntimeEnvironment.getApplication(),
                new MyLocalPracticeSong(null, KTVServer.UID, "505", "夜曲", "林一", null,
                        recording.getPath(), "88", 185400L, 0));
        // Switching to the native record tab lists the local recordings.
        main.findViewById(R.id.rb_song_pk_native_record).performClick();
        waitFor(() -> texts(main, R.id.song_name).contains("夜曲"));
        quiet();
        Button upload = (Button) rowView(main, "夜曲", R.id.action);
        assertEquals("上传", upload.getText().toString());
        upload.performClick();
        waitFor(() -> requested("uploadaudio", 1));
        Map<String, String> sent = request("uploadaudio");
        assertEquals("505", sent.get("sid"));
        assertEquals("185", sent.get("duration"));
        assertEquals("<2048 bytes>", sent.get("audio"));
        // The button turns into start PK only after the upload is handled. The loop advances the
        // main looper one second at a time, at most 20 times, with a short real sleep between
        // steps.
        for (int i = 0; i < 20 && !"发起PK".equals(upload.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertEquals("发起PK", upload.getText().toString());
        upload.performClick();
        // The bet screen then receives siid d1004, which belongs to the uploaded recording.
        assertEquals("d1004", started(main, TakeSongBetActivity.class).getStringExtra(TakeSongBetActivity.EXTRA_SIID));
    }

    @Test
    public void challengeWithOneOfMyRecordingsOfTheSong() throws Exception {
        KTVMainActivity main = pkTab();
        rowView(main, "星河", R.id.challenge).performClick();
        menuItem("选择已录的歌").performClick();
        // Choosing an existing recording reopens main with the new intent. The list is filtered to
        // the song: choosepksong goes out for sid 502 and the other recording is left out.
        mMain.pause().newIntent(started(main, KTVMainActivity.class)).resume();
        waitFor(() -> texts(main, R.id.song_name).contains("星河"));
        assertEquals("502", request("choosepksong").get("sid"));
        assertFalse(texts(main, R.id.song_name).contains("晚风"));

        // Back on the PK tab (a new main screen), 发起PK lists all my recordings without a pull-down.
        KTVMainActivity tab = pkTab();
        tab.findViewById(R.id.btn_start_songpk).performClick();
        mMain.pause().newIntent(started(tab, KTVMainActivity.class)).resume();
        waitFor(() -> texts(tab, R.id.song_name).contains("晚风"));
        // Without a filter, both recordings are listed, in this order.
        assertEquals(Arrays.asList("晚风", "星河"), texts(tab, R.id.song_name));
    }

    @Test
    public void myPkPageReplaysChallengesSharesAndMovesBeers() throws Exception {
        KTVMainActivity mine = pkTab();
        // Tapping the header content opens my PK page inside the main screen.
        mine.findViewById(R.id.contentView).performClick();
        waitFor(() -> texts(mine, R.id.song_name).contains("晚风"));
        assertEquals("我的啤酒：3瓶", text(mine, R.id.beer_number));
        assertEquals("3", text(rowView(mine, "晚风", R.id.win)));
        assertEquals("1", text(rowView(mine, "晚风", R.id.defeat)));
        // My pawn list is requested with the signed-in uid.
        assertEquals(String.valueOf(KTVServer.UID), request("userpawnlist").get("uid"));

        // Replay
        clickRow(mine, "晚风");
        // A row tap replays the song by starting main again, with the song inside a bundle extra.
        Intent play = started(mine, KTVMainActivity.class);
        Song song = (Song) play.getBundleExtra("intent_data").getSerializable("intent_data_song");
        assertEquals("a1001", song.mId);

        // Challenge again
        rowView(mine, "晚风", R.id.action).performClick();
        menuItem("挑战").performClick();
        Intent again = started(mine, TakeSongBetActivity.class);
        assertEquals("a1001", again.getStringExtra(TakeSongBetActivity.EXTRA_SIID));
        assertEquals("501", again.getStringExtra(TakeSongBetActivity.EXTRA_SID));
        TakeSongBetActivity bet = open(TakeSongBetActivity.class, again);
        quiet();
        bet.findViewById(R.id.okBtn).performClick();
        waitFor(() -> bet.isFinishing());
        // The default selection bets 1 beer. The page then reloads and shows 3 − 1 = 2 beers.
        assertEquals("1", request("onpklist").get("pawnnum"));
        waitFor(() -> "我的啤酒：2瓶".equals(text(mine, R.id.beer_number)));

        // Share
        rowView(mine, "晚风", R.id.action).performClick();
        menuItem("分享").performClick();
        // Share only has to start the share selector.
        started(mine, ShareSelector.class);

        // Moving beers needs a member card.
        mine.findViewById(R.id.storage_member_card).performClick();
        // The alert waits for the getmemberinfo answer. With no card, confirming the alert leads
        // to the member card screen.
        waitFor(() -> requested("getmemberinfo", 1));
        quiet();
        SongPKAlertActivity alert = open(SongPKAlertActivity.class, started(mine, SongPKAlertActivity.class));
        assertEquals("您还没有开通会员卡，开通后才能转移啤酒", text(alert, R.id.message));
        alert.findViewById(R.id.positive).performClick();
        idle();
        started(mine, MyMemberCardActivity.class);

        // The shift screen is opened directly with 2 beers. Its spinner offers two counts, index 1
        // sends pawnnum 2, and the page then shows 2 − 2 = 0.
        ShiftSpawnActivity shift = open(ShiftSpawnActivity.class, ShiftSpawnActivity.buildIntent(mine, 2));
        Spinner number = (Spinner) shift.findViewById(R.id.choose_number);
        assertEquals(2, number.getCount());
        number.setSelection(1);
        idle();
        shift.findViewById(R.id.confirm).performClick();
        waitFor(() -> shift.isFinishing());
        assertEquals("2", request("shiftpawn").get("pawnnum"));
        assertEquals("转移成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "我的啤酒：0瓶".equals(text(mine, R.id.beer_number)));

        // Leaving the page before the card lookup answers opens nothing.
        mine.findViewById(R.id.help_close_btn).performClick();
        // Earlier started intents are cleared, so only what a late answer opens is checked.
        shadowOf(mine).clearNextStartedActivities();
        mine.findViewById(R.id.storage_member_card).performClick();
        // Back is pressed before the getmemberinfo answer is handled. Once the answer arrives and
        // requests go quiet, nothing may have started.
        mine.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> requested("getmemberinfo", 2));
        quiet();
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void lockIsRefusedForAFullOrAnEmptyBeerBox() throws Exception {
        KTVMainActivity tab = pkTab();
        rowView(tab, "远方", R.id.challenge).performClick();
        menuItem("现在录一首").performClick();
        SongPKWaitingActivity waiting = open(SongPKWaitingActivity.class, started(tab, SongPKWaitingActivity.class));
        waitFor(() -> waiting.isFinishing());
        idle();
        SongPKGetLockResultActivity full = open(SongPKGetLockResultActivity.class,
                started(tab, SongPKGetLockResultActivity.class));
        // Locking this song is answered with a full box: the result screen shows the full-box icon
        // and hides the positive button.
        assertEquals("这首歌的啤酒箱已满，换一首试试吧", text(full, R.id.message));
        assertEquals(R.drawable.song_pk_full_box, shadowOf(((ImageView) full.findViewById(R.id.icon)).getDrawable())
                .getCreatedFromResId());
        assertEquals(View.GONE, full.findViewById(R.id.positive_view).getVisibility());

        // Bet all 3 beers away: the box is empty, and the lottery is offered instead.
        new WandaSyncRestClient().executeSync(new TakePkAPI(KTVServer.UID, "b1002", 3));
        SongPkMainFragment.sendRefreshBroadCast(tab);
        waitFor(() -> "0瓶".equals(text(tab, R.id.tv_prize_count)));
        // With no beers, the challenge tap leads to a result screen with the empty-box icon and a
        // positive button that opens the lottery.
        rowView(tab, "星河", R.id.challenge).performClick();
        SongPKGetLockResultActivity empty = open(SongPKGetLockResultActivity.class,
                started(tab, SongPKGetLockResultActivity.class));
        assertEquals("您没有啤酒了，抽奖可以获得挑战机会", text(empty, R.id.message));
        assertEquals(R.drawable.song_pk_empty_box, shadowOf(((ImageView) empty.findViewById(R.id.icon)).getDrawable())
                .getCreatedFromResId());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.positive_view).getVisibility());
        empty.findViewById(R.id.positive).performClick();
        idle();
        started(tab, LotteryActivity.class);

        // The server refuses a lock with no beers too.
        SongPKWaitingActivity again = open(SongPKWaitingActivity.class,
                SongPKWaitingActivity.buildIntent(tab, "b1002", "wanda.intent.action.get_lock"));
        waitFor(() -> again.isFinishing());
        idle();
        SongPKGetLockResultActivity refused = open(SongPKGetLockResultActivity.class,
                started(tab, SongPKGetLockResultActivity.class));
        assertEquals(R.drawable.song_pk_empty_box, shadowOf(((ImageView) refused.findViewById(R.id.icon)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lotteryKeepsCountOfTheDrawsLeftToday() throws Exception {
        // Before any draw, two draws are available for today.
        assertTrue(LotteryActivity.isLotteryAvailable());
        LotteryActivity lottery = drawAndScratch();
        assertEquals("去PK", text(lottery, R.id.try_draw_lottery));
        assertEquals("恭喜您获得一次挑战机会", ShadowToast.getTextOfLatestToast());
        // After the first draw, the stored remaining count is 1. It is read with a default of -1,
        // so a missing key fails.
        assertEquals(1, GlobalModel.getInst().mPrefs.getInt(LotteryActivity.LOTTERY_REMAIN_TIMES_COUNT, -1));
        assertTrue(LotteryActivity.isLotteryAvailable());
        lottery.findViewById(R.id.try_draw_lottery).performClick();
        assertTrue(lottery.isFinishing());

        // The second draw uses the last one: the count goes to 0, the lottery becomes unavailable,
        // and starting it only shows a toast.
        drawAndScratch();
        assertEquals(String.valueOf(KTVServer.UID), request("lottery").get("uid"));
        assertEquals(0, GlobalModel.getInst().mPrefs.getInt(LotteryActivity.LOTTERY_REMAIN_TIMES_COUNT, -1));
        assertFalse(LotteryActivity.isLotteryAvailable());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LotteryActivity.startLotteryActivity(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("今天的抽奖次数已用完", ShadowToast.getTextOfLatestToast());

        // A draw left over from yesterday does not count today.
        GlobalModel.getInst().mPrefs.edit().putLong(LotteryActivity.LAST_DRAW_LOTTERY_TIME,
                System.currentTimeMillis() - 24 * 3600 * 1000L).commit();
        assertTrue(LotteryActivity.isLotteryAvailable());
    }

    @Test
    public void aBetCannotBeLargerThanTheBeersHeld() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is asked for a bet of 10, but the spinner only offers the 3 beers held, with
        // the third item at index 2.
        TakeSongBetActivity.RedirectToThis(host, "b1002", "502", 10, null);
        TakeSongBetActivity bet = open(TakeSongBetActivity.class, started(host, TakeSongBetActivity.class));
        Spinner beers = (Spinner) bet.findViewById(R.id.beerCntEt);
        waitFor(() -> beers.getCount() == 3);
        assertEquals("3瓶啤酒", beers.getAdapter().getItem(2));
        beers.setSelection(2);
        idle();
        bet.findViewById(R.id.okBtn).performClick();
        waitFor(() -> bet.isFinishing());
        assertEquals("3", request("onpklist").get("pawnnum"));

        // With no beers left, the only choice is 0 and the server refuses the bet.
        TakeSongBetActivity.RedirectToThis(host, "c1003", "503", 3, null);
        TakeSongBetActivity broke = open(TakeSongBetActivity.class, started(host, TakeSongBetActivity.class));
        Spinner none = (Spinner) broke.findViewById(R.id.beerCntEt);
        waitFor(() -> none.getCount() == 1);
        assertEquals("0瓶啤酒", none.getAdapter().getItem(0));
        idle();
        broke.findViewById(R.id.okBtn).performClick();
        waitFor(() -> broke.isFinishing());
        assertEquals("你只有0瓶啤酒", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("invitepkuser", 2));
    }

    /** Opens the lottery, which draws at once, and scratches the card until it is seen. */
    /** A guest's tap on 发起PK opens nothing. */
    @Test
    public void aGuestCannotStartAPk() throws Exception {
        // Logged out before the main screen is built.
        GlobalModel.getInst().mLoginModel.setLoginState(false);
        mMain = Robolectric.buildActivity(KTVMainActivity.class,
                KTVMainActivity.buildSwitchContentIntent(RuntimeEnvironment.getApplication(), "main_songpk")).setup();
        KTVMainActivity tab = mMain.get();
        idle();
        // Intents started while the screen loaded are cleared, so only the tap's result is
        // checked.
        shadowOf(tab).clearNextStartedActivities();
        tab.findViewById(R.id.btn_start_songpk).performClick();
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    private LotteryActivity drawAndScratch() throws Exception {
        // Counts lottery requests before building the screen, then waits for a new one and for the
        // button text that marks a finished draw.
        int draws = count("lottery");
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        waitFor(() -> count("lottery") > draws && "再抽一次".equals(text(lottery, R.id.try_draw_lottery)));
        View card = lottery.findViewById(R.id.scview);
        assertTrue(card.getWidth() > 0);
        int confirms = count("confirmlotteryresult");
        long t = SystemClock.uptimeMillis();
        // Scratches in rows 10 px apart: each row is a down at the left edge, moves every 10 px
        // across and an up at the right edge. It stops early once a confirmlotteryresult request
        // appears, so a 200 by 100 card gets at most 11 rows of 21 moves.
        for (int y = 0; y <= card.getHeight() && count("confirmlotteryresult") == confirms; y += 10) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            for (int x = 0; x <= card.getWidth(); x += 10) {
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
        }
        // The draw counts as done only when the confirm has gone out and the button is enabled
        // again.
        waitFor(() -> count("confirmlotteryresult") > confirms && lottery.findViewById(R.id.try_draw_lottery).isEnabled());
        return lottery;
    }

    /** The main screen at the song PK tab. */
    private KTVMainActivity pkTab() throws Exception {
        mMain = Robolectric.buildActivity(KTVMainActivity.class,
                KTVMainActivity.buildSwitchContentIntent(RuntimeEnvironment.getApplication(), "main_songpk")).setup();
        KTVMainActivity tab = mMain.get();
        // The tab is ready when both challenge songs show and the prize count is filled. quiet
        // then lets any trailing answers arrive.
        waitFor(() -> texts(tab, R.id.song_name).size() == 2 && !text(tab, R.id.tv_prize_count).isEmpty());
        quiet();
        return tab;
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity of the type that from started. */
    private static Intent started(Activity from, Class<?> type) {
        // Consumes intents in the order they were started and drops those of other types, so an
        // intent passed over here cannot be found again.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null;) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private static View menuItem(String text) {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // Searches the whole dialog window for a TextView whose text matches exactly.
        for (View item : all(menu.getWindow().getDecorView())) {
            if (item instanceof TextView && text.equals(((TextView) item).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** The view with the id in the list row that shows the song name. */
    private static View rowView(Activity activity, String songName, int id) {
        // Finds a song_name view with the text, then climbs its parents until one holds a view
        // with the id other than the name itself. The nearest such ancestor is the row, so a view
        // of a neighbouring row is not picked first.
        for (View name : all(activity.getWindow().getDecorView())) {
            if (name.getId() == R.id.song_name && songName.equals(text(name))) {
                for (View row = name; row.getParent() instanceof View; row = (View) row.getParent()) {
                    View found = row.findViewById(id);
                    if (found != null && found != name) {
                        return found;
                    }
                }
            }
        }
        throw new AssertionError("no row " + songName);
    }

    private static void clickRow(Activity activity, String songName) {
        View view = rowView(activity, songName, R.id.action);
        // Climbs from the action view to the ListView's direct child, whose position and item id
        // performItemClick needs.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        ListView list = (ListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<View>();
        views.add(root);
        // Walks root and all descendants breadth first by growing the list while iterating it.
        // Parents come before their children, and siblings stay in child order.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return views;
    }

    /** The texts of the shown views with the id, in layout order. */
    private static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<String>();
        for (View view : all(activity.getWindow().getDecorView())) {
            // Only shown views count, so rows on hidden pages or tabs are left out.
            if (view.getId() == id && view.isShown()) {
                texts.add(text(view));
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private int count(String path) {
        int n = 0;
        List<KTVServer.Request> requests = mServer.requests();
        for (KTVServer.Request r : requests.subList(mMark, requests.size())) {
            // Matches the path as a whole URL segment, followed by a query or at the end. That way
            // lottery does not also count confirmlotteryresult.
            if (r.url().contains("/" + path + "?") || r.url().endsWith("/" + path)) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the app has sent nothing for 400 ms, so that the answers so far are handled. */
    private void quiet() throws InterruptedException {
        // Gives up after 8 s without failing, even if requests keep coming.
        long end = System.currentTimeMillis() + 8000;
        int sent = -1;
        long since = 0;
        while (System.currentTimeMillis() < end) {
            idle();
            // Any change in the request count restarts the 400 ms quiet window. The first pass
            // always does this, since sent starts at -1.
            if (mServer.requests().size() != sent) {
                sent = mServer.requests().size();
                since = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - since > 400) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private boolean requested(String path, int times) {
        return count(path) >= times;
    }

    /** The parameters of the last request to the path since the test signed in. */
    private Map<String, String> request(String path) {
        List<KTVServer.Request> requests = mServer.requests();
        // Walks back from the newest request down to mMark, so the newest match wins.
        for (int i = requests.size() - 1; i >= mMark; i--) {
            String url = requests.get(i).url();
            if (url.contains("/" + path + "?") || url.endsWith("/" + path)) {
                return requests.get(i).params();
            }
        }
        throw new AssertionError("no request to " + path);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        StandIns.waitFor(condition, 400);
    }
}
