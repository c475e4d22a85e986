/*
 * Parses one lyric line of the form ('start', 'end', 'text', 'd1,d2,...') into start and end times
 * in milliseconds, a list of display tokens and an array of durations. The constructor takes the
 * text between the first "('" and the first "')" and splits it on the "', '" separator. It hands
 * each field to a private parser and stores the results through the public setters. A missing or
 * unusable line leaves the defaults: zero times and null lists.
 */
package com.mirero.app.ktv.widget;

import java.util.ArrayList;
import java.util.List;

public class WLyricWords {
    private long startTime;
    private long endTime;
    private List<String> words = null;
    private long wordDurations[];
    private final static String PROPERTY_SECEPROR = "', '";
    private String wholeStr;

    public WLyricWords(String strWord){

        if(strWord!=null&&strWord.length()>0){
            int startIndex = strWord.indexOf("(\'");
            int endIndex = strWord.indexOf("\')");
            if(startIndex!=-1&&endIndex!=-1){
                String word=strWord.substring(startIndex+2, endIndex);
                String words[] = word.split(PROPERTY_SECEPROR);
                // A line with fewer than four fields is dropped whole, so no partial state is set.
                if(words.length < 4){
                    return;
                }
                setStartTime(getTime(words[0]));
                setEndTime(getTime(words[1]));
                setWords(getWords(words[2]));
                setWordDurations(getWordDurations(words[3]));
            }
        }

    }
    /**
     * Makes one token per character, except that '[' starts a token running to the next ']', and
     * '(' starts one running through the character after the next ')', clamped to the string's
     * end. For example, "a[bc]d" gives a, [bc], d. Also records the raw text as wholeStr.
     */
    private List<String> getWords(String word){
        if(word==null||word.length()<=0){
            return null;
        }

        wholeStr = word;

        List<String> ls = new ArrayList<String>();

        for(int i=0; i<word.length(); i++){
            char c = word.charAt(i);

            if(c=='['||c=='('){
                int endPos = 0;
                if(c=='['){
                    endPos = word.indexOf("]", i+1);
                }else if(c=='('){
                    endPos = word.indexOf(")", i+1) + 1;
                    if(endPos > word.length()-1){
                        endPos = word.length()-1;
                    }
                }
                // An unmatched bracket makes indexOf give -1, so the token shrinks to the bracket
                // character alone.
                if(endPos < i){
                    endPos = i;
                }

                String subStr = word.substring(i, endPos+1);
                ls.add(subStr);

                // Jumps past the group; the loop increment then moves to the next character.
                i = endPos;
            }else{
                ls.add(c+"");
            }

        }

        return ls;
    }
    private long[] getWordDurations(String durations){
        if(durations==null){
            return null;
        }
        String wordduration[] =  durations.split(",");  
        long times[] = new long[wordduration.length];
        for(int i=0; i<times.length; i++){
            try {
                times[i] = Long.parseLong(wordduration[i]);//可能抛出异常,容错处理
            }catch(Exception e){
                e.printStackTrace();
                times[i] = 0;
            }
        }
        return times;

    }
    /**
     * Converts m:s.mmm, with colon, comma or dot as separators, to minutes*60000 + seconds*1000 +
     * the third field, so 01:02.500 gives 62500; input that can't be parsed returns -1.
     */
    private long getTime(String timestamp){
        if(timestamp==null){
            return -1;
        }
        String time[] =  timestamp.split("[:,.]");
        long times=-1;
        try {
            times = Long.parseLong(time[0])*60*1000+Long.parseLong(time[1])*1000+Long.parseLong(time[2]);//可能抛出异常,容错处理
        } catch (Exception e) {
            e.printStackTrace();
            //时间无法正常获取  暂时不处理
        }
        return times;

    }

    public long getStartTime() {
        return startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public List<String> getWords() {
        return words;
    }
    public long[] getWordDurations() {
        return wordDurations;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public void setWords(List<String> words) {
        this.words = words;
    }
    public void setWordDurations(long wordDurations[]) {
        this.wordDurations = wordDurations;
    }

    public String getWholeStr() {
        return wholeStr;
    }

    public void setWholeStr(String wholeStr) {
        this.wholeStr = wholeStr;
    }
    
    
}
