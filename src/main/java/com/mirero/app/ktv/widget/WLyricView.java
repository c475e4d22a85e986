/*
 * Draws karaoke lyrics one line per row, each centered, with the current line in a larger focus
 * font and its sung part highlighted from the left by clipping. The Handler drives the timing:
 * setLyric schedules MSG_LINE_START for the first line, onLineStart schedules that line's
 * MSG_LINE_END and starts a worker thread that keeps invalidating, and onLineEnd advances the
 * index, scrolls up one row and schedules the next start. pause, restart and reset adjust the
 * shared time fields so that the highlight resumes where it stopped.
 */
package com.mirero.app.ktv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.mirero.app.ktv.R;

public class WLyricView extends View {

    private WLyric mLyric;
    private Paint mPaint;
    private int mFontColor;
    private int mFocusFontColor;
    private int mHighlightFontColor;
    /**
     * Added above and below the text in each row height, and subtracted from the row's bottom to
     * place the baseline.
     */
    private int mPadding = 20;
    private int mFontSize = 50;
    private String mFontFamily = "黑体";
    private int mFocusFontSize = 20;
    /**
     * The worker sleeps REFRESH_FREQ * 2 + REFRESH_FREQ / 2 = 40 + 10 = 50 ms between redraws.
     */
    private static final int REFRESH_FREQ = 20;
    /**
     * Line start and end times are added to this base and passed to sendEmptyMessageAtTime, which
     * measures against SystemClock.uptimeMillis, so the caller must give it in that clock.
     */
    private long mSongStartTime = 0;
    /**
     * Volatile because the worker thread reads it in its loop condition while the UI thread writes
     * it. When false, the loop ends and onDraw shows the focus line with no highlight.
     */
    private volatile boolean mCurrentLineStarted = false;
    private Thread mUpdateThread = null;
    /**
     * Wall-clock time when the worker began the current line. getSeceptorPos and the worker
     * measure elapsed singing time from it.
     */
    private long mLineStartTime = 0;
    /**
     * Nonzero while paused; the worker skips redraws whenever it is set.
     */
    private long mPauseTime = 0;
    private int mContentHeight;
    private int mContentWidth;
    private volatile int mCurrentLyricIndex = 0;
    private int mLineHeight;
    private int mFocusLineHeight;
    /**
     * Milliseconds of the current line already sung before a pause. getSeceptorPos adds this to
     * the elapsed time so the highlight does not jump back after restart.
     */
    private long mLyricPassTime = 0;
    private int mVerticalOffset = Integer.MAX_VALUE;

    private static final int MSG_REQUEST_LAYOUT = 1000;
    private static final int MSG_LINE_END = 1001;
    private static final int MSG_LINE_START = 1002;
    private static final int MSG_REFRESH = 1003;

    /**
     * Handles all timing messages on the looper of the thread that created the view, so index and
     * offset changes made here happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REQUEST_LAYOUT:
                requestLayout();
                break;

            case MSG_LINE_START:
                onLineStart();
                break;

            case MSG_LINE_END:
                onLineEnd();
                break;

            case MSG_REFRESH:
                postInvalidate();
                break;

            default:
                break;
            }
        }
    };

    public WLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFontStyle();
    }

    public WLyricView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setFontStyle();
    }

    public WLyricView(Context context) {

        super(context);
        setFontStyle();
    }

    /**
     * One Paint is shared by every draw and measurement, and its size and color are set again
     * before each use, because focused and unfocused rows differ.
     */
    private void setFontStyle() {
        mPaint = new Paint();
        mFontColor = getResources().getColor(R.color.lyric_font_color);
        mFocusFontColor = Color.WHITE;
        mHighlightFontColor = getResources().getColor(R.color.lyric_high_light_font_color);
        mFontSize = getResources().getDimensionPixelSize(R.dimen.h2);
        mFocusFontSize = getResources().getDimensionPixelOffset(R.dimen.h1);
        Typeface font = Typeface.create(mFontFamily, Typeface.NORMAL);
        mPaint.setColor(Color.RED);
        mPaint.setTypeface(font);
        mPaint.setTextSize(mFontSize);
        mPaint.setAntiAlias(true);
    }

