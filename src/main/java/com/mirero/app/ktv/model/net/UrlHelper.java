/*
 * Builds absolute URLs for songs, lyrics, accompaniment files, photos and helper pages by joining
 * a server name from NetConstants, a fixed sub-path and an id. The song and photo builders choose
 * the sub-path from a quality or size constant and return "" for an empty id. The other builders
 * concatenate whatever id they receive.
 */
package com.mirero.app.ktv.model.net;

import android.text.TextUtils;

import com.mirero.app.ktv.constants.NetConstants;

public class UrlHelper {

    /**
     * Size codes accepted by getKTVPhotoUrl; any other value is treated like PHOTO_SIZE_SMALL.
     */
    public static final int PHOTO_SIZE_BIG = 1;
    public static final int PHOTO_SIZE_MIDDLE = 2;
    public static final int PHOTO_SIZE_SMALL = 3;
    public static final int PHOTO_SIZE_ORIGINAL = 4;// 原始尺寸

    /**
     * Quality codes for getKTVSongUrl; only SONG_QUALITY_HIGH selects the "/song/" path.
     */
    public static final int SONG_QUALITY_NORMAL = 1;
    public static final int SONG_QUALITY_HIGH = 2;


    /**
     * 获取歌曲PK助手List地址
     * **/
	public static final String getSongPkHelperUrl() {
		return NetConstants.getSongPkHelperServerName() + "/doujiuhelp/";

	}

	public static final String getPrizeBoxHelperUrl() {
		return NetConstants.getPrizeBoxHelperServerName() + "/";

	}
    
    
    public static final String getSongWebUrl(String mSongId) {

        return NetConstants.getKtvServerUrl()+"/music/"+mSongId;
        
    }

    /**
     * Returns "" for a null or empty id instead of a URL that ends in a bare path.
     */
    public static final String getKTVSongUrl(String songId, int quality) {
        String ret = "";
        if (!TextUtils.isEmpty(songId)) {
            String qualitySubPath = "/smallsong/";
            // For example, quality 2 gives server + "/song/" + id, while 1, 0 or 5 all give
            // "/smallsong/".
            switch (quality) {
                case SONG_QUALITY_HIGH: 
                    qualitySubPath = "/song/";
                    break;
                case SONG_QUALITY_NORMAL:
                default:
                    qualitySubPath = "/smallsong/";
                    break;
            }

            ret =  NetConstants.getMusicFileServerName()
                   
                    + qualitySubPath + songId;
        }

        return ret;
    }

    public static final String getKTVLyricUrl(String lyricId) {

        return NetConstants.getLyricFileServerName() + "/lyric/"
                + lyricId;
    }

    public static final String getAccompanyMusicUrl(String songId) {

        return NetConstants.getAccompanyMusicServerName() + "/accompany/"
                + songId;
    }

    public static final String getAccompanyLyricUrl(String songId) {

        return NetConstants.getAccompanyLyricServerName() + "/ksc/" + songId;
    }

    public static final String getAccompanyBcoUrl(String songId) {

        return NetConstants.getAccompanyBcoServerName() + "/bco/" + songId;
    }
    
    /**
     * 获取K歌照片的地址
     * 
     * @param ktvphotoName 照片名称
     * @param size 照片尺寸
     * @return url 照片URL
     * ***/
    public static final String getKTVPhotoUrl(String ktvphotoName, int size) {
        String ret = "";
        if (!TextUtils.isEmpty(ktvphotoName)) {
            String sizeSubPath = "/singsmall/";
            switch (size) {
                case PHOTO_SIZE_BIG: 
                    sizeSubPath = "/singbig/";
                    break;                
                case PHOTO_SIZE_MIDDLE: 
                    sizeSubPath = "/singmiddle/";
                    break;
                case PHOTO_SIZE_SMALL: 
                    sizeSubPath = "/singsmall/";
                    break;
                case PHOTO_SIZE_ORIGINAL: 
                    sizeSubPath = "/orig/";
                    break;
                default:
                    sizeSubPath = "/singsmall/";
                    break;
            }
            // The first character of the photo name is passed to NetConstants to pick the image
            // server, which is why the empty-name check must come first.
            ret =
                    NetConstants.getImageServerName((ktvphotoName.charAt(0)))
                            + sizeSubPath + ktvphotoName;
        }
        return ret;
    }
}
