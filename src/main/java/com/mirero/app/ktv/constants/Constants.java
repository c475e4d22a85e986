/*
 * Holds the app-wide settings: the selected server environment, host and web page addresses,
 * relative storage folders, login source ids and the fragment registry. NetConstants reads
 * SERVER_ENVIRONMENT and API_SERVER_NAME to decide which hosts it returns. TAGS and CLASSES form a
 * parallel-array table in which the string at each index names the fragment class at the same
 * index. The two position constants mark where the main, menu and second-level sections of that
 * table begin and end.
 */
package com.mirero.app.ktv.constants;

import com.mirero.app.ktv.fragments.AwardMembercardFragment;
import com.mirero.app.ktv.fragments.DownloadFragment;
import com.mirero.app.ktv.fragments.FriendTabFragment;
import com.mirero.app.ktv.fragments.KTVActivityBrowserFragment;
import com.mirero.app.ktv.fragments.KTVActivityFragment;
import com.mirero.app.ktv.fragments.KTVRoomFragmentGroup;
import com.mirero.app.ktv.fragments.MainKTVRoomsFragmentGroup;
import com.mirero.app.ktv.fragments.MainTopFragmentGroup;
import com.mirero.app.ktv.fragments.MessageCenterFragment;
import com.mirero.app.ktv.fragments.MyFollowFeedFragment;
import com.mirero.app.ktv.fragments.MyFragment;
import com.mirero.app.ktv.fragments.MyProfileFragment;
import com.mirero.app.ktv.fragments.MySongPkFragment;
import com.mirero.app.ktv.fragments.PrefFragment;
import com.mirero.app.ktv.fragments.SearchUserFragment;
import com.mirero.app.ktv.fragments.SongPKChooseSongListFragmentGroup;
import com.mirero.app.ktv.fragments.SongPkMainFragment;
import com.mirero.app.ktv.fragments.SongPkTakeSongFragment;
import com.mirero.app.ktv.fragments.SongPracticeMainFragment;
import com.mirero.app.ktv.fragments.UserVisitorFragment;

public class Constants {

    // server environment the client talks to
    public static enum ServerEnvironment {
        /**
         * NetConstants switches on only these three values; any added value would reach their
         * default branches, and each of those returns a release host.
         */
        Release, Test, Develop
    };

    /**
     * Every server getter in NetConstants switches on this field. With Release they return the
     * public host built from API_SERVER_NAME and the named file hosts. Test changes only the API
     * base URL and the domain, and Develop moves every service to an internal address.
     */
    public static final ServerEnvironment SERVER_ENVIRONMENT = ServerEnvironment.Release;
    public static final boolean RELEASE_CLIENT = true;
    /**
     * NetConstants.getKtvDomain uses this as its starting value before its switch.
     */
    public static final String EMPTY_STR = "";
    /**
     * Booleans encoded as int, 1 for true and 0 for false; NetConstants.PUSH_TOKEN_ENABLE and
     * PUSH_TOKEN_DISENABLE use the same pair.
     */
    public static final int DEFAULT_INT_TRUE = 1;
    public static final int DEFAULT_INT_FALSE = 0;

    public static final String API_SERVER_NAME = "karaoke.example";

    /**
     * The full scheme begins with OVERRIDE_SCHEME_PREFIX, so a startsWith test on the prefix also
     * accepts this scheme; keep the two consistent if either changes.
     */
    public static final String OVERRIDE_SCHEME = "wandaappktv";
    public static final String OVERRIDE_SCHEME_PREFIX = "wandaapp";

    public static final String WEBBROWSER_EXTRA_USER_AGENT = "wandaapp/ktv";

    // client type
    public static final int CLIENT_TYPE_ANDROID = 2;

    public static final int CONTENT_AUDITOR_UID = 18607;

    // copyright web address
    public static final String WANDA_COPY_RIGHT_WEB_ADDRESS = "http://karaoke.example/copyright/";

    /**
     * Holds the same address as WANDA_HELP_WEB_ADDRESS, but as a separate constant, so changing
     * one leaves the other as it is.
     */
    public static final String WANDA_PRIZE_WEB_ADDRESS = "http://karaoke.example/help/";

    // help web address
    public static final String WANDA_HELP_WEB_ADDRESS = "http://karaoke.example/help/";

