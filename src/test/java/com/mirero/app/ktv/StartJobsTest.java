package com.mirero.app.ktv;

import static com.mirero.app.ktv.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirero.app.ktv.assist.KTVListActivity;
import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.app.ktv.fragments.KTVRoomFragmentGroup;
import com.mirero.app.ktv.fragments.MainTopFragmentGroup;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.stubs.server.KTVServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> mStarted = new ArrayList<ActivityController<?>>();
    private KTVServer mServer;
    /**
     * Index in the server's request list where this test's requests begin; the server and its list
     * outlive single tests, so it is read again before each one.
     */
    private int mMark;

    @Before
    public void startServer() {
        mServer = StandIns.server();
        mMark = mServer.requests().size();
    }

    /** The activities of a test end with it, so that none of them answers another test's broadcasts. */
    @After
    public void destroyActivities() {
        // Tears down in start order; the idle afterwards runs whatever the teardown posted to the
        // main looper.
        for (ActivityController<?> c : mStarted) {
            c.pause().stop().destroy();
        }
        // Cleared so that a mid-test call, as the first-run test makes, does not tear down the
        // same controllers twice.
        mStarted.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and visible, so the returned activity is laid out
        // before the test touches its views.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mStarted.add(c);
        return c.get();
    }

    /** Requests of this test whose path is the API name and whose query holds the given part. */
    private boolean sent(String name, String part) {
        List<KTVServer.Request> all = mServer.requests();
        for (KTVServer.Request r : all.subList(mMark, all.size())) {
            if (r.url().startsWith("http://" + KTVServer.DOMAIN + "/" + name + "?") && r.url().contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Class names of the activities started since the last call. */
    private List<String> started() {
        List<String> names = new ArrayList<String>();
        Intent next;
        // Each call consumes the queue of started intents, so a later call sees only starts made
        // after it; intents with no component are dropped.
        while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }

    private Intent startedOf(Class<?> cls) {
        Intent next;
        // Intents before the match are consumed and lost to later started() calls; an empty queue
        // fails the test.
        while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset; null
            // if no child lines up.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static void assertChartsTab(KTVMainActivity main) {
        Fragment content = main.getSupportFragmentManager().findFragmentByTag("main_top_list");
        assertTrue(content instanceof MainTopFragmentGroup);
        assertTrue(content.isVisible());
        assertTrue(((RadioButton) main.findViewById(R.id.main_top_list)).isChecked());
        assertTrue(main.findViewById(R.id.main_top_list).isShown());
        // The title follows whatever venue the model holds as closest.
        assertEquals(GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvName(),
                title(main));
    }

    private static String title(KTVMainActivity main) {
        return ((TextView) main.findViewById(R.id.title_container).findViewById(R.id.title)).getText().toString();
    }

    private static void pressBack(KTVMainActivity main) {
        // A full press, down then up, is sent so the activity's back handling sees both events.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a wandaappktv link as another app would, on a later run, and returns the main screen. */
    private KTVMainActivity openLink(String link) {
        // Clearing the first-use flag makes the link behave as on a later run, with no guide
        // pages.
        GlobalModel.getInst().mPrefs.edit().putBoolean(KTVMainActivity.APP_FIRST_USE_KEY, false).commit();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(mApp.getPackageName());
        // Checks that the manifest routes the link to KTVEntrance, since buildActivity starts the
        // class it is given without resolving the intent.
        assertEquals(KTVEntrance.class.getName(),
                mApp.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        view.setClass(mApp, KTVEntrance.class);
        KTVEntrance entrance = start(KTVEntrance.class, view);
        // For a link the entrance finishes at once, with no splash wait.
        assertTrue(entrance.isFinishing());
        return start(KTVMainActivity.class, startedOf(KTVMainActivity.class));
    }

    @Test
    public void firstRunShowsIntroPagesThenMainScreenAndLaterRunsGoStraightThere() {
        // a fresh install: no run yet, no venue, the device not registered
        GlobalModel.getInst().mPrefs.edit().remove(KTVMainActivity.APP_FIRST_USE_KEY)
                .remove("closest_ktv_name").remove("last_sync_time").commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mApp.getPackageName());
        String launcher = mApp.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        assertEquals(KTVEntrance.class.getName(), launcher);
        launch.setClassName(mApp, launcher);

        KTVEntrance splash = start(KTVEntrance.class, launch);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_advertise).getVisibility());
        // Advances the main looper's clock by three seconds so the splash's delayed work runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        // Taken from the closest venue the model holds now, before any venue has been chosen.
        String kiid = "kiid=" + GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId();
        waitFor(() -> sent("getadlist", kiid));
        assertFalse(GlobalModel.getInst().mPrefs.getBoolean(KTVMainActivity.APP_FIRST_USE_KEY, true));

        GuideActivity guide = start(GuideActivity.class, startedOf(GuideActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Each page is selected without animation and the looper idled so it is laid out; only the
        // fourth shows the start button, which is clicked.
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View start = currentPage(pager).findViewById(R.id.welcome_start_btn);
            assertEquals(i == 3, start.getVisibility() == View.VISIBLE);
            if (i == 3) {
                start.performClick();
            }
        }
        assertTrue(guide.isFinishing());

        KTVMainActivity main = start(KTVMainActivity.class, startedOf(KTVMainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertChartsTab(main);
        assertTrue(main.getSlidingMenu().findViewById(R.id.help_close_btn).isShown());
        // no venue chosen yet: the venue list opens over the main screen
        assertTrue(started().contains(KTVListActivity.class.getName()));
        waitFor(() -> sent("deviceinfo", "osname=android") && sent("ktvtopsongtabsection", kiid));

        KTVInfo venue = new KTVInfo();
        venue.setKtvId(101);
        venue.setKtvName("朝阳店");
        venue.setKtvCity("北京");
        // The title changes only after the looper runs, so the model's change reaches the screen
        // through posted work.
        GlobalModel.getInst().mClosestKTVModel.setClosestKTVInfo(venue);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("朝阳店", title(main));

        // the novice guide takes the back key until it is closed
        pressBack(main);
        assertFalse(main.getSlidingMenu().isMenuShowing());
        main.getSlidingMenu().findViewById(R.id.help_close_btn).performClick();
        // Closing removes the help button from the menu's views, not just hides it.
        assertNull(main.getSlidingMenu().findViewById(R.id.help_close_btn));
        // back opens the menu, back again asks before leaving
        pressBack(main);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(((RadioButton) main.findViewById(R.id.menu_main)).isChecked());
        pressBack(main);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_confirm), shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Torn down mid-test so the second launch starts with no activities; prefs and the model
        // keep their state, as on a later run.
        destroyActivities();

        splash = start(KTVEntrance.class, launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        main = start(KTVMainActivity.class, startedOf(KTVMainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertChartsTab(main);
        assertEquals("朝阳店", title(main));
        // Drains every start queued by the second launch, so neither the guide nor the venue list
        // may appear in it.
        List<String> next = started();
        assertFalse(next.contains(GuideActivity.class.getName()));
        assertFalse(next.contains(KTVListActivity.class.getName()));

        // back on the splash leaves the app: no main screen opens after it
        destroyActivities();
        // Built directly, not through start(), because the controller is destroyed right here.
        ActivityController<KTVEntrance> left = Robolectric.buildActivity(KTVEntrance.class, launch).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Running three seconds past the back press shows that no delayed start of the main screen
        // still fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(started().contains(KTVMainActivity.class.getName()));
    }

    @Test
    public void playLinkOpensThePlayer() {
        // The song name travels percent-encoded and is later expected as the player's title.
        KTVMainActivity main = openLink("wandaappktv://play?siid=a1001&sname=%E6%99%9A%E9%A3%8E");
        // The player sits in the sliding menu's secondary menu, opened by the link.
        assertTrue(main.getSlidingMenu().isSecondaryMenuShowing());
        waitFor(() -> sent("getsonginfo", "siid=a1001"));
        View player = main.findViewById(R.id.sliding_menu_frame_two);
        assertTrue(player.isShown());
        waitFor(() -> "晚风".equals(((TextView) player.findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void roomLinkEntersTheRoom() {
        StandIns.signIn();
        // Clearing the current room first means the later non-null wait can only pass once the
        // link's check-in sets it.
        GlobalModel.getInst().mCurrentKTVRoomModel.setCurrentKtv(null, 0, 0);
        KTVMainActivity main = openLink("wandaappktv://ktvroom?ktvid=101&roomid=201&roomname=A01"
                + "&roomtype=%E5%A4%A7%E5%8C%85&roompasswd=" + KTVServer.ROOM_PASSWORD
                + "&ktvname=%E5%8C%97%E4%BA%AC%E6%9C%9D%E9%98%B3%E5%BA%97");
        Fragment room = main.getSupportFragmentManager().findFragmentByTag("room_main_room");
        assertTrue(room instanceof KTVRoomFragmentGroup);
        assertTrue(room.isVisible());
        // The tab bar's parent is hidden while the room screen shows.
        assertEquals(View.GONE, ((View) main.findViewById(R.id.main_top_list).getParent()).getVisibility());
        assertEquals("A01", title(main));
        // The link carries the server's own room password, and the check-in request must pass it
        // on.
        waitFor(() -> sent("ktvcheckin", "passwd=" + KTVServer.ROOM_PASSWORD));
        waitFor(() -> GlobalModel.getInst().mCurrentKTVRoomModel.getCurrentKtv() != null);
        assertEquals(201, GlobalModel.getInst().mCurrentKTVRoomModel.getCurrentKtv().getKtvRoomid());
    }
}
