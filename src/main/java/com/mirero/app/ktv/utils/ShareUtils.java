/*
 * Assembles ShareContent values for each social share target and builds localized share captions
 * from string resources. Each builder method makes a fresh ShareContent.Builder, sets only the
 * fields its target uses, and returns the result, so no state is kept between calls. The caption
 * methods fill resource format patterns with the given names. The singer caption also compares
 * against the logged-in user id held in GlobalModel.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.sns.share.ShareContent;

public class ShareUtils {
    /**
     * Target codes, numbered 0 to 4, one per share destination.
     */
    public static final int TYPE_WECHAT_PRIVATE_MESSAGE = 0;
    public static final int TYPE_WECHAT_TIMELINE = 1;
    public static final int TYPE_WEIBO = 2;
    public static final int TYPE_QQZONE = 3;
    public static final int TYPE_WECHAT_PRIVATE_MESSAGE_MARK_SONG = 4;

    public static ShareContent getQQShareContent(String title, String webUrl, String comment,
        String description, String imageUrl) {
        ShareContent.Builder mBuilder = new ShareContent.Builder();
        mBuilder.setTitle(title);
        mBuilder.setWebUrl(webUrl);
        mBuilder.setComment(comment);
        mBuilder.setDescription(description);
        mBuilder.setImageUrl(imageUrl);
        return mBuilder.build();
    }
    
    public static ShareContent getWeChatWebPageShareContent(String webUrl, String title, String description, Bitmap image) {
        ShareContent.Builder mBuilder = new ShareContent.Builder();
        mBuilder.setWebUrl(webUrl);
        mBuilder.setTitle(title);
        mBuilder.setDescription(description);
        mBuilder.setBitmap(image);
        return mBuilder.build();
    }
    
    /**
     * Same fields as the web-page content, plus an audio URL for a music share.
     */
    public static final ShareContent getWeichatMusicShareContent(String webUrl, String musicUrl,
            String title, String description, Bitmap image) {
        ShareContent content = new ShareContent.Builder().setWebUrl(webUrl).setTitle(title)
                .setDescription(description).setBitmap(image).setAudioUrl(musicUrl).build();
        return content;
    }
    
    /**
     * Weibo content with a remote image URL; the overload below attaches a Bitmap thumbnail
     * instead.
     */
    public static ShareContent getWeiBoShareContent(String tweet, String imageUrl) {
        ShareContent.Builder mBuilder = new ShareContent.Builder();
        mBuilder.setTweet(tweet);
        mBuilder.setImageUrl(imageUrl);
        return mBuilder.build();
    }
    
    public static ShareContent getWeiboShareContent(String tweet, Bitmap thumbnail) {
        ShareContent.Builder mBuilder = new ShareContent.Builder();
        mBuilder.setTweet(tweet);
        mBuilder.setBitmap(thumbnail);
        return mBuilder.build();
    }

    /**
     * Timeline shares use a separate caption string from private-message shares.
     */
    public static String getShareDescWechat(Context context, boolean isTimeLine) {
        return isTimeLine ? context.getString(R.string.assist_share_content_wechat_timeline)
                : context.getString(R.string.assist_share_content_wechat);
    }

    public static String getShareDescWeiBoOrQQ(Context context, long singerId, String ktvName,
        String songName, String nickName) {
        String pattern;
        // Only a positive singerId selects the singer pattern. Zero or a negative id uses the
        // two-argument pattern, and nickName is ignored.
        if (singerId > 0) {
            pattern = context.getString(R.string.assist_share_content_singer);
            // The arguments fill the pattern in order: singer, KTV name, song. When singerId
            // equals the logged-in uid, the "me" string replaces nickName, so users sharing their
            // own song see themselves named that way.
            return String.format(pattern,
                    singerId == GlobalModel.getInst().mLoginModel.getUid() ? context
                            .getString(R.string.singer_me) : nickName,
                    ktvName, songName);
        } else {
            pattern = context.getString(R.string.assist_share_content_no_singer);
            return String.format(pattern, ktvName, songName);
        }
    }
    
    public static String getShareDescWechatMarkSong(Context context, String artist, String songName) {
        String xml = context.getString(R.string.assist_mark_wechat);
        // A null or empty artist becomes the unknown-singer string, so the pattern never gets a
        // blank artist.
        artist = TextUtils.isEmpty(artist) ? context.getResources().getString(R.string.singer_unknown) : artist;
        // The pattern takes the song name first and the artist second.
        return  String.format(xml, songName, artist);
    }
}
