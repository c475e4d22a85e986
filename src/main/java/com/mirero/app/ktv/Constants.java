/*
 * Holds the app's fixed configuration values: server environment, external identifiers, web
 * addresses, storage folder paths and the fragment registry. Every member is static final, so
 * other classes read these as constants and nothing assigns them at run time. The fragment
 * registry pairs TAGS and CLASSES by index. The two position constants split that order into main
 * tabs, menu entries and second-level pages.
 */
package com.mirero.app.ktv;

public class Constants {
    /**
     * Fixed to Release here, and nothing else assigns it, so changing the environment means
     * editing this line.
     */
    public static final ServerEnvironment SERVER_ENVIRONMENT = ServerEnvironment.Release;
    public static final int CONTENT_AUDITOR_UID = 18607;
    /**
     * Integer forms of false and true, 0 and 1, for values that store flags as numbers.
     */
    public static final int DEFAULT_INT_FALSE = 0;
    public static final int DEFAULT_INT_TRUE = 1;
    public static final String EMPTY_STR = "";
    /**
     * The prefix is shared by the scheme and the user agent. OVERRIDE_SCHEME becomes "wandaappktv"
     * and WEBBROWSER_EXTRA_USER_AGENT becomes "wandaapp/ktv", so changing the prefix changes both.
     */
    public static final String OVERRIDE_SCHEME_PREFIX = "wandaapp";
    public static final String OVERRIDE_SCHEME = OVERRIDE_SCHEME_PREFIX+"ktv";
    public static final String WEBBROWSER_EXTRA_USER_AGENT = OVERRIDE_SCHEME_PREFIX + "/ktv";
    public static final String WANDA_COPY_RIGHT_WEB_ADDRESS = "http://server.example/copyright/"; 
    public static final String WANDA_HELP_WEB_ADDRESS = "http://server.example/help/"; 
    public static final String WANDA_DOWNLOAD_WEB_ADDRESS = "http://server.example/download/";
    public static final String WANDA_PRIZE_WEB_ADDRESS = "http://server.example/help/";
    public static final String WANDA_WECHAT_INVITE_WEB_ADDRESS = "http://server.example/invitation";
    /**
     * Account source identifiers; the five values are distinct, running 0 through 4.
     */
    public static final int OLSID_WANDA_KTV = 0;
    public static final int OLSID_SINA_WEIBO = 1;
    public static final int OLSID_TENCENT = 2;
    public static final int OLSID_RENREN = 3;
    public static final int OLSID_WECHAT = 4;
    public static final int CLIENT_TYPE_ANDROID = 2;
    public static final boolean RELEASE_CLIENT = true;
    public static final String API_SERVER_NAME = "server.example";
    /**
     * Storage folders are relative paths with no leading separator, and all of them sit under the
     * same two-level parent folder.
     */
    public static final String WANDA_KTV_IMAGES_SDCARD_PATH = "Wanda/KTV/images";
    public static final String WANDA_KTV_IAMGE_CACHE_SDCARD_PATH = "Wanda/KTV/cache";
    public static final String WANDA_KTV_MUSIC_CACHE_SDCARD_PATH = "Wanda/KTV/song";
    public static final String WANDA_KTV_LYRIC_CACHE_SDCARD_PATH = "Wanda/KTV/lyric";
    public static final String WANDA_KTV_ACCOMPANY_MUSIC_CACHE_SDCARD_PATH = "Wanda/KTV/accompany";
    public static final String WANDA_KTV_ACCOMPANY_LYRIC_CACHE_SDCARD_PATH = "Wanda/KTV/ksc";

    public static final String WANDA_KTV_DOWNLOAD_SDCARD_PATH = "Wanda/KTV/download";
    public static final String WANDA_KTV_ACCOMPANY_BCO_CACHE_SDCARD_PATH = "Wanda/KTV/bco";
    public static final String WANDA_KTV_TEL = "4000000000";
    public static final String WANDA_KTV_PRACTICE_SONG_PATH = "Wanda/KTV/Practices";
    public static final String WANDA_KTV_TEMP_PATH = "Wanda/KTV/temp";
    public static final String WANDA_SONG_PK_HELPER_PATH = "doujiuhelp/";
    public static final String WANDA_PRIZEBOX_HELP_PATH = "";
    /**
     * The extension includes its leading dot, so it can be appended straight to a base name; the
     * temporary record file uses the same .mp3 ending.
     */
    public static final String WANDA_KTV_MUSIC_EXTENSION = ".mp3";
    public static final String WANDA_KTV_RECORD_TEMP_FILE = "temp.mp3";
    
    /*
     * Fragment tags; TAGS and CLASSES are parallel arrays
     */
    public static final String TAG_PREFERENCE = "preference";
    
    /**
     * Group prefixes: tags built from TAG_MAIN start with "main_" and those from TAG_MENU with
     * "menu_", so TAG_MAIN + "ktv_room" gives "main_ktv_room".
     */
    public static final String TAG_MAIN = "main_";
    
    public static final String TAG_MAIN_KTV_ROOM = TAG_MAIN + "ktv_room";
    public static final String TAG_MAIN_SONG_PRACTICE = TAG_MAIN + "song_practice";
    public static final String TAG_MAIN_MINE = TAG_MAIN + "mine";
    public static final String TAG_MAIN_TOP_LIST = TAG_MAIN + "top_list";
    public static final String TAG_MAIN_SONGPK = TAG_MAIN + "songpk";
    
    public static final String TAG_MENU = "menu_";
    
    public static final String TAG_MY = "my_";
    
