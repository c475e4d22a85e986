/*
 * Renders a karaoke-style lyric list inside a TextView. adjustLyric maps a playback time to a line
 * index. onDraw wraps each lyric line to the view width, caches the wrapped rows, and positions
 * them so the current line ends just above the vertical center. Lines up to and including the
 * current one take the highlight color, and later ones the normal color. Dragging offsets the
 * whole list through mMoveStempY; on the next line change, mScroller animates that offset back to
 * zero, with computeScroll feeding each step into redraws.
 */
package com.mirero.app.ktv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.Lyric;
import com.mirero.app.ktv.model.LyricLine;
import com.mirero.sdk.utils.TextBreaker;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LyricsTextView extends TextView {

    private final static int DEFAULT_LINE_SPACE_SIZE = 15;

    /**
     * Highlight color applies to lines up to and including the current one, and normal color to
     * later lines; both come from the LyricsView styleable.
     */
    private int mTextHighlightColor, mTtextNormalColor;

    private Lyric mLyrics;

    private Scroller mScroller;

    /**
     * Index painted by the last onDraw; adjustLyric compares against it so it only redraws and
     * snaps back when the line actually changes.
     */
    private int mLastDrawedIndex;

    /**
     * Vertical translation applied to the whole list in onDraw; drag gestures change it and
     * mScroller brings it back to 0.
     */
    private float mMoveStempY;

    private GestureDetector mGestureDetector;

    /**
     * True while a drag is in progress; it blocks the automatic snap-back in adjustLyric and is
     * cleared on the ACTION_UP ending the drag or on a single tap.
     */
    private boolean mIsMoving;

    /**
     * Wrapped display rows keyed by lyric line index, filled lazily in onDraw and emptied only by
     * setLyrics.
     */
    private SparseArray<List<String>> mLines;

    private TextBreaker mTextBreaker;

    private AtomicInteger mCurrentLyricIndex;

    public LyricsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs first so mCurrentLyricIndex exists before anything can draw the view.
        initialize();

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LyricsView);
        // Indexes 0 and 1 of the LyricsView styleable; white and dark gray are used when the
        // attributes are absent.
        mTextHighlightColor = array.getColor(0, context.getResources().getColor(android.R.color.white));
        mTtextNormalColor = array.getColor(1, context.getResources().getColor(android.R.color.darker_gray));
        array.recycle();

        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new LyricOnGestureListener());
        mTextBreaker = new TextBreaker();
        mLines = new SparseArray<List<String>>();

    }

    public LyricsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricsTextView(Context context) {
        this(context, null);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the snap-back runs, each frame copies the scroller's Y into the drawing offset and
        // requests another draw, which calls computeScroll again until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            mMoveStempY = mScroller.getCurrY();
            invalidate();
        }
    }

    /**
     * Updates the current lyric index from the played time.
     * 
     * @param playedTime
     * @return the current lyric index, or -1 when no lyrics are set
     */
    private int getCurrentLyricToDraw(long playedTime) {
        if (mLyrics == null) {
            return -1;
        }

        int indexByTime = mLyrics.getLineIndexByTime(playedTime);
        mCurrentLyricIndex.set(indexByTime);
        return mCurrentLyricIndex.get();
    }

    public void clearLyricsBuffer() {

    }

    public void adjustLyric(long playedTime) {

        // Check if there is something to do.
        int index = getCurrentLyricToDraw(playedTime);
        // A negative index and an index already drawn both leave the view untouched.
        if (index != mLastDrawedIndex && index >= 0) {

            // When not dragging and the list is offset, any running animation stops and a 400 ms
            // scroll back to 0 begins; an offset of -120 starts at -120 and moves by +120.
            if (!mIsMoving && Math.abs(mMoveStempY) > 0) {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // Scroll back to the origin Y.
                mScroller.startScroll(0, (int) mMoveStempY, 0, -(int) mMoveStempY, 400);
            }
            invalidate();
        }
    }

    private void initializeLyricToDraw(){
        mCurrentLyricIndex.set(0);
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLyrics == null || mLyrics.getLines() == null || mLyrics.getLines().size() == 0) {
            super.onDraw(canvas);
            return;
        }
        super.onDraw(canvas);

        TextPaint paint = getPaint();
        paint.setTextAlign(Paint.Align.CENTER);

        float center = this.getHeight() / 2.0F;
        int tHeight = getLineHeight() + DEFAULT_LINE_SPACE_SIZE;

        canvas.save();
        canvas.translate(0, mMoveStempY);
        int size = mLyrics.getLines().size();

        int linesCount = 0;
        for (int i = 0; i <= mCurrentLyricIndex.get(); i++) {
            if (null != mLines.get(i)) {
                linesCount += mLines.get(i).size();
            } else {
                linesCount = mCurrentLyricIndex.get();
                break;
            }
        }

        float baseTextToDraw = center - linesCount * tHeight + 10;

        // Running index of the drawn text row across all lyric lines
        int j = 0;
        for (int i = 0; i < size; i++) {
            String text = null;
            LyricLine line = mLyrics.getLineByIndex(i);
            if (i <= mCurrentLyricIndex.get()) {
                paint.setColor(mTextHighlightColor);
            } else {
                paint.setColor(mTtextNormalColor);
            }

            if (null == mLines.get(i)) {
                text = line.mLyric.toString();

                // Wrap width is the content width between paddings; the result is cached, so a
                // later width change keeps the old wrapping until setLyrics runs.
                int maxW = getWidth() - getPaddingLeft() - getPaddingRight();
                mTextBreaker.setMaxWidthLines(maxW, -1);
                mTextBreaker.breakText(text, paint);
                mLines.put(i, mTextBreaker.getLines());
            }
            List<String> lines = mLines.get(i);
            for (String line2 : lines) {
                text = line2;
                canvas.drawText(text, getWidth() / 2.0F, baseTextToDraw + (j++) * tHeight, paint);
            }
        }
        canvas.restore();
        // Records what was drawn so adjustLyric can detect the next change.
        mLastDrawedIndex = mCurrentLyricIndex.get();

    }

    private void initialize() {
        mCurrentLyricIndex = new AtomicInteger(0);
    }

    public Lyric getLyrics() {
        return mLyrics;
    }

    public void setLyrics(Lyric lyrics) {
        mLyrics = lyrics;
        // New lyrics discard the cached wrapping; the index then resets to 0 and a redraw is
        // requested.
        mLines.clear();
        if (mLyrics != null && mLyrics.isLyricReady() == false) {
        }

        initializeLyricToDraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // The detector sees every event first, so drag tracking happens whichever branch follows.
        boolean flag = mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // An UP that ends a drag is consumed here without being passed to TextView.
                if (mIsMoving) {
                    mIsMoving = false;
                    break;
                }
                // fall through
            default:
                // Events the detector did not consume go to TextView; the method returns true
                // unless TextView declines them.
                if (!flag) {
                    handled = super.onTouchEvent(event);
                }
                break;
        }
        return handled;
    }

    class LyricOnGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mIsMoving = false;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
            mIsMoving = true;
            // distanceY is the previous Y minus the current Y, so subtracting it moves the lyrics
            // with the finger: dragging down 30 px adds 30 to the offset.
            mMoveStempY -= (distanceY);
            invalidate();
            // 永远返回true
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
            // 永远返回true
            return true;
        }

    }// END LyricOnGestureListener

}
