/*
 * Draws text centred on the background and a full-size cover bitmap above it, filled from the
 * foreground drawable or the cover colour. Touch strokes are drawn into the cover with a CLEAR
 * brush, which makes the scratched pixels transparent. On each finger lift, checkSeen samples the
 * cover's alpha. Once the cleared share reaches the threshold, it clears the whole cover and
 * reports the stored result to the callback. The cover is created in onSizeChanged, so touches
 * before the first layout are ignored, and resetScratchView refills the cover and allows another
 * report.
 */
package com.mirero.uicomp.widget.scratchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirero.uicomp.R;

/**
 * A scratch card. The text (contentText) is drawn over the background, and a cover of paintColor or
 * drawableForeground over both. Finger strokes of brushWidth clear the cover; once threshold
 * percent of it is gone the callback reports the result set by setScratchedResult, once per card.
 */
public class ScratchView extends View
{
    public interface IScratchCallBack
    {
        void onScratchSeen(boolean success);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBrushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds one stroke from finger down to up. The whole path is redrawn into the cover on each
     * move, which only clears the same pixels again.
     */
    private final Path mPath = new Path();
    private String mText;
    private int mCoverColor;
    private Drawable mCoverDrawable;
    /**
     * Percentage of sampled cover pixels that must be cleared, 50 by default.
     */
    private int mThreshold;

    private Bitmap mCover;
    private Canvas mCoverCanvas;
    private float mLastX;
    private float mLastY;
    private boolean mSeen;
    /**
     * Reported as is to the callback. It stays false unless setScratchedResult is called.
     */
    private boolean mResult;
    private IScratchCallBack mCallBack;

    public ScratchView(Context context)
    {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScratchView);
        mText = a.getString(R.styleable.ScratchView_contentText);
        mCoverDrawable = a.getDrawable(R.styleable.ScratchView_drawableForeground);
        mCoverColor = a.getColor(R.styleable.ScratchView_paintColor, Color.GRAY);
        mBrushPaint.setStrokeWidth(a.getDimension(R.styleable.ScratchView_brushWidth, 20 * density));
        mTextPaint.setTextSize(a.getDimension(R.styleable.ScratchView_textPaintSize, 18 * density));
        mThreshold = a.getInt(R.styleable.ScratchView_threshold, 50);
        a.recycle();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBrushPaint.setStyle(Paint.Style.STROKE);
        mBrushPaint.setStrokeCap(Paint.Cap.ROUND);
        mBrushPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR sets the brush's pixels to fully transparent in the cover instead of painting a
        // colour.
        mBrushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setScratchClickListener(IScratchCallBack callBack)
    {
        mCallBack = callBack;
    }

    public void setScratchedResult(boolean success)
    {
        // Only stored. It is read when the threshold is reached.
        mResult = success;
    }

    public void setScratchViewText(String text)
    {
        mText = text;
        invalidate();
    }

    public void resetScratchView()
    {
        // Refills the cover from the drawable or colour, undoing any scratching, and allows the
        // callback to fire again.
        mSeen = false;
        drawCover();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0)
        {
            // Creating a new bitmap on every size change discards any scratching done before.
            mCover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCoverCanvas = new Canvas(mCover);
            drawCover();
        }
    }

    private void drawCover()
    {
        if (mCover == null)
        {
            return;
        }
        if (mCoverDrawable != null)
        {
            // The bitmap is cleared first so that the drawable, not old pixels, shows through.
            // Fully transparent areas of the drawable count as cleared in checkSeen.
            mCover.eraseColor(Color.TRANSPARENT);
            mCoverDrawable.setBounds(0, 0, mCover.getWidth(), mCover.getHeight());
            mCoverDrawable.draw(mCoverCanvas);
        }
        else
        {
            mCover.eraseColor(mCoverColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mText != null)
        {
            // ascent is negative, so this puts the glyph box's centre on the view's centre. For
            // example ascent -14 and descent 4 give a baseline at half the height plus 5.
            float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mText, getWidth() / 2f, y, mTextPaint);
        }
        if (mCover != null)
        {
            canvas.drawBitmap(mCover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Before the first size change there is no cover to scratch, so the gesture is not taken.
        if (mCoverCanvas == null)
        {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the midpoint between the last and current points, with the last
                // point as control, to smooth the stroke.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mCoverCanvas.drawPath(mPath, mBrushPaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                mCoverCanvas.drawPath(mPath, mBrushPaint);
                invalidate();
                // The share of cleared cover is checked only when the finger lifts.
                checkSeen();
                break;
            default:
                break;
        }
        // The current point becomes the control for the next curve segment.
        mLastX = x;
        mLastY = y;
        // Returns true for every event so that move and up events keep coming after the down.
        return true;
    }

    /**
     * Counts cleared pixels on a grid of about 1/100 of each side.
     */
    private void checkSeen()
    {
        // Once the card is seen, later lifts do nothing until resetScratchView.
        if (mSeen)
        {
            return;
        }
        int w = mCover.getWidth();
        int h = mCover.getHeight();
        // For example a 480x300 cover samples every 4th column and 3rd row, 120 by 100 points.
        // Sides under 100 pixels sample every pixel.
        int stepX = Math.max(w / 100, 1);
        int stepY = Math.max(h / 100, 1);
        int total = 0;
        int cleared = 0;
        for (int x = 0; x < w; x += stepX)
        {
            for (int y = 0; y < h; y += stepY)
            {
                total++;
                if (Color.alpha(mCover.getPixel(x, y)) == 0)
                {
                    cleared++;
                }
            }
        }
        // Compares in integers without division. With 12000 samples and threshold 50, at least
        // 6000 must be clear.
        if (cleared * 100 >= total * mThreshold)
        {
            mSeen = true;
            // Removes the remaining cover so the whole content shows.
            mCover.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (mCallBack != null)
            {
                mCallBack.onScratchSeen(mResult);
            }
        }
    }
}
