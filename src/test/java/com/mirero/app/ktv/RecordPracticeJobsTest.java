/*
 * Drives the app's recording flows end to end under Robolectric: recording and saving a practice
 * take and uploading it, a PK challenge that is uploaded, graded and shared to WeChat, a
 * backing-track download that fails and is retried, and the practice tab's paths to the recording
 * screen. setUp signs in, writes a profile and sets AudioDevice singing NOTES. Tests open screens
 * through open, so tearDown can close them and then wait for encode threads. requested and
 * lastRequest read the KTVServer log from StandIns.server() starting at mMark, so only this test's
 * requests count. waitFor moves the main looper's clock with wall-clock time, because downloads,
 * recording and encoding run on real threads.
 */
package com.mirero.app.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirero.app.ktv.assist.PracticeCategoryListActivity;
import com.mirero.app.ktv.assist.PracticeCategorySongListActivity;
import com.mirero.app.ktv.assist.PracticeSearchSongListActivity;
import com.mirero.app.ktv.assist.ShareSelector;
import com.mirero.app.ktv.assist.SongPKAlertActivity;
import com.mirero.app.ktv.assist.SongPKResultActivity;
import com.mirero.app.ktv.assist.SongPkShareEditor;
import com.mirero.app.ktv.dao.DaoMaster;
import com.mirero.app.ktv.dao.MyLocalPracticeSong;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.fragments.MyLocalRecordSongFragment;
import com.mirero.app.ktv.fragments.SongPKRecordSongFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.wxapi.WXEntryActivity;
import com.mirero.audio.AudioDevice;
import com.mirero.audio.ShadowPlayingAudioTrack;
import com.mirero.audio.mixing.EncodeThread;
import com.mirero.sdk.service.MediaPlayerService;
import com.mirero.sns.share.ShareOutbox;
import com.mirero.stubs.server.KTVServer;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Robolectric runs each test, with ShadowPlayingAudioTrack in place of the audio track class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayingAudioTrack.class)
public class RecordPracticeJobsTest {

    /** The notes of the stand-in server's score file, which the microphone sings. */
    private static final int[][] NOTES = { { 300, 900, 60 }, { 900, 1500, 62 }, { 1500, 2100, 64 }, { 2100, 2700, 67 } };

