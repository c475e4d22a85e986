/*
 * Drives the account screens end to end under Robolectric against a KTVServer started for each
 * test. The tests cover sign-in through the OAuth screens, account creation and its validation,
 * logout, profile and photo editing, the settings page and a forced update. Helpers build each
 * next activity from the intent the previous screen started, read the last request the server got
 * on a path, and poll with waitFor until background replies land. Tests that need an account call
 * signIn first, which creates the account with the server directly and saves its profile.
 */
package com.mirero.app.ktv;

import static com.mirero.app.ktv.StandIns.settle;
import static com.mirero.app.ktv.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirero.app.ktv.assist.AboutActivity;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.EditPhotoActivity;
import com.mirero.app.ktv.assist.EditProfileActivity;
import com.mirero.app.ktv.assist.MyGradeActivity;
import com.mirero.app.ktv.assist.MySelectedSongActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.OAuthWaitingActivity;
import com.mirero.app.ktv.dao.MySelectedSong;
import com.mirero.app.ktv.fragments.PrefFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.net.CreateUserAPI;
import com.mirero.app.ktv.service.UpdateUserHeadPhotoService;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sns.oauth.OAuthCallback;
import com.mirero.sns.oauth.OAuthClient;
import com.mirero.sns.oauth.SinaOAuthClient;
import com.mirero.sns.oauth.TencentOAuthClient;
import com.mirero.stubs.server.KTVServer;
import com.mirero.uicomp.widget.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Robolectric supplies the Android framework on the JVM, and the tests advance the main looper by
 * hand wherever a click posts work.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** The stand-in sign-in completes at once; the tests only need its stored token. */
    private static final OAuthCallback SIGNED_IN = new OAuthCallback() {
        @Override
        public void onComplete(Activity activity, OAuthClient oAuthClient) {
        }

        @Override
        public void onError(int errorCode, String msg, Exception e) {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * The server of the running test; startServer(KTVServer) replaces it and stopServer stops it.
     */
    private KTVServer mServer;

    /**
     * Each test gets a server of its own, so an account signed up in one test is unknown in the
     * next, and GlobalModel (a static of the JVM's first application) gets this test's application.
     */
    @Before
    public void startServer() throws Exception {
        StandIns.resetApp(app());
        startServer(new KTVServer());
    }

    private void startServer(KTVServer server) throws IOException {
        StandIns.server();
        // A server that is already running is stopped before a new one takes over, so after a
        // switch in the middle of a test only one server answers.
        if (mServer != null) {
            mServer.stop();
        }
        mServer = server;
        mServer.start(0);
        // The HTTP requests reach this server through the http.proxyPort system property, so the
        // property has to follow every server switch. It is set from the port the server reports,
        // not from the argument to start.
        System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
    }

    @After
    public void stopServer() {
        // The property goes back to StandIns.server()'s port before this test's server stops.
        System.setProperty("http.proxyPort", String.valueOf(StandIns.server().getPort()));
        mServer.stop();
    }

    private KTVServer.Request lastRequest(String path) {
        // Null until the server has received a request on that path; the tests use this both to
        // wait and to assert that nothing was sent.
        return StandIns.lastRequest(mServer, path);
    }

    private void waitForRequest(String path) {
        // An earlier request on the same path within this test already satisfies the wait, so it
        // does not prove that a new request was sent.
        waitFor(() -> lastRequest(path) != null);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent nextStarted(Activity activity, Class<?> cls) {
        // Takes the oldest started activity not yet consumed, so the calls must follow the order
        // in which screens started activities. The class is compared by name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The main screen, settled. */
    private static ActivityController<KTVMainActivity> openMain() {
        ActivityController<KTVMainActivity> main = Robolectric.buildActivity(KTVMainActivity.class).setup();
        settle();
        return main;
    }

    /** Settings, opened from the main screen's mine tab. */
    private static PrefFragment openSettings(KTVMainActivity main) {
        // Each click posts its fragment change, so the looper is idled after each one.
        main.findViewById(R.id.main_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_setting_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Activities started while opening the screen are dropped, so that later nextStarted calls
        // see only what the test triggers.
        shadowOf(main).clearNextStartedActivities();
        // Settings replace the content of content_frame, so the fragment is looked up there.
        return (PrefFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static PrefFragment openSettings() {
        return openSettings(openMain().get());
    }

    /** Signs up the QQ stand-in account with the server and keeps its profile, as the login screens do. */
    private void signIn() {
        TencentOAuthClient qq = new TencentOAuthClient(app());
        // oauth runs with no activity, and the client's user id and access token then go into
        // CreateUserAPI.
        qq.oauth(null, SIGNED_IN);
        final BasicResponse[] answer = new BasicResponse[1];
        CreateUserAPI api = new CreateUserAPI(1, "小明", 2, qq.getUserId(), TencentOAuthClient.ACCOUNT_NICK,
                qq.getAccessToken(), "token");
        // The handler is built around api, and its callback stores the reply in a one-element
        // array, because a lambda can only capture effectively final locals.
        new WandaHttpResponseHandler(api, r -> answer[0] = r);
        WandaRestClient.execute(api);
        waitFor(() -> answer[0] != null);
        // Status 0 is the success value; anything else stops the test before the login flag is
        // set.
        assertEquals(0, answer[0].status);
        GlobalModel.getInst().mLoginModel.setLoginState(true);
        final Profile profile = new Profile(app());
        final boolean[] done = new boolean[1];
        profile.readDataFromNetwork(new Profile.ProfileFinishCallback() {
            @Override
            public void onSuccess() {
                // done takes the result of saveDataToDisk, so the wait ends only once the profile
                // is written; onFailed leaves it false.
                done[0] = profile.saveDataToDisk();
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        waitFor(() -> done[0]);
    }

    private static EditText findEditText(ViewGroup group) {
        // Depth-first search that returns the first EditText in child order, or null when the tree
        // has none; it is used on the channel dialog's decor view.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            EditText found = child instanceof EditText ? (EditText) child
                    : child instanceof ViewGroup ? findEditText((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent pickedPicture() throws IOException {
        // Writes a 64 by 64 solid blue PNG to a temp file that is deleted when the JVM exits, and
        // returns it as a file Uri in the intent's data, the form in which a picked picture is
        // read back.
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void logInCreateAccountLogOut() {
        ActivityController<KTVMainActivity> mainScreen = openMain();
        KTVMainActivity main = mainScreen.get();
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.sliding_menu_frame).getView();
        // Before login the slide menu hides the nickname, and the login button opens
        // OAuthActivity.
        assertEquals(View.GONE, menu.findViewById(R.id.nick).getVisibility());
        menu.findViewById(R.id.login).performClick();

        OAuthActivity oauth = Robolectric.buildActivity(OAuthActivity.class,
                nextStarted(main, OAuthActivity.class)).setup().get();
        // Choosing this provider finishes the chooser with RESULT_OK, and the chooser then starts
        // OAuthWaitingActivity.
        oauth.findViewById(R.id.oauth_qq).performClick();
        assertTrue(oauth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());

        OAuthWaitingActivity waiting = Robolectric.buildActivity(OAuthWaitingActivity.class,
                nextStarted(oauth, OAuthWaitingActivity.class)).setup().get();
        // The waiting screen finishes by itself; for an account the server does not know, it
        // starts EditProfileActivity.
        waitFor(waiting::isFinishing);

        EditProfileActivity create = Robolectric.buildActivity(EditProfileActivity.class,
                nextStarted(waiting, EditProfileActivity.class)).setup().get();
        EditText nick = (EditText) create.findViewById(R.id.nick);
        // The creation form is prefilled with the nickname from the OAuth account.
        assertEquals(TencentOAuthClient.ACCOUNT_NICK, nick.getText().toString());
        create.findViewById(R.id.photo).performClick();
        // Item 0 of the photo dialog starts an activity for result; the test answers it with a 40
        // by 40 bitmap under the data extra.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        nick.setText("新歌手");
        create.findViewById(R.id.edit_save).performClick();
        waitFor(create::isFinishing);
        // The server receives the edited nickname, not the prefilled one, and the same name is
        // stored locally.
        assertEquals("新歌手", lastRequest("/createuser").params().get("nick"));
        assertTrue(GlobalModel.getInst().mLoginModel.isLoggedIn());
        assertEquals(KTVServer.UID, GlobalModel.getInst().mLoginModel.getUid());
        assertEquals("新歌手", Profile.readNick(app()));
        // the main screen follows the login and asks for the new user's push setting
        waitForRequest("/getprofile");

        Intent upload = shadowOf(create).getNextStartedService();
        // Other services started meanwhile are skipped until the photo upload service is reached.
        // Robolectric only records started services, so the test then creates and starts it by
        // hand.
        while (!UpdateUserHeadPhotoService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(create).getNextStartedService();
        }
        Robolectric.buildService(UpdateUserHeadPhotoService.class, upload).create().startCommand(0, 1);
        waitForRequest("/updateprofile");
        assertEquals("u10001b.jpg", lastRequest("/updateprofile").params().get("picsrc"));
        // A fresh Profile is read from disk on each poll, so the check sees what the upload
        // stored, not a cached object.
        waitFor(() -> "u10001b.jpg".equals(new Profile(app()).readDataFromDisk().getPicName()));

        // Pausing and resuming is what brings the slide menu up to date for the assertions below.
        mainScreen.pause().resume();
        assertEquals(View.GONE, menu.findViewById(R.id.login).getVisibility());
        assertEquals("新歌手", ((TextView) menu.findViewById(R.id.nick)).getText().toString());
        PrefFragment pref = openSettings(main);
        View view = pref.getView();
        assertEquals(View.GONE, view.findViewById(R.id.log_in).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.my_account_layout).getVisibility());
        assertEquals("新歌手", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
        // Logging out sets the uid to 0 and swaps the login buttons back in, both on the settings
        // page and in the menu.
        view.findViewById(R.id.log_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GlobalModel.getInst().mLoginModel.isLoggedIn());
        assertEquals(0, GlobalModel.getInst().mLoginModel.getUid());
        assertEquals(View.VISIBLE, view.findViewById(R.id.log_in).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.nick).getVisibility());

        // signing in again finds the account and logs in
        view.findViewById(R.id.log_in).performClick();
        oauth = Robolectric.buildActivity(OAuthActivity.class, nextStarted(main, OAuthActivity.class)).setup().get();
        oauth.findViewById(R.id.oauth_qq).performClick();
        waiting = Robolectric.buildActivity(OAuthWaitingActivity.class,
                nextStarted(oauth, OAuthWaitingActivity.class)).setup().get();
        // The started list is cleared before the wait, so the null check below shows that the
        // known account was not sent to creation again.
        shadowOf(waiting).clearNextStartedActivities();
        final OAuthWaitingActivity second = waiting;
        waitFor(second::isFinishing);
        assertNull(shadowOf(second).getNextStartedActivity());
        assertNotNull(lastRequest("/login"));
        assertTrue(GlobalModel.getInst().mLoginModel.isLoggedIn());
        // The push token sent with the login request is the one the login model keeps.
        assertEquals(lastRequest("/login").params().get("pushtoken"), GlobalModel.getInst().mLoginModel.getPushDeviceToken());
        mainScreen.pause().resume();
        assertEquals("小明", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
        assertEquals("小明", ((TextView) menu.findViewById(R.id.nick)).getText().toString());
    }

    @Test
    public void emptyNicknameIsRefused() {
        // Opens the form directly with the extras OAuthWaitingActivity passes, including an empty
        // OAuth nickname.
        Intent intent = new Intent(app(), EditProfileActivity.class)
                .putExtra(OAuthWaitingActivity.KEY_OAUTH_NICK, "")
                .putExtra(OAuthWaitingActivity.KEY_OAUTH_UID, SinaOAuthClient.ACCOUNT_UID)
                .putExtra(OAuthWaitingActivity.KEY_OAUTH_TOKEN, "t")
                .putExtra(OAuthWaitingActivity.KEY_OLS_ID, 1);
        EditProfileActivity create = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.nick)).setText("   ");
        create.findViewById(R.id.edit_save).performClick();
        // The toast is posted, so the looper must run before it can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(create.getString(R.string.edit_profile_nickname_null), toast());
        assertFalse(create.isFinishing());
        assertNull(lastRequest("/createuser"));
        assertFalse(GlobalModel.getInst().mLoginModel.isLoggedIn());
    }

    @Test
    public void unknownUserIsSentToCreateAccount() {
        // Authorizes the SinaOAuthClient account, which this test's fresh server has never seen.
        new SinaOAuthClient(app()).oauth(null, SIGNED_IN);
        // The 1 passed to buildIntent comes back as the KEY_OLS_ID extra on the creation intent.
        OAuthWaitingActivity waiting = Robolectric.buildActivity(OAuthWaitingActivity.class,
                OAuthWaitingActivity.buildIntent(app(), 1)).setup().get();
        waitFor(waiting::isFinishing);
        Intent create = nextStarted(waiting, EditProfileActivity.class);
        assertEquals(SinaOAuthClient.ACCOUNT_UID, create.getStringExtra(OAuthWaitingActivity.KEY_OAUTH_UID));
        assertEquals(SinaOAuthClient.ACCOUNT_NICK, create.getStringExtra(OAuthWaitingActivity.KEY_OAUTH_NICK));
        assertEquals(1, create.getIntExtra(OAuthWaitingActivity.KEY_OLS_ID, 0));
        // Only the existence check is sent, with the OAuth uid; no login is tried for an unknown
        // user.
        assertEquals(SinaOAuthClient.ACCOUNT_UID, lastRequest("/userexist").params().get("uid"));
        assertNull(lastRequest("/login"));
        assertFalse(GlobalModel.getInst().mLoginModel.isLoggedIn());
    }

    @Test
    public void logoutClearsLoginStateAndSelectedSongs() {
        signIn();
        // One saved song is enough to show that logout empties the list.
        MySelectedSongActivity.saveTuneList(app(), Arrays.asList(
                new MySelectedSong(null, "s1", "歌一", "歌手", 1, 100, 0, System.currentTimeMillis())));
        assertEquals(1, MySelectedSongActivity.getMySelectedSongList(app()).size());

        PrefFragment pref = openSettings();
        // No looper idling follows, so every effect asserted below happens within the click
        // itself.
        pref.getView().findViewById(R.id.log_out).performClick();

        assertFalse(GlobalModel.getInst().mLoginModel.isLoggedIn());
        assertEquals(0, GlobalModel.getInst().mLoginModel.getUid());
        assertTrue(MySelectedSongActivity.getMySelectedSongList(app()).isEmpty());
        // Logout also drops the authorization that signIn stored on the TencentOAuthClient
        // account.
        assertFalse(new TencentOAuthClient(app()).isAuthorized());
        assertEquals(View.VISIBLE, pref.getView().findViewById(R.id.log_in).getVisibility());
        assertEquals(View.GONE, pref.getView().findViewById(R.id.log_out).getVisibility());
    }

    @Test
    public void profileAndPhotos() throws IOException {
        signIn();
        PrefFragment pref = openSettings();
        // The account row opens EditProfileActivity prefilled from the saved profile.
        pref.getView().findViewById(R.id.my_account_layout).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                nextStarted(pref.getActivity(), EditProfileActivity.class)).setup().get();
        EditText nick = (EditText) edit.findViewById(R.id.nick);
        ToggleButton sex = (ToggleButton) edit.findViewById(R.id.sex_btn);
        assertEquals("小明", nick.getText().toString());
        assertTrue(sex.isChecked());
        nick.setText("小明明");
        // Unchecking the sex toggle is sent to the server as sex 2.
        sex.setChecked(false);
        edit.findViewById(R.id.edit_save).performClick();
        waitFor(edit::isFinishing);
        KTVServer.Request update = lastRequest("/updateprofile");
        assertEquals("小明明", update.params().get("nick"));
        assertEquals("2", update.params().get("sex"));
        assertEquals("小明明", Profile.readNick(app()));

        // An edit screen built with no extras edits the saved profile; its photo button opens
        // EditPhotoActivity.
        edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.photo).performClick();
        final EditPhotoActivity photos = Robolectric.buildActivity(EditPhotoActivity.class,
                nextStarted(edit, EditPhotoActivity.class)).setup().get();
        final TextView index = (TextView) photos.findViewById(R.id.index_hint);
        // The hint reads current/total. While the first of the two photos is shown, delete and set
        // as picture are disabled.
        waitFor(() -> "1/2".equals(index.getText().toString()));
        assertFalse(photos.findViewById(R.id.delete_photo).isEnabled());
        assertFalse(photos.findViewById(R.id.set_as_picture).isEnabled());

        photos.findViewById(R.id.right_btn).performClick();
        // Item 1 of the add dialog requests ACTION_GET_CONTENT; the picked PNG is returned and
        // uploaded, and the total grows to three.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, pickedPicture());
        waitFor(() -> "1/3".equals(index.getText().toString()));
        assertTrue(lastRequest("/uploadpic").params().get("image").endsWith("bytes>"));
        assertTrue(photos.findViewById(R.id.delete_photo).isEnabled());

        photos.findViewById(R.id.delete_photo).performClick();
        waitFor(() -> "1/2".equals(index.getText().toString()));
        // Deleting sends the photo's name to /deletepic, and the total drops back to two.
        assertEquals("u10001b.jpg", lastRequest("/deletepic").params().get("picname"));

        final ViewPager pager = (ViewPager) photos.findViewById(R.id.viewpager);
        // Moves to the second photo without animation, then waits until both pager children have
        // loaded drawables before setting it as the picture.
        pager.setCurrentItem(1, false);
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        photos.findViewById(R.id.set_as_picture).performClick();
        // The new picture name reaches both the server and the disk copy of the profile, and the
        // button is disabled afterwards.
        waitFor(() -> "r1.jpg".equals(new Profile(app()).readDataFromDisk().getPicName()));
        assertEquals("r1.jpg", lastRequest("/updateprofile").params().get("picsrc"));
        assertFalse(photos.findViewById(R.id.set_as_picture).isEnabled());
    }

    @Test
    public void settings() {
        signIn();
        PrefFragment pref = openSettings();
        View view = pref.getView();
        FragmentActivity host = pref.getActivity();
        // The profile fetch has to arrive first, so that the push switch shows the server's
        // setting before it is read.
        waitForRequest("/getprofile");
        final SwitchButton push = (SwitchButton) view.findViewById(R.id.sbtn_is_mqtt_msg_receive);
        assertTrue(push.isChecked());
        // The click goes through SwitchButton.toggle; the state is polled for because it settles
        // after the /enablepushtoken call.
        push.performClick();
        waitFor(() -> !push.isChecked());
        assertEquals("0", lastRequest("/enablepushtoken").params().get("enable"));
        assertFalse(GlobalModel.getInst().getMQTTMessageReceiveSetting());

        view.findViewById(R.id.channel_stat).performClick();
        AlertDialog channel = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's code field is found by walking the decor view, and the positive button
        // submits it.
        EditText code = findEditText((ViewGroup) channel.getWindow().getDecorView());
        code.setText("8001");
        channel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View channelButton = view.findViewById(R.id.channel_stat);
        // Once a channel code is accepted, the channel button is hidden.
        waitFor(() -> channelButton.getVisibility() == View.GONE);
        assertEquals("8001", lastRequest("/channelstat").params().get("channelcode"));

        view.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(host).getNextStartedActivity();
        // Rating starts a market details Uri for the app's own package.
        assertEquals(Uri.parse("market://details?id=com.mirero.app.ktv"), rate.getData());

        view.findViewById(R.id.help).performClick();
        Intent help = nextStarted(host, BrowserActivity.class);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, help).setup().get();
        assertEquals(host.getString(R.string.assist_setting_help_title),
                ((TextView) browser.findViewById(R.id.title)).getText().toString());
        view.findViewById(R.id.copyright).performClick();
        assertEquals("http://ktv.example/copyright/",
                nextStarted(host, BrowserActivity.class).getStringExtra("browser_url"));

        view.findViewById(R.id.my_grade).performClick();
        MyGradeActivity grade = Robolectric.buildActivity(MyGradeActivity.class,
                nextStarted(host, MyGradeActivity.class)).setup().get();
        final TextView gradeValue = (TextView) grade.findViewById(R.id.grade_value);
        // The grade screen fills in from the server: one level view per grade name, at least one
        // rule, and the grade name for a value of 340.
        waitFor(() -> gradeValue.getText().toString().contains("340"));
        String[] names = grade.getResources().getStringArray(R.array.grade_name);
        assertEquals(names.length, ((LinearLayout) grade.findViewById(R.id.grade_level_container)).getChildCount());
        assertTrue(((LinearLayout) grade.findViewById(R.id.grade_rule_container)).getChildCount() > 0);
        // 340 lies between the thresholds of the second and the third grade
        assertEquals(names[1], ((TextView) grade.findViewById(R.id.grade_name)).getText().toString());

        view.findViewById(R.id.about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                nextStarted(host, AboutActivity.class)).setup().get();
        about.findViewById(R.id.check_update).performClick();
        waitForRequest("/checkupdate");
        // With no newer version on the server, checking for an update ends in the
        // about_version_new toast.
        waitFor(() -> about.getString(R.string.about_version_new).equals(toast()));
    }

    @Test
    public void newerIncompatibleVersionForcesTheUpdate() throws IOException {
        PrefFragment pref = openSettings();
        // The main screen sends /checkupdate on its own at start; this waits for that request
        // before the server is switched below.
        waitForRequest("/checkupdate");
        pref.getView().findViewById(R.id.about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                nextStarted(pref.getActivity(), AboutActivity.class)).setup().get();

        // a newer version comes out that this one can't work with
        Path dir = Files.createTempDirectory("server");
        // The new server is built on this directory, and its data/checkupdate.json is the reply
        // that /checkupdate gets.
        Files.writeString(Files.createDirectories(dir.resolve("data")).resolve("checkupdate.json"),
                "{\"status\":0,\"msg\":\"\",\"clientversion\":99,\"changelog\":\"必须更新\",\"url\":\"http://karaoke.example/download/\",\"iscompatible\":0}");
        startServer(new KTVServer(dir));
        // Old dialogs are cleared, so the wait below can only end on the dialog that this click
        // produces.
        ShadowAlertDialog.reset();
        about.findViewById(R.id.check_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("必须更新", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Besides being non-cancelable, the dialog has no visible neutral button, so the update
        // cannot be put off.
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting first opens the download Uri and then starts KTVMainActivity, in that order in
        // the started list.
        assertEquals(Uri.parse("http://karaoke.example/download/"), shadowOf(about).getNextStartedActivity().getData());
        assertNotNull(nextStarted(about, KTVMainActivity.class));

        // the next start of the main screen shows it again, with no way around it
        startServer(new KTVServer());
        ShadowAlertDialog.reset();
        openMain();
        // The same changelog comes back, although this server was not given the JSON file above.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        assertEquals("必须更新", shadowOf(again).getMessage().toString());
        assertFalse(shadowOf(again).isCancelable());
    }
}
