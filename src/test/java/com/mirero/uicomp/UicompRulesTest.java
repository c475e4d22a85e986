/*
 * Exercises the paged list, the sliding menu and the fragment group inside Robolectric activities,
 * driving them with touch events and EventBus posts and idling the main looper after each step so
 * queued work runs before the asserts. Rows is a ListModelFragment whose loads query RowsProvider,
 * which answers from the static Rows.sRows; a test changes what the next load returns by
 * reassigning that list. answer() posts a ModelResponse that Rows.onEvent hands to
 * handleProviderResponse, which is how each test tells the fragment the outcome of a load. Every
 * hosted activity is kept in mHosts and destroyed after the test, because the default event bus
 * outlives a single test.
 */
package com.mirero.uicomp;

import static com.mirero.app.ktv.StandIns.drag;
import static com.mirero.app.ktv.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.event.EventBus;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.uicomp.fragment.FragmentGroup;
import com.mirero.uicomp.fragment.ListModelFragment;
import com.mirero.uicomp.menu.sliding.SlidingMenu;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the screens rest on: the paged pull-to-refresh list, its empty view, the sliding menu, fragment groups. */
@RunWith(RobolectricTestRunner.class)
public class UicompRulesTest {

    /**
     * The authority t46.rows matches the one rows() registers RowsProvider under, so loadData's
     * queries reach it.
     */
    private static final Uri ROWS = Uri.parse("content://t46.rows/rows");

    /** Answers every query with the rows of {@link Rows#sRows}. */
    public static class RowsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
            // sRows is read on every query, not at creation, so reassigning it between loads
            // changes the next answer.
            for (String row : Rows.sRows) {
                // Calling getCount() before addRow numbers the rows 1, 2, 3 and so on, so each row
                // gets a distinct _id.
                cursor.addRow(new Object[] {cursor.getCount() + 1, row});
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /** A paged list of names; each load it is asked for is noted in mLoads. */
    public static class Rows extends ListModelFragment<ListView, ModelResponse>
            implements ModelResponse.ModelResponseResourceHandler {
        /**
         * Static because the framework creates the provider, and the provider holds no reference
         * to the fragment.
         */
        static List<String> sRows = new ArrayList<String>();
        /**
         * Each entry is "fetch" or "read", plus " more" for a next page, in call order.
         */
        final List<String> mLoads = new ArrayList<String>();
        RefreshableListView mWidget;
        View mEmpty;
        TextView mEmptyText;

        /**
         * True once a query's cursor has reached the adapter, even if that cursor holds no rows.
         */
        boolean answered() {
            return mAdapter.getCursor() != null;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With the fragment as its own handler, the empty-view and toast texts come from the
            // resource methods below.
            setResponseResourceHandler(this);
        }

        @Override
        protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout root = new FrameLayout(getActivity());
            RefreshableListView list = new RefreshableListView(getActivity());
            // The same widget is stored as the inherited pull-to-refresh widget, which drives
            // loadData, and in mWidget for the tests.
            mPullToRefreshWidget = list;
            mWidget = list;
            // The cursor is null until the first query answers, and answered() watches for that
            // change.
            mAdapter = new PageCursorAdapter(getActivity(), null, false) {
                @Override
                public View newView(android.content.Context context, PageCursor cursor, ViewGroup parent) {
                    return new TextView(context);
                }

                // Column 1 is name, because RowsProvider lays the cursor out as _id, name.
                @Override
                public void bindView(View view, android.content.Context context, PageCursor cursor) {
                    ((TextView) view).setText(cursor.getString(1));
                }
            };
            list.setAdapter(mAdapter);
            root.addView(list);
            return root;
        }

        @Override
        protected void onCreateEmptyView(LayoutInflater inflater, View root) {
            LinearLayout empty = new LinearLayout(getActivity());
            mEmptyTextView = new TextView(getActivity());
            mEmptyImageView = new ImageView(getActivity());
            empty.addView(mEmptyImageView);
            empty.addView(mEmptyTextView);
            // Starts hidden; the fragment shows it when a load leaves no rows.
            empty.setVisibility(View.GONE);
            mEmptyView = empty;
            mEmpty = empty;
            // The empty view is added to the FrameLayout root, on top of the list.
            mEmptyText = mEmptyTextView;
            ((ViewGroup) root).addView(empty);
        }

        @Override
        protected void loadData(boolean update, boolean loadMore, boolean reinitial, boolean fetchOnlyFromLocal) {
            // Records the load before querying, so the test sees it even if no answer ever
            // arrives.
            mLoads.add((update ? "fetch" : "read") + (loadMore ? " more" : ""));
            // update, loadMore and reinitial pass through unchanged; only ROWS is given, with no
            // projection, selection, arguments or order.
            query(update, loadMore, reinitial, ROWS, null, null, null, null);
        }

        /**
         * Receives every ModelResponse that answer() posts on the default bus, for each Rows still
         * registered.
         */
        public void onEvent(ModelResponse response) {
            handleProviderResponse(response);
        }

        /**
         * Network, database and API failures all map to errcode_network_unavailable, and every
         * image resource here is 0.
         */
        @Override
        public int getNetworkUnavailableStringResource() {
            return R.string.errcode_network_unavailable;
        }

        @Override
        public int getNetworkUnavailableImageResource() {
            return 0;
        }

        @Override
        public int getDatabaseIOErrorStringResource() {
            return R.string.errcode_network_unavailable;
        }

        @Override
        public int getDatabaseIOErrorImageResource() {
            return 0;
        }

        @Override
        public int getNoDataStringResource() {
            return R.string.no_data;
        }

        @Override
        public int getNoDataImageResource() {
            return 0;
        }

        /**
         * An exhausted next page reuses the no_data text.
         */
        @Override
        public int getNoMoreDataStringResource() {
            return R.string.no_data;
        }

        @Override
        public int getAPIErrorStringResource() {
            return R.string.errcode_network_unavailable;
        }

        @Override
        public int getAPIErrorImageResource() {
            return 0;
        }
    }

