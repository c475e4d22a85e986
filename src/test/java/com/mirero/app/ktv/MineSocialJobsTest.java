/*
 * Drives the app's personal hub, and the social and member-card pages reached from it or from the
 * side menu, under Robolectric by clicking real views, then checks both the screens that result
 * and the HTTP requests logged by KTVServer. setUp resets the application, clears the event bus's
 * default instance and records how long the server's request log already is, so sent() sees only
 * the current test's requests. Navigation helpers open MyFragment from the main activity, read the
 * fragment in the content frame, send back key events and pull started intents off the shadow
 * application. List helpers lay a ListView out at a fixed size and build each data row through its
 * adapter, so row views can be read and clicked. Steps that depend on server replies are wrapped
 * in idleUntil with a condition that is re-evaluated, and settle is called after activities are
 * built.
 */
package com.mirero.app.ktv;

import static com.mirero.app.ktv.StandIns.idleUntil;
import static com.mirero.app.ktv.StandIns.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.CommentDetailActivity;
import com.mirero.app.ktv.assist.FriendTabActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.PhotoViewerActivity;
import com.mirero.app.ktv.assist.PrizeBoxActivity;
import com.mirero.app.ktv.assist.ShiftSpawnActivity;
import com.mirero.app.ktv.assist.SongPKWaitingActivity;
import com.mirero.app.ktv.dao.MessageEntity;
import com.mirero.app.ktv.fragments.AwardMembercardFragment;
import com.mirero.app.ktv.fragments.AwardNoneMembercardFragment;
import com.mirero.app.ktv.fragments.DownloadFragment;
import com.mirero.app.ktv.fragments.EmptyViewFragment;
import com.mirero.app.ktv.fragments.FanFragment;
import com.mirero.app.ktv.fragments.FollowFragment;
import com.mirero.app.ktv.fragments.FriendTabFragment;
import com.mirero.app.ktv.fragments.MessageCenterFragment;
import com.mirero.app.ktv.fragments.MyFollowFeedFragment;
import com.mirero.app.ktv.fragments.MyFragment;
import com.mirero.app.ktv.fragments.MyMemberCardFragment;
import com.mirero.app.ktv.fragments.MyProfileFragment;
import com.mirero.app.ktv.fragments.MySongPkFragment;
import com.mirero.app.ktv.fragments.PrefFragment;
import com.mirero.app.ktv.fragments.SearchUserFragment;
import com.mirero.app.ktv.fragments.UserVisitorFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.User;
import com.mirero.stubs.server.KTVServer;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import de.greenrobot.dao.query.LazyList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mine hub and the pages it and the menu open, run against the stand-in KTV server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineSocialJobsTest {

    /**
     * Server shared by the helpers; its request log is read through sent() and, for the music host
     * and the photo file, by direct stream checks.
     */
    private KTVServer mServer;
    /**
     * Length of the server's request log when setUp finished; sent() and the direct stream checks
     * skip that many entries, so requests logged before this test began never count toward its
     * assertions.
     */
    private int mMark;

    /**
     * GlobalModel and the event bus are statics of the JVM's first application: each test gets
     * them for its own, so pages left by earlier tests hear nothing of this one.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.resetApp(RuntimeEnvironment.getApplication());
        // The private static field is looked up by its exact name sDefault, so renaming it in
        // EventBus makes getDeclaredField throw NoSuchFieldException and fails every test in
        // setUp.
        Field bus = com.mirero.sdk.event.EventBus.class.getDeclaredField("sDefault");
        bus.setAccessible(true);
        bus.set(null, null);
        mServer = StandIns.server();
        // Taken last, so anything that reached the log during the reset steps above is not counted
        // as this test's.
        mMark = mServer.requests().size();
    }

    /** Requests of this test to the API path name, oldest first. */
    private List<KTVServer.Request> sent(String name) {
        // Builds a new list on every call from the log as it stands at that moment, which is why
        // conditions given to idleUntil call sent() again each time instead of keeping an earlier
        // result.
        List<KTVServer.Request> list = new ArrayList<KTVServer.Request>();
        List<KTVServer.Request> all = mServer.requests();
        for (KTVServer.Request r : all.subList(mMark, all.size())) {
            // The pattern needs the exact path right after the domain, followed by nothing or by a
            // query string. For example, DOMAIN/getprofile?uid=10001 matches sent("getprofile"),
            // but a longer path that merely starts with getprofile does not, and neither does a
            // request to the music subdomain.
            if (r.url().matches("http://" + KTVServer.DOMAIN + "/" + name + "([?].*)?")) {
                list.add(r);
            }
        }
        return list;
    }

    private KTVMainActivity main() throws Exception {
        // setup() takes the activity through create, start and resume before settle runs, so the
        // guide view checked below has already been inflated.
        KTVMainActivity main = Robolectric.buildActivity(KTVMainActivity.class).setup().get();
        settle();
        // no venue is chosen yet, so the guide covers the screen until closed
        View close = main.findViewById(R.id.help_close_btn);
        // The close button is clicked only when it exists and is shown, so the helper also works
        // when the layout has no guide or when the guide is already hidden.
        if (close != null && close.isShown()) {
            close.performClick();
        }
        return main;
    }

    private static Fragment content(FragmentActivity activity) {
        // Whatever fragment sits in content_frame right now; the tests cast it or use instanceof
        // on it to tell which page navigation landed on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static MyFragment mine(KTVMainActivity main) throws Exception {
        main.findViewById(R.id.main_mine).performClick();
        // The tab click queues a fragment transaction, and idling the main looper runs it before
        // the lookup; without the idle, content() could still return the previous page and the
        // cast would fail.
        shadowOf(Looper.getMainLooper()).idle();
        return (MyFragment) content(main);
    }

    private static void back(KTVMainActivity main) {
        // Sends only a key-up event straight to the activity's onKeyUp, so the activity's own
        // back-key handling is exercised rather than onBackPressed; the idle lets the resulting
        // fragment pop finish before callers check content().
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Class<?> activity) {
        Intent intent;
        // Drains the shadow application's queue of started activities and drops intents for other
        // classes until one for the requested class turns up. Each call therefore consumes
        // everything queued ahead of the match, and with no match it empties the queue and returns
        // null, which lets idleUntil poll it until the start happens.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit intents have no component and are skipped rather than dereferenced.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static ListView list(View root, int id) {
        View v = root.findViewById(id);
        // Some pages use a plain ListView under the id and others use a RefreshableListView
        // wrapper whose inner list holds the adapter; any other view type makes the cast throw
        // ClassCastException.
        return v instanceof ListView ? (ListView) v
                : ((RefreshableListView) v).getRefreshableView();
    }

    /** The rows of a list without its headers and footers, laid out so their views exist. */
    private static List<View> rows(ListView list) {
        // Measuring at an exact 480 by 4000 pixels and laying the list out gives it a size under
        // Robolectric, where nothing else lays it out, before any rows are built.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<View>();
        // Rows are built fresh from the adapter instead of being read from attached children, so
        // each data row exists even when off screen. Adapter positions include headers, so the
        // loop starts after them and stops before the footers: one header, seven messages and one
        // footer give a count of 9 and rows for positions 1 to 7. Fresh views mean a row fetched
        // before an update keeps its old text, so the tests call rows() again after every change.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** Clicks the first visible view under root that shows the text. */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // The idle lets any fragment transaction or dialog work posted by the click run before the
        // caller's next check.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible text view under root that shows the text, or null. */
    private static View find(View root, String text) {
        // A subtree that is not VISIBLE is skipped whole, so text inside a GONE or INVISIBLE
        // parent never matches even when the child itself is visible.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the whole displayed text, so a view whose text merely contains the wanted text
        // is not a match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Searches depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = find(group.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts of the rows' views of the id. */
    private static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        // Every row must contain a TextView with the given id; a row without one makes text()
        // throw NullPointerException.
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    private static void clickRow(ListView list, int index) {
        View row = rows(list).get(index);
        // The position passed is the adapter position, which counts headers, and the plain index
        // is passed as the id; the row view is the freshly built one, not a child attached to the
        // list.
        list.performItemClick(row, list.getHeaderViewsCount() + index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        // Throws NullPointerException when the id is missing under root, and ClassCastException
        // when the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mineHubOpensItsPages() throws Exception {
        // Every test except the last signs in before building the main activity; the last test
        // leaves this out to reach the login path.
        StandIns.signIn();
        KTVMainActivity main = main();
        MyFragment mine = mine(main);
        assertNotNull(mine);
        // This hub view reference is reused after each back(), so the clicks below depend on the
        // same MyFragment view being shown again once back() returns.
        View hub = mine.getView();
        assertNotNull(find(hub.findViewById(R.id.my_profile_item), "我的主页"));
        assertNotNull(find(hub.findViewById(R.id.my_membercard_item), "我的会员卡"));

        hub.findViewById(R.id.my_profile_item).performClick();
        // The page is checked right after the click with no idle, so these items have to swap the
        // content fragment synchronously; back() then restores MyFragment before the next item is
        // tried.
        assertTrue(content(main) instanceof MyProfileFragment);
        back(main);
        assertTrue(content(main) instanceof MyFragment);

        hub.findViewById(R.id.my_friend_item).performClick();
        assertTrue(content(main) instanceof FriendTabFragment);
        back(main);

        hub.findViewById(R.id.my_download_item).performClick();
        assertTrue(content(main) instanceof DownloadFragment);
        back(main);

        hub.findViewById(R.id.my_setting_item).performClick();
        assertTrue(content(main) instanceof PrefFragment);
        back(main);

        hub.findViewById(R.id.my_prizebox_item).performClick();
        // The prize box starts an activity instead of replacing the content fragment, so no back()
        // follows.
        assertNotNull(nextStarted(PrizeBoxActivity.class));

        hub.findViewById(R.id.my_membercard_item).performClick();
        // The member card entry first issues getmemberinfo, and only after that is the card
        // activity's start expected to appear in the queue.
        idleUntil(() -> !sent("getmemberinfo").isEmpty());
        idleUntil(() -> nextStarted(MyMemberCardActivity.class) != null);
    }

    @Test
    public void myProfileWithSongsRoomsPhotosFavouritesAndVisitors() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        mine(main).getView().findViewById(R.id.my_profile_item).performClick();
        MyProfileFragment profile = (MyProfileFragment) content(main);
        View page = profile.getView();
        ListView list = list(page, R.id.pull_refresh_list);
        // The profile's default list shows the user's own songs; waiting for a known song name
        // covers both the request and the list refresh.
        idleUntil(() -> rowTexts(list, R.id.song_name).contains("晚风"));
        // The uid sent is 10001, the same value the other tests expect as the signed-in user's id
        // in getmessage, userfollow and the message model.
        assertEquals("10001", sent("getprofile").get(0).params().get("uid"));
        // The own-profile counters read "关注 2" and "粉丝 2" with a space, while another user's
        // profile further down uses a full-width colon; both formats are pinned here.
        idleUntil(() -> "关注 2".equals(text(page, R.id.follows_count)));
        assertEquals("粉丝 2", text(page, R.id.fans_count));
        // The recent-visitor strip becomes visible only once its data has loaded, and it is
        // clicked at the end of this test.
        idleUntil(() -> page.findViewById(R.id.ll_recent_visitor).getVisibility() == View.VISIBLE);

        // favourite, then delete the song from its menu
        rows(list).get(0).findViewById(R.id.action).performClick();
        // The row's action button opens a dialog, and its decor view is searched for the menu
        // text. Because getLatestDialog returns the most recently shown dialog, the menu is
        // reopened before each further choice.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏");
        idleUntil(() -> !sent("songaction").isEmpty());
        // The favourite sends action 0 and the delete below sends action 6; the two songaction
        // requests are told apart only by their order in sent().
        assertEquals("0", sent("songaction").get(0).params().get("action"));
        assertEquals("a1001", sent("songaction").get(0).params().get("siid"));
        rows(list).get(0).findViewById(R.id.action).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // Delete asks for confirmation in an AlertDialog, and only its positive button sends the
        // request.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> sent("songaction").size() == 2);
        assertEquals("6", sent("songaction").get(1).params().get("action"));
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        // download it, and start a PK with it
        idleUntil(() -> !rows(list).isEmpty());
        rows(list).get(0).findViewById(R.id.action).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载");
        // The download goes to the music subdomain, which sent() does not match, so the log is
        // scanned directly, again skipping the entries before mMark.
        idleUntil(() -> mServer.requests().stream().skip(mMark)
                .anyMatch(r -> r.url().startsWith("http://music." + KTVServer.DOMAIN + "/")));
        rows(list).get(0).findViewById(R.id.action).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发起PK");
        // Starting a PK first sends pawncnt, and the waiting activity starts only after that
        // reply.
        idleUntil(() -> !sent("pawncnt").isEmpty());
        idleUntil(() -> nextStarted(SongPKWaitingActivity.class) != null);

        // play
        clickRow(list, 0);
        // Clicking a song row starts KTVMainActivity again, which is where the song plays.
        assertNotNull(nextStarted(KTVMainActivity.class));

        ((RadioButton) page.findViewById(R.id.profile_albums)).performClick();
        // The albums tab reuses the same list to show rooms, so the same ListView reference is
        // read with the room_name id.
        idleUntil(() -> rowTexts(list, R.id.room_name).contains("北京朝阳店 A01(大包)"));

        ((RadioButton) page.findViewById(R.id.profile_images)).performClick();
        // Image rows are identified by the presence of iv_listitem_one on the first row rather
        // than by text.
        idleUntil(() -> !sent("getprofile").isEmpty() && !rows(list).isEmpty()
                && rows(list).get(0).findViewById(R.id.iv_listitem_one) != null);

        ((RadioButton) page.findViewById(R.id.profile_fav)).performClick();
        idleUntil(() -> rowTexts(list, R.id.song_name).contains("星河"));
        // The favourites tab loads from favoritesongs; once a known favourite appears in the list,
        // the request is asserted without waiting.
        assertFalse(sent("favoritesongs").isEmpty());

        page.findViewById(R.id.ll_recent_visitor).performClick();
        // The visitor list replaces the profile in the main activity's content frame rather than
        // opening a new activity.
        UserVisitorFragment visitors = (UserVisitorFragment) content(main);
        ListView visitorList = list(visitors.getView(), R.id.pull_refresh_list);
        idleUntil(() -> rowTexts(visitorList, R.id.nick).contains("阿蓝"));
    }

    @Test
    public void userProfileFollowAndPhotoViewer() throws Exception {
        StandIns.signIn();
        // Only the uid 10002 and the nick are checked later on; the other constructor arguments
        // are passed as they stand.
        User other = new User(10002, "阿蓝", "u10002.jpg", 2, 2, 1, 92);
        // The activity is built straight from buildIntent, without navigating there, and content()
        // works on it because it is a FragmentActivity that hosts its page in content_frame.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.buildIntent(RuntimeEnvironment.getApplication(), other)).setup().get();
        assertEquals("阿蓝", text(activity.getWindow().getDecorView(), R.id.title));
        View page = content(activity).getView();
        ListView list = list(page, R.id.pull_refresh_list);
        idleUntil(() -> rowTexts(list, R.id.song_name).contains("星河"));
        assertTrue(rowTexts(list, R.id.song_name).contains("海风"));
        // The userfeed wait makes sure the page's loads are under way before the follow button is
        // pressed.
        idleUntil(() -> "关注：1".equals(text(page, R.id.follows_count)));
        idleUntil(() -> !sent("userfeed").isEmpty());
        Button follow = (Button) page.findViewById(R.id.action_btn);
        assertEquals("关注", follow.getText().toString());
        // The same button toggles: pressing it while it reads "关注" sends oper 0, its text then
        // changes to "取消关注", and a second press sends oper 1 and restores the text.
        follow.performClick();
        idleUntil(() -> !sent("followuser").isEmpty());
        assertEquals("10002", sent("followuser").get(0).params().get("followuid"));
        assertEquals("0", sent("followuser").get(0).params().get("oper"));
        idleUntil(() -> "取消关注".equals(follow.getText().toString()));
        follow.performClick();
        idleUntil(() -> sent("followuser").size() == 2);
        assertEquals("1", sent("followuser").get(1).params().get("oper"));
        idleUntil(() -> "关注".equals(follow.getText().toString()));

        ((RadioButton) page.findViewById(R.id.profile_albums)).performClick();
        // The list must equal exactly one room, so rooms left over from another user's history
        // would fail the check.
        idleUntil(() -> rowTexts(list, R.id.room_name).equals(Arrays.asList("北京朝阳店 B02(中包)")));
        assertEquals("10002", sent("ktvroomshistory").get(0).params().get("uid"));

        page.findViewById(R.id.follows_count_btn).performClick();
        Intent friends = nextStarted(FriendTabActivity.class);
        // The follows counter opens FriendTabActivity for the viewed user, passing the uid under
        // BUNDLE_UID.
        assertEquals(10002, friends.getIntExtra(FriendTabActivity.BUNDLE_UID, 0));

        page.findViewById(R.id.profile_photo).performClick();
        Intent photos = nextStarted(PhotoViewerActivity.class);
        // The photo viewer is handed the uid under the plain key "uid", and it is built from the
        // captured intent so it opens with the same extras.
        assertEquals(10002, photos.getIntExtra("uid", 0));
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, photos).setup().get();
        View screen = viewer.getWindow().getDecorView();
        assertEquals("阿蓝的照片", text(screen, R.id.title));
        idleUntil(() -> sent("getprofile").stream().anyMatch(r -> "10002".equals(r.params().get("uid"))));
        // The hint shows the current page over the total, so "1/2" means two photos were loaded
        // and the first is shown.
        idleUntil(() -> "1/2".equals(text(screen, R.id.index_hint)));
        idleUntil(() -> mServer.requests().stream().anyMatch(r -> r.url().contains("u10002.jpg")));
        // settle lets the image load finish, so the save below has a picture to write; its toast
        // is asserted right after the click without waiting.
        settle();
        screen.findViewById(R.id.save_to_disk).performClick();
        assertEquals("照片已保存到相册", ShadowToast.getTextOfLatestToast());
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The hint is updated synchronously when the pager's current item changes.
        assertEquals("2/2", text(screen, R.id.index_hint));
    }

    private static FriendTabFragment friends(KTVMainActivity main) throws Exception {
        mine(main).getView().findViewById(R.id.my_friend_item).performClick();
        // Opens the friends page from the hub, which replaces MyFragment in the main content
        // frame.
        return (FriendTabFragment) content(main);
    }

    private static Fragment child(Fragment parent) {
        // FriendTabFragment hosts its tabs in a child fragment manager under the same
        // content_frame id, so this lookup must use getChildFragmentManager.
        return parent.getChildFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void friendsFollowsAndFans() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        FriendTabFragment tab = friends(main);
        View page = tab.getView();
        // The follows tab is the one shown by default.
        assertTrue(child(tab) instanceof FollowFragment);
        ListView follows = list(child(tab).getView(), R.id.my_friend_content_follows);
        idleUntil(() -> rowTexts(follows, R.id.nick).equals(Arrays.asList("阿蓝", "米粒")));
        assertEquals("10001", sent("userfollow").get(0).params().get("uid"));
        // Users already followed show "取消关注" as their action, and fans not followed back show
        // "+关注".
        assertEquals("取消关注", text(rows(follows).get(0), R.id.action));
        clickRow(follows, 0);
        Intent profile = nextStarted(UserProfileActivity.class);
        // The profile intent carries the whole User as a Serializable extra under "user", and the
        // test reads its uid.
        assertEquals(10002, ((User) profile.getSerializableExtra("user")).mUid);

        page.findViewById(R.id.my_friend_tab_fans).performClick();
        assertTrue(child(tab) instanceof FanFragment);
        ListView fans = list(child(tab).getView(), R.id.my_friend_content_fans);
        idleUntil(() -> rowTexts(fans, R.id.nick).equals(Arrays.asList("阿蓝", "米粒")));
        assertEquals("取消关注", text(rows(fans).get(0), R.id.action));
        assertEquals("+关注", text(rows(fans).get(1), R.id.action));
        // follow back the fan not followed yet
        rows(fans).get(1).findViewById(R.id.action).performClick();
        idleUntil(() -> !sent("followuser").isEmpty());
        assertEquals("10003", sent("followuser").get(0).params().get("followuid"));
        assertEquals("0", sent("followuser").get(0).params().get("oper"));
        idleUntil(() -> "取消关注".equals(text(rows(fans).get(1), R.id.action)));
        // After following, userstat is requested again and the follows tab label is refreshed from
        // its reply.
        idleUntil(() -> !sent("userstat").isEmpty());
        idleUntil(() -> "关注(2)".equals(text(page, R.id.my_friend_tab_follows)));

        // a user's friends from the user's profile
        FriendTabActivity other = Robolectric.buildActivity(FriendTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendTabActivity.class)
                        .putExtra(FriendTabActivity.BUNDLE_UID, 10002)
                        .putExtra(FriendTabActivity.BUNDLE_FOLLOW_NUM, 1)
                        .putExtra(FriendTabActivity.BUNDLE_FAN_NUM, 1)).setup().get();
        // Built directly for another user, with follow and fan counts given as extras; the page
        // title does not depend on whose friends are shown.
        assertEquals("好友", text(other.getWindow().getDecorView(), R.id.title));
        idleUntil(() -> sent("userfollow").stream().anyMatch(r -> "10002".equals(r.params().get("uid"))));
        ListView herFollows = list(other.getWindow().getDecorView(), R.id.my_friend_content_follows);
        idleUntil(() -> rowTexts(herFollows, R.id.nick).equals(Arrays.asList("小明")));
        other.findViewById(R.id.my_friend_tab_fans).performClick();
        ListView herFans = list(other.getWindow().getDecorView(), R.id.my_friend_content_fans);
        idleUntil(() -> rowTexts(herFans, R.id.nick).equals(Arrays.asList("小明")));
        // Checked without waiting because the fans list above has already shown that user's fans.
        assertTrue(sent("userfan").stream().anyMatch(r -> "10002".equals(r.params().get("uid"))));
    }

    @Test
    public void ruleUnfollowUpdatesTheFollowList() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        FriendTabFragment tab = friends(main);
        ListView follows = list(child(tab).getView(), R.id.my_friend_content_follows);
        // Waits for both rows so that clicking index 0 hits a loaded row.
        idleUntil(() -> rows(follows).size() == 2);
        assertEquals("取消关注", text(rows(follows).get(0), R.id.action));
        rows(follows).get(0).findViewById(R.id.action).performClick();
        idleUntil(() -> !sent("followuser").isEmpty());
        assertEquals("10002", sent("followuser").get(0).params().get("followuid"));
        assertEquals("1", sent("followuser").get(0).params().get("oper"));
        // After unfollowing, the row stays in the list with "+关注" instead of being removed, and
        // the other row keeps its state.
        idleUntil(() -> "+关注".equals(text(rows(follows).get(0), R.id.action)));
        assertEquals("取消关注", text(rows(follows).get(1), R.id.action));
    }

    private static void menu(KTVMainActivity main, int item) {
        // Side-menu items are views in the main activity; idling runs the fragment change they
        // queue.
        main.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followFeedFromTheMenu() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        menu(main, R.id.menu_my_follow_feed);
        MyFollowFeedFragment feed = (MyFollowFeedFragment) content(main);
        ListView list = list(feed.getView(), R.id.pull_refresh_list);
        idleUntil(() -> rows(list).size() == 2);
        // Each feed row's message text names the action and the song, and rows come in the order
        // the server sends them.
        assertEquals(Arrays.asList("分享了《星河》", "演唱了《远方》"), rowTexts(list, R.id.message));
        assertEquals(Arrays.asList("阿蓝", "米粒"), rowTexts(list, R.id.nick));
        clickRow(list, 0);
        Intent play = nextStarted(KTVMainActivity.class);
        assertNotNull(play);
        // The avatar has its own click listener, separate from the row click, and it opens that
        // user's profile instead of playing.
        rows(list).get(1).findViewById(R.id.avatar).performClick();
        Intent profile = nextStarted(UserProfileActivity.class);
        assertEquals(10003, ((User) profile.getSerializableExtra("user")).mUid);
    }

    private static SearchUserFragment search(KTVMainActivity main) {
        menu(main, R.id.menu_search_user);
        // Returns the search page, which the menu item places in the main content frame.
        return (SearchUserFragment) content(main);
    }

    @Test
    public void searchUsersByKeyword() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        View page = search(main).getView();
        ((EditText) page.findViewById(R.id.search_edittext)).setText("阿");
        // The search button turns enabled once the field holds text.
        assertTrue(page.findViewById(R.id.search_button).isEnabled());
        page.findViewById(R.id.search_button).performClick();
        idleUntil(() -> !sent("searchuser").isEmpty());
        // The keyword is sent as typed, with no wildcards added.
        assertEquals("阿", sent("searchuser").get(0).params().get("keyword"));
        ListView list = list(page, R.id.pull_refresh_list);
        idleUntil(() -> rowTexts(list, R.id.nick).equals(Arrays.asList("阿蓝")));
        clickRow(list, 0);
        Intent profile = nextStarted(UserProfileActivity.class);
        assertEquals(10002, ((User) profile.getSerializableExtra("user")).mUid);

        ((EditText) page.findViewById(R.id.search_edittext)).setText("没有这个人");
        page.findViewById(R.id.search_button).performClick();
        idleUntil(() -> sent("searchuser").size() == 2);
        // A search with no results shows an error text and clears the earlier result, so the list
        // has no data rows.
        idleUntil(() -> text(page, R.id.error_text).startsWith("没有找到"));
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void ruleSearchWithEmptyKeywordSendsNothing() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        View page = search(main).getView();
        EditText input = (EditText) page.findViewById(R.id.search_edittext);
        // With an empty field the search button starts out disabled.
        assertFalse(page.findViewById(R.id.search_button).isEnabled());
        input.setText("   ");
        page.findViewById(R.id.search_button).performClick();
        // Both the button click and the keyboard's search action are tried, since either could
        // start a search; settle then gives any request time to reach the log before it is checked
        // to be empty.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(sent("searchuser").isEmpty());
        assertTrue(rows(list(page, R.id.pull_refresh_list)).isEmpty());
    }

    private static MessageCenterFragment messages(KTVMainActivity main) {
        // The message center opens in the main content frame from the side menu.
        menu(main, R.id.menu_message_center);
        return (MessageCenterFragment) content(main);
    }

    @Test
    public void messageCenterKindsAndWhereTheyLead() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        ListView list = list(messages(main).getView(), R.id.pull_refresh_list);
        // Seven messages of different kinds are listed; checkuid carries the signed-in user's id.
        idleUntil(() -> rows(list).size() == 7);
        assertEquals("10001", sent("getmessage").get(0).params().get("checkuid"));
        assertEquals(Arrays.asList("阿蓝：你赢得了2瓶啤酒", "阿蓝 向你的歌曲《星河》发起了PK挑战",
                "米粒 评论了你的歌曲《晚风》", "使用帮助", "门店活动", "优惠券", "阿蓝 给你的歌曲《晚风》送了花"),
                rowTexts(list, R.id.title));
        // Row 3 is the help link, whose body text is checked separately from its title.
        assertEquals("点这里查看帮助", text(rows(list).get(3), R.id.content));

        // flower: the song plays; comment: its comments; link: the browser; store activity: the
        // venue's events; coupon: the member card
        clickRow(list, 6);
        // The flower message plays the song, so the main activity is started again.
        assertNotNull(nextStarted(KTVMainActivity.class));
        clickRow(list, 2);
        assertNotNull(nextStarted(CommentDetailActivity.class));
        clickRow(list, 3);
        Intent browser = nextStarted(BrowserActivity.class);
        // The link target is looked for anywhere in the Bundle's string form rather than under a
        // named key.
        assertTrue(browser.getExtras().toString().contains("http://karaoke.example/help/"));
        clickRow(list, 4);
        assertNotNull(nextStarted(KTVMainActivity.class));
        clickRow(list, 5);
        assertNotNull(nextStarted(MyMemberCardActivity.class));
        // a PK challenge: with beers left, the song is locked for the answer
        clickRow(list, 1);
        // The challenge goes through pawncnt before the waiting activity starts, the same path the
        // song menu's PK took earlier.
        idleUntil(() -> !sent("pawncnt").isEmpty());
        idleUntil(() -> nextStarted(SongPKWaitingActivity.class) != null);

        // pulling down asks only for the messages after the newest one kept
        MessageCenterFragment center = (MessageCenterFragment) content(main);
        // The pull-down callback is called directly with a null view, and the fragment does not
        // touch that argument on this path.
        center.onPullDownToRefresh(null);
        // The wait accepts two or more loads and the last one is read, so extra loads made in
        // between do not break the check on the cursor.
        idleUntil(() -> sent("getmessage").size() >= 2);
        List<KTVServer.Request> loads = sent("getmessage");
        assertEquals("7", loads.get(loads.size() - 1).params().get("cursor"));
        settle();
        // The refresh leaves the count at seven, so rows are not added twice.
        assertEquals(7, rows(list).size());

        // my PK result: my PK page
        clickRow(list, 0);
        // Unlike the other kinds, a PK result message swaps the main content to MySongPkFragment
        // instead of starting an activity.
        assertTrue(content(main) instanceof MySongPkFragment);
    }

    @Test
    public void ruleOpenedMessageIsMarkedRead() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        ListView list = list(messages(main).getView(), R.id.pull_refresh_list);
        idleUntil(() -> rows(list).size() == 7);
        // read_status is visible on unread rows, and the model reports new messages for the
        // signed-in uid before any row is opened.
        assertEquals(View.VISIBLE, rows(list).get(3).findViewById(R.id.read_status).getVisibility());
        assertTrue(GlobalModel.getInst().mMessageModel.hasNewMessage(10001));
        clickRow(list, 3);
        // Only the opened row loses its indicator; the row after it stays unread.
        assertEquals(View.INVISIBLE, rows(list).get(3).findViewById(R.id.read_status).getVisibility());
        assertEquals(View.VISIBLE, rows(list).get(4).findViewById(R.id.read_status).getVisibility());
        LazyList<MessageEntity> stored =
                GlobalModel.getInst().mMessageModel.loadMessages(10001);
        // The stored entries are in the same order as the list, so index 3 is message id 4.
        assertEquals(4L, stored.get(3).getMessageId().longValue());
        // The opened message's stored status becomes 1, while its unopened neighbour keeps 2.
        assertEquals(1, stored.get(3).getStatus().intValue());
        assertEquals(2, stored.get(4).getStatus().intValue());
        // The LazyList holds an open database cursor until it is closed.
        stored.close();
    }

    @Test
    public void prizeBoxAndMovingBeersToTheCard() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        // The ad list is awaited before the box is opened, since the box's ad header is asserted
        // visible as soon as the activity is built.
        idleUntil(() -> !sent("getadlist").isEmpty());
        settle();
        mine(main).getView().findViewById(R.id.my_prizebox_item).performClick();
        Intent intent = nextStarted(PrizeBoxActivity.class);
        PrizeBoxActivity box = Robolectric.buildActivity(PrizeBoxActivity.class, intent).setup().get();
        View screen = box.getWindow().getDecorView();
        assertEquals("奖品箱", text(screen, R.id.title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.advertise_header).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_advertise_image_view).getVisibility());

        assertTrue(content(box) instanceof AwardNoneMembercardFragment);
        ListView none = list(content(box).getView(), R.id.refreshlistview);
        idleUntil(() -> rowTexts(none, R.id.awardName).equals(Arrays.asList("啤酒", "欢唱抱枕")));
        // The first tab asks awardeelist with type 2 and lists prizes not yet on a member card.
        assertEquals("2", sent("awardeelist").get(0).params().get("type"));
        assertEquals("数量：3", text(rows(none).get(0), R.id.awardNum));
        assertEquals("来源：欢唱PK", text(rows(none).get(0), R.id.awardSrc));
        // Only the beer row has a move action; the other prize has none.
        assertEquals(View.VISIBLE, rows(none).get(0).findViewById(R.id.action).getVisibility());
        assertEquals(View.GONE, rows(none).get(1).findViewById(R.id.action).getVisibility());
        rows(none).get(0).findViewById(R.id.action).performClick();
        Intent shift = nextStarted(ShiftSpawnActivity.class);
        // The move dialog receives the beer count shown on the row, here 3.
        assertEquals(3, shift.getIntExtra("beer_number", 0));

        ShiftSpawnActivity dialog = Robolectric.buildActivity(ShiftSpawnActivity.class, shift).setup().get();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.choose_number);
        // With 3 beers the spinner holds 3 choices. Selecting index 1 sends pawnnum 2, which fits
        // choices that run 1, 2, 3.
        assertEquals(3, spinner.getCount());
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.confirm).performClick();
        idleUntil(() -> !sent("shiftpawn").isEmpty());
        assertEquals("2", sent("shiftpawn").get(0).params().get("pawnnum"));
        // The dialog finishes itself after the move succeeds, then the toast shows and the prize
        // list is requested again.
        idleUntil(dialog::isFinishing);
        assertEquals("转移成功", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> sent("awardeelist").size() >= 2);

        screen.findViewById(R.id.tab_already).performClick();
        // The second tab swaps in AwardMembercardFragment, which lists prizes already on the card;
        // clicking one opens the browser.
        assertTrue(content(box) instanceof AwardMembercardFragment);
        ListView already = list(content(box).getView(), R.id.refreshlistview);
        idleUntil(() -> rowTexts(already, R.id.awardName).equals(Arrays.asList("啤酒券", "果盘券")));
        clickRow(already, 0);
        assertNotNull(nextStarted(BrowserActivity.class));

        screen.findViewById(R.id.advertise_close).performClick();
        // Closing the ad hides the whole header.
        assertEquals(View.GONE, screen.findViewById(R.id.advertise_header).getVisibility());
    }

    private MyMemberCardActivity memberCard(KTVMainActivity main) throws Exception {
        mine(main).getView().findViewById(R.id.my_membercard_item).performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] intent = new Intent[1];
        idleUntil(() -> (intent[0] = nextStarted(MyMemberCardActivity.class)) != null);
        MyMemberCardActivity card = Robolectric.buildActivity(MyMemberCardActivity.class, intent[0]).setup().get();
        settle();
        return card;
    }

    /**
     * Native graphics mode makes barcode.draw write real pixels into the bitmap, which the bar
     * count below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberCardTermsRegisterBarcodeGoodsAndActivate() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        MyMemberCardActivity card = memberCard(main);
        View screen = card.getWindow().getDecorView();
        assertTrue(content(card) instanceof MyMemberCardFragment);
        assertEquals("会员须知", text(screen, R.id.protocol_header));
        assertNotNull(find(screen, "凭卡享受会员价"));
        // Shows the application form on the same screen.
        screen.findViewById(R.id.apply_membercard_btn).performClick();
        ((EditText) screen.findViewById(R.id.full_name_input)).setText("王小明");
        ((TextView) screen.findViewById(R.id.birthday_input)).setText("1990-05-01");
        ((EditText) screen.findViewById(R.id.phone_input)).setText("13800138000");
        ToggleButton sex = (ToggleButton) screen.findViewById(R.id.sex_btn);
        // Clicking only when unchecked leaves the toggle checked whatever its default, which is
        // sent as sex 1.
        if (!sex.isChecked()) {
            sex.performClick();
        }
        screen.findViewById(R.id.apply_btn).performClick();
        idleUntil(() -> !sent("registermembercard").isEmpty());
        KTVServer.Request register = sent("registermembercard").get(0);
        assertEquals("13800138000", register.params().get("mobile"));
        assertEquals("王小明", register.params().get("name"));
        assertEquals("1", register.params().get("sex"));
        assertEquals("1990-05-01", register.params().get("birthday"));

        // The barcode view exists only once the registered card is shown, so its presence is the
        // signal that registration finished.
        idleUntil(() -> screen.findViewById(R.id.barcode_text) != null);
        assertEquals("8800123456", text(screen, R.id.barcode_text));
        assertEquals("全国门店通用", text(screen, R.id.description));
        idleUntil(() -> !sent("getmembergoods").isEmpty());
        idleUntil(() -> screen.findViewById(R.id.membercard_coupon).getVisibility() == View.VISIBLE);
        // Goods are listed as numbered lines, each ending in a newline.
        assertEquals("1. 啤酒券 × 2\n", text(screen, R.id.membercard_coupon));
        View barcode = screen.findViewById(R.id.barcode_image);
        // The barcode view is measured and laid out at 400 by 120 pixels, since it is never laid
        // out on screen.
        barcode.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        barcode.layout(0, 0, 400, 120);
        Bitmap drawn = Bitmap.createBitmap(400, 120,
                Bitmap.Config.ARGB_8888);
        barcode.draw(new Canvas(drawn));
        // Counts colour changes along the middle pixel row: each edge between a bar and a gap
        // counts once, so a blank or single-colour image gives 0 and more than 20 changes means
        // about ten or more bars were drawn.
        int bars = 0;
        for (int x = 1; x < 400; x++) {
            if (drawn.getPixel(x, 60) != drawn.getPixel(x - 1, 60)) {
                bars++;
            }
        }
        assertTrue("bars " + bars, bars > 20);

        // The activate button switches the same screen to the activation form, whose title
        // changes.
        screen.findViewById(R.id.member_card_active_btn).performClick();
        assertEquals("激活会员卡", text(screen, R.id.title));
        // back from activation returns to the card
        card.onBackPressed();
        // Back from the activation form returns to the card rather than closing the activity.
        assertTrue(screen.findViewById(R.id.barcode_text).isShown());
        screen.findViewById(R.id.member_card_active_btn).performClick();
        // The activation form hides the name row.
        assertEquals(View.GONE, screen.findViewById(R.id.name_ll).getVisibility());
        ((EditText) screen.findViewById(R.id.active_member_card_number_input)).setText("8800123456");
        screen.findViewById(R.id.active_btn).performClick();
        idleUntil(() -> !sent("bindmembercard").isEmpty());
        assertEquals("8800123456", sent("bindmembercard").get(0).params().get("cardnumber"));
        // Binding sends the card number typed in and type 2, and on success the activate button is
        // hidden.
        assertEquals("2", sent("bindmembercard").get(0).params().get("type"));
        idleUntil(() -> "会员卡激活成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.member_card_active_btn).getVisibility());
    }

    @Test
    public void ruleMalformedPhoneNumberIsRefused() throws Exception {
        StandIns.signIn();
        KTVMainActivity main = main();
        View screen = memberCard(main).getWindow().getDecorView();
        screen.findViewById(R.id.apply_membercard_btn).performClick();
        ((EditText) screen.findViewById(R.id.full_name_input)).setText("王小明");
        ((TextView) screen.findViewById(R.id.birthday_input)).setText("1990-05-01");
        EditText phone = (EditText) screen.findViewById(R.id.phone_input);
        // Refused inputs: ten digits, eleven digits not starting with 1, twelve digits starting
        // with 1, and ten digits followed by a letter; each sets the error text on the field.
        for (String bad : new String[] { "1380013800", "23800138000", "138001380001", "1380013800a" }) {
            phone.setText(bad);
            screen.findViewById(R.id.apply_btn).performClick();
            assertEquals("请输入正确的手机号码", phone.getError().toString());
        }
        settle();
        // settle gives any request time to arrive, and none of the refused inputs may send
        // registermembercard.
        assertTrue(sent("registermembercard").isEmpty());
        // A leading zero in front of an 11-digit mobile number is accepted, while the 12-digit
        // value above that starts with 1 was refused.
        phone.setText("013800138000");
        screen.findViewById(R.id.apply_btn).performClick();
        idleUntil(() -> !sent("registermembercard").isEmpty());
    }

    @Test
    public void memberCardWithoutLoginShowsEmptyView() throws Exception {
        // Built without signing in, the activity starts the login activity for a result.
        MyMemberCardActivity card = Robolectric.buildActivity(MyMemberCardActivity.class).setup().get();
        Intent login = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(OAuthActivity.class.getName(), login.getComponent().getClassName());
        // Answering the login request with RESULT_CANCELED leaves the card page showing an empty
        // view with the login prompt.
        shadowOf(card).receiveResult(login, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(card) instanceof EmptyViewFragment);
        assertEquals("请先登录", text(card.getWindow().getDecorView(), R.id.error_text));
    }
}
