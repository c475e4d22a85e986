package com.mirero.app.ktv;

import static com.mirero.app.ktv.StandIns.pump;
import static com.mirero.app.ktv.StandIns.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.app.ktv.fragments.PrefFragment;
import com.mirero.app.ktv.model.GiftHistory;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KTVListModel;
import com.mirero.app.ktv.model.KTVRoomListModel;
import com.mirero.app.ktv.model.UserFollowListModel;
import com.mirero.app.ktv.model.net.CreateUserAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.service.CheckGiftService;
import com.mirero.app.ktv.service.PushMessageService;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.net.mqtt.MQTTService;
import com.mirero.stubs.mqtt.MqttBroker;
import com.mirero.stubs.server.KTVServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Push messages, background work and the data cache's clearing, run against the stand-in KTV
 * server and the stand-in push broker.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCacheJobsTest {

    private KTVServer mServer;
    private MqttBroker mBroker;
    /**
     * Holds every service controller built by run, so that tearDown can destroy them; services
     * started any other way are not in this list.
     */
    private final List<ServiceController<?>> mServices = new ArrayList<ServiceController<?>>();

    /** GlobalModel is a static of the JVM's first application: each test gets it for its own. */
    @Before
    public void setUp() throws Exception {
        mServer = StandIns.server();
        // The broker is built with 0 and its real port is read back with getPort, so the push
        // address the server hands out follows whatever port the broker got.
        mBroker = new MqttBroker(0);
        mBroker.start();
        mServer.setPushAddress("127.0.0.1", mBroker.getPort());
        StandIns.resetApp(app());
    }

    @After
    public void tearDown() throws Exception {
        // Services are destroyed while the broker is still running; the push address is cleared
        // before the broker stops.
        for (ServiceController<?> service : mServices) {
            service.destroy();
        }
        mServer.setPushAddress(null, 0);
        mBroker.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Every wait in this class passes the same 750 to StandIns.waitFor, so changing it here
        // changes all of them.
        StandIns.waitFor(condition, 750);
    }

    /** The last start of the service class the app asked for so far, the others dropped. */
    private static Intent lastStarted(Class<?> cls) {
        Intent found = null;
        Intent next;
        // Drains the whole started-service queue, so starts of other classes are consumed too, and
        // a later call sees only newer starts. With starts A, B, A queued, this returns the second
        // A and leaves the queue empty; with no match it returns null.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** The next start of the service class the app asks for, waited for. */
    private static Intent nextStarted(Class<?> cls) {
        // Up to 250 rounds, each of which drains the queue and then pumps. The first match returns
        // at once: other classes' starts taken before it are lost, and starts queued after it
        // stay. If nothing matches in all rounds, the result is null.
        for (int i = 0; i < 250; i++) {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (cls.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            pump();
        }
        return null;
    }

    /** Runs a start the app asked for, as the system would. */
    private <T extends android.app.Service> T run(Class<T> cls, Intent intent) {
        // Runs create, then startCommand with flags 0 and start id 1. The controller is kept in
        // mServices so tearDown can destroy it.
        ServiceController<T> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        mServices.add(service);
        return service.get();
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads what the shadowed NotificationManager has recorded, so push can snapshot the list
        // before a message and compare it after.
        return shadowOf(nm).getAllNotifications();
    }

    /** The notifications of all that are not in before. */
    private static List<Notification> added(List<Notification> before, List<Notification> all) {
        // removeAll matches with equals, so a notification counts as old only if before holds an
        // equal one; the order of the new ones follows all.
        List<Notification> added = new ArrayList<Notification>(all);
        added.removeAll(before);
        return added;
    }

    private static Intent contentIntent(Notification n) {
        // Reads the Intent saved in the notification's PendingIntent through its shadow; a
        // notification without a contentIntent would fail here.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private KTVServer.Request lastRequest(String path) {
        return StandIns.lastRequest(mServer, path);
    }

    /** Creates the account as the profile screen does: the push token it gets back, then the login state. */
    private static void signIn() {
        // A one-slot array lets the callback lambda store the response; the handler object itself
        // is not kept.
        final BasicResponse[] answer = new BasicResponse[1];
        CreateUserAPI api = new CreateUserAPI(1, "小明", 2, "qq10001", "小明", "token",
                KTVApplication.getInst().getUDID());
        new WandaHttpResponseHandler(api, r -> answer[0] = r);
        WandaRestClient.execute(api);
        // Blocks until the callback has filled the slot, then requires status 0 before the
        // response is cast to read the token.
        waitFor(() -> answer[0] != null);
        assertEquals(0, answer[0].status);
        GlobalModel.getInst().mLoginModel.setPushDeviceToken(
                ((CreateUserAPI.CreateUserAPIResponse) answer[0]).pushDeviceToken);
        GlobalModel.getInst().mLoginModel.setLoginState(true);
    }

    @Test
    public void pushedGiftIsNotifiedAndAccepted() {
        // signed in, the app asks the server for the push address and starts its push connection
        signIn();
        // The broker's port showing up in mMQTTParams means the app has already fetched the push
        // address; only after that is the MQTTService start looked up.
        waitFor(() -> GlobalModel.getInst().mMQTTParams.getPortNumber() == mBroker.getPort());
        Intent start = lastStarted(MQTTService.class);
        assertNotNull(start);
        run(MQTTService.class, start);
        // The topic is built from the device's UDID, the same value signIn sent to the server, and
        // the test waits for the app's subscription before publishing.
        String topic = "/android/" + KTVApplication.getInst().getUDID();
        waitFor(() -> mBroker.hasSubscriber(topic));

        // the server pushes a gift: the app asks for its gifts and tells of the one waiting
        assertEquals(1, mBroker.publish(topic, "{\"type\":1}"));
        // The gift-check start comes asynchronously after the message arrives, so it is waited for
        // with nextStarted rather than read with lastStarted.
        Intent check = nextStarted(CheckGiftService.class);
        assertNotNull(check);
        run(CheckGiftService.class, check);
        waitFor(() -> !notifications().isEmpty());
        Notification n = notifications().get(0);
        assertEquals("收到阿蓝送的礼物", shadowOf(n).getContentText().toString());
        assertTrue(lastRequest("/usergiftorder") != null);

        // the notification opens the main screen, which opens the gift order
        Intent tap = contentIntent(n);
        assertEquals(KTVMainActivity.class.getName(), tap.getComponent().getClassName());
        KTVMainActivity main = Robolectric.buildActivity(KTVMainActivity.class, tap).setup().get();
        Intent open = null;
        // Pumps up to 50 times, draining the main screen's started activities each time and
        // keeping any OrderDetailActivity start; other activity starts are dropped.
        for (int i = 0; i < 50 && open == null; i++) {
            pump();
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (OrderDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                    open = next;
                }
            }
        }
        assertNotNull(open);
        GiftHistory gift = (GiftHistory) open.getSerializableExtra(OrderDetailActivity.EXTRA_GIFT_HISTORY);
        // 3001 is the order id from the server's gift data; the accept request below must carry
        // the same value as ugoid.
        assertEquals(3001, gift.giftOrderId);

        // the order asks for its gifts; accepting it tells the server and closes the order
        final OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        // The bottom button bar is checked only after the order-detail request has been made.
        waitFor(() -> lastRequest("/orderdetail") != null);
        assertEquals(View.VISIBLE, order.findViewById(R.id.bottom_btn_bar).getVisibility());
        order.findViewById(R.id.receive).performClick();
        // Accepting finishes the activity asynchronously, so the test waits for isFinishing before
        // reading the request; oper "0" is the accept value here, and the reject test expects "1".
        waitFor(order::isFinishing);
        KTVServer.Request accept = lastRequest("/operategift");
        assertEquals("3001", accept.params().get("ugoid"));
        assertEquals("0", accept.params().get("oper"));
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
    }

    /** Hands a message to the app as the push service does, and returns the notifications it added. */
    private static List<Notification> push(String msg) {
        // Snapshots the notifications, broadcasts the message with the receiver's permission, and
        // idles the main looper so the receiver runs before the new notifications are counted.
        List<Notification> before = notifications();
        app().sendBroadcast(new Intent(MQTTService.ACTION_MSGRECVD)
                .putExtra(MQTTService.EXTRA_MSGRECVD_TOPIC, "/android/token")
                .putExtra(MQTTService.EXTRA_MSGRECVD_MSG, msg), MQTTService.PERMISSION_MSGRECVD);
        shadowOf(Looper.getMainLooper()).idle();
        return added(before, notifications());
    }

    @Test
    public void eachPushTypeGivesItsNotificationOrNone() {
        // the same message from a sender without the permission, as from another app, is not taken
        // (Robolectric's only sender is the app, so its package loses the permission meanwhile)
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // The package's requested permissions are emptied only for this one broadcast and are put
        // back once no notification is found.
        String[] held = info.requestedPermissions;
        info.requestedPermissions = new String[0];
        List<Notification> before = notifications();
        app().sendBroadcast(new Intent(MQTTService.ACTION_MSGRECVD)
                .putExtra(MQTTService.EXTRA_MSGRECVD_TOPIC, "/android/token")
                .putExtra(MQTTService.EXTRA_MSGRECVD_MSG, "{\"type\":2,\"message\":\"m\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, added(before, notifications()).size());
        info.requestedPermissions = held;

        // gift news opens the main screen with its own type
        int[][] types = { { 2, 3 }, { 3, 2 }, { 5, 5 } };
        for (int[] t : types) {
            // The message text carries the type number, so each notification's content text can be
            // matched to the push it came from.
            List<Notification> added = push("{\"type\":" + t[0] + ",\"message\":\"礼物消息" + t[0] + "\"}");
            assertEquals(1, added.size());
            assertEquals("礼物消息" + t[0], shadowOf(added.get(0)).getContentText().toString());
            Intent tap = contentIntent(added.get(0));
            assertEquals(KTVMainActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(t[1], tap.getIntExtra(KTVMainActivity.INTENT_TYPE, 0));
        }

        // a web link opens the browser; a link into the app is no web page
        List<Notification> added = push("{\"type\":13,\"message\":\"周末五折\",\"url\":\"http://karaoke.example/event/\"}");
        assertEquals(1, added.size());
        Intent tap = contentIntent(added.get(0));
        assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://karaoke.example/event/", tap.getStringExtra("browser_url"));
        // The same type 13 with a link in the app's own scheme gives no notification at all.
        assertEquals(0, push("{\"type\":13,\"message\":\"m\",\"url\":\"wandaappktv://play?siid=a1001\"}").size());

        // a claim-song notice enters its room, in the day only
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        added = push("{\"type\":10,\"message\":\"有人认领了你的歌\",\"url\":\"wandaappktv://ktvroom?ktvid=101"
                + "&roomid=201&roomname=A01&roomtype=%E5%A4%A7%E5%8C%85&roompasswd=123456&ktvname=%E6%9C%9D%E9%98%B3%E5%BA%97\"}");
        if (hour == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
            assertEquals(hour >= 7 && hour < 23 ? 1 : 0, added.size());
        }
        // Loops over whatever was added (none or one), so the tap checks are skipped at night.
        for (Notification n : added) {
            tap = contentIntent(n);
            assertEquals(KTVMainActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(KTVMainActivity.INTENT_TYPE_ENTER_ROOM, tap.getIntExtra(KTVMainActivity.INTENT_TYPE, 0));
            assertNotNull(tap.getBundleExtra("intent_data"));
        }

        // a gift waiting asks for the gift check, with no notification of its own
        assertEquals(0, push("{\"type\":1}").size());
        Intent check = lastStarted(CheckGiftService.class);
        assertTrue(check.getBooleanExtra(CheckGiftService.EXTRA_IS_PUSH, false));

        // malformed or unknown messages are dropped
        assertEquals(0, push("not json").size());
        assertEquals(0, push("{\"message\":\"no type\"}").size());
        assertEquals(0, push("{\"type\":2}").size());
        assertEquals(0, push("{\"type\":10,\"message\":\"m\",\"url\":\"wandaappktv://ktvroom?ktvid=x\"}").size());
        assertEquals(0, push("{\"type\":99,\"message\":\"m\"}").size());
    }

    /** The alarm the app keeps under this name. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(String name) {
        // Matches alarms by the scheme-specific part of the saved intent's data; if several match,
        // the last one wins, and no match fails the test here.
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (intent.getData() != null && name.equals(intent.getData().getSchemeSpecificPart())) {
                found = a;
            }
        }
        assertNotNull(found);
        return found;
    }

    /** Lets the alarm go off now. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sends the alarm's PendingIntent directly, whatever its trigger time, then idles the main
        // looper so its receiver runs.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmsPollMessagesAndRemindOfTheCardAndBootRestartsPush() throws Exception {
        signIn();
        // Taken before any alarm fires, so the rescheduled poll's trigger time can be required to
        // lie after it.
        long now = System.currentTimeMillis();

        // the new-message poll asks the server and tells of new messages, then comes again later
        fire(alarm("hasNewMessage"));
        Intent poll = lastStarted(PushMessageService.class);
        assertNotNull(poll);
        run(PushMessageService.class, poll);
        waitFor(() -> !notifications().isEmpty());
        Notification n = notifications().get(0);
        assertEquals(app().getString(R.string.push_message_notification), shadowOf(n).getContentText().toString());
        // The poll notification's tap must carry INTENT_TYPE 12.
        assertEquals(12, contentIntent(n).getIntExtra(KTVMainActivity.INTENT_TYPE, 0));
        assertTrue(lastRequest("/havenewmessage") != null);
        // Looking the alarm up again after the poll shows it is still scheduled, with a new
        // trigger time later than now.
        assertTrue(alarm("hasNewMessage").getTriggerAtMs() > now);

        // without a member card, its reminder tells of the card
        List<Notification> before = notifications();
        fire(alarm("membercard"));
        List<Notification> reminder = added(before, notifications());
        assertEquals(1, reminder.size());
        n = reminder.get(0);
        assertEquals(app().getString(R.string.membercard_notification), shadowOf(n).getContentText().toString());
        assertEquals(KTVMainActivity.INTENT_TYPE_REGISTER_MEMBER_CARD,
                contentIntent(n).getIntExtra(KTVMainActivity.INTENT_TYPE, 0));

        // after a restart the push connection comes back, and the alarms are set again
        lastStarted(MQTTService.class);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lastStarted(MQTTService.class));
        // Each alarm call asserts internally that the alarm exists again after boot.
        alarm("hasNewMessage");
        alarm("membercard");
    }

    private static List<KTVServer.Request> requests(KTVServer server, String path) {
        List<KTVServer.Request> found = new ArrayList<KTVServer.Request>();
        for (KTVServer.Request r : server.requests()) {
            // Strips the query string before comparing, so a URL ending in /deviceinfo?imei=1
            // counts for /deviceinfo.
            if (r.url().replaceFirst("\\?.*", "").endsWith(path)) {
                found.add(r);
            }
        }
        return found;
    }

    @Test
    public void startRegistersTheDeviceOnceADayAndChecksForUpdates() throws Exception {
        // a server whose newest version this one can't work with
        Path dir = Files.createTempDirectory("server");
        // Copies the stub server's data into a temp directory, then overwrites checkupdate.json
        // with version 99 and iscompatible 0, so this server alone answers with an update that
        // cannot be skipped.
        Path data = Files.createDirectories(dir.resolve("data"));
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server/data"))) {
            for (Path f : files) {
                Files.copy(f, data.resolve(f.getFileName()));
            }
        }
        Files.writeString(data.resolve("checkupdate.json"), "{\"status\":0,\"msg\":\"\",\"clientversion\":99,"
                + "\"changelog\":\"必须更新\",\"url\":\"http://karaoke.example/download/\",\"iscompatible\":0}");
        KTVServer server = new KTVServer(dir);
        server.start(0);
        // The app's requests go through http.proxyPort, so pointing it at the second server routes
        // them there; finally points it back at mServer's port.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            KTVApplication.getInst().regularTask(activity);
            // The update dialog appears only after the device-info request and the update check
            // have run, so it is the sign to read the requests.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            List<KTVServer.Request> devices = requests(server, "/deviceinfo");
            assertEquals(1, devices.size());
            Map<String, String> device = devices.get(0).params();
            assertEquals(KTVApplication.getInst().getUDID(), device.get("imei"));
            assertEquals("android", device.get("osname"));
            assertEquals(app().getPackageName(), device.get("appname"));

            // the update can't be put off, and is kept for the next start
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("必须更新", shadowOf(dialog).getMessage().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            // The newest version the server reported, 99, is saved in the preferences under
            // LATEST_VERSION.
            assertEquals(99, GlobalModel.getInst().mPrefs.getInt(GlobalModel.LATEST_VERSION, 0));

            // within a day a start neither registers nor asks again
            waitFor(() -> GlobalModel.getInst().mPrefs.getLong("last_sync_time", 0) > 0);
            // Resetting the dialogs means the dialog read below is a new one shown by the second
            // start from the saved version, with no second request to the server.
            ShadowAlertDialog.reset();
            KTVApplication.getInst().regularTask(activity);
            settle();
            assertEquals(1, requests(server, "/deviceinfo").size());
            assertEquals(1, requests(server, "/checkupdate").size());
            assertEquals("必须更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
            server.stop();
        }
    }

    @Test
    public void giftWhileTheAppIsInFrontOpensTheOrderAtOnce() {
        signIn();
        // A fake running task whose top activity is KTVMainActivity makes the app see itself in
        // front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app(), KTVMainActivity.class);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));

        // Starts the gift check directly with the check action and the push flag, as a push would.
        run(CheckGiftService.class, new Intent(app(), CheckGiftService.class)
                .setAction(CheckGiftService.ACTION_CHECK_GIFT).putExtra(CheckGiftService.EXTRA_IS_PUSH, true));
        // Peeks so that the wait does not consume the start, then takes it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        // In front, the order opens at once and no notification is posted.
        assertTrue(notifications().isEmpty());

        // rejecting tells the server and leaves no gift waiting
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        order.findViewById(R.id.reject).performClick();
        // Unlike accepting, rejecting finishes at once, so no wait is needed before checking the
        // result code and the gift queue.
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
        assertTrue(GlobalModel.getInst().mCheckGiftQueue.isEmpty());
        // The reject request arrives asynchronously; oper "1" marks a reject for the same order
        // 3001.
        waitFor(() -> lastRequest("/operategift") != null);
        assertEquals("3001", lastRequest("/operategift").params().get("ugoid"));
        assertEquals("1", lastRequest("/operategift").params().get("oper"));
    }

    /** The rows the data cache keeps for the list model. */
    private static int cachedRows(Class<? extends AbstractModel> model) {
        // Queries the provider's local URI for the model and counts the rows; the cursor is closed
        // in finally, even if getCount throws.
        Cursor c = app().getContentResolver().query(DataProvider.getLocalUri(model, false), null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static Fragment content(KTVMainActivity main) {
        // Idles first so pending fragment transactions are committed before the content frame is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void loggingOutInSettingsClearsTheUsersCachedLists() {
        signIn();
        // my follows list asks for its first page, which the cache keeps
        app().getContentResolver().update(DataProvider.getUri(UserFollowListModel.class, false), null,
                "uid =? AND start =? AND num =?", new String[] { String.valueOf(KTVServer.UID), "0", "20" });
        waitFor(() -> cachedRows(UserFollowListModel.class) == 2);

        // logging out in the settings empties the user's tables
        KTVMainActivity main = Robolectric.buildActivity(KTVMainActivity.class).setup().get();
        // Lets the main screen's startup work finish before clicking its tabs.
        settle();
        main.findViewById(R.id.main_mine).performClick();
        // Opens the mine tab, then its settings item, which must replace the content with
        // PrefFragment.
        content(main).getView().findViewById(R.id.my_setting_item).performClick();
        Fragment settings = content(main);
        assertTrue(settings instanceof PrefFragment);
        settings.getView().findViewById(R.id.log_out).performClick();
        // The login state drops at once on the click, while the cached rows are cleared later, so
        // they are waited for.
        assertFalse(GlobalModel.getInst().mLoginModel.isLoggedIn());
        waitFor(() -> cachedRows(UserFollowListModel.class) == 0);
    }

    @Test
    public void choosingAnotherVenueClearsTheVenuesCachedLists() {
        ContentResolver cr = app().getContentResolver();
        // The venue list is fetched unfiltered, while rooms are fetched for venue 101; the wait
        // needs three venues and at least one room.
        cr.update(DataProvider.getUri(KTVListModel.class, false), null, null, null);
        cr.update(DataProvider.getUri(KTVRoomListModel.class, false), null, "kiid =?", new String[] { "101" });
        waitFor(() -> cachedRows(KTVListModel.class) == 3 && cachedRows(KTVRoomListModel.class) > 0);
        // A one-slot array lets the local receiver record that the cache-cleared broadcast
        // arrived.
        final boolean[] cleared = new boolean[1];
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cleared[0] = true;
            }
        }, new IntentFilter(KTVMainActivity.INTERNAL_BROADCAST_RECEIVER_CACHE_CLEARED));

        // the rooms of the last venue go, the venue list stays, and the screens are told
        KTVInfo venue = new KTVInfo();
        // Venue 102 differs from 101, whose rooms were cached above, so choosing it counts as
        // another venue.
        venue.setKtvId(102);
        venue.setKtvName("北京海淀店");
        venue.setKtvCity("北京");
        GlobalModel.getInst().mClosestKTVModel.setClosestKTVInfo(venue);
        waitFor(() -> cleared[0]);
        // Once the broadcast has come, no room rows remain while the three venue rows stay.
        assertEquals(0, cachedRows(KTVRoomListModel.class));
        assertEquals(3, cachedRows(KTVListModel.class));
    }
}