    private Application mApp;
    /**
     * Size of the server's request log when setUp began. For example, with 40 earlier requests,
     * the search helpers start at index 40 and ignore traffic from earlier tests.
     */
    private int mMark;
    /** Screens a test opened; closing them stops any recording still running. */
    private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        // Taken first, so any request made by the sign-in and profile steps below counts as this
        // test's.
        mMark = StandIns.server().requests().size();
        mApp = RuntimeEnvironment.getApplication();
        StandIns.signIn();
        Profile profile = new Profile(mApp);
        profile.setProfileData("小明", 1);
        profile.saveDataToDisk();
        // Set before any screen opens, so every recording in every test reads this input.
        AudioDevice.singing(22050, 2, NOTES);
    }

    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<?> screen : mScreens) {
            // Runs each screen's lifecycle down in the order it was opened; as the field's note
            // says, this stops any recording still running.
            screen.pause().stop().destroy();
        }
        // An aborted take deletes its file once its encoder ends, and the next test records to the
        // same path: as a singer would, the test waits for that before the screen opens again.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof EncodeThread) {
                // Waits at most 5000 ms for each encoder; if one is still running, teardown goes
                // on without it.
                thread.join(5000);
            }
        }
    }

    /**
     * setup() takes the screen through create, start and resume. The controller is kept in
     * mScreens so tearDown can close the screen.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mScreens.add(controller);
        return controller.get();
    }

    /** Runs the main looper with its clock keeping step with real time, as on a device. */
    private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        // The condition is checked before the first sleep, so a condition that is already true
        // returns without idling the looper.
        long last = System.currentTimeMillis();
        long end = last + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            // Each pass idles the looper by exactly the real time since the last pass, so a
            // callback posted with a 500 ms delay runs about 500 ms later, as it would on a
            // device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /**
     * True if any request since mMark has a URL that starts with the full URL given. lastRequest,
     * by contrast, matches a path anywhere in the URL.
     */
    private boolean requested(String url) {
        List<KTVServer.Request> requests = StandIns.server().requests();
        for (KTVServer.Request r : requests.subList(mMark, requests.size())) {
            if (r.url().startsWith(url)) {
                return true;
            }
        }
        return false;
    }

    /** The last request to path since the test began, or null. */
    private KTVServer.Request lastRequest(String path) {
        List<KTVServer.Request> requests = StandIns.server().requests();
        // Walks backward so the newest match wins, and stops at mMark.
        for (int i = requests.size() - 1; i >= mMark; i--) {
            if (requests.get(i).url().contains(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /**
     * Takes started-service intents off Robolectric's queue in order. Intents with other actions
     * are taken off and dropped, so a later call will not see them.
     */
    private Intent startedService(String action) {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no " + action);
    }

    /** Lets the system run the player service for an intent the screen sent it. */
    private static void runService(Intent intent) {
        // Creates the service with the screen's intent and delivers it with flags 0 and start id
        // 1, as the system would after startService.
        Robolectric.buildService(MediaPlayerService.class, intent).create().startCommand(0, 1);
    }

    private static Song practiceSong(String sid, String name, String singer) {
        // Only the fourth, sixth and seventh TopSong arguments (sid, name, singer) carry values;
        // every other field is zero, empty or false.
        return Song.convert(new TopSong(0L, "", "", sid, "", name, singer, 0L, 0, 0, 0, 0, 0, "", 0, "", false, 0, 0L));
    }

    @Test
    public void recordPracticeSongSaveAndUpload() throws Exception {
        final RecordSongActivity activity = open(RecordSongActivity.class,
                RecordSongActivity.buildIntentLoaclPractice(mApp, practiceSong("1001", "音阶", "示例")));
        // The recording screen's title shows the song name passed in the intent.
        assertEquals("音阶", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        final View action = activity.findViewById(R.id.action);

        // Backing track, lyrics and score come down, the take is sung to the end of the track,
        // mixed and played back; then the take can be saved.
        waitFor(() -> action.getVisibility() == View.VISIBLE, 20000);
        assertTrue(requested("http://music.karaoke.example/accompany/1001"));
        assertTrue(requested("http://lyrics.karaoke.example/ksc/1001"));
        assertTrue(requested("http://lyrics.karaoke.example/bco/1001"));
        // startedService takes this PLAY intent off the queue; its uri extra is the mixed take.
        Intent play = startedService("com.mirero.app.ktv.player.action.PLAY");
        String take = play.getStringExtra("uri");
        assertTrue(take.endsWith("/Wanda/KTV/temp/temp.mp3"));
        // The take is complete once its decoded length stops changing.
        final long[] takeMs = { -1 };
        waitFor(() -> {
            long ms = AudioDevice.millis(take);
            // For example, if two polls 20 ms apart both read 4000 ms, the take is complete; 3900
            // followed by 4000 keeps waiting.
            boolean complete = ms > 0 && ms == takeMs[0];
            takeMs[0] = ms;
            return complete;
        }, 10000);
        final Intent[] playing = new Intent[1];
        // Registered before runService, so the PLAYING broadcast the service sends cannot be
        // missed.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                playing[0] = intent;
            }
        }, new IntentFilter("com.mirero.app.ktv.player.action.PLAYING"));
        runService(play);
        waitFor(() -> playing[0] != null, 5000);

        // The first click saves the take to the local database, which savedSongs reads back.
        action.performClick();
        List<MyLocalPracticeSong> saved = savedSongs();
        assertEquals(1, saved.size());
        MyLocalPracticeSong song = saved.get(0);
        assertEquals("1001", song.getSongId());
        assertEquals("音阶", song.getSongName());
        assertEquals("示例", song.getSingerName());
        assertTrue(new File(song.getSongPath()).length() > 0);
        // The saved duration must be within 100 ms of the take's decoded length.
        assertEquals(takeMs[0], song.getDuration(), 100);
        int score = Integer.parseInt(song.getSongScore());
        assertTrue("score " + score, score >= 60);

        // The second click on the same button uploads the take; the button hides once the upload
        // ends.
        action.performClick();
        waitFor(() -> action.getVisibility() == View.GONE, 10000);
        KTVServer.Request upload = lastRequest("/uploadaudio");
        assertEquals("1001", upload.params().get("sid"));
        assertEquals(String.valueOf(score), upload.params().get("score"));
        // Duration is sent in whole seconds, so 2950 ms is sent as "2".
        assertEquals(String.valueOf(song.getDuration() / 1000), upload.params().get("duration"));
        // The server log records file parts as "<N bytes>"; N must be a positive number with no
        // leading zero.
        assertTrue(upload.params().get("audio").matches("<[1-9][0-9]* bytes>"));
        // Read back by file path to check that the upload flag and the source id from the server
        // were stored.
        song = MyLocalRecordSongFragment.getLocalPracticeSong(mApp, song.getSongPath());
        assertEquals(Integer.valueOf(1), song.getIsUpload());
        assertEquals("d1004", song.getSourceId());
    }

    @Test
    public void recordPkSongUploadGradeAndShareToWeChat() throws Exception {
        // A song open to challenge, as the PK tab lists it.
        JSONObject entry = serverJson("http://karaoke.example/pklist").getJSONArray("data").getJSONObject(0);
        Song song = new Song(entry.getJSONObject("song"));
        song.setSinger(new User(entry.getJSONObject("user")));
        final RecordSongActivity activity = open(RecordSongActivity.class, RecordSongActivity.buildIntent(mApp, song));
        // Opened with buildIntent rather than the practice builder, so the PK layout is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl).getVisibility());

        // Sung, mixed, uploaded and graded: the opponent's song comes first in the grade.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000);
        KTVServer.Request upload = lastRequest("/uploadaudio");
        assertEquals("502", upload.params().get("sid"));
        // The take's length, of the file the screen recorded to.
        Field takePath = SongPKRecordSongFragment.class.getDeclaredField("RECORD_FILE_PATH");
        takePath.setAccessible(true);
        assertEquals(String.valueOf(AudioDevice.millis((String) takePath.get(null)) / 1000), upload.params().get("duration"));
        KTVServer.Request grade = lastRequest("/songpk");
        // The active side is this take and user; the passive side is the opponent's take and user.
        assertEquals("d1004", grade.params().get("activesiid"));
        assertEquals("10001", grade.params().get("activeuid"));
        assertEquals("b1002", grade.params().get("passivesiid"));
        assertEquals("10002", grade.params().get("passiveuid"));
        String score = upload.params().get("score");
        assertTrue("score " + score, Integer.parseInt(score) >= 60);
        // Takes the intent that the wait above only peeked at.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongPKResultActivity.class.getName(), result.getComponent().getClassName());
        // The result text combines the profile name saved in setUp, the uploaded score and the
        // opponent's name.
        assertEquals("小明以" + score + "分战胜了阿蓝", result.getStringExtra("result_text"));

        SongPKResultActivity dialog = open(SongPKResultActivity.class, result);
        assertEquals("小明以" + score + "分战胜了阿蓝", ((TextView) dialog.findViewById(R.id.result)).getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.share_check)).isChecked());
        dialog.findViewById(R.id.share).performClick();
        assertTrue(dialog.isFinishing());
        // Hands the dialog's result code back to the recording screen, as the system would when
        // the dialog finishes.
        shadowOf(activity).receiveResult(result, shadowOf(dialog).getResultCode(), null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        // After the share choice, the screen both starts the share editor and requests the PK list
        // again; both are awaited.
        waitFor(() -> requested("http://karaoke.example/onpklist"), 5000);

        // The win goes to WeChat with the take's links.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongPkShareEditor.class.getName(), share.getComponent().getClassName());
        SongPkShareEditor editor = open(SongPkShareEditor.class, share);
        String comment = ((TextView) editor.findViewById(R.id.edit_text)).getText().toString();
        assertTrue(comment, comment.contains("阿蓝"));
        // Post count taken before sharing, so the new post can be found at this index.
        int posts = ShareOutbox.getPosts().size();
        editor.findViewById(R.id.right_btn).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 5000);
        // Opening the WeChat entry screen with the editor's intent completes the share and makes
        // the editor finish with RESULT_OK.
        open(WXEntryActivity.class, shadowOf(editor).getNextStartedActivity());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ShareOutbox.Post post = ShareOutbox.getPosts().get(posts);
        assertEquals(ShareOutbox.CHANNEL_WECHAT_TIMELINE, post.channel);
        assertEquals("星河", post.content.getTitle());
        assertEquals(comment, post.content.getDescription());
        // The audio link is built by UrlHelper from the uploaded take's source id.
        assertEquals(UrlHelper.getKTVSongUrl("d1004", 2), post.content.getAudioUrl());

        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        // Returning RESULT_OK from the share editor closes the recording screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedBackingTrackDownloadIsReportedAndRetried() throws Exception {
        // Saved so the finally block can restore the proxy port for the tests that follow.
        String proxyPort = System.getProperty("http.proxyPort");
        ServerSocket socket = new ServerSocket(0);
        String deadPort = String.valueOf(socket.getLocalPort());
        // Binding port 0 gets a free port; closing it right away leaves nothing listening there,
        // so connections through the proxy on that port fail.
        socket.close();
        final RecordSongActivity activity;
        System.setProperty("http.proxyPort", deadPort);
        try {
            activity = open(RecordSongActivity.class,
                    RecordSongActivity.buildIntentLoaclPractice(mApp, practiceSong("1003", "练声", "示例")));
            // The alert screen starts once the backing-track download has failed.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000);
            // The lyric and score downloads of this first try fail too before the retry.
            Thread.sleep(2000);
            // Runs callbacks posted by the failing lyric and score downloads during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally, so a timeout above cannot leave later tests without a network.
            System.setProperty("http.proxyPort", proxyPort);
        }
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongPKAlertActivity.class.getName(), alert.getComponent().getClassName());
        // The alert gives the download failure, and the screen's download state shows the save
        // failure text.
        assertEquals(activity.getString(R.string.song_pk_download_accompany_failure), alert.getStringExtra("message"));
        assertEquals(activity.getString(R.string.song_pk_save_accompaniment_failure),
                ((TextView) activity.findViewById(R.id.download_state)).getText().toString());

        // Trying again with the network back downloads everything and starts recording.
        shadowOf(activity).receiveResult(alert, Activity.RESULT_OK, null);
        // The download panel hides once every file has arrived and recording starts.
        waitFor(() -> activity.findViewById(R.id.download_info).getVisibility() == View.GONE, 15000);
        assertTrue(requested("http://music.karaoke.example/accompany/1003"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyricView).getVisibility());
    }

    @Test
    public void practiceTabLeadsToTheRecordingScreen() throws Exception {
        // The practice tab of the main screen.
        final KTVMainActivity main = open(KTVMainActivity.class, new Intent(mApp, KTVMainActivity.class));
        main.findViewById(R.id.main_song_practice).performClick();
        // Idling lets the fragment transaction commit, so the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        final View tab = main.getSupportFragmentManager().findFragmentByTag("main_song_practice").getView();
        assertTrue(((RadioButton) tab.findViewById(R.id.tab_hot_song)).isChecked());

        // Hot songs: practise one; the song goes to the practice list on the server too.
        final ListView hot = list(tab);
        // Three hot songs arrive from the first page request, whose start is 0.
        waitFor(() -> rows(hot) == 3, 5000);
        assertEquals("0", lastRequest("/hottune").params().get("start"));
        View row = row(hot, 0);
        assertEquals("晚风", text(row, R.id.song_name));
        // The singer line shows the singer and the file size together.
        assertEquals("林一 3.20M", text(row, R.id.song_singer));
        row.findViewById(R.id.start_sing).performClick();
        // Practising opens the recording screen in local-practice mode for the song.
        assertPractice(shadowOf(main).getNextStartedActivity(), "501", "晚风");
        waitFor(() -> lastRequest("/tuneaction") != null, 5000);
        assertEquals("501", lastRequest("/tuneaction").params().get("sid"));
        // The tap also reports the song to the server with action 6.
        assertEquals("6", lastRequest("/tuneaction").params().get("action"));

        // Search from the search box.
        tab.findViewById(R.id.search_edittext).requestFocus();
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        PracticeSearchSongListActivity search = open(PracticeSearchSongListActivity.class, searchIntent);
        ((EditText) search.findViewById(R.id.search_edittext)).setText("星河");
        search.findViewById(R.id.search_button).performClick();
        final ListView found = list(search.getWindow().getDecorView());
        waitFor(() -> rows(found) == 1, 5000);
        // A keyword search is sent as type 2 with the typed text.
        assertEquals("2", lastRequest("/searchtune").params().get("type"));
        assertEquals("星河", lastRequest("/searchtune").params().get("keyword"));
        row(found, 0).findViewById(R.id.start_sing).performClick();
        assertPractice(shadowOf(search).getNextStartedActivity(), "502", "星河");

        // Categories down to a category's songs.
        row(hot, -1).findViewById(R.id.song_category).performClick();
        Intent categoriesIntent = shadowOf(main).getNextStartedActivity();
        PracticeCategoryListActivity categories = open(PracticeCategoryListActivity.class, categoriesIntent);
        assertEquals(main.getString(R.string.song_practice_catagory), title(categories));
        final ListView categoryList = list(categories.getWindow().getDecorView());
        waitFor(() -> rows(categoryList) == 3, 5000);
        assertEquals("3", lastRequest("/searchtunecategory").params().get("cid"));
        // Clicks the second category; its songs screen takes the category name as its title.
        categoryList.performItemClick(row(categoryList, 1), 1, 1);
        PracticeCategorySongListActivity categorySongs = open(PracticeCategorySongListActivity.class,
                shadowOf(categories).getNextStartedActivity());
        assertEquals("欧美", title(categorySongs));
        final ListView categorySongList = list(categorySongs.getWindow().getDecorView());
        waitFor(() -> rows(categorySongList) == 3, 5000);
        // Category songs are fetched with type 3 and the category id as keyword.
        assertEquals("3", lastRequest("/searchtune").params().get("type"));
        assertEquals("12", lastRequest("/searchtune").params().get("keyword"));
        assertEquals("2.90M", text(row(categorySongList, 2), R.id.song_singer));
        row(categorySongList, 2).findViewById(R.id.start_sing).performClick();
        assertPractice(shadowOf(categorySongs).getNextStartedActivity(), "503", "远方");

        // Selected songs.
        tab.findViewById(R.id.tab_selected_song).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The selected and local tabs put their list inside fragment_stub of the practice
        // fragment.
        final ListView selected = list(main.getSupportFragmentManager().findFragmentByTag("main_song_practice").getView()
                .findViewById(R.id.fragment_stub));
        waitFor(() -> rows(selected) == 2, 5000);
        row(selected, 1).findViewById(R.id.start_sing).performClick();
        assertPractice(shadowOf(main).getNextStartedActivity(), "502", "星河");

        // My recordings: upload one, then share it and play it.
        File take = new File(mApp.getFilesDir(), "晚风_1.mp3");
        // A real audio file, saved as an un-uploaded take with score 88 and 3000 ms, so the upload
        // can be checked exactly.
        Files.copy(Paths.get("stubs/server/files/song.mp3"), take.toPath());
        MyLocalRecordSongFragment.saveLocalPracticeSong(mApp, new MyLocalPracticeSong(null,
                GlobalModel.getInst().mLoginModel.getUid(), "501", "晚风", "林一", null, take.getPath(), "88", 3000L, 0));
        tab.findViewById(R.id.tab_local_song).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView mine = list(main.getSupportFragmentManager().findFragmentByTag("main_song_practice").getView()
                .findViewById(R.id.fragment_stub));
        assertEquals(1, rows(mine));
        row = row(mine, 0);
        assertEquals("晚风", text(row, R.id.song_name));
        assertEquals(main.getString(R.string.song_practice_upload), text(row, R.id.action));
        row.findViewById(R.id.action).performClick();
        // Draws the row again, reusing the old view, to see the uploading state the click set.
        View uploading = mine.getAdapter().getView(mine.getHeaderViewsCount(), row, mine);
        assertEquals(View.VISIBLE, uploading.findViewById(R.id.upload_progress_view).getVisibility());
        assertEquals(View.GONE, uploading.findViewById(R.id.action).getVisibility());
        waitFor(() -> MyLocalRecordSongFragment.getLocalPracticeSong(mApp, take.getPath()).getIsUpload() == 1, 10000);
        KTVServer.Request upload = lastRequest("/uploadaudio");
        assertEquals("501", upload.params().get("sid"));
        // 3000 ms is sent as "3".
        assertEquals("3", upload.params().get("duration"));
        assertEquals("88", upload.params().get("score"));
        // The uploaded size must equal the copied file's length.
        assertEquals("<" + take.length() + " bytes>", upload.params().get("audio"));
        assertEquals("d1004", MyLocalRecordSongFragment.getLocalPracticeSong(mApp, take.getPath()).getSourceId());
        row = row(mine, 0);
        // After upload, the row's action changes from upload to share.
        assertEquals(main.getString(R.string.share), text(row, R.id.action));
        row.findViewById(R.id.action).performClick();
        assertEquals(ShareSelector.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Clicking the row itself asks the main screen to play the uploaded take by its source id.
        mine.performItemClick(row, mine.getHeaderViewsCount(), 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(KTVMainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("d1004", play.getStringExtra("song_id"));
    }

    private static void assertPractice(Intent intent, String sid, String name) {
        // Each practice entry must open RecordSongActivity with the local_record_song flag and a
        // serialized Song whose lyric id is the song id.
        assertEquals(RecordSongActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("local_record_song", false));
        Song song = (Song) intent.getSerializableExtra("song");
        assertEquals(sid, song.mLyricId);
        assertEquals(name, song.mName);
    }

    private static ListView list(View root) {
        // The lists sit inside a pull-to-refresh wrapper; the inner ListView is what holds the
        // adapter.
        return ((RefreshableListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // Counts only the song rows, and returns 0 before any adapter is set so waitFor can poll
        // early. For example, a count of 5 with one header and one footer gives 3.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of the list's own items; -1 is its first header. */
    private static View row(ListView list, int i) {
        // With one header, i = 2 maps to position 3. Passing a null convertView always inflates a
        // fresh row.
        int position = i < 0 ? 0 : list.getHeaderViewsCount() + i;
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.title);
    }

    private static JSONObject serverJson(String url) throws Exception {
        // Reads the whole response as UTF-8 JSON; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private List<MyLocalPracticeSong> savedSongs() {
        // Opens the app's cache database by file name. loadAll finishes before the finally block
        // closes the connection.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(mApp, "wandaktv_cache.db", null).getWritableDatabase();
        try {
            return new DaoMaster(db).newSession().getMyLocalPracticeSongDao().loadAll();
        } finally {
            db.close();
        }
    }
}
