/*
 * Robolectric tests that start the main screen and the activities it launches, run them against
 * the KTVServer from StandIns, and check both the screens and the requests the server logged.
 * setUp grants location permissions and puts the device at fixed coordinates, resets the app and
 * clears the first-use flag. It also stores in mMark how many requests the server already holds.
 * Each test opens KTVMainActivity through startMain, follows each started intent by building the
 * next activity with next, and reads lists through rows, which forces a layout so row views exist.
 * sent and expect read only the request log after mMark, and signIn moves that mark past the
 * requests a login makes.
 */
package com.mirero.app.ktv;

import static com.mirero.app.ktv.StandIns.idleUntil;
import static com.mirero.app.ktv.StandIns.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.ChangeKtvDialogActivity;
import com.mirero.app.ktv.assist.KTVListActivity;
import com.mirero.app.ktv.assist.KTVRemoteActivity;
import com.mirero.app.ktv.assist.KTVRoomPhotoWallActivity;
import com.mirero.app.ktv.assist.KTVSelectSongHomeActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.ScanCodeActivity;
import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.sdk.zxing.CaptureActivity;
import com.mirero.sns.share.ShareOutbox;
import com.mirero.stubs.server.KTVServer;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** From the main screen: venues, the rooms tab, a room's page, photo wall, check-in, chat, events. */
@RunWith(RobolectricTestRunner.class)
public class VenueRoomJobsTest {

    /**
     * Server whose request log sent and expect read, in the order the requests arrived.
     */
    private KTVServer mServer;
    private Application mApp;
    /**
     * Index into mServer.requests() where the current test's window starts; setUp sets it and
     * signIn moves it forward, so sent skips earlier requests.
     */
    private int mMark;
    /**
     * Controller of the latest main screen, kept so a test can drive its lifecycle: chooseVenue
     * destroys it and checkIn hands it a new intent.
     */
    private ActivityController<KTVMainActivity> mMain;