    /**
     * These tags are plain literals rather than prefix-built, so TAG_MY_PROFILE is "my_profile"
     * while TAG_MY_DOWNLOAD is just "download" with no "my_" prefix.
     */
    public static final String TAG_ROOM_MAIN_ROOM = "room_main_room";
    public static final String TAG_MY_PROFILE = "my_profile";
    public static final String TAG_MY_PROFILE_SECOND = "my_profile_second";
    public static final String TAG_MY_FRIEND_TAB = "my_friend_tab";
    public static final String TAG_MY_DOWNLOAD = "download";
    public static final String TAG_MY_SONG_PK = "my_song_pk";


    public static final String TAG_SONGPK_CHOOSE_SONG = "song_pk_choose_song";
    public static final String TAG_SONGPK_CHOOSE_SONG_GROUP = "song_pk_choose_song_group";
    public static final String TAG_SONG_PK_TAKE_SONG = "song_pk_take_song";
    public static final String TAG_ACTIVITY_BROWSER = "activity_browser";
    public static final String TAG_MY_PRIZEBOX = "prizebox";
    
    public static final String TAG_MY_MEMBERCARD = "membercard";

    public static final String TAG_MENU_MY_FOLLOW_FEED = TAG_MENU + "my_follow_feed";    
    public static final String TAG_MENU_MESSAGE_CENTER = TAG_MENU + "message_center";
    public static final String TAG_MENU_KTV_ACTIVITY = TAG_MENU + "ktv_activity";
    public static final String TAG_MENU_SEARCH_USER = TAG_MENU + "search_user";
    
    /**
     * Order matters: entry i here names the fragment whose class is entry i of CLASSES, and both
     * arrays hold 21 entries. The position constants below index into this order, so a new tag
     * must go in at the same index as its class.
     */
    public static final String[] TAGS = {
        TAG_MAIN_KTV_ROOM,
        TAG_MAIN_SONG_PRACTICE,
        TAG_MAIN_MINE,
        TAG_MAIN_TOP_LIST,        
        TAG_MAIN_SONGPK,        
        TAG_MENU_MY_FOLLOW_FEED,
        TAG_MENU_MESSAGE_CENTER,
        TAG_MENU_KTV_ACTIVITY,
        TAG_MENU_SEARCH_USER,
        TAG_MY_PROFILE,
        TAG_ROOM_MAIN_ROOM,
        TAG_MY_FRIEND_TAB,
        TAG_SONG_PK_TAKE_SONG,
        TAG_MY_SONG_PK,
        TAG_SONGPK_CHOOSE_SONG_GROUP,
        TAG_SONG_PK_TAKE_SONG,
        TAG_ACTIVITY_BROWSER,
        TAG_MY_DOWNLOAD,
        TAG_MY_PRIZEBOX,
        TAG_PREFERENCE,
        TAG_MY_PROFILE_SECOND,

    };
    
    /**
     * Must keep the same length and order as TAGS. For example, index 9 (TAG_MY_PROFILE) maps to
     * MyProfileFragment, and the same class also backs index 20 (TAG_MY_PROFILE_SECOND).
     */
    public static final Class<?>[]  CLASSES = {
        com.mirero.app.ktv.fragments.MainKTVRoomsFragmentGroup.class,
        com.mirero.app.ktv.fragments.SongPracticeMainFragment.class,
        com.mirero.app.ktv.fragments.MyFragment.class,
        com.mirero.app.ktv.fragments.MainTopFragmentGroup.class,
        com.mirero.app.ktv.fragments.SongPkMainFragment.class,        
        com.mirero.app.ktv.fragments.MyFollowFeedFragment.class,
        com.mirero.app.ktv.fragments.MessageCenterFragment.class,
        com.mirero.app.ktv.fragments.KTVActivityFragment.class,
        com.mirero.app.ktv.fragments.SearchUserFragment.class,
        com.mirero.app.ktv.fragments.MyProfileFragment.class,
        com.mirero.app.ktv.fragments.KTVRoomFragmentGroup.class,
        com.mirero.app.ktv.fragments.FriendTabFragment.class,
        com.mirero.app.ktv.fragments.SongPkTakeSongFragment.class,
        com.mirero.app.ktv.fragments.MySongPkFragment.class,
        com.mirero.app.ktv.fragments.SongPKChooseSongListFragmentGroup.class,
        com.mirero.app.ktv.fragments.SongPkTakeSongFragment.class,
        com.mirero.app.ktv.fragments.KTVActivityBrowserFragment.class,
        com.mirero.app.ktv.fragments.DownloadFragment.class,
        com.mirero.app.ktv.fragments.AwardMembercardFragment.class,
        com.mirero.app.ktv.fragments.PrefFragment.class,
        com.mirero.app.ktv.fragments.MyProfileFragment.class,
    };
    
    /**
     * Index 5 is the first entry after the five main_ tags at indices 0 to 4, and it starts the
     * menu_ tags, which run through index 8.
     */
    public static final int TAG_MAIN_KTV_MENU_END_POSITION = 5;
	/**
	 * Index 9, TAG_MY_PROFILE, begins the second-level pages after the four menu entries;
	 * inserting a tag earlier in TAGS shifts both positions.
	 */
	public static final int TAG_SECOND_LEVEL_FRAGMENT_START_POSITION= 9;
	/**
	 * Possible values for SERVER_ENVIRONMENT, of which only Release is selected in this class.
	 */
	public enum ServerEnvironment{
    	Release,
    	Test,
    	Develop,
    }

}
