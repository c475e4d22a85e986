/*
 * Robolectric tests of SDK services: LRU memory and size-limited disc image caches, EventBus
 * delivery by event class and thread mode, RecoverableAlarmReceiver scheduling and restoring
 * alarms after boot, and MediaPlayerService state broadcasts. Helpers share the main looper: idle
 * runs whatever has been posted there. The alarm helpers find alarms in ShadowAlarmManager by the
 * scheme-specific part of their intent data, and fire sends one and then idles. The player tests
 * register a local receiver that gathers the service's broadcasts into mPlayerNews, which news
 * turns into states and action names and then clears.
 */
package com.mirero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mirero.app.ktv.R;
import com.mirero.sdk.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.mirero.sdk.cache.disc.naming.Md5FileNameGenerator;
import com.mirero.sdk.cache.memory.impl.LruMemoryCache;
import com.mirero.sdk.event.EventBus;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.sdk.receiver.RecoverableAlarmReceiver;
import com.mirero.sdk.receiver.RecoverableAlarmReceiver.ScheduleAlarm;
import com.mirero.sdk.service.MediaPlayerService;
import com.mirero.sdk.service.MediaPlayerService.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the SDK services the screens rest on: image caches, events, alarms, the player. */
@RunWith(RobolectricTestRunner.class)
public class SdkServiceRulesTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task queued on the main looper: main-thread events, local broadcasts and work
     * posted after a PendingIntent is sent.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- image caches ----

    @Test
    public void imageCachesEvictTheLeastRecentlyUsedPastTheirLimit() throws Exception {
        // A 10×10 ARGB_8888 bitmap takes 4 bytes per pixel, so 400 bytes. The 900-byte limit holds
        // two of them but not three.
        Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap c = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        LruMemoryCache memory = new LruMemoryCache(2 * 400 + 100);
        memory.put("a", a);
        memory.put("b", b);
        // Reading "a" makes it the most recently used entry, so putting "c" evicts "b" and not
        // "a".
        assertSame(a, memory.get("a"));
        memory.put("c", c);
        assertNull(memory.get("b"));
        assertSame(a, memory.get("a"));
        assertSame(c, memory.get("c"));

        File dir = new File(app().getCacheDir(), "t46-images");
        dir.mkdirs();
        // Three 400-byte files make 1200 bytes against a 1000-byte limit, so only the first one
        // added has to go.
        TotalSizeLimitedDiscCache disc = new TotalSizeLimitedDiscCache(dir, new Md5FileNameGenerator(), 1000);
        List<File> files = new ArrayList<File>();
        for (String uri : Arrays.asList("http://x/1.jpg", "http://x/2.jpg", "http://x/3.jpg")) {
            // get gives the file that would hold this URI, named by the MD5 generator inside dir;
            // the later parent check relies on this.
            File file = disc.get(uri);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[400]);
            }
            disc.put(uri, file);
            files.add(file);
            // Spaces the puts apart in time so the first file is clearly the oldest.
            Thread.sleep(10);
        }
        assertEquals(dir, files.get(0).getParentFile());
        assertFalse(files.get(0).exists());
        assertTrue(files.get(1).exists());
        assertTrue(files.get(2).exists());
    }

    // ---- events ----

    public static class PageResponse extends ModelResponse {
    }

    /**
     * A second ModelResponse subclass that PageResponses has no method for. Only AnyResponses
     * should receive it.
     */
    public static class OtherResponse extends ModelResponse {
    }

    /**
     * U erases to ModelResponse, so onEvent takes any ModelResponse at run time. The instance
     * below therefore receives OtherResponse too, not only PageResponse.
     */
    public static class AnyResponses<U extends ModelResponse> {
        final List<ModelResponse> received = new ArrayList<ModelResponse>();

        public void onEvent(U response) {
            received.add(response);
        }
    }

    /**
     * One handler runs on the posting thread and the other on the main thread. This lets the test
     * see the two thread modes apart for the same event.
     */
    public static class PageResponses {
        final List<ModelResponse> received = new ArrayList<ModelResponse>();
        final List<Thread> threads = new ArrayList<Thread>();

        public void onEvent(PageResponse response) {
            received.add(response);
        }

        public void onEventMainThread(PageResponse response) {
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void eventsReachSubscribersByClassAndThreadMode() throws Exception {
        AnyResponses<PageResponse> any = new AnyResponses<PageResponse>();
        PageResponses pages = new PageResponses();
        EventBus.getDefault().register(any);
        EventBus.getDefault().register(pages);
        try {
            PageResponse page = new PageResponse();
            OtherResponse other = new OtherResponse();
            EventBus.getDefault().post(page);
            EventBus.getDefault().post(other);
            assertEquals(Arrays.asList(page, other), any.received);
            assertEquals(Arrays.<ModelResponse>asList(page), pages.received);

            // a post from a background thread reaches onEventMainThread on the main thread
            pages.threads.clear();
            // join guarantees the post has finished before the checks below. The posting-thread
            // handler has already run, but the main-thread one waits in the looper until idle.
            Thread poster = new Thread(() -> EventBus.getDefault().post(new PageResponse()));
            poster.start();
            poster.join();
            assertEquals(2, pages.received.size());
            assertTrue(pages.threads.isEmpty());
            idle();
            assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), pages.threads);
        } finally {
            EventBus.getDefault().unregister(any);
            EventBus.getDefault().unregister(pages);
        }
        // Posted after both objects are unregistered. The counts stay at 3 and 2, the values
        // reached before.
        EventBus.getDefault().post(new PageResponse());
        assertEquals(3, any.received.size());
        assertEquals(2, pages.received.size());
    }

    // ---- alarms ----

    private static List<ShadowAlarmManager.ScheduledAlarm> scheduled(String name) {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // An alarm's name is kept as the scheme-specific part of its intent's data. Intents
            // without data are skipped.
            if (intent.getData() != null && name.equals(intent.getData().getSchemeSpecificPart())) {
                found.add(alarm);
            }
        }
        return found;
    }

    private static long triggerAt(String name) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled(name);
        // Exactly one alarm per name, so replaceAlarm left no duplicate behind.
        assertEquals(name, 1, alarms.size());
        return alarms.get(0).getTriggerAtMs();
    }

    private static void fire(String name) throws Exception {
        // Sends the PendingIntent the way the alarm manager would at trigger time, then idles so
        // the receiver runs.
        scheduled(name).get(0).operation.send();
        idle();
    }

    private static int broadcasts(String action) {
        int n = 0;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }

    private static ScheduleAlarm.Builder alarm(String name, long triggerAt) {
        return new ScheduleAlarm.Builder(app()).alarmName(name).triggerAt(triggerAt);
    }

    @Test
    public void intervalAlarmRepeatsAndOneShotGoesOffOnce() throws Exception {
        long now = System.currentTimeMillis();
        long hour = AlarmManager.INTERVAL_HOUR;
        // Both alarms are due one second ago; the first repeats every hour, the second goes off
        // once and starts a service.
        RecoverableAlarmReceiver.replaceAlarm(app(), alarm("t46.repeat", now - 1000).triggerInterval(hour)
                .broadcastIntent(new Intent("t46.REPEAT")).builder());
        RecoverableAlarmReceiver.replaceAlarm(app(), alarm("t46.once", now - 1000)
                .serviceIntent(new Intent(app(), MediaPlayerService.class).setAction("t46.ONCE")).builder());
        assertEquals(now - 1000, triggerAt("t46.repeat"));

        fire("t46.repeat");
        assertEquals(1, broadcasts("t46.REPEAT"));
        // The next time is one interval after the previous trigger time, not after now: now - 1000
        // + hour.
        assertEquals(now - 1000 + hour, triggerAt("t46.repeat"));
        assertNotNull(RecoverableAlarmReceiver.findScheduleAlarm("t46.repeat"));

        // Empties the queue of started services, so the next one read comes only from firing
        // "t46.once".
        while (shadowOf(app()).getNextStartedService() != null) {
        }
        fire("t46.once");
        assertEquals("t46.ONCE", shadowOf(app()).getNextStartedService().getAction());
        assertNull(shadowOf(app()).getNextStartedService());
        // Once fired, the one-shot alarm is gone from both the alarm manager and the receiver's
        // own list.
        assertTrue(scheduled("t46.once").isEmpty());
        assertNull(RecoverableAlarmReceiver.findScheduleAlarm("t46.once"));

        // an interval alarm without a start time first goes off one interval from now
        RecoverableAlarmReceiver.addAlarm(app(), new ScheduleAlarm.Builder(app()).alarmName("t46.later")
                .triggerInterval(hour).broadcastIntent(new Intent("t46.LATER")).builder());
        long later = triggerAt("t46.later");
        // With no start time, the first trigger lies one hour past some moment between now and the
        // end of addAlarm.
        assertTrue(later >= now + hour && later <= System.currentTimeMillis() + hour);
    }

    @Test
    public void recoverableAlarmsAreSetAgainAfterBoot() throws Exception {
        long now = System.currentTimeMillis();
        long hour = AlarmManager.INTERVAL_HOUR;
        // "keep" is recoverable and in the future. "missed" is recoverable, past due, and valid
        // after expiry. "drop" is not recoverable.
        RecoverableAlarmReceiver.replaceAlarm(app(), alarm("t46.keep", now + hour).recoverable(true)
                .broadcastIntent(new Intent("t46.KEEP")).builder());
        RecoverableAlarmReceiver.replaceAlarm(app(), alarm("t46.missed", now - hour).recoverable(true)
                .validWhenTimeExpired(true).broadcastIntent(new Intent("t46.MISSED")).builder());
        RecoverableAlarmReceiver.replaceAlarm(app(), alarm("t46.drop", now + hour)
                .broadcastIntent(new Intent("t46.DROP")).builder());

        // a restart loses the set alarms and the process; only the saved ones are left
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Stands in for a reboot: every set alarm is cancelled, and clearing the static sAlarms
        // makes the receiver rebuild from what it saved.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            am.cancel(alarm.operation);
        }
        ReflectionHelpers.setStaticField(RecoverableAlarmReceiver.class, "sAlarms", null);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        // The restored alarms keep their original trigger times, even the past one, which then
        // goes off once when fired.
        assertEquals(now + hour, triggerAt("t46.keep"));
        assertEquals(now - hour, triggerAt("t46.missed"));
        assertTrue(scheduled("t46.drop").isEmpty());
        assertNull(RecoverableAlarmReceiver.findScheduleAlarm("t46.drop"));
        fire("t46.missed");
        assertEquals(1, broadcasts("t46.MISSED"));
    }

    // ---- player ----

    private static final String SONG = "http://music.karaoke.example/song/t46";

    /**
     * Player broadcasts caught by the receiver that startPlayer registers, kept until news reads
     * and clears them.
     */
    private final List<Intent> mPlayerNews = new ArrayList<Intent>();

    private ServiceController<MediaPlayerService> startPlayer() {
        MediaPlayerService.setContextTextId(R.string.app_name);
        MediaPlayerService.setStatusTextId(R.string.media_player_playing_status);
        MediaPlayerService.seticonDrawableId(R.drawable.ic_stat_playing);
        String prefix = app().getPackageName() + ".player.action.";
        IntentFilter filter = new IntentFilter();
        for (String news : Arrays.asList("PLAY_STATECHANGED", "PLAY_COMPLETED", "PLAY_ERROR")) {
            filter.addAction(prefix + news);
        }
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mPlayerNews.add(intent);
            }
        }, filter);
        // The service is only created, not started; command delivers each action by calling
        // onStartCommand directly.
        return Robolectric.buildService(MediaPlayerService.class).create();
    }

    private void command(ServiceController<MediaPlayerService> player, String action, String uri) {
        // Action is the package name plus ".player.action." plus the command, with uri and title
        // extras and start id 1. Idling afterwards delivers the resulting broadcasts.
        player.get().onStartCommand(new Intent(app().getPackageName() + ".player.action." + action)
                .putExtra("uri", uri).putExtra("title", "夜曲"), 0, 1);
        idle();
    }

    private List<Object> news() {
        List<Object> news = new ArrayList<Object>();
        for (Intent intent : mPlayerNews) {
            // Keeps only the text after the last dot, for example "…player.action.PLAY_COMPLETED"
            // becomes "PLAY_COMPLETED". State changes are replaced by their State extra.
            String action = intent.getAction().replaceFirst(".*\\.", "");
            news.add(action.equals("PLAY_STATECHANGED") ? intent.getSerializableExtra("state") : action);
        }
        mPlayerNews.clear();
        return news;
    }

    @Test
    public void playerPausedWhilePreparingWaitsAndResumesThenStopsAtTheEnd() {
        // Every source lasts 3000 ms and takes 500 ms to prepare. The pause therefore arrives
        // while the player is still preparing, and 600 ms of idling lets preparation finish
        // without playback starting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 500));
        ServiceController<MediaPlayerService> player = startPlayer();
        command(player, "PLAY", SONG);
        command(player, "PAUSE", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MediaPlayer mp = ReflectionHelpers.getField(player.get(), "mPlayer");
        assertFalse(mp.isPlaying());
        assertEquals(Arrays.asList(State.Preparing, State.Paused), news());

        command(player, "PLAY", SONG);
        // Resuming reuses the prepared MediaPlayer instead of building a new one.
        assertSame(mp, ReflectionHelpers.getField(player.get(), "mPlayer"));
        assertTrue(mp.isPlaying());
        assertEquals(State.Playing, MediaPlayerService.getPlayState());

        // 3500 ms runs past the 3000 ms length, so the song completes: Playing, then Stopped and
        // PLAY_COMPLETED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(Arrays.asList(State.Playing, State.Stopped, "PLAY_COMPLETED"), news());
        player.destroy();
    }

    @Test
    public void unplayableSongStopsThePlayerAndIsReported() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Setting this URI as data source throws the IOException, so preparing the song fails at
        // once.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SONG), new IOException("no such song"));
        ServiceController<MediaPlayerService> player = startPlayer();
        command(player, "PLAY", SONG);
        assertEquals(State.Stopped, MediaPlayerService.getPlayState());
        // The last broadcast carries the URI that failed, so listeners can tell which song could
        // not play.
        assertEquals(SONG, mPlayerNews.get(mPlayerNews.size() - 1).getStringExtra("uri"));
        assertEquals(Arrays.asList(State.Stopped, "PLAY_ERROR"), news());
        player.destroy();
    }
}