    /**
     * Unlike the other page addresses this one has no trailing slash, so anything appended to it
     * needs its own separator.
     */
    public static final String WANDA_WECHAT_INVITE_WEB_ADDRESS = "http://karaoke.example/invitation";

    // download web address
    public static final String WANDA_DOWNLOAD_WEB_ADDRESS = "http://karaoke.example/download/";

    // wanda sdcard path
    public static final String WANDA_KTV_DOWNLOAD_SDCARD_PATH = "Wanda/KTV/download";
    /**
     * This and the following folders are relative paths under Wanda/KTV with no leading or
     * trailing separator, so a base directory and a separator must be joined in front before they
     * name a real location.
     */
    public static final String WANDA_KTV_IAMGE_CACHE_SDCARD_PATH = "Wanda/KTV/cache";
    public static final String WANDA_KTV_IMAGES_SDCARD_PATH = "Wanda/KTV/images";
    public static final String WANDA_KTV_ACCOMPANY_MUSIC_CACHE_SDCARD_PATH = "Wanda/KTV/accompany";
    public static final String WANDA_KTV_ACCOMPANY_LYRIC_CACHE_SDCARD_PATH = "Wanda/KTV/ksc";
    public static final String WANDA_KTV_ACCOMPANY_BCO_CACHE_SDCARD_PATH = "Wanda/KTV/bco";
    public static final String WANDA_KTV_MUSIC_CACHE_SDCARD_PATH = "Wanda/KTV/song";
    public static final String WANDA_KTV_LYRIC_CACHE_SDCARD_PATH = "Wanda/KTV/lyric";
    public static final String WANDA_KTV_TEMP_PATH = "Wanda/KTV/temp";
    public static final String WANDA_KTV_PRACTICE_SONG_PATH = "Wanda/KTV/Practices";

    /**
     * Includes the leading dot, so it can be appended directly to a base name; the temp recording
     * name below already ends with it.
     */
    public static final String WANDA_KTV_MUSIC_EXTENSION = ".mp3";
    public static final String WANDA_KTV_RECORD_TEMP_FILE = "temp.mp3";
    public static final String WANDA_KTV_TEL = "4000000000";

    // openlogin type
    public static final int OLSID_WANDA_KTV = 0;
    /**
     * Login source ids run without gaps from 0 (OLSID_WANDA_KTV) to 4 (OLSID_WECHAT), and each is
     * a distinct value.
     */
    public static final int OLSID_SINA_WEIBO = 1;
    public static final int OLSID_TENCENT = 2;
    public static final int OLSID_RENREN = 3;
    public static final int OLSID_WECHAT = 4;

    /**
     * Relative path ending in a slash and carrying no host, so a server name must be placed in
     * front of it; the hosts returned by NetConstants end without a slash.
     */
    public static final String WANDA_SONG_PK_HELPER_PATH = "doujiuhelp/";
    public static final String WANDA_PRIZEBOX_HELP_PATH = "";

    // 应用内部标识
    // main page fragment tags
    public static final String TAG_MAIN = "main_";
    /**
     * Each tag is the prefix joined to a suffix, and both parts are constants, so the result is
     * itself a compile-time constant; for example TAG_MAIN + "ktv_room" gives "main_ktv_room". The
     * menu tags below are built the same way.
     */
    public static final String TAG_MAIN_KTV_ROOM = TAG_MAIN + "ktv_room";
    public static final String TAG_MAIN_SONG_PRACTICE = TAG_MAIN + "song_practice";
    public static final String TAG_MAIN_MINE = TAG_MAIN + "mine";
    public static final String TAG_MAIN_TOP_LIST = TAG_MAIN + "top_list";
    public static final String TAG_MAIN_SONGPK = TAG_MAIN + "songpk";

    // menu fragment tags
    public static final String TAG_MENU = "menu_";
    public static final String TAG_MENU_MY_FOLLOW_FEED = TAG_MENU + "my_follow_feed";
    public static final String TAG_MENU_MESSAGE_CENTER = TAG_MENU + "message_center";
    public static final String TAG_MENU_KTV_ACTIVITY = TAG_MENU + "ktv_activity";
    public static final String TAG_MENU_SEARCH_USER = TAG_MENU + "search_user";

