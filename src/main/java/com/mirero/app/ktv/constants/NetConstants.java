/*
 * Resolves the base URLs the client uses for its API, file, lyric, accompaniment, song web and
 * prize-box/song-PK hosts, and defines the integer codes exchanged with those servers. Each getter
 * switches on Constants.SERVER_ENVIRONMENT. Release and Test keep the public file hosts, and
 * Develop points every service at one internal address with a port per service. For Test, only the
 * API URL and the domain change. The default branches fall back to the release values, and image
 * hosts are spread over four names chosen by a character.
 */
package com.mirero.app.ktv.constants;

public class NetConstants {

    /**
     * getKtvServerAPIVersion and getKtvServerAPIVersion2 return the literals 1 and 2 rather than
     * reading these fields, so a change here must be repeated there.
     */
    public static final int API_VERSION = 1;
    public static final int API_VERSION2 = 2;

    // wanda ktv server
    private static final String KTV_TEST_DOMAIN_NAME = "";
    private static final String KTV_TEST_SERVER_NAME = "http://karaoke.example/test";

    private static final String KTV_DEVELOP_DOMAIN_NAME = "";
    /**
     * Develop uses one internal host with a separate port per service: API, music and file, prize
     * box and song PK, and song web.
     */
    private static final String KTV_DEVELOP_SERVER_NAME = "http://10.1.169.16:9602";
    private static final String KTV_DEVELOP_SERVER_NAME_ON_MUSIC_AND_FILE = "http://10.1.169.16:9301";
    private static final String KTV_DEVELOP_SERVER_NAME_ON_PRIZE_BOX_AND_SONG_PK = "http://10.1.169.16:9030";
    private static final String KTV_DEVELOP_SERVER_NAME_ON_SONG_WEB = "http://10.1.169.16:8006";

    private static final String KTV_DOMAIN_NAME = "";
    private static final String KTV_SERVER_NAME = "http://" + Constants.API_SERVER_NAME + "";

    // music and file server start

    private static final String[] IAMGE_FILE_SERVER_NAME = {
            "http://i0.karaoke.example",
            "http://i1.karaoke.example",
            "http://i2.karaoke.example",
            "http://i3.karaoke.example" };

    /**
     * Music and accompaniment music share one host, while lyric, accompaniment lyric and bco share
     * another; each is a separate constant, so any one can be repointed alone.
     */
    private static final String KTV_MUSIC_FILE_SERVER_NAME = "http://music.karaoke.example";

    private static final String KTV_LYRIC_FILE_SERVER_NAME = "http://lyrics.karaoke.example";

    private static final String KTV_ACCOMPANY_MUSIC_FILE_SERVER_NAME = "http://music.karaoke.example";

    private static final String KTV_ACCOMPANY_LYRIC_FILE_SERVER_NAME = "http://lyrics.karaoke.example";

    private static final String KTV_ACCOMPANY_BCO_FILE_SERVER_NAME = "http://lyrics.karaoke.example";

    // music and file server end

    public static String getKtvServerUrl() {
        // The default branch cannot be reached with the three current values, but Java needs it so
        // serverUrl is definitely assigned before the return; it also sends any added environment
        // to the release host.
        String serverUrl;
        switch (Constants.SERVER_ENVIRONMENT) {
            case Release:
                serverUrl = KTV_SERVER_NAME;
                break;
            case Test:
                serverUrl = KTV_TEST_SERVER_NAME;
                break;
            case Develop:
                serverUrl = KTV_DEVELOP_SERVER_NAME;
                break;
            default:
                serverUrl = KTV_SERVER_NAME;
                break;
        }
        return serverUrl;
    }

    public static int getKtvServerAPIVersion() {
        return 1;
    }

    public static int getKtvServerAPIVersion2() {
        return 2;
    }

    public static String getKtvDomain() {
        // The variable starts from EMPTY_STR, so it is assigned before the switch runs; here the
        // default branch is not needed for compilation, unlike in getKtvServerUrl.
        String ktvDomain = Constants.EMPTY_STR;
        switch (Constants.SERVER_ENVIRONMENT) {
            case Release:
                ktvDomain = KTV_DOMAIN_NAME;
                break;
            case Test:
                ktvDomain = KTV_TEST_DOMAIN_NAME;
                break;
            case Develop:
                ktvDomain = KTV_DEVELOP_DOMAIN_NAME;
                break;
            default:
                ktvDomain = KTV_DOMAIN_NAME;
                break;
        }
        return ktvDomain;
    }

    // push info report cmd
    public static final int PUSH_TOKEN_ENABLE = 1;
    public static final int PUSH_TOKEN_DISENABLE = 0;

