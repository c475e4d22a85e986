/*
 * Provides a finger-drawing surface that keeps finished strokes in an off-screen ARGB bitmap,
 * drawn into through mCanvas and painted over a background color. In pen mode the path under the
 * finger is drawn live in onDraw and committed to the bitmap only on ACTION_UP. In eraser mode
 * each move draws the erase path straight onto the bitmap with DST_OUT, removing pixels. The
 * bitmap is created on size change or attach, recycled on detach, and replaced by clearAllStrokes,
 * while reset restores default paints and mode.
 */
package com.mirero.app.ktv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirero.app.ktv.R;

public class ScrawlView extends View {

    /**
     * Preset pen colors and widths in px offered to callers; setStrokeColor and setStrokeSize
     * accept any value.
     */
    public static final int COLOR_LEVEL_BLACK = 0xff000000;
    public static final int COLOR_LEVEL_RED = 0xfff02965;
    public static final int COLOR_LEVEL_ORANGE = 0xfffc911a;
    public static final int COLOR_LEVEL_GREEN = 0xff94d11e;
    public static final int COLOR_LEVEL_BLUE = 0xff057afb;

    public static final int SIZE_LEVEL_ONE = 3;
    public static final int SIZE_LEVEL_TWO = 5;
    public static final int SIZE_LEVEL_THREE = 10;
    public static final int SIZE_LEVEL_FOUR = 15;
    public static final int SIZE_LEVEL_FIVE = 20;

    /**
     * True from ACTION_UP until the next touch, which stops onDraw from painting the pen path that
     * was already committed.
     */
    private boolean isTouchUp = false;

    /**
     * Read as an integer from index 0 of the ScrawlView styleable, transparent by default.
     */
    private int mBackGroundColor;
    private Bitmap mCacheBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Path mErasePath;
    private Paint mPaint;
    private Paint mErasePaint;
    private float mCurX;
    private float mCurY;
    private PaintType mPaintType = PaintType.STROKE_PAINT;

    private final int BACKGROUND_COLOR = android.R.color.transparent;
    private final int DEFAULT_PAINT_COLOR = COLOR_LEVEL_BLACK;
    private final int DEFAULT_PAINT_SIZE = SIZE_LEVEL_THREE;
    private final int DEFAULT_ERASE_SIZE = SIZE_LEVEL_THREE;
    private final int DEFAULT_ERASE_COLOR = COLOR_LEVEL_BLACK;


    public enum PaintType {
        STROKE_PAINT, ERASER;
    }