    /**
     * Every hosted activity, kept so that tearDown can destroy it.
     */
    private final List<ActivityController<?>> mHosts = new ArrayList<ActivityController<?>>();

    /** The hosts go, so their fragments leave the event bus. */
    @After
    public void tearDown() {
        for (ActivityController<?> host : mHosts) {
            // The calls run in lifecycle order; without them, fragments from earlier tests would
            // stay on the default EventBus and react to later tests' posts.
            host.pause().stop().destroy();
        }
    }

    private <F extends Fragment> F host(F fragment) {
        // setup() takes the activity through create, start and resume, so fragments can be added
        // straight away.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        mHosts.add(host);
        FragmentActivity activity = host.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only queues the transaction; idling the main looper runs it, along with the
        // fragment's view creation, before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private Rows rows(String... rows) {
        // Set before the provider and the fragment exist, since the first load reads it.
        Rows.sRows = Arrays.asList(rows);
        Robolectric.setupContentProvider(RowsProvider.class, "t46.rows");
        Rows fragment = host(new Rows());
        // Waits for both the cursor and one list child per row; for rows() with no names, that
        // means a cursor and zero children.
        waitFor(() -> fragment.answered() && list(fragment).getChildCount() == rows.length);
        return fragment;
    }

    private static RefreshableListView widget(Rows fragment) {
        return fragment.mWidget;
    }

    private static ListView list(Rows fragment) {
        // RefreshableListView wraps the ListView that holds the rows.
        return widget(fragment).getRefreshableView();
    }