    /**
     * Rows are stacked from mVerticalOffset, with the current row taking mFocusLineHeight and the
     * others mLineHeight. For example, with offset 100, row height 80, focus height 100 and index
     * 1: row 0 starts at 100, row 1 at 180 and row 2 at 280.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (mLyric == null) {
            return;
        }
        Rect rect;
        int totalLine = mLyric.getWords().size();
        int y = mVerticalOffset;
        for (int i = 0; i < totalLine; i++) {
            if (i == mCurrentLyricIndex) {
                rect = getLineContentPos(i, y, true);
                // While no worker is running, the focus line is drawn entirely in the focus color
                // with nothing highlighted.
                if (!mCurrentLineStarted) {
                    drawUnsingedWords(canvas, rect.left, rect.bottom, mCurrentLyricIndex, 0, true);
                    y += mFocusLineHeight;
                }
                else{
                    // Both halves share the boundary x = left + pos: the sung text is clipped to
                    // the left of it and the unsung text to the right, so together they form one
                    // line.
                    int seceptorPos = getSeceptorPos();
                    drawSignedWords(canvas, rect.left, rect.bottom, seceptorPos);
                    drawUnsingedWords(canvas, rect.left, rect.bottom, mCurrentLyricIndex,
                            seceptorPos, true);
                    y += mFocusLineHeight;
                }
            } else {
                rect = getLineContentPos(i, y, false);
                drawUnsingedWords(canvas, rect.left, rect.bottom, i, 0, false);
                y += mLineHeight;
            }
        }
    }

    /**
     * Only left and bottom are meaningful: left centers the text width in mContentWidth, and
     * bottom is the baseline at row top plus row height minus padding. It also leaves the paint at
     * the matching text size, which getSeceptorPos relies on.
     */
    private Rect getLineContentPos(int index, int verticalOffset, boolean focus) {
        Rect rect = new Rect();
        String str = mLyric.getWords().get(index).getWholeStr();
        int height = focus ? mFocusLineHeight : mLineHeight;
        if (focus) {
            mPaint.setTextSize(mFocusFontSize);
        } else {
            mPaint.setTextSize(mFontSize);
        }
        mPaint.getTextBounds(str, 0, str.length(), rect);
        rect.left = (mContentWidth - rect.width()) / 2;
        rect.bottom = verticalOffset + height - mPadding;
        return rect;
    }

    private void drawUnsingedWords(Canvas canvas, int startX, int startY, int index,
            int offset, boolean focus) {
        canvas.save();
        // With offset 0 the clip starts at the text's left edge, so the whole line shows.
        canvas.clipRect(startX + offset, 0, getWidth(), getHeight());
        if (focus) {
            mPaint.setColor(mFocusFontColor);
            mPaint.setTextSize(mFocusFontSize);
        } else {
            mPaint.setColor(mFontColor);
            mPaint.setTextSize(mFontSize);
        }
        canvas.drawText(mLyric.getWords().get(index).getWholeStr(), startX, startY, mPaint);
        canvas.restore();
    }

    private void drawSignedWords(Canvas canvas, int startX, int startY, int offset) {
        canvas.save();
        canvas.clipRect(0, 0, startX + offset, getHeight());
        mPaint.setColor(mHighlightFontColor);
        mPaint.setTextSize(mFocusFontSize);
        canvas.drawText(mLyric.getWords().get(mCurrentLyricIndex).getWholeStr(), startX, startY,
                mPaint);
        canvas.restore();
    }