    public ScrawlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCacheBitmap = null;
        mCanvas = null;
        mPath = new Path();
        mErasePath = new Path();
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ScrawlView);
        mBackGroundColor = typeArray.getInteger(0,
            Color.TRANSPARENT);
        typeArray.recycle();
        initialize();

    }

    public ScrawlView(Context context) {
        this(context, null);
    }

    public void setStrokeType(PaintType paintType) {
        mPaintType = paintType;
    }

    /**
     * The width goes to the paint of the current mode only, so the mode must be set before the
     * size.
     */
    public void setStrokeSize(int size) {
        switch (mPaintType) {
            case STROKE_PAINT:
                mPaint.setStrokeWidth(size);
                break;
            case ERASER:
                mErasePaint.setStrokeWidth(size);
                break;
        }

    }

    public void setStrokeColor(int color) {
        // Affects only the pen; the eraser paint keeps its own color.
        mPaint.setColor(color);
    }

    public void clearAllStrokes() {

        // Drops every stroke by allocating a fresh empty bitmap of the same size, which requires
        // mCacheBitmap to exist.
        createBitmap(mCacheBitmap.getWidth(), mCacheBitmap.getHeight());
        invalidate();

    }

    public Bitmap getCanvasSnapshot() {
        // Captures the view as drawn, including background, bitmap and any live path, through the
        // drawing cache.
        setDrawingCacheEnabled(true);
        buildDrawingCache(true);
        Bitmap bmp = getDrawingCache(true);
        return bmp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchUp = false;
                setStrokeType(mPaintType);
                if (mPaintType == PaintType.STROKE_PAINT) {
                    mPath.reset();
                    mPath.moveTo(x, y);
                } else {
                    mErasePath.reset();
                    mErasePath.moveTo(x, y);
                }
                mCurX = x;
                mCurY = y;
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:

                isTouchUp = false;
                if (mPaintType == PaintType.STROKE_PAINT) {
                    // Adds a quadratic segment controlled by the last point and ending at the
                    // midpoint of the last and current points, which smooths the line: from
                    // (10,10) to (20,30) it ends at (15,20).
                    mPath.quadTo(mCurX, mCurY, (x + mCurX) / 2, (y + mCurY) / 2);
                } else {

                    mErasePath.quadTo(mCurX, mCurY, (x + mCurX) / 2, (y + mCurY) / 2);
                    // The eraser is applied to the bitmap on every move so erasing shows
                    // immediately; the path keeps growing, so earlier parts are redrawn each time.
                    mCanvas.drawPath(mErasePath, mErasePaint);
                }
                mCurX = x;
                mCurY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                isTouchUp = true;
                if (mPaintType == PaintType.STROKE_PAINT) {
                    // Ends the path at the finger-up point, commits it to the bitmap and clears it
                    // so onDraw does not paint it again.
                    mPath.lineTo(x, y);
                    mCanvas.drawPath(mPath, mPaint);
                    mPath.reset();
                } else {
                    mErasePath.lineTo(x, y);
                    mCanvas.drawPath(mErasePath, mErasePaint);
                    mErasePath.reset();
                }
                invalidate();

                break;

        }
        // Consuming every event keeps the MOVE and UP events that follow a DOWN coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(mBackGroundColor);
        // A missing or recycled bitmap, as before sizing or after detach, is skipped rather than
        // drawn.
        if (mCacheBitmap != null && mCacheBitmap.isRecycled() == false) {
            canvas.drawBitmap(mCacheBitmap, 0, 0, null);
        }
        // The live pen stroke is shown on top of the bitmap until touch up commits it.
        if (mPaintType == PaintType.STROKE_PAINT && isTouchUp == false) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change replaces the bitmap, so strokes are lost on resize.
        createBitmap(w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCacheBitmap == null) {
            // Rebuilds the bitmap released on detach when the view is attached again without a
            // size change.
            createBitmap(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mCacheBitmap != null) {
            if (mCacheBitmap.isRecycled() == false) {
                mCacheBitmap.recycle();
            }
            mCacheBitmap = null;
        }
    }

    private void createBitmap(int w, int h) {
        try {
            // Bitmap.createBitmap throws for a zero or negative size; the exception is swallowed,
            // leaving the previous bitmap in place.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                if (mCacheBitmap != null) {
                    if (mCacheBitmap.isRecycled() == false) {
                        mCacheBitmap.recycle();
                    }
                    mCacheBitmap = null;
                }
                mCacheBitmap = bitmap;
                // From here on mCanvas draws onto the new bitmap; the old one was recycled first.
                mCanvas.setBitmap(mCacheBitmap);
            }
        } catch (Exception e) {
        }
    }

    protected void initialize() {
        mCanvas = new Canvas();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(DEFAULT_PAINT_COLOR);
        mPaint.setStrokeWidth(DEFAULT_PAINT_SIZE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mErasePaint = new Paint();
        mErasePaint.setAntiAlias(true);
        mErasePaint.setDither(true);
        mErasePaint.setColor(DEFAULT_ERASE_COLOR);
        mErasePaint.setStrokeWidth(DEFAULT_ERASE_SIZE);
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT removes destination pixels under the stroke in proportion to the paint's alpha,
        // and the opaque default color gives full removal.
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public PaintType getStrokType() {
        return this.mPaintType;
    }

    public void reset() {
        this.mErasePaint.setStrokeWidth(DEFAULT_ERASE_SIZE);
        this.mPaint.setStrokeWidth(DEFAULT_PAINT_SIZE);
        this.mPaint.setColor(DEFAULT_PAINT_COLOR);
        mPaintType = PaintType.STROKE_PAINT;
        this.mPath.reset();
        this.mErasePath.reset();
        // Draws the background color over the bitmap through mCanvas instead of allocating a new
        // bitmap as clearAllStrokes does.
        this.mCanvas.drawColor(mBackGroundColor);
        invalidate();
    }

}