    private static void answer(int status, String msg) {
        ModelResponse response = new ModelResponse();
        response.setStatus(status);
        response.setMsg(msg);
        // Posted on the default bus, so every registered Rows receives it; the looper is then
        // idled so the fragment reacts before the caller asserts.
        EventBus.getDefault().post(response);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String last(List<String> loads) {
        // The newest load; this fails on an empty list.
        return loads.get(loads.size() - 1);
    }

    @Test
    public void pullingTheListAsksForARefreshAndForTheNextPage() {
        Rows fragment = rows("晚风", "星河", "远方");
        RefreshableListView widget = widget(fragment);
        // The scroll offset the widget holds while loading, 60 dp in pixels; at density 1.0 that
        // is 60 px, and the long drags cover 180 px.
        int loading = (int) (60 * widget.getResources().getDisplayMetrics().density);

        // pulled down far enough, the list asks for the first page again and shows it is refreshing
        drag(widget, 100, 3 * loading);
        assertEquals("fetch", last(fragment.mLoads));
        // A negative scroll means the header is held open while the refresh runs.
        assertEquals(-loading, widget.getScrollY());
        // Once the first page is stored, the header closes and the fragment reads the rows from
        // the provider.
        answer(ModelResponse.STATUS_FIRST_PAGE_STORED, null);
        assertEquals(0, widget.getScrollY());
        assertEquals("read", last(fragment.mLoads));

        // a short pull asks for nothing
        int loads = fragment.mLoads.size();
        // A drag of one loading height (60 px at density 1.0) triggers no load, and the widget
        // springs back to 0.
        drag(widget, 100, loading);
        assertEquals(loads, fragment.mLoads.size());
        assertEquals(0, widget.getScrollY());

        // pulled up at the end, it reads the next page, fetching it when there is none yet
        Rows.sRows = Arrays.asList("夜曲");
        drag(widget, 300, -3 * loading);
        assertEquals("read more", last(fragment.mLoads));
        // With no stored next page yet, the fragment turns the read into a fetch and shows the
        // footer at +loading.
        answer(ModelResponse.STATUS_FETCH_NEXT_PAGE, null);
        assertEquals("fetch more", last(fragment.mLoads));
        assertEquals(loading, widget.getScrollY());
        answer(ModelResponse.STATUS_NEXT_PAGE_STORED, null);
        assertEquals("read more", last(fragment.mLoads));
        assertEquals(0, widget.getScrollY());
        waitFor(() -> list(fragment).getAdapter().getCount() == 5);

        // a list that only refreshes from the top is not pulled up
        loads = fragment.mLoads.size();
        // Only pull-down refreshing is allowed now, so the same upward drag that loaded a page
        // before loads nothing.
        widget.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        drag(widget, 300, -3 * loading);
        assertEquals(loads, fragment.mLoads.size());
    }

    @Test
    public void emptyAnswerShowsTheEmptyViewAndAFailureItsText() {
        // With no names the first answer is empty, so the empty view appears with the no_data
        // text.
        Rows empty = rows();
        assertEquals(View.VISIBLE, empty.mEmpty.getVisibility());
        assertEquals(empty.getString(R.string.no_data), empty.mEmptyText.getText().toString());

        // A second host; the empty fragment still listens too, but the asserts below look only at
        // this one.
        Rows fragment = rows("晚风");
        assertEquals(View.GONE, fragment.mEmpty.getVisibility());
        // over rows a failure is a toast
        answer(ModelResponse.STATUS_API_ERROR, "服务器忙");
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fragment.mEmpty.getVisibility());

        // the server has no data: the rows go and the empty view tells so
        answer(ModelResponse.STATUS_NO_DATA, null);
        assertEquals(0, list(fragment).getAdapter().getCount());
        assertEquals(View.VISIBLE, fragment.mEmpty.getVisibility());
        assertEquals(fragment.getString(R.string.no_data), fragment.mEmptyText.getText().toString());

        // over no rows a failure shows in the empty view, the server's own message first
        answer(ModelResponse.STATUS_API_ERROR, "服务器忙");
        assertEquals("服务器忙", fragment.mEmptyText.getText().toString());
        // With no message from the server, the text comes from
        // getNetworkUnavailableStringResource.
        answer(ModelResponse.STATUS_NETWORK_UNAVAILABLE, null);
        assertEquals(fragment.getString(R.string.errcode_network_unavailable),
                fragment.mEmptyText.getText().toString());
    }

    // ---- sliding menu ----

