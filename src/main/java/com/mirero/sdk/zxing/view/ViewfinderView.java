/*
 * Draws a scanning overlay: a mask outside a centred square frame, a stroked frame border, and a
 * scan-line drawable that steps down through the frame. onSizeChanged fixes the frame from the
 * view size. Each onDraw paints the overlay, moves the line one step and schedules another redraw,
 * so the animation keeps itself going while the view is drawn.
 */
package com.mirero.sdk.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mirero.sdk.zxing.R;

/**
 * 扫描界面: dims the preview outside a centred square frame and runs a scan line down the frame.
 * CaptureActivity decodes the same centred part of each preview frame.
 */
public class ViewfinderView extends View {
	/**
	 * The frame's side as a share of the view's shorter side.
	 */
	public static final float FRAME_SHARE = 5f / 8f;
	private static final long ANIMATION_DELAY = 30L;
	private static final int SCAN_STEP = 6;
	private static final int FRAME_WIDTH = 2;

	private final Paint mMaskPaint = new Paint();
	private final Paint mFramePaint = new Paint();
	private final Drawable mScanDrawable;
	private final Rect mFrame = new Rect();
	private int mScanTop;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setColor(getResources().getColor(R.color.viewfinder_mask));
		mFramePaint.setColor(getResources().getColor(R.color.result_image_border));
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(FRAME_WIDTH);
		mScanDrawable = getResources().getDrawable(R.drawable.bitmap_scan);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a 1080x1920 view gives side = 1080 * 5/8 = 675, left = 202 and top = 622, so
		// the frame spans 202..877 across and 622..1297 down.
		int side = (int) (Math.min(w, h) * FRAME_SHARE);
		int left = (w - side) / 2;
		int top = (h - side) / 2;
		mFrame.set(left, top, left + side, top + side);
		mScanTop = mFrame.top;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, mFrame.top, mMaskPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mMaskPaint);
		canvas.drawRect(0, mFrame.bottom, width, height, mMaskPaint);
		canvas.drawRect(mFrame, mFramePaint);

		// A drawable with no intrinsic height reports -1, so the line is kept at least one pixel
		// tall.
		int lineHeight = Math.max(mScanDrawable.getIntrinsicHeight(), 1);
		// With a 675-pixel frame and a 10-pixel line, steps of 6 fit 111 positions (offsets
		// 0..660) before the line wraps back to the top.
		if (mScanTop + lineHeight > mFrame.bottom) {
			mScanTop = mFrame.top;
		}
		mScanDrawable.setBounds(mFrame.left, mScanTop, mFrame.right, mScanTop + lineHeight);
		mScanDrawable.draw(canvas);
		mScanTop += SCAN_STEP;
		// Only the frame rectangle is redrawn, after 30 ms; the mask outside it is not repainted
		// by this loop.
		postInvalidateDelayed(ANIMATION_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
	}
}