    // tab section type
    public static final int TAB_SECTION_TYPE_All = 1;
    public static final int TAB_SECTION_TYPE_DAY = 2;
    public static final int TAB_SECTION_TYPE_WEEK = 3;
    public static final int TAB_SECTION_TYPE_MONTH = 4;
    public static final int TAB_SECTION_TYPE_CHINA_GOOD_VOICE = 6;

    // file upload type
    public static final int UPLOAD_PICTURE_TYPE_PORTRAIT = 0;
    public static final int UPLOAD_PICTURE_TYPE_OTHER = 1;

    // select song action
    public static final int SELECT_SONG_ACTION_LIKE = 1;
    public static final int SELECT_SONG_ACTION_CANCEL_LIKE = 2;
    public static final int SELECT_SONG_ACTION_ADD_SONG_TO_LIST = 3;
    public static final int SELECT_SONG_ACTION_DELETE_SONG_FROM_LIST = 4;
    public static final int SELECT_SONG_ACTION_PRIORITY = 5;
    public static final int SELECT_SONG_ACTION_ADD_SONG_TO_RECORD_LIST = 6;

    // singer type
    public static final int SINGER_TYPE_ALL_SINGERS = 1;
    public static final int SINGER_TYPE_FEMALE_SINGERS = 2;
    public static final int SINGER_TYPE_MALE_SINGERS = 3;
    public static final int SINGER_TYPE_BAND = 4;

    // vod code
    public static final int VOD_CODE_SWITCH_SONG = 120;
    /**
     * Codes are grouped by value: playback from 120 to 124, service calls from 100 to 104, volume
     * and microphone from 140 to 145, tune effects from 170 to 173, lights from 190 to 194, and
     * face and picture sends at 1001 and 1002. No two constants share a value.
     */
    public static final int VOD_CODE_SING_AGAIN = 121;
    public static final int VOD_CODE_ORIGINAL_SWITCH = 123;
    public static final int VOD_CODE_PLAY = 124;

    public static final int VOD_CODE_SERVICE_WAITER = 100;
    public static final int VOD_CODE_SERVICE_MANAGER = 101;
    public static final int VOD_CODE_SERVICE_SOUND_ENGINEER = 102;
    public static final int VOD_CODE_SERVICE_KEEPER = 103;
    public static final int VOD_CODE_SERVICE_DUTY_MANAGER = 104;

    public static final int VOD_CODE_MICROPHONE_UP = 142;
    public static final int VOD_CODE_MICROPHONE_DOWN = 143;

    public static final int VOD_CODE_VOLUMN_UP = 140;
    public static final int VOD_CODE_VOLUMN_DOWN = 141;
    public static final int VOD_CODE_TUNE_UP = 144;
    public static final int VOD_CODE_TUNE_DOWN = 145;
    public static final int VOD_CODE_LIGHT_BACKGROUND = 192;
    public static final int VOD_CODE_LIGHT_NORMAL = 191;
    public static final int VOD_CODE_LIGHT_FLASHING = 193;
    public static final int VOD_CODE_LIGHT_STAGE = 194;
    public static final int VOD_CODE_LIGHT_TURN_OFF = 190;
    public static final int VOD_CODE_TUNE_EFFECT_NORMAL = 170;
    public static final int VOD_CODE_TUNE_EFFECT_STAGE = 171;
    public static final int VOD_CODE_TUNE_EFFECT_SONGER_KING = 172;
    public static final int VOD_CODE_TUNE_EFFECT_MAGIC = 173;

    public static final int VOD_CODE_SEND_FACE = 1001;
    public static final int VOD_CODE_SEND_PICTURE = 1002;

    // new song options
    public static final String NEW_SONG_RECOMMEND = "100";

    // picks one of the image servers by the given character
    public static final String getImageServerName(char index) {
        // The char is widened to its int code, which is never negative, so index % 4 always falls
        // from 0 to 3 and stays in bounds. For example, '7' is 55, and 55 % 4 = 3 picks the i3
        // host; '0' is 48, which picks i0. The divisor 4 is written out, so it must match the
        // array length if hosts are added or removed.
        return IAMGE_FILE_SERVER_NAME[index % 4];
    }

    public static final String getAccompanyLyricServerName() {
        // Release and Test both return the public lyrics host, and only Develop switches to the
        // internal music-and-file port; the other four file getters below follow the same pattern.
        String fileServerName;
        switch (Constants.SERVER_ENVIRONMENT) {
            case Release:
                fileServerName = KTV_ACCOMPANY_LYRIC_FILE_SERVER_NAME;
                break;
            case Test:
                fileServerName = KTV_ACCOMPANY_LYRIC_FILE_SERVER_NAME;
                break;
            case Develop:
                fileServerName = KTV_DEVELOP_SERVER_NAME_ON_MUSIC_AND_FILE;
                break;
            default:
                fileServerName = KTV_ACCOMPANY_LYRIC_FILE_SERVER_NAME;
                break;
        }
        return fileServerName;
    }

