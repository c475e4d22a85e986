/*
 * Walks through the app as a user would and prints what each screen shows, without asserting
 * anything. start() runs launch() twice and tears down every activity built in the first run
 * before the second. launch() finds the manifest's launcher activity and then loops: start(Intent)
 * builds each screen, its type decides how long to wait, what to print and what to tap, and
 * nextStarted() reads the next explicit intent from the application's queue of started activities.
 * show(), walk() and texts() turn view trees into printed lines, and idle() advances the main
 * looper while real time passes.
 */
package com.mirero.app.ktv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.app.ktv.assist.KTVListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: {@code mvn -q test -Dtest=AppStart}. Starts the stand-in server,
 * launches the manifest's launcher activity twice (a first run, then a later run) and prints each
 * screen it reaches with its visible texts. Named so that surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by start(Intent), in build order; start() destroys them between the
     * two runs.
     */
    private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();

    @Test
    public void start() throws Exception {
        System.out.println("stand-in KTV server on port " + StandIns.server().getPort());
        System.out.println();
        System.out.println("######## first run");
        // The first run begins from whatever state the app has at this point.
        launch();
        // the app is left: its screens end before the next run
        for (ActivityController<? extends Activity> c : mStarted) {
            // Pause, stop and destroy follow the order a device uses when an app is left.
            c.pause().stop().destroy();
        }
        System.out.println();
        System.out.println("######## next run");
        launch();
    }

    /** Launches the launcher activity and follows the screens it starts until the main screen. */
    private void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mApp.getPackageName());
        // The package manager resolves the ACTION_MAIN/CATEGORY_LAUNCHER intent against the
        // manifest; get(0) takes the first match and throws if nothing matches.
        List<ResolveInfo> launchers = mApp.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(mApp, launchers.get(0).activityInfo.name);
        // The loop goes on only while a branch has set a next intent; intent is reset to null
        // first, so a screen with no known follow-up ends the run.
        while (intent != null) {
            Activity activity = start(intent);
            intent = null;
            if (activity instanceof KTVEntrance) {
                // The entry screen gets 1.5 s before it is printed and 2.5 s more afterwards, so
                // that the activity it starts next is already queued when nextStarted() reads the
                // queue.
                idle(1500);
                show(activity);
                idle(2500);
                intent = nextStarted();
            } else if (activity instanceof GuideActivity) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
                int count = pager.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    // Passing false switches pages without animation, so one idle is enough for
                    // the new page to settle before it is printed.
                    pager.setCurrentItem(i, false);
                    idle(0);
                    System.out.println("-- intro page " + (i + 1) + "/" + count);
                    show(activity);
                }
                // After the last page the start button is tapped, which queues the next screen for
                // nextStarted().
                clickStart(pager);
                intent = nextStarted();
            } else if (activity instanceof KTVMainActivity) {
                idle(1000);
                show(activity);
                Intent over = nextStarted();
                // nextStarted() returns only intents with a component, so getComponent() is
                // non-null here.
                if (over != null && KTVListActivity.class.getName().equals(over.getComponent().getClassName())) {
                    // no venue chosen yet: the venue list opens over the main screen
                    Activity list = start(over);
                    idle(1000);
                    show(list);
                    chooseFirstVenue(list);
                    idle(1000);
                    show(activity);
                }
            } else {
                show(activity);
            }
        }
    }

    /**
     * Builds the activity named by the intent's component and runs it through setup(), which
     * creates, starts and resumes it. asSubclass throws ClassCastException if the named class is
     * not an Activity.
     */
    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        mStarted.add(c);
        // idle(0) still runs the looper for at least 200 ms, so work the screen posts while
        // starting is done before it is returned.
        idle(0);
        return c.get();
    }

    /**
     * Drains the application's queue of started activities and skips implicit intents that have no
     * component. It returns the first explicit intent, or null when the queue is empty; skipped
     * intents are gone from the queue.
     */
    private Intent nextStarted() {
        Intent next;
        while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Every page child is expected to hold a welcome_start_btn. Only a button that is shown and
     * has a non-empty visible rectangle on screen is tapped, so buttons on pages the pager keeps
     * off screen are passed over.
     */
    private void clickStart(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.welcome_start_btn);
            if (button.isShown() && button.getGlobalVisibleRect(new Rect())) {
                System.out.println("-- tap the start button");
                button.performClick();
                idle(0);
            }
        }
    }

    /** Taps the first venue of the list, as a user would on the first run. */
    private void chooseFirstVenue(Activity list) {
        ListView listView = find(list.getWindow().getDecorView(), ListView.class);
        // Adapter positions count header views, so with one header the first venue is at position
        // 1.
        int row = listView.getHeaderViewsCount();
        // Waits until the list has a child at that position, for at most 50 rounds; each idle(100)
        // lasts at least 200 ms, so the wait ends after about 10 s.
        for (int i = 0; i < 50 && listView.getChildCount() <= row; i++) {
            idle(100);
        }
        // Turns the adapter position into a child index: with position 1 and first visible
        // position 0, the row is child 1.
        View rowView = listView.getChildAt(row - listView.getFirstVisiblePosition());
        System.out.println("-- choose the venue " + texts(rowView));
        listView.performItemClick(rowView, row, listView.getItemIdAtPosition(row));
    }

    /**
     * Runs for at least 200 ms of wall time, even for 0. Each round moves the looper clock 50 ms
     * and sleeps 20 ms of real time so background threads can deliver their results. Since one
     * round takes a little over 20 ms, idle(1000) runs close to 50 rounds and moves the looper by
     * up to about 2.5 s.
     */
    private void idle(long millis) {
        long end = System.currentTimeMillis() + Math.max(millis, 200);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so the run stops there.
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Prints the activity's class, its attached and not-detached support fragments, every visible
     * text under its window, then the latest dialog if it is still showing.
     */
    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            StringBuilder sb = new StringBuilder();
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f != null && f.isAdded() && !f.isDetached()) {
                        sb.append(' ').append(f.getClass().getSimpleName());
                    }
                }
            }
            if (sb.length() > 0) {
                System.out.println("   fragments:" + sb);
            }
        }
        walk(activity.getWindow().getDecorView(), "   ");
        // getLatestDialog can return a dialog from an earlier screen; the isShowing check skips
        // dialogs that are already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            walk(dialog.getWindow().getDecorView(), "     ");
        }
    }

    /**
     * Prints depth-first every visible view that has text, plus every ImageButton with a content
     * description. A view that is not VISIBLE or has no on-screen rectangle is cut off together
     * with its whole subtree. The indent stays the same at every depth, so the output is a flat
     * list.
     */
    private static void walk(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // CompoundButtons are marked "(*) " when checked and "( ) " when not.
            String mark = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "(*) " : "( ) ") : "";
            System.out.println(indent + v.getClass().getSimpleName() + ": " + mark + ((TextView) v).getText());
        } else if (v instanceof ImageButton && v.getContentDescription() != null) {
            System.out.println(indent + "ImageButton: [" + v.getContentDescription() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                walk(g.getChildAt(i), indent);
            }
        }
    }

    /**
     * Collects text depth-first. A TextView gives its own text; a group joins its children's
     * non-empty texts with single spaces, and a view with no text gives "". For example, a row
     * holding the texts "A" and "B" gives "A B".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                if (t.length() > 0) {
                    sb.append(sb.length() > 0 ? " " : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Pre-order depth-first search that starts at v itself and returns the first view of the given
     * type, or null if the tree holds none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