    /**
     * Converts the time elapsed in the current line into the pixel width of the sung text. It
     * walks the word durations, and inside the word that is playing it adds the fraction of that
     * word's width. For example, words "ab" and "cd" of 200 and 300 ms, each 40 px wide, at 350
     * ms: prefix 40, plus 40 * 150 / 300 = 20, so 60. Past the last word, the full width is
     * returned.
     */
    private int getSeceptorPos() {
        String singedStr = "";
        long passed = 0;
        int line = mCurrentLyricIndex;
        int streamSize = mLyric.getWords().get(line).getWordDurations().length;
        long timePassed = System.currentTimeMillis() - mLineStartTime + mLyricPassTime;
        int pos = 0;
        String strStream = "";
        for (int i = 0; i < streamSize; i++) {
            strStream = mLyric.getWords().get(line).getWords().get(i);
            long streamTime = mLyric.getWords().get(line).getWordDurations()[i];
            // On an exact word boundary, the word counts as fully sung.
            if (passed + streamTime == timePassed) {
                Rect rect = new Rect();
                singedStr += strStream;
                mPaint.getTextBounds(singedStr, 0, singedStr.length(), rect);
                pos = rect.width();
                return pos;
            } else if (passed + streamTime > timePassed) {
                Rect rect = new Rect();
                mPaint.getTextBounds(singedStr, 0, singedStr.length(), rect);
                int prefixLen = rect.width();
                singedStr += strStream;
                mPaint.getTextBounds(singedStr, 0, singedStr.length(), rect);
                int curStreamWidth = rect.width() - prefixLen;
                pos = (int) (prefixLen + curStreamWidth * (timePassed - passed) / streamTime);
                return pos;
            } else {
                passed += streamTime;
                singedStr += strStream;
            }
        }
        Rect rect = new Rect();
        mPaint.getTextBounds(singedStr, 0, singedStr.length(), rect);
        pos = rect.width();
        return pos;
    }

