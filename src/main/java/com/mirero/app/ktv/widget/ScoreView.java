/*
 * Shows a score as two large digits, tens centered in the left half and ones in the right half,
 * and can animate counting up to a new score. moveToScore resets the displayed number to 0 and
 * posts a main-looper message that increments it by one every REFRESH_INTERVAL ms and redraws.
 * When the number equals the target, the score is stored as the resting value and the listener's
 * onFinished runs. A call made while a count is running is refused. The paint is built lazily on
 * the first draw from the styled font size and color.
 */
package com.mirero.app.ktv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.mirero.app.ktv.R;

public class ScoreView extends View {

    private static final int MSG_SCROLLING = 20000;

    private static final int DEFAULT_FONT_SIZE = 60;

    private static final int DEFAULT_FONT_COLOR = 0xffffffff;

    /**
     * Delay in ms between count steps; counting to 85 takes 85 steps, about 5.1 s.
     */
    private static final int REFRESH_INTERVAL = 60;

    private String mFontFamily = "黑体";

    private int mFontColor = DEFAULT_FONT_COLOR;

    private int mFontSize = DEFAULT_FONT_SIZE;

    private Paint mPaint;

    private boolean isMoving = false;

    /**
     * Score drawn when no animation runs; it changes only when a count reaches its target.
     */
    private int mCurrentScore = 0;

    private int mNextScore = 0;

    /**
     * Number shown during the animation, counting from 0 up to mNextScore.
     */
    private int mCurrentShowNum = 0;

    // 页面高度
    private int mHeight = 0;

    // 页面宽度
    private int mWidth = 0;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLLING:
                    // Reaching the target ends the count: pending messages are removed, the target
                    // becomes the resting score and the listener is told.
                    if (mCurrentShowNum == mNextScore) {
                        isMoving = false;
                        mCurrentScore = mNextScore;
                        mHandler.removeMessages(MSG_SCROLLING);
                        postInvalidate();
                        if (mScoreViewListener != null) {
                            mScoreViewListener.onFinished();
                        }
                    } else {
                        mCurrentShowNum++;
                        postInvalidate();
                        mHandler.sendEmptyMessageDelayed(MSG_SCROLLING, REFRESH_INTERVAL);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /** Current ScoreViewListener. */
    private ScoreViewListener mScoreViewListener;

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.ScoreView);
        // Indexes 0 and 1 of the ScoreView styleable; without them the text is 60 px and opaque
        // white.
        mFontSize = a.getDimensionPixelSize(0, DEFAULT_FONT_SIZE);
        mFontColor = a.getColor(1, DEFAULT_FONT_COLOR);
        a.recycle();
    }

    private void initPaint() {
        mPaint = new Paint();
        // Bold typeface of mFontFamily, set with the styled size and color.
        Typeface font = Typeface.create(mFontFamily, Typeface.BOLD);
        mPaint.setTypeface(font);
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(mFontColor);
    }

    public boolean moveToScore(int score) {
        boolean rlt = false;
        // If an animation is already running, nothing happens, not even onStarted, and false is
        // returned.
        if (!isMoving) {
            if (mScoreViewListener != null) {
                mScoreViewListener.onStarted();
            }
            isMoving = true;
            mNextScore = score;
            mCurrentShowNum = 0;
            mHandler.sendEmptyMessageDelayed(MSG_SCROLLING, REFRESH_INTERVAL);
            rlt = true;
        }
        return rlt;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the spec sizes, which onDraw uses to center the digits.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPaint == null) {
            initPaint();
        }

        String showNumLeft;
        String showNumRight;
        if (isMoving) {
            // Splits the number into tens and ones: 85 gives "8" and "5".
            showNumLeft = "" + (mCurrentShowNum / 10);
            showNumRight = "" + (mCurrentShowNum % 10);
        } else {
            showNumLeft = "" + (mCurrentScore / 10);
            showNumRight = "" + (mCurrentScore % 10);
        }

        Rect lrect = new Rect();
        mPaint.getTextBounds(showNumLeft, 0, 1, lrect);
        int lwidth = (int)mPaint.measureText(showNumLeft);
        // Centers the left digit in the left half: with a width of 200 and a 30 px glyph, x = (100
        // - 30) / 2 = 35; the right digit uses the same offset plus 100.
        int ltextLeft = ((mWidth / 2) - lwidth) / 2;
        // The baseline centers the glyph bounds vertically: with a height of 100 and a 40 px
        // glyph, it is 100 - 30 = 70.
        int ltextBottom = mHeight - (mHeight - lrect.height()) / 2;
        canvas.drawText(showNumLeft, ltextLeft, ltextBottom, mPaint);

        Rect rrect = new Rect();
        mPaint.getTextBounds(showNumRight, 0, 1, rrect);
        int rwidth = (int)mPaint.measureText(showNumRight);
        int rtextLeft = mWidth / 2 + (((mWidth / 2) - rwidth) / 2);
        int rtextBottom = mHeight - (mHeight - rrect.height()) / 2;
        canvas.drawText(showNumRight, rtextLeft, rtextBottom, mPaint);

    }

    /**
     * @return current mScoreViewListener
     */
    public ScoreViewListener getScoreViewListener() {
        return mScoreViewListener;
    }

    /**
     * Set the mScoreViewListener.
     * 
     * @param scoreViewListener ScoreViewListener.
     */
    public void setScoreViewListener(ScoreViewListener scoreViewListener) {
        this.mScoreViewListener = scoreViewListener;
    }

    /**
     * Callbacks for the score animation.
     */
    public interface ScoreViewListener {

        public void onFinished();
        public void onFailed();
        public void onStarted();


    }

}
