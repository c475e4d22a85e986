/*
 * Renders a barcode for a text code. ZXing's MultiFormatWriter encodes the code at the view's
 * current size, and the result becomes a black-and-white bitmap that onDraw centres. Each setter
 * and each size change rebuilds the bitmap, so a code set before layout is encoded once the view
 * has a size.
 */
package com.mirero.sdk.zxing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 绘制条形码。Without a fixed height the view is a third as high as it is wide.
 */
public class BarcodeView extends View {
	private static final String TAG = "BarcodeView";

	public enum Format {
		CODE_128(BarcodeFormat.CODE_128);

		private final BarcodeFormat mBarcodeFormat;

		Format(BarcodeFormat barcodeFormat) {
			mBarcodeFormat = barcodeFormat;
		}
	}

	private Format mFormat = Format.CODE_128;
	private String mCode;
	private Bitmap mBitmap;

	public BarcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBarcodeFormat(Format format) {
		mFormat = format;
		updateBitmap();
	}

	public void setCode(String code) {
		mCode = code;
		updateBitmap();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// An exact height is kept; otherwise width / 3 is used within the spec's limit, e.g. a
		// 900-pixel width under wrap_content asks for 300.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(width / 3, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, (getWidth() - mBitmap.getWidth()) / 2,
					(getHeight() - mBitmap.getHeight()) / 2, null);
		}
	}

	private void updateBitmap() {
		// Cleared first, so an empty code, an unmeasured view or a failed encode leaves nothing
		// drawn, and the closing invalidate shows that.
		mBitmap = null;
		if (!TextUtils.isEmpty(mCode) && getWidth() > 0 && getHeight() > 0) {
			try {
				BitMatrix matrix = new MultiFormatWriter().encode(mCode, mFormat.mBarcodeFormat,
						getWidth(), getHeight());
				int width = matrix.getWidth();
				int height = matrix.getHeight();
				int[] pixels = new int[width * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						// Row-major: with width 300, module (x 5, y 2) lands at index 2 * 300 + 5
						// = 605.
						pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
					}
				}
				mBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			} catch (WriterException e) {
				Log.w(TAG, "cannot encode " + mCode, e);
			} catch (IllegalArgumentException e) {
				// the format cannot hold these characters
				Log.w(TAG, "cannot encode " + mCode, e);
			}
		}
		invalidate();
	}
}