    /**
     * The tags from here on are full literals, not built from TAG_MY, so only some begin with
     * "my_"; TAG_MY_DOWNLOAD, for instance, is just "download".
     */
    public static final String TAG_MY = "my_";
    public static final String TAG_MY_MEMBERCARD = "membercard";
    public static final String TAG_MY_FRIEND_TAB = "my_friend_tab";
    public static final String TAG_MY_PRIZEBOX = "prizebox";
    public static final String TAG_MY_SONG_PK = "my_song_pk";
    public static final String TAG_MY_DOWNLOAD = "download";
    public static final String TAG_MY_PROFILE = "my_profile";
    public static final String TAG_ROOM_MAIN_ROOM = "room_main_room";
    public static final String TAG_SONG_PK_TAKE_SONG = "song_pk_take_song";
    public static final String TAG_ACTIVITY_BROWSER = "activity_browser";
    public static final String TAG_PREFERENCE = "preference";
    public static final String TAG_MY_PROFILE_SECOND = "my_profile_second";
    public static final String TAG_SONGPK_CHOOSE_SONG_GROUP = "song_pk_choose_song_group";

    public static final String TAG_MY_RECENT_VISITOR = "my_recent_visitor";
    public static final String TAG_SONGPK_CHOOSE_SONG = "song_pk_choose_song";

    // fragment tags, index-aligned with CLASSES
    public static final String[] TAGS = {
            TAG_MAIN_KTV_ROOM, // main
            TAG_MAIN_SONG_PRACTICE,
            TAG_MAIN_MINE,
            TAG_MAIN_TOP_LIST,
            TAG_MAIN_SONGPK,
            TAG_MENU_MY_FOLLOW_FEED, // menu
            TAG_MENU_MESSAGE_CENTER,
            TAG_MENU_KTV_ACTIVITY,
            TAG_MENU_SEARCH_USER,
            TAG_MY_PROFILE, // my
            TAG_ROOM_MAIN_ROOM,
            TAG_MY_FRIEND_TAB,
            TAG_SONG_PK_TAKE_SONG,
            TAG_MY_SONG_PK,
            TAG_SONGPK_CHOOSE_SONG_GROUP,
            TAG_SONG_PK_TAKE_SONG,
            TAG_ACTIVITY_BROWSER,
            TAG_MY_DOWNLOAD,
            TAG_MY_PRIZEBOX,
            TAG_PREFERENCE, // preference
            TAG_MY_PROFILE_SECOND,
            TAG_MY_RECENT_VISITOR,
    };

    /**
     * TAGS indexes 0 to 4 hold the five main-page tags, so 5 is the first index past them, where
     * TAG_MENU_MY_FOLLOW_FEED sits.
     */
    public static final int TAG_MAIN_KTV_MENU_END_POSITION = 5;
    /**
     * 5 + 4 = 9 skips the four menu tags at indexes 5 to 8 and lands on TAG_MY_PROFILE, the first
     * second-level entry; inserting a main or menu entry shifts both boundaries.
     */
    public static final int TAG_SECOND_LEVEL_FRAGMENT_START_POSITION = TAG_MAIN_KTV_MENU_END_POSITION + 4;

    /**
     * Both arrays have 22 entries and must keep the same length and order, since TAGS[i] labels
     * CLASSES[i]. Index 12 and index 15 both pair TAG_SONG_PK_TAKE_SONG with
     * SongPkTakeSongFragment. MyProfileFragment appears at 9 and 20, under TAG_MY_PROFILE and
     * TAG_MY_PROFILE_SECOND, and TAG_MY_PRIZEBOX at 18 pairs with AwardMembercardFragment.
     */
    public static final Class<?>[] CLASSES = {
            MainKTVRoomsFragmentGroup.class,
            SongPracticeMainFragment.class,
            MyFragment.class,
            MainTopFragmentGroup.class,
            SongPkMainFragment.class,
            MyFollowFeedFragment.class,
            MessageCenterFragment.class,
            KTVActivityFragment.class,
            SearchUserFragment.class,
            MyProfileFragment.class,
            KTVRoomFragmentGroup.class,
            FriendTabFragment.class,
            SongPkTakeSongFragment.class,
            MySongPkFragment.class,
            SongPKChooseSongListFragmentGroup.class,
            SongPkTakeSongFragment.class,
            KTVActivityBrowserFragment.class,
            DownloadFragment.class,
            AwardMembercardFragment.class,
            PrefFragment.class,
            MyProfileFragment.class,
            UserVisitorFragment.class,
            };
}