    /**
     * Stops any running worker first, and returns without starting a new one when the current line
     * has no words. The new worker stamps mLineStartTime, then stops itself when the index passes
     * the last line or the elapsed time exceeds the line's end minus its start.
     */
    public void startCurrentLine() {
        stopCurrentLine();
        if (mLyric.getWords().get(mCurrentLyricIndex).getWords() == null
                || mLyric.getWords().get(mCurrentLyricIndex).getWords().size() <= 0) {
            return;
        }
        mUpdateThread = new Thread() {
            public void run() {
                mLineStartTime = System.currentTimeMillis();
                while (mCurrentLineStarted) {
                    if (mPauseTime == 0) {
                        postInvalidate();
                    }
                    try {
                        Thread.sleep(REFRESH_FREQ * 2 + REFRESH_FREQ / 2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        int index = mCurrentLyricIndex;
                        if (index > mLyric.getWords().size() - 1) {
                            mCurrentLineStarted = false;
                            break;
                        }
                        if (System.currentTimeMillis() - mLineStartTime > (mLyric.getWords()
                                .get(index).getEndTime() - mLyric.getWords().get(
                                index).getStartTime())) {
                            mCurrentLineStarted = false;
                            break;
                        }
                    }
                }
            };
        };

        // The flag is set before start, so the loop's first check already sees true.
        mCurrentLineStarted = true;
        mUpdateThread.start();
    }

    /**
     * The interrupt only cuts the worker's sleep short; it is the cleared flag that ends its loop.
     */
    public void stopCurrentLine() {
        if (mUpdateThread != null && mUpdateThread.isAlive()) {
            mUpdateThread.interrupt();
        }
        mCurrentLineStarted = false;
    }

    /**
     * Needs at least one line, because the first line's start time is read here. reset runs first,
     * so scheduling starts from index 0.
     */
    public void setLyric(WLyric wLyric, long songStartTime) {
        mLyric = wLyric;
        mSongStartTime = songStartTime;
        reset();
        mHandler.sendEmptyMessage(MSG_REFRESH);
        mHandler.sendEmptyMessageAtTime(MSG_LINE_START, mSongStartTime
                + mLyric.getWords().get(0).getStartTime());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is stored on every pass, but the offset is set only while it still holds the
        // marker, so a later measure does not undo scrolling.
        mContentWidth = MeasureSpec.getSize(widthMeasureSpec);
        mContentHeight = MeasureSpec.getSize(heightMeasureSpec);
        mLineHeight = getUnfocusLineHeight();
        mFocusLineHeight = getFocusLineHeight();
        if (mVerticalOffset == Integer.MAX_VALUE) {
            mVerticalOffset = (mContentHeight - mLineHeight) / 3;
        }
    }

    /**
     * The height of the sample string's first two characters at the unfocused size, plus padding
     * on both sides; for example, 30 px of text with padding 20 gives 70.
     */
    private int getUnfocusLineHeight() {
        Rect rect = new Rect();
        mPaint.setTextSize(mFontSize);
        String str = "歌词abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ[.@#$%^&*()]";
        mPaint.getTextBounds(str, 0, "歌词".length(), rect);
        return rect.height() + mPadding * 2;
    }

    private int getFocusLineHeight() {
        Rect rect = new Rect();
        mPaint.setTextSize(mFocusFontSize);
        String str = "歌词abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ[.@#$%^&*()]";
        mPaint.getTextBounds(str, 0, "歌词".length(), rect);
        return rect.height() + mPadding * 2;
    }

    /**
     * Schedules this line's end at mSongStartTime plus its end time, then starts the worker that
     * drives the highlight.
     */
    private void onLineStart() {
        if (mCurrentLyricIndex < mLyric.getWords().size()) {
            mHandler.sendEmptyMessageAtTime(MSG_LINE_END, mSongStartTime
                    + mLyric.getWords().get(mCurrentLyricIndex).getEndTime());
            startCurrentLine();
        }
    }

    /**
     * Scrolls by the unfocused row height. After the last line the index stays at the list size,
     * so onDraw has no focus row and onLineStart does nothing.
     */
    private void onLineEnd() {
        mCurrentLyricIndex++;
        if (mCurrentLyricIndex < mLyric.getWords().size()) {
            mLyricPassTime = 0;
            mVerticalOffset -= mLineHeight;
            mCurrentLineStarted = false;
            mHandler.sendEmptyMessageAtTime(MSG_LINE_START, mSongStartTime
                    + mLyric.getWords().get(mCurrentLyricIndex).getStartTime());
            postInvalidate();
        }
    }

    /**
     * Only removes pending messages; a running worker and the drawing state are left untouched.
     */
    public void stop() {
        mHandler.removeMessages(MSG_LINE_START);
        mHandler.removeMessages(MSG_LINE_END);
        mHandler.removeMessages(MSG_REFRESH);
    }

    /**
     * Removing the pending messages keeps line starts and ends from firing while paused.
     */
    public void pause() {
        mPauseTime = System.currentTimeMillis();
        if (mCurrentLineStarted) {
            long timePassed = System.currentTimeMillis() - mLineStartTime;
            if (timePassed < mLyric.getWords().get(mCurrentLyricIndex).getEndTime()
                    - mLyric.getWords().get(mCurrentLyricIndex).getStartTime()) {
                // For example, a line started at 10000 and paused at 10800 adds 800 ms to the sung
                // time.
                mLyricPassTime += mPauseTime - mLineStartTime;
            }
        }
        mCurrentLineStarted = false;
        mHandler.removeMessages(MSG_LINE_START);
        mHandler.removeMessages(MSG_LINE_END);
        mHandler.removeMessages(MSG_REFRESH);
    }

    /**
     * Moves mSongStartTime later by the pause length, so every rescheduled time shifts with it;
     * after a 3000 ms pause, later lines fire 3000 ms later. If the current line's start is
     * already past, the Handler delivers MSG_LINE_START at once, and onLineStart restarts the
     * worker and its end message.
     */
    public void restart() {
        mSongStartTime += System.currentTimeMillis() - mPauseTime;
        mPauseTime = 0;
        if (mLyricPassTime == 0) {
            mLineStartTime = System.currentTimeMillis();
        }
        if (mCurrentLyricIndex < mLyric.getWords().size()) {
            mHandler.sendEmptyMessageAtTime(MSG_LINE_START, mSongStartTime
                    + mLyric.getWords().get(mCurrentLyricIndex).getStartTime());
        }
    }

    public void reset() {
        // Uses the current measured size; before the first measure the marker is kept, so
        // onMeasure sets the offset.
        mVerticalOffset = mLineHeight == 0 ? Integer.MAX_VALUE : (mContentHeight - mLineHeight) / 3;
        mCurrentLineStarted = false;
        // Clearing the flag above ends a running worker at its next loop check; here only the
        // reference is dropped.
        mUpdateThread = null;
        mLineStartTime = 0;
        mLyricPassTime = 0;
        mCurrentLyricIndex = 0;
        mPauseTime = 0;
        postInvalidate();
    }
}
