/*
 * Drives the song selection screens and the room remote under Robolectric against the KTVServer
 * from StandIns, then checks both the screens and the requests that server recorded. checkIn signs
 * in, checks in to the room and stores the server's request count in mMark. Every lookup helper
 * (requests, last, expect, sent, expectSent) therefore sees only requests the test body made.
 * Robolectric does not launch started activities itself, so each screen is built from the intent
 * the previous screen started. expectSent keeps a cursor per path in mSeen, so within one test its
 * calls must follow the order in which the app sends those actions.
 */
package com.mirero.app.ktv;

import static com.mirero.app.ktv.StandIns.drag;
import static com.mirero.app.ktv.StandIns.idleUntil;
import static com.mirero.app.ktv.StandIns.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.app.ktv.assist.KTVRemoteActivity;
import com.mirero.app.ktv.assist.KTVSelectSongHomeActivity;
import com.mirero.app.ktv.assist.KTVSingerListActivity;
import com.mirero.app.ktv.assist.KTVSingerTypeActivity;
import com.mirero.app.ktv.assist.KTVSongListActivity;
import com.mirero.app.ktv.assist.KTVSongMyFavoritesActivity;
import com.mirero.app.ktv.assist.KTVSongTypeListActivity;
import com.mirero.app.ktv.assist.MySelectedSongActivity;
import com.mirero.app.ktv.assist.RemoteEmojiViewActivity;
import com.mirero.app.ktv.assist.RemoteScrawlActivity;
import com.mirero.app.ktv.assist.RemoteSelectPictureActivity;
import com.mirero.app.ktv.assist.RemoteSoundEffectActivity;
import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.app.ktv.dao.MySelectedSong;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.KTVCheckInAPI;
import com.mirero.app.ktv.utils.EmojiUtil;
import com.mirero.sdk.net.http.WandaSyncRestClient;
import com.mirero.stubs.server.KTVServer;
import com.mirero.uicomp.widget.badge.BadgeView;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Selecting songs in a room and its remote control, from a room checked in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SelectSongRemoteJobsTest {

    /**
     * Holds every request the app makes. It is set in checkIn and read by every assertion helper.
     */
    private KTVServer mServer;
    /**
     * This is the number of server requests made before the test body ran. requests() skips that
     * many, so sign-in and check-in traffic never matches a path. For example, if setup left 2
     * requests, only entries from index 2 on are searched.
     */
    private int mMark;
    /**
     * For each path, this counts how many sent() entries expectSent has already checked. It starts
     * empty for each test instance, so the first expectSent for a path reads from entry 0.
     */
    private final Map<String, Integer> mSeen = new HashMap<String, Integer>();

    /** Signs in and checks in to room 201 the way CheckInFragment stores it. */
    @Before
    public void checkIn() throws Exception {
        mServer = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        StandIns.resetApp(app);
        StandIns.signIn();
        // Checks in synchronously with the room password, so the room and its start and end times
        // exist before any activity is built. The cast takes the client's result as the check-in
        // API's own response type.
        KTVCheckInAPI.KTVCheckInAPIResponse r = (KTVCheckInAPI.KTVCheckInAPIResponse) new WandaSyncRestClient()
                .executeSync(new KTVCheckInAPI(KTVServer.ROOM_PASSWORD));
        // The password and the current room saved here are what the later assertions expect: the
        // upload carries this password with krid 201, and every vodaction entry starts with 201.
        GlobalModel.getInst().saveKTVRoomCheckInPasswd(KTVServer.ROOM_PASSWORD);
        GlobalModel.getInst().mCurrentKTVRoomModel.setCurrentKtv(r.ktvRoom, r.startTime, r.endTime);
        // The closest venue is filled from the checked-in room, with an empty city. Screens that
        // read the closest venue then see the same venue id and name.
        KTVInfo ktv = new KTVInfo();
        ktv.setKtvId(r.ktvRoom.getKtvid());
        ktv.setKtvName(r.ktvRoom.getKtvName());
        ktv.setKtvCity("");
        GlobalModel.getInst().mClosestKTVModel.setClosestKTVInfo(ktv);
        // Taken after every setup request, so it marks where the test's own requests begin.
        mMark = mServer.requests().size();
    }

    @Test
    public void selectSongsInARoom() throws Exception {
        // The home screen is built from the intent the room top bar really starts, so a wrong
        // target in that bar fails here. The controller is kept for the lifecycle replay at the
        // end.
        ActivityController<KTVSelectSongHomeActivity> homeScreen = Robolectric.buildActivity(
                KTVSelectSongHomeActivity.class, fromTopBar(R.id.btn_select_song)).setup();
        KTVSelectSongHomeActivity home = homeScreen.get();

        // search by name, then select two songs and like one
        click(home, R.id.nameBtn);
        KTVSongListActivity search = next(home, KTVSongListActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_bar).getVisibility());
        ((EditText) search.findViewById(R.id.search_edittext)).setText("晚风");
        click(search, R.id.search_button);
        ListView songs = list(search);
        // The search answer arrives asynchronously, so idleUntil keeps idling until the adapter
        // shows the one matching row.
        idleUntil(() -> rows(songs) == 1);
        // A search by name goes out as type 2, asking for the first page (start 0) with a page
        // size of 20.
        expect("/searchtune", "type", "2", "keyword", "晚风", "start", "0", "num", "20");
        assertEquals("晚风", text(rowView(songs, 0), R.id.song_name));
        rowView(songs, 0).findViewById(R.id.cb_is_select_song).performClick();
        // Ticking the row's select box sends one tuneaction, for sid 501 with action 3.
        expectSent("/tuneaction", "501:3");
        // a search that finds nothing empties the list and says so
        ((EditText) search.findViewById(R.id.search_edittext)).setText("无此歌");
        click(search, R.id.search_button);
        // An empty result brings the rows back to zero instead of keeping the earlier hit.
        idleUntil(() -> rows(songs) == 0);
        assertEquals("没有找到与“无此歌”相关的结果", ((TextView) search.findViewById(R.id.error_text)).getText().toString());

        // new songs list at once without a search bar
        click(home, R.id.newBtn);
        KTVSongListActivity newSongs = next(home, KTVSongListActivity.class);
        assertEquals(View.GONE, newSongs.findViewById(R.id.search_bar).getVisibility());
        idleUntil(() -> rows(list(newSongs)) == 3);
        // The new songs list uses type 3 with keyword 100. selectedSongsExpireAfterADay builds the
        // same type and keyword by hand.
        expect("/searchtune", "type", "3", "keyword", "100", "start", "0", "num", "20");
        // Row 0 starts out checked, which shows that the selection made in the search carries over
        // to this list.
        assertTrue(((CheckBox) rowView(list(newSongs), 0).findViewById(R.id.cb_is_select_song)).isChecked());
        rowView(list(newSongs), 2).findViewById(R.id.cb_is_select_song).performClick();
        CheckBox like = (CheckBox) rowView(list(newSongs), 1).findViewById(R.id.cb_is_like_song);
        assertFalse(like.isChecked());
        like.performClick();
        // Selecting row 2 and liking row 1 send 503:3 and 502:1. expectSent compares both sides
        // sorted, so the order in which they are sent does not matter.
        expectSent("/tuneaction", "503:3", "502:1");
        // The badge and the queue stored for the activity both count the two selected songs, sids
        // 501 and 503.
        assertEquals("2", badge(newSongs).getText().toString());
        assertEquals(2, MySelectedSongActivity.getMySelectedSongList(newSongs).size());

        // singers: type, singer list through the DataProvider, a singer's songs
        click(home, R.id.singerBtn);
        KTVSingerTypeActivity types = next(home, KTVSingerTypeActivity.class);
        click(types, R.id.singer_type_female_item);
        KTVSingerListActivity singers = next(types, KTVSingerListActivity.class);
        // The female singer type titles the list and is also sent as type 2 in the singer list
        // request.
        assertEquals(getString(R.string.select_song_singer_type_female), title(singers));
        ListView singerList = list(singers);
        idleUntil(() -> rows(singerList) == 3);
        assertEquals("2", last("/vodsingerlist").get("type"));
        View singer = rowView(singerList, 1);
        assertEquals("欧美", text(singer, R.id.song_name));
        singerList.performItemClick(singer, 1, 1);
        KTVSongListActivity singerSongs = next(singers, KTVSongListActivity.class);
        assertEquals("欧美", title(singerSongs));
        idleUntil(() -> rows(list(singerSongs)) == 3);
        // A singer's songs are searched as type 1, with keyword 12 taken from the tapped row.
        expect("/searchtune", "type", "1", "keyword", "12", "start", "0", "num", "20");

        // themes down to a song list
        click(home, R.id.themeBtn);
        KTVSongTypeListActivity themes = next(home, KTVSongTypeListActivity.class);
        ListView themeList = list(themes);
        idleUntil(() -> rows(themeList) == 3);
        // The theme list asks for category id 0, with its page title as the keyword.
        assertEquals("0", last("/searchtunecategory").get("cid"));
        assertEquals("主题点歌", last("/searchtunecategory").get("keyword"));
        // performItemClick takes an adapter position that includes header rows, while rowView
        // takes a data row index. The position passed is therefore offset by the header count.
        themeList.performItemClick(rowView(themeList, 0), themeList.getHeaderViewsCount(), 0);
        KTVSongListActivity themeSongs = next(themes, KTVSongListActivity.class);
        assertEquals("华语", title(themeSongs));
        idleUntil(() -> rows(list(themeSongs)) == 3);
        // A theme's songs also use type 3, here with keyword 11 from the tapped theme.
        expect("/searchtune", "type", "3", "keyword", "11", "start", "0", "num", "20");

        // my liked songs, with the one liked above: marked as selected, unliked by delete
        click(home, R.id.myfavBtn);
        KTVSongMyFavoritesActivity favorites = next(home, KTVSongMyFavoritesActivity.class);
        ListView favoriteList = list(favorites);
        // Two liked songs come back: the one liked above and one more.
        idleUntil(() -> rows(favoriteList) == 2);
        expect("/liketunelist", "start", "0", "num", "20");
        assertEquals("星河", text(rowView(favoriteList, 1), R.id.song_name));
        View favorite = rowView(favoriteList, 0);
        assertEquals("晚风", text(favorite, R.id.song_name));
        // The liked song also shows as selected, so the favorites list takes the local queue into
        // account.
        assertTrue(((CheckBox) favorite.findViewById(R.id.cb_is_select_song)).isChecked());
        // Deleting removes the row from the list right away and sends action 2 for sid 501.
        favorite.findViewById(R.id.btn_delect).performClick();
        assertEquals(1, rows(favoriteList));
        expectSent("/tuneaction", "501:2");
        // pulled down it asks for the first page again, pulled up for the page after the rows shown
        RefreshableListView pull = (RefreshableListView) favorites.findViewById(R.id.pull_refresh_list);
        // Dragging from y 100 by +300 pulls the list down. The refresh must be a second
        // /liketunelist request that asks again from start 0.
        drag(pull, 100, 300);
        idleUntil(() -> requests("/liketunelist").size() == 2);
        expect("/liketunelist", "start", "0");
        // Waits for the header to scroll back to 0 before the next drag. The refresh must not
        // bring back the deleted row.
        idleUntil(() -> pull.getScrollY() == 0);
        assertEquals(1, rows(favoriteList));
        // Pulling up asks for the next page at start 1, which is one past the single row shown,
        // not at the page size of 20.
        drag(pull, 300, -300);
        idleUntil(() -> requests("/liketunelist").size() == 3);
        expect("/liketunelist", "start", "1");

        // the queue: move to top, like, delete
        click(home, R.id.right_btn);
        // right_btn on the home top bar opens the selected queue, which lists songs in the order
        // they were selected.
        MySelectedSongActivity queue = next(home, MySelectedSongActivity.class);
        ListView queueList = list(queue);
        assertEquals(List.of("晚风", "远方"), names(queueList));
        // Moving row 1 to the top reorders the list locally and sends 503:5.
        menu(rowView(queueList, 1), R.string.priority);
        assertEquals(List.of("远方", "晚风"), names(queueList));
        // After the move, row 1 is the song with sid 501, so liking it and deleting it send 501:1
        // and then 501:4.
        menu(rowView(queueList, 1), R.string.add_song_to_my_list);
        menu(rowView(queueList, 1), R.string.delete);
        assertEquals(List.of("远方"), names(queueList));
        expectSent("/tuneaction", "503:5", "501:1", "501:4");
        // The saved queue matches the screen: only sid 503 remains.
        List<MySelectedSong> stored = MySelectedSongActivity.getMySelectedSongList(queue);
        assertEquals(1, stored.size());
        assertEquals("503", stored.get(0).getSongId());

        // the badge is recounted on return
        homeScreen.pause().stop().restart().start().resume();
        assertEquals("1", badge(home).getText().toString());
    }

    @Test
    public void remoteControlsTheRoom() throws Exception {
        // The remote is opened from the room top bar in the same way as the home screen, so its
        // intent carries whatever extras the bar adds.
        KTVRemoteActivity remote = start(KTVRemoteActivity.class, fromTopBar(R.id.btn_remote));
        assertEquals(getString(R.string.remote), title(remote));

        click(remote, R.id.btn_play_pause);
        // Each remote action is a /vodaction with room 201, an operation code and an optional ext.
        // sent() writes a missing ext as an empty string.
        expectSent("/vodaction", "201:124:");

        // emoji
        click(remote, R.id.btn_send_emoji);
        // nextForResult only peeks at the started request and leaves it for returnResult to
        // consume once the child finishes.
        RemoteEmojiViewActivity emoji = nextForResult(remote, RemoteEmojiViewActivity.class);
        GridView grid = (GridView) emoji.findViewById(R.id.emoji_view);
        assertTrue(grid.getAdapter().getCount() > 3);
        // Building the item view from the adapter gives performItemClick a view for position 3 of
        // the first emoji page.
        View face = grid.getAdapter().getView(3, null, grid);
        grid.performItemClick(face, 3, 3);
        returnResult(remote, emoji);
        // The expected ext is the string at index 3 of emoji page 0 from EmojiUtil, matching the
        // tapped cell.
        expectSent("/vodaction", "201:1001:" + new EmojiUtil(remote).getEmojiArray(0)[3]);

        // scrawl: draw, upload, show
        click(remote, R.id.btn_send_scrawl);
        RemoteScrawlActivity scrawl = nextForResult(remote, RemoteScrawlActivity.class);
        View canvas = scrawl.findViewById(R.id.scrawl_view);
        // The canvas must have a laid-out size, so the touch points below fall inside it.
        assertTrue(canvas.getWidth() > 0 && canvas.getHeight() > 0);
        click(scrawl, R.id.paint_red_color);
        click(scrawl, R.id.paint_size_5);
        stroke(canvas);
        click(scrawl, R.id.btn_ok);
        // Waits for the scrawl screen to finish; only then is the upload request checked.
        idleUntil(scrawl::isFinishing);
        Map<String, String> upload = last("/uploadktvroompicture");
        assertEquals(KTVServer.ROOM_PASSWORD, upload.get("passwd"));
        assertEquals("201", upload.get("krid"));
        // Only the presence of the image parameter is checked, not its content.
        assertNotNull(upload.get("image"));
        returnResult(remote, scrawl);
        // The scrawl here and the photo below both expect the picture name r3.jpg in ext.
        expectSent("/vodaction", "201:1002:r3.jpg");

        // a photo from the camera
        click(remote, R.id.btn_send_picture);
        RemoteSelectPictureActivity picture = nextForResult(remote, RemoteSelectPictureActivity.class);
        click(picture, R.id.btn_take_photo);
        // Consumes the camera request, then answers it with RESULT_OK and a 40 by 30 bitmap in the
        // data extra.
        ShadowActivity.IntentForResult camera = shadowOf(picture).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(picture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idleUntil(picture::isFinishing);
        assertEquals("201", last("/uploadktvroompicture").get("krid"));
        returnResult(remote, picture);
        // The photo goes through the same upload and the same 1002 operation as the scrawl.
        expectSent("/vodaction", "201:1002:r3.jpg");

        // sound effect
        click(remote, R.id.btn_sound_effect);
        RemoteSoundEffectActivity effect = nextForResult(remote, RemoteSoundEffectActivity.class);
        click(effect, R.id.btn_rock);
        returnResult(remote, effect);
        expectSent("/vodaction", "201:171:");
    }

    /** A search with an empty or blank keyword sends nothing. */
    @Test
    public void searchWithAnEmptyKeywordSendsNothing() throws Exception {
        // Opened directly with type 2 and an empty keyword, so there is no earlier search to fall
        // back on.
        KTVSongListActivity search = start(KTVSongListActivity.class, KTVSongListActivity.buildIntent(
                RuntimeEnvironment.getApplication(), getString(R.string.select_song_name), 2, "", true));
        // The button is disabled while the field is empty but enabled for three spaces. A blank
        // keyword therefore has to be stopped after the click, not by the button state.
        assertFalse(search.findViewById(R.id.search_button).isEnabled());
        ((EditText) search.findViewById(R.id.search_edittext)).setText("   ");
        assertTrue(search.findViewById(R.id.search_button).isEnabled());
        click(search, R.id.search_button);
        RefreshableListView pull = (RefreshableListView) search.findViewById(R.id.pull_refresh_list);
        // Both pull refreshes are called directly, since either could send a search on its own.
        search.onPullDownToRefresh(pull);
        search.onPullUpToRefresh(pull);
        // settle lets any background work run out before the test asserts that no search was sent.
        settle();
        assertTrue(sent("/searchtune").isEmpty());
        assertEquals(0, rows(list(search)));
    }

    /** The queue lives one day after its last save. */
    @Test
    public void selectedSongsExpireAfterADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KTVSongListActivity songs = start(KTVSongListActivity.class,
                KTVSongListActivity.buildIntent(app, "", 3, "100", false));
        idleUntil(() -> rows(list(songs)) == 3);
        rowView(list(songs), 0).findViewById(R.id.cb_is_select_song).performClick();

        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        // A save time one minute inside the day, so the queue is still shown with the selected
        // song.
        saveTime(System.currentTimeMillis() - day + 60 * 1000);
        assertEquals(List.of("晚风"), names(list(start(MySelectedSongActivity.class, null))));

        // A save time one millisecond past a full day. The next queue screen shows no rows, the
        // stored list is empty and the empty view shows the no-more-data text.
        saveTime(System.currentTimeMillis() - day - 1);
        MySelectedSongActivity expired = start(MySelectedSongActivity.class, null);
        assertEquals(0, rows(list(expired)));
        assertTrue(MySelectedSongActivity.getMySelectedSongList(app).isEmpty());
        assertEquals(getString(R.string.no_more_data),
                ((TextView) list(expired).getEmptyView().findViewById(R.id.error_text)).getText().toString());
    }

    /** Each control of the remote sends its own VOD code for the checked-in room. */
    @Test
    public void eachControlSendsItsVodCode() throws Exception {
        KTVRemoteActivity remote = start(KTVRemoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KTVRemoteActivity.class));
        // The buttons pair with codes by index: the first light button expects 191, play/pause
        // expects 124, and so on.
        int[] buttons = { R.id.btn_light_effect_bright, R.id.btn_light_effect_gentle, R.id.btn_light_effect_fashion,
                R.id.btn_light_effect_action, R.id.btn_tune_up, R.id.btn_tune_down, R.id.btn_microphone_up,
                R.id.btn_microphone_down, R.id.btn_music_up, R.id.btn_music_down, R.id.btn_play_pause,
                R.id.btn_switch, R.id.btn_original, R.id.btn_sing_again, R.id.btn_service };
        int[] codes = { 191, 192, 194, 193, 144, 145, 142, 143, 140, 141, 124, 120, 123, 121, 100 };
        // Each click must add exactly one /vodaction, and expectSent's cursor moves on by one each
        // time.
        for (int i = 0; i < buttons.length; i++) {
            click(remote, buttons[i]);
            expectSent("/vodaction", "201:" + codes[i] + ":");
        }
    }

    // ---- helpers

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a button of the room top bar on the venue's rooms page and returns what it starts. */
    private static Intent fromTopBar(int button) throws Exception {
        // Opens the main screen on its room content, where the top bar holds the select and remote
        // buttons. settle lets it finish loading before the button is looked up.
        KTVMainActivity main = start(KTVMainActivity.class,
                KTVMainActivity.buildSwitchContentIntent(RuntimeEnvironment.getApplication(), "main_ktv_room"));
        settle();
        View v = main.findViewById(button);
        // isShown also fails when any parent is hidden, so a button that exists but is not visible
        // fails here instead of being clicked.
        assertTrue(v.isShown());
        v.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // returned screen is laid out and ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent and asserts its class. Calling it again would read the
        // start after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        // Peeks instead of consuming, because returnResult later needs this same request to match
        // the result to.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return start(type, started.intent);
    }

    /** Hands the finished child's result to the parent, as the system would. */
    private static void returnResult(Activity parent, Activity child) {
        // The child must already be finishing, so its result code and intent are final.
        assertTrue(child.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        // Delivers the child's result to the parent's onActivityResult together with the original
        // request intent, so the request code the parent used is matched.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    private static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        // performClick returns false when the view has no click listener, so an unwired button
        // fails. The idle then runs the main-thread work the click posted.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static BadgeView badge(Activity activity) {
        // The badge is the first BadgeView among the children of right_btn's parent, and it must
        // be visible.
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.right_btn).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView) {
                BadgeView badge = (BadgeView) frame.getChildAt(i);
                assertEquals(View.VISIBLE, badge.getVisibility());
                return badge;
            }
        }
        throw new AssertionError("no badge");
    }

    private static ListView list(Activity activity) {
        // The list is the inner ListView of the pull-to-refresh wrapper.
        return ((RefreshableListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static int rows(ListView list) {
        Adapter adapter = list.getAdapter();
        // Counts data rows only: an adapter count of 5 with 1 header and 1 footer gives 3. A list
        // with no adapter yet counts 0, which lets idleUntil poll before the first load.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View rowView(ListView list, int row) {
        // Builds a fresh row from the adapter at the data position past the headers. The view is
        // not the one on screen, but its listeners are the adapter's own.
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows(list); i++) {
            names.add(text(rowView(list, i), R.id.song_name));
        }
        return names;
    }

    /** Opens a row's menu and taps the item with the given text. */
    private static void menu(View row, int item) {
        // The row's action button opens a dialog, and the latest dialog must hold exactly one view
        // with the item text.
        row.findViewById(R.id.action).performClick();
        View items = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<View>();
        items.findViewsWithText(found, getString(item), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        // Tapping an item must also close the menu.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void stroke(View canvas) {
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (10,10), a move to (40,30) and up at (80,60), with event times 10 ms
        // apart and a shared down time.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
    }

    private static void saveTime(long time) {
        // Writes the queue's last save time straight into the app preferences. commit is
        // synchronous, so the next screen started reads the new time.
        GlobalModel.getInst().mPrefs.edit().putLong("my_selected_song_last_save_time", time).commit();
    }

    /** The last request to path carries these parameters. */
    private void expect(String path, String... kv) {
        Map<String, String> sent = last(path);
        for (int i = 0; i < kv.length; i += 2) {
            // kv alternates keys and values and must have an even length. Each key doubles as the
            // failure message.
            assertEquals(kv[i], kv[i + 1], sent.get(kv[i]));
        }
    }

    private List<KTVServer.Request> requests(String path) {
        List<KTVServer.Request> found = new ArrayList<KTVServer.Request>();
        List<KTVServer.Request> all = mServer.requests();
        // Scans only the requests after mMark and keeps those whose URL contains the host followed
        // by the path.
        for (KTVServer.Request r : all.subList(mMark, all.size())) {
            if (r.url().contains("karaoke.example" + path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The parameters of the last request to path. */
    private Map<String, String> last(String path) {
        List<KTVServer.Request> found = requests(path);
        assertFalse("no request to " + path, found.isEmpty());
        // The newest match wins, so earlier requests to the same path are ignored.
        return found.get(found.size() - 1).params();
    }

    /** Waits for the next requests to path and checks them, in any order. */
    private void expectSent(String path, String... expected) throws Exception {
        // Starts at the cursor the previous call left for this path, or 0 if there was none.
        int from = mSeen.containsKey(path) ? mSeen.get(path) : 0;
        // Waits until at least the expected number of new entries exists. Any extra entries are
        // left for the next call.
        idleUntil(() -> sent(path).size() >= from + expected.length);
        // Compares only the next expected.length entries, then moves the cursor past them. For
        // example, cursor 1 with two expected values compares entries 1 and 2 and leaves the
        // cursor at 3.
        List<String> got = new ArrayList<String>(sent(path).subList(from, from + expected.length));
        mSeen.put(path, from + expected.length);
        List<String> want = new ArrayList<String>(List.of(expected));
        // Both sides are sorted, so the actions may reach the server in any order.
        Collections.sort(got);
        Collections.sort(want);
        assertEquals(want, got);
    }

    /** tuneaction as "sid:action", vodaction as "krid:oper:ext". */
    private List<String> sent(String path) {
        List<String> out = new ArrayList<String>();
        for (KTVServer.Request r : requests(path)) {
            Map<String, String> p = r.params();
            if (path.equals("/tuneaction")) {
                out.add(p.get("sid") + ":" + p.get("action"));
            } else {
                // Any path other than /tuneaction is formatted as a vodaction. A missing ext
                // becomes empty, which gives 201:124: for play/pause.
                out.add(p.get("krid") + ":" + p.get("oper") + ":" + (p.containsKey("ext") ? p.get("ext") : ""));
            }
        }
        return out;
    }
}