    private static void tap(View view, float x) {
        // A down and an up at the same point, 50 ms apart and at y = 100, form a tap; idling then
        // runs whatever the tap posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openMenuClosesOnATapOnTheContentLeftInSight() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        SlidingMenu menu = new SlidingMenu(activity);
        menu.setMode(SlidingMenu.LEFT_RIGHT);
        // Both menus leave 60 px of content in sight when open, and the width check below makes
        // sure there is room for that.
        menu.setBehindOffset(60);
        menu.setSecondaryBehindOffset(60);
        // clicks counts content clicks, left-menu clicks and menu closings, in that order.
        int[] clicks = new int[3];
        View content = new View(activity);
        content.setOnClickListener(v -> clicks[0]++);
        View left = new View(activity);
        left.setOnClickListener(v -> clicks[1]++);
        menu.setContent(content);
        menu.setMenu(left);
        menu.setSecondaryMenu(new View(activity));
        menu.setOnClosedListener(() -> clicks[2]++);
        activity.setContentView(menu);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        int width = menu.getWidth();
        assertTrue(width > 120);

        menu.showMenu();
        assertTrue(menu.isMenuShowing());
        assertTrue(left.isShown());
        // x = 20 falls on the left menu, so the menu takes the click and stays open.
        tap(menu, 20);
        assertEquals(1, clicks[1]);
        assertTrue(menu.isMenuShowing());
        // x = width - 30 lies in the 60 px strip of content still in sight, so the tap closes the
        // menu instead of clicking the content.
        tap(menu, width - 30);
        assertFalse(menu.isMenuShowing());
        assertEquals(Arrays.asList(0, 1, 1), Arrays.asList(clicks[0], clicks[1], clicks[2]));

        // The secondary menu slides the content left, leaving its leftmost 60 px in sight and the
        // left menu hidden.
        menu.showSecondaryMenu();
        assertTrue(menu.isSecondaryMenuShowing());
        assertFalse(left.isShown());
        tap(menu, 30);
        assertFalse(menu.isMenuShowing());
        assertEquals(0, clicks[0]);
        assertEquals(2, clicks[2]);
        // With the menu now closed, the same tap at x = 30 reaches the content's own listener.
        tap(menu, 30);
        assertEquals(1, clicks[0]);
    }

    // ---- fragment group ----

    public static class Tab extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getActivity());
            // Labels the view with the "tab" argument, so a test can tell which id a fragment was
            // built for.
            view.setText("tab " + getArguments().getInt("tab"));
            return view;
        }
    }

    public static class Group extends FragmentGroup {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout stub = new FrameLayout(getActivity());
            // The stub is the container for every primary fragment, since getPrimaryFragmentStubId
            // returns this same id for every id.
            stub.setId(R.id.fragment_stub);
            return stub;
        }

        @Override
        protected void initPrimaryFragment() {
            switchPrimaryFragment(0);
        }

        @Override
        protected Class<? extends Fragment> getPrimaryFragmentClass(int id) {
            // Every id builds a Tab; only the arguments differ.
            return Tab.class;
        }

        @Override
        protected Bundle getPrimaryFragmentArguments(int id) {
            Bundle args = new Bundle();
            args.putInt("tab", id);
            return args;
        }

        @Override
        protected int getPrimaryFragmentStubId(int id) {
            return R.id.fragment_stub;
        }

        /**
         * Switches and returns the new current primary fragment; the transaction may still be
         * pending, so callers idle the looper before calling shown().
         */
        Fragment show(int id) {
            switchPrimaryFragment(id);
            return mCurrentPrimaryFragment;
        }

        /**
         * Asserts that the stub holds exactly one view and that this view belongs to the child
         * fragment found at the stub, which proves the previous tab's view is gone.
         */
        Fragment shown() {
            ViewGroup stub = (ViewGroup) getView().findViewById(R.id.fragment_stub);
            assertEquals(1, stub.getChildCount());
            Fragment child = getChildFragmentManager().findFragmentById(R.id.fragment_stub);
            assertSame(stub.getChildAt(0), child.getView());
            return child;
        }
    }

    private static String text(Fragment fragment) {
        View view = fragment.getView();
        // Descends through first children to the innermost view, which must be a TextView.
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    @Test
    public void fragmentGroupSwitchesItsPrimaryFragment() {
        Group group = host(new Group());
        Fragment first = group.shown();
        assertEquals("tab 0", text(first));

        Fragment second = group.show(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, group.shown());
        assertEquals("tab 1", text(second));
        // Switching removes the previous primary fragment rather than keeping it added.
        assertFalse(first.isAdded());

        Fragment again = group.show(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(again, group.shown());
        // Going back to id 0 builds a fresh Tab instead of reusing the removed one.
        assertNotSame(first, again);
        assertEquals("tab 0", text(again));
        assertFalse(second.isAdded());
    }
}