    public static final String getAccompanyMusicServerName() {
        // Returns the same host as getMusicFileServerName in every environment, since both release
        // constants hold the same address and both share the Develop address.
        String fileServerName;
        switch (Constants.SERVER_ENVIRONMENT) {
            case Release:
                fileServerName = KTV_ACCOMPANY_MUSIC_FILE_SERVER_NAME;
                break;
            case Test:
                fileServerName = KTV_ACCOMPANY_MUSIC_FILE_SERVER_NAME;
                break;
            case Develop:
                fileServerName = KTV_DEVELOP_SERVER_NAME_ON_MUSIC_AND_FILE;
                break;
            default:
                fileServerName = KTV_ACCOMPANY_MUSIC_FILE_SERVER_NAME;
                break;
        }
        return fileServerName;
    }

    public static final String getAccompanyBcoServerName() {
        // In Release and Test this gives the same lyrics host as the two lyric getters; in Develop
        // it gives their shared music-and-file address.
        String fileServerName;
        switch (Constants.SERVER_ENVIRONMENT) {
            case Release:
                fileServerName = KTV_ACCOMPANY_BCO_FILE_SERVER_NAME;
                break;
            case Test:
                fileServerName = KTV_ACCOMPANY_BCO_FILE_SERVER_NAME;
                break;
            case Develop:
                fileServerName = KTV_DEVELOP_SERVER_NAME_ON_MUSIC_AND_FILE;
                break;
            default:
                fileServerName = KTV_ACCOMPANY_BCO_FILE_SERVER_NAME;
                break;
        }
        return fileServerName;
    }

    public static final String getMusicFileServerName() {
        String fileServerName;
        switch (Constants.SERVER_ENVIRONMENT) {
            case Release:
                fileServerName = KTV_MUSIC_FILE_SERVER_NAME;
                break;
            case Test:
                fileServerName = KTV_MUSIC_FILE_SERVER_NAME;
                break;
            case Develop:
                fileServerName = KTV_DEVELOP_SERVER_NAME_ON_MUSIC_AND_FILE;
                break;
            default:
                fileServerName = KTV_MUSIC_FILE_SERVER_NAME;
                break;
        }
        return fileServerName;
    }

    public static final String getLyricFileServerName() {
        // Matches getAccompanyLyricServerName in every environment, because their release
        // constants and their Develop address are equal.
        String fileServerName;
        switch (Constants.SERVER_ENVIRONMENT) {
            case Release:
                fileServerName = KTV_LYRIC_FILE_SERVER_NAME;
                break;
            case Test:
                fileServerName = KTV_LYRIC_FILE_SERVER_NAME;
                break;
            case Develop:
                fileServerName = KTV_DEVELOP_SERVER_NAME_ON_MUSIC_AND_FILE;
                break;
            default:
                fileServerName = KTV_LYRIC_FILE_SERVER_NAME;
                break;
        }
        return fileServerName;
    }

    public static final String getSongWebServerName() {
        // Outside Develop the song web pages come from the release API host, so in Release this
        // equals getKtvServerUrl. In Test the two differ, because only the API moves to the test
        // server.
        String songWebServerName;
        switch (Constants.SERVER_ENVIRONMENT) {
            case Release:
                songWebServerName = KTV_SERVER_NAME;
                break;
            case Test:
                songWebServerName = KTV_SERVER_NAME;
                break;
            case Develop:
                songWebServerName = KTV_DEVELOP_SERVER_NAME_ON_SONG_WEB;
                break;
            default:
                songWebServerName = KTV_SERVER_NAME;
                break;
        }
        return songWebServerName;
    }

    public static final String getSongPkHelperServerName() {
        // Both helper getters delegate to one private method, so they always return the same host.
        return getPrizeBoxAndSongPkServerName();
    }

    public static final String getPrizeBoxHelperServerName() {
        return getPrizeBoxAndSongPkServerName();
    }

    private static String getPrizeBoxAndSongPkServerName() {
        // Only Develop is matched, and Release, Test and any other value take the default and get
        // KTV_SERVER_NAME. Because both branches return, the method compiles without a return
        // after the switch.
        switch (Constants.SERVER_ENVIRONMENT) {
            case Develop:
                return KTV_DEVELOP_SERVER_NAME_ON_PRIZE_BOX_AND_SONG_PK;
            default:
                return KTV_SERVER_NAME;
        }
    }

}
