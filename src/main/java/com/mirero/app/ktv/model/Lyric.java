/*
 * Parses an LRC-style lyric file when constructed. Each UTF-8 line is either a title, artist or
 * album tag, or text carrying one or more [mm:ss] or [mm:ss.xx] time tags. Timed entries go into a
 * TreeMap keyed by start time, so they come out sorted and a later entry with the same time
 * replaces an earlier one. Consecutive entries are then paired to give each kept line its time
 * span, and the last entry is dropped because it has no successor. The lookup methods map a
 * playback time in milliseconds to the last line that starts before it.
 */
package com.mirero.app.ktv.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词解析类<br/>
 * <p>
 * 调用getLines方法获取全部歌词, <br/>
 * 调用getLineByTime方法获取当前时间的歌词 <br/>
 * 调用getLineByIndex根据索引获取歌词。<br/>
 */
public class Lyric {

    private String mTitle;
    private String mArtist;
    private String mAlbum;

    /**
     * Stays false when the file is not a regular file, reading fails or fewer than two timed
     * entries exist, since the last one is always dropped.
     */
    private boolean isLyricReady;

    private List<LyricLine> mLines;

    /**
     * Group 1 is the time without brackets, for example "[01:02.50]" gives "01:02.50" and
     * "[01:02]" gives "01:02".
     */
    private final String reg = "\\[(\\d{2}:\\d{2}(\\.\\d{2})?)\\]";
    /** 时间正则表达式 **/
    private final Pattern pattern = Pattern.compile(reg);

    public Lyric(File file) {
        this.isLyricReady = false;
        try {
            // Returning here leaves mLines null, so getLines returns null and the lookup methods
            // have no list to read.
            if (!file.isFile()) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        TreeMap<Long, LyricLine> template = new TreeMap<Long, LyricLine>();
        try {
            String charset = "UTF-8";
            FileInputStream fileStream = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fileStream, charset));
            String line;
            while (true) {
                line = br.readLine();
                if (line == null)
                    break;
                this.parserLine(line, template);
            }
            fileStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            this.isLyricReady = false;
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            this.isLyricReady = false;
            return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.isLyricReady = false;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            this.isLyricReady = false;
            return;
        }
        // Pairs each entry with the next one. For example, starts at 1000, 3500 and 6000 give two
        // lines, 1000 and 3500, each with a span of 2500. The entry at 6000 is dropped.
        this.mLines = new ArrayList<LyricLine>();
        mLines.clear();
        Iterator<Long> iterator = template.keySet().iterator();
        LyricLine oldval = null;
        while (iterator.hasNext()) {
            Long key = iterator.next();
            LyricLine val = template.get(key);
            if (oldval == null) {
                oldval = val;
            }
            else {
                LyricLine temp = oldval;
                temp.mTimeSpan = val.mBeginTime - oldval.mBeginTime;
                mLines.add(temp);
                oldval = val;
            }
        }
        if (mLines.size() > 0) {
            this.isLyricReady = true;
        }
        else {
            this.isLyricReady = false;
        }
    }

    /**
     * 解析歌词行
     */
    private void parserLine(String str, TreeMap<Long, LyricLine> temp) {
        // The value is the text between the four-character prefix and the last character, so
        // "[ti:Song]" gives "Song". A bare "[ti:" makes substring(4, 3) throw, and the title
        // becomes "".
        if (str.startsWith("[ti:")) {
            try {
                this.mTitle = str.substring(4, str.length() - 1);
            } catch (IndexOutOfBoundsException e) {
                this.mTitle = "";
            }
        }
        else if (str.startsWith("[ar:")) {
            try {
                this.mArtist = str.substring(4, str.length() - 1);
            } catch (IndexOutOfBoundsException e) {
                this.mArtist = "";
            }
        }
        else if (str.startsWith("[al:")) {
            try {
                this.mAlbum = str.substring(4, str.length() - 1);
            } catch (IndexOutOfBoundsException e) {
                this.mAlbum = "";
            }
        }
        else {
            String currentContent = "";
            long currentTime = 0;
            Matcher matcher = pattern.matcher(str);
            // Each time tag on a line adds its own entry with the same text, so
            // "[00:10.00][01:20.00]La" adds entries at 10000 and 80000, both reading "La". Lines
            // with no time tag add nothing.
            while (matcher.find()) {
                int groupCount = matcher.groupCount();
                for (int i = 0; i <= groupCount; i++) {
                    String timeStr = matcher.group(i);
                    if (i == 1) {
                        currentTime = strToLong(timeStr);
                    }
                }
                // The text is the last piece after splitting on the tags. A line holding only tags
                // splits into no pieces, because trailing empty strings are dropped, so its text
                // stays "".
                String[] content = pattern.split(str);
                for (int i = 0; i < content.length; i++) {
                    if (i == content.length - 1) {
                        currentContent = content[i];
                    }
                }
                LyricLine lineInfo = new LyricLine();
                lineInfo.mBeginTime = currentTime;
                lineInfo.mLyric = currentContent;
                temp.put(currentTime, lineInfo);
            }
        }
    }

    /**
     * 转换时间日期格式字符串到long类型
     */
    private long strToLong(String timeStr) {
        // Worked example: "01:02.50" gives 1*60*1000 + 2*1000 + 50*10 = 62500. The two fraction
        // digits count hundredths of a second, and they count as 0 when absent.
        String[] s = timeStr.split(":");
        int min = Integer.parseInt(s[0]);
        String[] ss = s[1].split("\\.");
        int sec = Integer.parseInt(ss[0]);
        int mill = 0;
        if (ss.length == 2)
            mill = Integer.parseInt(ss[1]);
        return min * 60 * 1000 + sec * 1000 + mill * 10;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getAlbum() {
        return this.mAlbum;
    }

    public String getArtist() {
        return this.mArtist;
    }

    public boolean isLyricReady() {
        return isLyricReady;
    }

    /**
     * 得到所有的歌词行，如果lrc文件不存在或解析失败，返回值为null<br/>
     * Lyric.getLines().get(index)才能取到正确的值<br/>
     */
    public List<LyricLine> getLines() {
        return this.mLines;
    }

    /**
     * 根据索引获取歌词行<br/>
     * 序号从0开始<br/>
     */
    public LyricLine getLineByIndex(int index) {
        return this.mLines.get(index);
    }

    /**
     * 根据时间戳获取当前毫秒对应的歌词索引
     *
     * @param time 毫秒
     */
    public int getLineIndexByTime(long time) {
        // Counts the lines that start strictly before time, then steps back one. With starts at
        // 1000 and 3500, a time of 3500 gives index 0 and 4000 gives index 1. A time before the
        // first line, or a null list, gives 0.
        int index = 0;
        for (int i = 0; mLines != null && i < mLines.size(); i++) {
            LyricLine temp = mLines.get(i);
            if (temp.mBeginTime < time) {
                index++;
            }
            else
                break;
        }
        index--;
        if (index < 0)
            index = 0;
        return index;
    }

    /**
     * Uses the same rule as getLineIndexByTime but reads mLines directly, so it needs a successful
     * parse. It returns the first line for times before any line starts.
     */
    public LyricLine getLineByTime(long time) {
        int index = 0;
        for (int i = 0; i < mLines.size(); i++) {
            LyricLine temp = mLines.get(i);
            if (temp.mBeginTime < time) {
                index++;
            }
            else {
                break;
            }
        }
        index--;
        if (index < 0) {
            index = 0;
        }
        return this.getLineByIndex(index);
    }

}
