/*
 * Data holder for one lyric line; Lyric fills in the begin time, the text and mTimeSpan, the gap
 * in milliseconds to the next line.
 */
package com.mirero.app.ktv.model;

public class LyricLine {

    /** 本行歌词的开始时间，精度：毫秒 */
    public long mBeginTime;
    /** 本行歌词的结束时间，精度：毫秒 */
    public long mEndTime;
    public long mTimeSpan;
    /** 本行歌词的内容 */
    public String mLyric;
}