    /** The device stands near venue 101, the stand-in server's answer to /usercity. */
    @Before
    public void setUp() throws Exception {
        mServer = StandIns.server();
        mApp = RuntimeEnvironment.getApplication();
        // Both fine and coarse permission are granted, so the app's location checks pass whichever
        // of the two it asks for.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.92);
        here.setLongitude(116.46);
        here.setTime(System.currentTimeMillis());
        // The same fix is set on all three providers, so the result does not depend on which
        // provider the app reads.
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER }) {
            location.setProviderEnabled(provider, true);
            location.setLastKnownLocation(provider, here);
        }
        // The first-use flag is written after resetApp, so it holds in the reset state the tests
        // start from.
        StandIns.resetApp(mApp);
        // commit, unlike apply, writes at once, before any activity reads the flag.
        GlobalModel.getInst().mPrefs.edit().putBoolean(KTVMainActivity.APP_FIRST_USE_KEY, false).commit();
        // Requests made during setup fall before the mark and are left out of sent.
        mMark = mServer.requests().size();
    }

    /** The first start asks for a venue; later the nearby venue is offered in a dialog. */
    @Test
    public void chooseVenue() throws Exception {
        // With no venue chosen yet, starting the main screen goes straight to the venue list.
        assertFalse(GlobalModel.getInst().isKtvChoosed());
        KTVMainActivity main = startMain();
        KTVListActivity list = next(main, KTVListActivity.class);
        assertEquals("选择门店", title(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tips_layout).getVisibility());
        // The top row shows the venue named by the /usercity answer, so the wait also covers that
        // request; expect then checks the coordinates from setUp, sent as strings.
        idleUntil(() -> text(list, R.id.ktv_name).equals("北京 - 北京朝阳店"));
        expect("/usercity", "lat", "39.92", "lon", "116.46");
        ListView venues = list(list);
        // rows leaves out header rows, so index 1 below is the second venue, not the second child
        // view.
        idleUntil(() -> rows(venues).size() == 3);
        assertEquals("北京 - 海淀店", text(rows(venues).get(1), R.id.ktv_name));
        // Picking a row finishes the list and stores that venue (102) as the chosen one.
        clickRow(venues, 1);
        assertTrue(list.isFinishing());
        assertEquals(102, GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId().intValue());
        // the first choice goes on to the rooms of that venue
        idleUntil(() -> !sent("/ktvrooms").isEmpty());
        assertEquals("102", sent("/ktvrooms").get(0).get("kiid"));
        assertEquals("海淀店", title(main));
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.main_ktv_room)).isChecked());

        // a later start finds the device near another venue and offers to switch
        mMain.pause().stop().destroy();
        KTVMainActivity again = startMain();
        // The switch offer comes after a delay. Each try moves the main looper 500 ms ahead and
        // only peeks at the next started intent, so next below can still consume it.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent started = shadowOf(again).peekNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(ChangeKtvDialogActivity.class.getName());
        });
        ChangeKtvDialogActivity dialog = next(again, ChangeKtvDialogActivity.class);
        assertEquals("检测到您附近的门店是北京朝阳店，是否切换？", text(dialog, R.id.message));
        // Confirming switches the chosen venue back to 101, the one near the device's coordinates.
        click(dialog, R.id.btn_ok);
        assertTrue(dialog.isFinishing());
        assertEquals(101, GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId().intValue());
        // settle lets the main screen take in the switch before its title is read.
        settle();
        assertEquals("北京朝阳店", title(again));

        // the title picks a venue by hand
        click(again.findViewById(R.id.title_container), R.id.title);
        KTVListActivity byHand = next(again, KTVListActivity.class);
        idleUntil(() -> rows(list(byHand)).size() == 3);
        // Opened by hand, the list hides the first-use tips and shows the nearest venue.
        assertEquals(View.GONE, byHand.findViewById(R.id.tips_layout).getVisibility());
        assertEquals(View.VISIBLE, byHand.findViewById(R.id.closest_to_me).getVisibility());
        assertEquals("北京 - 朝阳店", text(byHand, R.id.ktv_name));
    }

    /** The rooms of my venue, their shortcut bar and ad, and a room's page. */
    @Test
    public void roomsAndARoomsPage() throws Exception {
        signIn();
        KTVMainActivity main = openMain();
        // the ads came with the charts tab the main screen opens on
        idleUntil(() -> !KtvAdvertiseModel.getAdvertiseListByPosition(main, 2).isEmpty());
        ListView rooms = roomsTab(main);
        // The first row is room A01, with the song count the server gave.
        assertEquals("A01", text(rows(rooms).get(0), R.id.room_name));
        assertEquals("已唱3首", text(rows(rooms).get(0), R.id.song_check_in_cnt));
        assertEquals("点歌", text(main, R.id.btn_select_song));
        assertEquals("包厢欢唱送果盘", text(main, R.id.tv_advertise_text_view));
        // The ad text opens the browser with the ad's link in the browser_url extra.
        click(main, R.id.tv_advertise_text_view);
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://karaoke.example/help/", ad.getStringExtra("browser_url"));
        assertEquals(View.GONE, main.findViewById(R.id.advertise_header).getVisibility());
        // next consumes the chat screen's intent, so later reads of started activities see only
        // what happens after it.
        click(main, R.id.btn_chat_room);
        next(main, MainKTVMessageActivity.class);

        // room A01: its songs, users and photos
        clickRow(rooms, 0);
        View room = roomPage(main);
        idleUntil(() -> room.findViewById(R.id.tab_bar).getVisibility() == View.VISIBLE);
        // The song request names venue 101 and room 201, A01's id on the server.
        expect("/getktvsongs", "kiid", "101", "krid", "201");
        assertEquals("A01", title(main));
        assertEquals(View.GONE, main.findViewById(R.id.ll_room_top_bar).getVisibility());
        // Each tab label carries the count of its items: three songs, two friends, two photos.
        assertEquals("歌曲(3)", text(room, R.id.tab_song));
        assertEquals("朋友(2)", text(room, R.id.tab_friend));
        assertEquals("照片(2)", text(room, R.id.tab_photo));
        // The list is looked up inside the room view, since the activity may hold more than one
        // list with the same id.
        ListView songs = list(room);
        idleUntil(() -> rows(songs).size() == 3);
        assertEquals("晚风", text(rows(songs).get(0), R.id.song_name));
        assertEquals("86分", text(rows(songs).get(0), R.id.tv_score));
        // A song row starts KTVMainActivity again with the song to play.
        clickRow(songs, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(KTVMainActivity.class.getName(), play.getComponent().getClassName());
        // the tip header above the songs opens nothing
        songs.performItemClick(songs.getChildAt(0), 0, songs.getItemIdAtPosition(0));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The friend tab refills the same list view, so songs now holds the friend rows.
        room.findViewById(R.id.tab_friend).performClick();
        idleUntil(() -> rows(songs).size() == 2);
        assertEquals("认领1首", text(rows(songs).get(1), R.id.tip));

        // invite a friend over WeChat
        int posts = ShareOutbox.getPosts().size();
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_btn).getVisibility());
        click(main, R.id.right_btn);
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The share runs on the main looper after the dialog click, so the looper is idled before
        // the outbox is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(posts + 1, ShareOutbox.getPosts().size());
        ShareOutbox.Post post = ShareOutbox.getPosts().get(posts);
        assertEquals(ShareOutbox.CHANNEL_WECHAT_SESSION, post.channel);
        // The invite link carries the user id and the room password.
        assertTrue(post.content.getWebUrl().contains("uid=10001&roompasswd=123456"));
        assertEquals("我在朝阳店的A01包房，快来一起K歌吧！", post.content.getDescription());

        // room B02 has a song nobody has claimed yet
        click(main.findViewById(R.id.title_container), R.id.left_btn);
        ListView again = roomsTab(main);
        clickRow(again, 1);
        View b02 = roomPage(main);
        ListView b02Songs = list(b02);
        // The list still holds A01's rows at first, so the wait also checks the first song name to
        // be sure B02's songs have loaded.
        idleUntil(() -> rows(b02Songs).size() == 2 && text(rows(b02Songs).get(0), R.id.song_name).equals("夜空"));
        View claim = rows(b02Songs).get(0).findViewById(R.id.claim_song);
        // The claim button shows only on the unclaimed song; the claimed one keeps it INVISIBLE,
        // not GONE, so the row layout stays the same.
        assertEquals(View.VISIBLE, claim.getVisibility());
        assertEquals(View.INVISIBLE, rows(b02Songs).get(1).findViewById(R.id.claim_song).getVisibility());
        // The number of song loads before the claim; a larger count later proves the page reloaded
        // after it.
        int loads = sent("/getktvsongs").size();
        claim.performClick();
        idleUntil(() -> "认领成功".equals(ShadowToast.getTextOfLatestToast()));
        // A claim is sent as action 4 with the song id and the room password.
        expect("/songaction", "siid", "d1004", "action", "4", "passwd", "654321");
        idleUntil(() -> sent("/getktvsongs").size() > loads);
    }

    /** Browse, save, upload and delete the photos of my room. */
    @Test
    public void roomPhotoWall() throws Exception {
        signIn();
        KTVMainActivity main = openMain();
        clickRow(roomsTab(main), 0);
        View room = roomPage(main);
        idleUntil(() -> room.findViewById(R.id.tab_bar).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.tab_photo).performClick();
        ListView grid = list(room);
        // The photo tab shows its tiles inside a single list row.
        idleUntil(() -> rows(grid).size() == 1);
        View tiles = rows(grid).get(0);
        assertEquals(View.VISIBLE, tiles.findViewById(R.id.tv_add_picture).getVisibility());
        // A 64x48 PNG in the cache dir, handed back later as a file URI when the gallery is
        // picked.
        File picture = new File(mApp.getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the room's page takes a photo from the gallery too, and shows it once reloaded
        tiles.findViewById(R.id.tv_add_picture).performClick();
        pickFromGallery(main, picture);
        idleUntil(() -> "照片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload names room 201 and the room password.
        expect("/uploadktvroompicture", "krid", "201", "passwd", KTVServer.ROOM_PASSWORD);
        idleUntil(() -> "照片(3)".equals(text(room, R.id.tab_photo)));
        // Toasts are cleared, so later reads of the latest toast see only new ones.
        ShadowToast.reset();
        // The row is read again, because the reload rebuilt its views.
        tiles = rows(grid).get(0);
        tiles.findViewById(R.id.iv_listitem_two).performClick();
        // through a parcel, as the system hands the picture list over
        Intent opened = shadowOf(main).getNextStartedActivity();
        android.os.Parcel parcel = android.os.Parcel.obtain();
        opened.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent handedOver = Intent.CREATOR.createFromParcel(parcel);
        handedOver.setExtrasClassLoader(KTVRoomPhotoWallActivity.class.getClassLoader());
        parcel.recycle();
        KTVRoomPhotoWallActivity wall = Robolectric.buildActivity(KTVRoomPhotoWallActivity.class, handedOver)
                .setup().get();
        assertEquals("包房照片墙", title(wall));
        // The index hint names the uploader and shows position 1 of 3 photos.
        idleUntil(() -> text(wall, R.id.index_hint).matches("小明 .* 1/3"));

        // save the photo shown
        ImageView photo = (ImageView) ((android.view.ViewGroup) wall.findViewById(R.id.viewpager)).getChildAt(0);
        // The save is pressed only after the image is marked loaded, so a bitmap exists to save.
        idleUntil(() -> Boolean.TRUE.equals(photo.getTag(R.id.image_loaded_id)));
        click(wall, R.id.save_to_disk);
        assertEquals("照片已保存到相册", ShadowToast.getTextOfLatestToast());

        // upload one from the gallery
        click(wall, R.id.right_btn);
        pickFromGallery(wall, picture);
        idleUntil(() -> text(wall, R.id.index_hint).endsWith("1/4"));
        // Index 0 is the upload made from the room page, and index 1 is this one from the wall.
        Map<String, String> upload = sent("/uploadktvroompicture").get(1);
        assertEquals("201", upload.get("krid"));
        assertEquals(KTVServer.ROOM_PASSWORD, upload.get("passwd"));
        // The server logs the image part by its size, as in "<1234 bytes>", not by its content.
        assertTrue(upload.get("image").matches("<\\d+ bytes>"));
        assertEquals("照片上传成功", ShadowToast.getTextOfLatestToast());

        // delete the first one; the room's page reloads
        int loads = sent("/getktvsongs").size();
        click(wall, R.id.delete_pic);
        idleUntil(() -> text(wall, R.id.index_hint).endsWith("1/3"));
        // Deleting the first photo sends its file name.
        expect("/deletektvroompicture", "picname", "r1.jpg");
        idleUntil(() -> sent("/getktvsongs").size() > loads);
    }

    /** Check in to a room by its password, then by scanning its QR code. */
    @Test
    public void checkIn() throws Exception {
        signIn();
        KTVMainActivity main = openMain();
        roomsTab(main);
        click(main, R.id.btn_checkin);
        CheckInActivity checkIn = next(main, CheckInActivity.class);
        assertEquals("包房签到", title(checkIn));
        ((EditText) checkIn.findViewById(R.id.checkin_input)).setText("654321");
        click(checkIn, R.id.checkin_submit);
        // The check-in request runs off the main thread, so the test waits until the password is
        // stored in GlobalModel.
        idleUntil(() -> "654321".equals(GlobalModel.getInst().getKTVRoomCheckInPasswd()));
        expect("/ktvcheckin", "passwd", "654321");
        Intent enter = shadowOf(checkIn).getNextStartedActivity();
        assertEquals(KTVMainActivity.class.getName(), enter.getComponent().getClassName());
        // The intent that starts the main screen is handed to the running main screen through its
        // controller, and then it is resumed so it shows the room.
        mMain.newIntent(enter);
        mMain.resume();
        View room = roomPage(main);
        idleUntil(() -> room.findViewById(R.id.tab_bar).getVisibility() == View.VISIBLE);
        assertEquals("B02", title(main));
        // B02, room 202, is the room this password opens.
        assertEquals(202, GlobalModel.getInst().mCurrentKTVRoomModel.getCurrentKtv().getKtvRoomid());

        // by its QR code, through the camera, while another venue is chosen
        GlobalModel.getInst().saveKTVRoomCheckInPasswd(null);
        KTVInfo haidian = new KTVInfo();
        haidian.setKtvId(102);
        haidian.setKtvName("海淀店");
        haidian.setKtvCity("北京");
        GlobalModel.getInst().mClosestKTVModel.setClosestKTVInfo(haidian);
        CheckInActivity again = Robolectric.buildActivity(CheckInActivity.class,
                CheckInActivity.buildIntent(mApp)).setup().get();
        click(again, R.id.checkin_scan);
        ShadowActivity.IntentForResult scanning = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), scanning.intent.getComponent().getClassName());
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, scanning.intent).setup().get();
        assertEquals("扫描包房二维码", title(scan));
        // Started from check-in, the scanner hides the album button.
        assertEquals(View.GONE, scan.findViewById(R.id.select_code_from_album).getVisibility());
        Camera camera = camera(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR frame is sized to the camera's own preview size, so the scanner decodes it as a
        // real preview frame.
        shadowOf(camera).invokePreviewCallback(qrFrame("http://karaoke.example/checkin?password=123456",
                size.width, size.height));
        idleUntil(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("QR_CODE", result.getStringExtra(ScanCodeActivity.RESULT_BARCODEFORMAT));
        // The scan result goes back to the check-in screen as the system would return it.
        shadowOf(again).receiveResult(scanning.intent, Activity.RESULT_OK, result);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog switchVenue = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您扫描的包房属于北京朝阳店，是否切换到该门店？",
                shadowOf(switchVenue).getMessage().toString());
        // Confirming the dialog switches to venue 101, checks in again and starts the main screen
        // for the room.
        switchVenue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(101, GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId().intValue());
        assertEquals(KTVServer.ROOM_PASSWORD, GlobalModel.getInst().getKTVRoomCheckInPasswd());
        // Two check-ins fall in the window: the password one earlier in this test and the one
        // after the scan.
        assertEquals(2, sent("/ktvcheckin").size());
        Intent room2 = shadowOf(again).getNextStartedActivity();
        assertEquals(KTVMainActivity.class.getName(), room2.getComponent().getClassName());

        // the scanner also reads a code picked from the album, where a caller lets it
        ScanCodeActivity album = Robolectric.buildActivity(ScanCodeActivity.class,
                ScanCodeActivity.buildIntent(mApp, false, null, null)).setup().get();
        click(album, R.id.select_code_from_album);
        ShadowActivity.IntentForResult picking = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picking.intent.getAction());
        File png = new File(mApp.getCacheDir(), "code.png");
        // A 200x200 matrix is drawn black on white pixel for pixel and saved as PNG with the
        // desktop ImageIO, since the test runs on a plain JVM.
        BitMatrix code = new QRCodeWriter().encode("http://karaoke.example/checkin?password=654321",
                BarcodeFormat.QR_CODE, 200, 200);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        javax.imageio.ImageIO.write(image, "png", png);
        // The picked image goes back to the scanner as a file URI.
        shadowOf(album).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idleUntil(album::isFinishing);
        assertEquals("http://karaoke.example/checkin?password=654321",
                shadowOf(album).getResultIntent().getStringExtra(ScanCodeActivity.RESULT_TEXT));
    }

    /** The venue's chat wall, a post typed below it and one written on the editor screen. */
    @Test
    public void venueChat() throws Exception {
        signIn();
        KTVMainActivity main = openMain();
        roomsTab(main);
        click(main, R.id.btn_chat_room);
        MainKTVMessageActivity chat = next(main, MainKTVMessageActivity.class);
        assertEquals("门店聊天", title(chat));
        ListView messages = list(chat);
        // The wall loads three messages for venue 101.
        idleUntil(() -> rows(messages).size() == 3);
        expect("/ktvchat", "kiid", "101");
        assertEquals("阿蓝：", text(rows(messages).get(0), R.id.nick));
        assertEquals("大家好", text(rows(messages).get(0), R.id.user_chat));
        assertEquals("A01包房收到了3朵玫瑰", text(rows(messages).get(2), R.id.user_chat));

        ((EditText) chat.findViewById(R.id.ed_message_edit)).setText("今晚八点见");
        click(chat, R.id.message_send_btn);
        idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        expect("/publishchat", "kiid", "101", "message", "今晚八点见");
        // After a send succeeds, the input is cleared.
        assertEquals("", text(chat, R.id.ed_message_edit));

        // The editor is started for a result, and its result intent is passed back by hand below.
        click(chat, R.id.right_btn);
        ShadowActivity.IntentForResult editing = shadowOf(chat).getNextStartedActivityForResult();
        EditContentActivity editor = Robolectric.buildActivity(EditContentActivity.class, editing.intent).setup().get();
        assertEquals("说点什么吧", title(editor));
        ((EditText) editor.findViewById(R.id.edit_text)).setText("来首晚风");
        // The counter shows what is left of the limit: 4 characters typed leave 136, so the limit
        // is 140.
        assertEquals("还可以输入136字", text(editor, R.id.content_edit_number));
        click(editor, R.id.right_btn);
        assertTrue(editor.isFinishing());
        // The editor's result goes back to the chat screen, which then publishes the text as a
        // second post.
        shadowOf(chat).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idleUntil(() -> sent("/publishchat").size() == 2);
        expect("/publishchat", "kiid", "101", "message", "来首晚风");
    }

    /** The venue's events from the side menu; one opens in the browser with my cookies. */
    @Test
    public void venueEvents() throws Exception {
        signIn();
        KTVMainActivity main = openMain();
        // The side menu item loads the venue's events into the content frame and changes the
        // title.
        click(main, R.id.menu_ktv_activity);
        idleUntil(() -> title(main).equals("门店活动"));
        ListView events = list(main.findViewById(R.id.content_frame));
        idleUntil(() -> rows(events).size() == 2);
        expect("/ktvactivity", "kiid", "101");
        assertEquals("周末欢唱五折", text(rows(events).get(0), R.id.advertise_text));
        clickRow(events, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        // The browser intent carries the user's cookies in a bundle.
        assertNotNull(open.getBundleExtra("cookie_bundle"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        assertEquals("周末欢唱五折", title(browser));
        android.webkit.WebView web = (android.webkit.WebView) browser.findViewById(R.id.browser_web);
        assertEquals("http://karaoke.example/help/", shadowOf(web).getLastLoadedUrl());
        // The browser adds its own tag to the WebView's user agent.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" wandaapp/ktv"));
        // The cookie handed over is set for the site's domain and holds the user id.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie("http://karaoke.example")
                .contains("UID=" + KTVServer.UID));
    }

    /** Selecting songs needs a login, then a check-in; only then the song hub opens. */
    @Test
    public void selectingSongsNeedsCheckIn() throws Exception {
        // No signIn here, so the first song button goes to login.
        KTVMainActivity main = openMain();
        roomsTab(main);
        click(main, R.id.btn_select_song);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OAuthActivity.class.getName(), login.intent.getComponent().getClassName());
        // The start for a result is also in the plain started queue; reading it here consumes it,
        // so next below finds the check-in screen.
        assertEquals(login.intent, shadowOf(main).getNextStartedActivity());
        signIn();
        // a login ends in check-in
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        next(main, CheckInActivity.class);
        click(main, R.id.btn_select_song);
        // Without a stored room password, both the song button and the remote button lead to
        // check-in.
        next(main, CheckInActivity.class);
        click(main, R.id.btn_remote);
        next(main, CheckInActivity.class);
        // Storing the password directly stands for a check-in without a request.
        GlobalModel.getInst().saveKTVRoomCheckInPasswd(KTVServer.ROOM_PASSWORD);
        click(main, R.id.btn_select_song);
        assertEquals(KTVSelectSongHomeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.btn_remote);
        assertEquals(KTVRemoteActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A wrong room password is refused by the server and nothing is kept. */
    @Test
    public void wrongRoomPasswordIsRefused() throws Exception {
        signIn();
        KTVMainActivity main = openMain();
        roomsTab(main);
        click(main, R.id.btn_checkin);
        CheckInActivity checkIn = next(main, CheckInActivity.class);
        // An empty password is refused on the device with its own toast, and no request is sent.
        click(checkIn, R.id.checkin_submit);
        assertEquals("包房密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("/ktvcheckin").isEmpty());
        ((EditText) checkIn.findViewById(R.id.checkin_input)).setText("000000");
        click(checkIn, R.id.checkin_submit);
        // The server's refusal shows a different toast from the local one, so the test can tell
        // which side refused.
        idleUntil(() -> "包厢密码错误".equals(ShadowToast.getTextOfLatestToast()));
        expect("/ktvcheckin", "passwd", "000000");
        // After a refusal nothing is stored, no screen starts and the check-in screen stays open.
        assertNull(GlobalModel.getInst().getKTVRoomCheckInPasswd());
        assertNull(shadowOf(checkIn).getNextStartedActivity());
        assertFalse(checkIn.isFinishing());

        // offline, the password screen sends nothing and its button can be pressed again
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        InputActivity input = Robolectric.buildActivity(InputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.edit_text)).setText("654321");
        click(input, R.id.sure_button);
        assertEquals(mApp.getString(R.string.errcode_network_unavailable), ShadowToast.getTextOfLatestToast());
        // The button stays enabled so the user can try again, and the log still holds only the one
        // earlier check-in.
        assertTrue(input.findViewById(R.id.sure_button).isEnabled());
        assertEquals(1, sent("/ktvcheckin").size());
    }

    /** An empty chat post is refused, below the wall and on the editor screen, and nothing is sent. */
    @Test
    public void emptyChatPostIsRefused() throws Exception {
        signIn();
        KTVMainActivity main = openMain();
        roomsTab(main);
        click(main, R.id.btn_chat_room);
        MainKTVMessageActivity chat = next(main, MainKTVMessageActivity.class);
        // An empty message is refused below the wall with a toast.
        click(chat, R.id.message_send_btn);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Toasts are cleared, so the next toast read comes from the editor.
        ShadowToast.reset();
        click(chat, R.id.right_btn);
        EditContentActivity editor = Robolectric.buildActivity(EditContentActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        click(editor, R.id.right_btn);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The editor stays open after an empty post.
        assertFalse(editor.isFinishing());
        // settle runs any pending work, so a late request would show up before the log is checked.
        settle();
        assertTrue(sent("/publishchat").isEmpty());
    }

    // ---- helpers

    /** Signs in as the login screens do. */
    private void signIn() throws Exception {
        // StandIns.signIn sets up the signed-in state as the login screens would.
        StandIns.signIn();
        // a login looks up the room the user is in and checks in to it again
        idleUntil(() -> !sent("/ktvcheckin").isEmpty());
        settle();
        // The mark moves past the login's requests, so tests see only their own.
        mMark = mServer.requests().size();
    }

    /** The main screen, with venue 101 chosen before. */
    private KTVMainActivity openMain() throws Exception {
        KTVInfo ktv = new KTVInfo();
        ktv.setKtvId(101);
        ktv.setKtvName("北京朝阳店");
        ktv.setKtvCity("北京");
        // Storing venue 101 first makes the main screen open on it, with no venue list.
        GlobalModel.getInst().mClosestKTVModel.setClosestKTVInfo(ktv);
        return startMain();
    }

    private KTVMainActivity startMain() throws Exception {
        // setup runs create, start and resume; settle then lets the first loads finish.
        mMain = Robolectric.buildActivity(KTVMainActivity.class).setup();
        settle();
        return mMain.get();
    }

    private static ListView roomsTab(KTVMainActivity main) throws Exception {
        main.findViewById(R.id.main_ktv_room).performClick();
        // The rooms list is in the content frame, and the wait for three rows covers the room
        // request.
        ListView rooms = list(main.findViewById(R.id.content_frame));
        idleUntil(() -> rows(rooms).size() == 3);
        return rooms;
    }

    /** The view of the room's page that the main screen shows. */
    private static View roomPage(KTVMainActivity main) throws Exception {
        // Fragment transactions and inflation run later on the looper, so the wait checks the
        // fragment, its view and a view inside it, in that order.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("room_main_room") != null
                && main.getSupportFragmentManager().findFragmentByTag("room_main_room").getView() != null
                && main.getSupportFragmentManager().findFragmentByTag("room_main_room").getView()
                        .findViewById(R.id.tab_song) != null);
        Fragment group = main.getSupportFragmentManager().findFragmentByTag("room_main_room");
        return group.getView();
    }

    /** Picks the gallery in the photo selector dialog and answers with the picture. */
    private static void pickFromGallery(Activity activity, File picture) {
        // The photo source dialog is the latest dialog; list item 1 is the gallery entry.
        AlertDialog selector = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        selector.getListView().performItemClick(null, 1, 1);
        // The gallery pick is started for a result, and the file URI is sent back as its answer.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static Camera camera(ScanCodeActivity scan) throws Exception {
        CaptureActivity capture = (CaptureActivity) scan.getSupportFragmentManager().findFragmentById(R.id.content);
        // The camera sits in a private field of the CaptureActivity fragment in R.id.content, so
        // it is read by reflection.
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(capture);
    }

    /** A camera preview frame (NV21) that shows the QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is half the shorter side, centred: a 640x480 preview gives side 240, left 200,
        // top 120.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is width*height luma bytes plus half that again for chroma: 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts at 0xff, so the frame is white, and only the luma bytes of dark
        // modules are set to 0.
        java.util.Arrays.fill(frame, (byte) 0xff);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // The luma index is row times width plus column, offset by the top-left corner
                    // of the code.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reading the next started intent consumes it, so each call moves along the queue of
        // started activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent that started it, so its extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    private static ListView list(View root) {
        // The refreshable widget wraps the real ListView; getRefreshableView returns the inner
        // one.
        return ((RefreshableListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The row views of a list's adapter items, headers left out. */
    private static List<View> rows(ListView list) {
        // Pending work is run first, then the list is measured and laid out at 480x4000 so it
        // creates child views for all rows that fit.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i is at position firstVisible + i. Only positions between the headers and
            // footers are kept: one header and three items give count 4, and positions 1 to 3 are
            // kept.
            int position = list.getFirstVisiblePosition() + i;
            if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static void clickRow(ListView list, int row) {
        View view = rows(list).get(row);
        // The adapter position counts header rows, so it is read from the view, not taken from the
        // row index.
        int position = list.getPositionForView(view);
        // performItemClick returns true only if an item click listener ran.
        assertTrue(list.performItemClick(view, position, list.getItemIdAtPosition(position)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        // performClick returns true only if a click listener ran; the looper is then idled so
        // posted work is done.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity activity) {
        View bar = activity.findViewById(R.id.title_container);
        // Some screens have no title_container, so the title is then looked up from the whole
        // window.
        return text(bar != null ? bar : activity.getWindow().getDecorView(), R.id.title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The parameters of each request to the path since the test began. */
    private List<Map<String, String>> sent(String path) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        List<KTVServer.Request> all = mServer.requests();
        // Only requests after the mark count, so counts start at zero for each test and again
        // after signIn.
        for (KTVServer.Request r : all.subList(mMark, all.size())) {
            // A match is the exact path or the path followed by '?', so "/ktvchat" does not match
            // a longer path that begins with it.
            if (r.url().startsWith("http://" + KTVServer.DOMAIN + path + "?")
                    || r.url().equals("http://" + KTVServer.DOMAIN + path)) {
                found.add(r.params());
            }
        }
        return found;
    }

    /** The last request to the path carried these parameters. */
    private void expect(String path, String... params) {
        // Only the last matching request is checked, so earlier requests to the same path do not
        // affect the result.
        List<Map<String, String>> found = sent(path);
        assertFalse("no " + path, found.isEmpty());
        Map<String, String> last = found.get(found.size() - 1);
        // params come in key and value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < params.length; i += 2) {
            assertEquals(path + " " + params[i], params[i + 1], last.get(params[i]));
        }
    }
}
