/*
 * Scans barcodes through the legacy Camera API inside a support Fragment. Frames are requested one
 * at a time: onPreviewFrame posts each one to a background decode thread, which crops the centre
 * square and tries the reader, then posts back to the main thread either the next frame request or
 * the result. Album pictures use the same thread, so the single reader is never used from two
 * threads at once. The camera lives from onResume to onPause, the decode thread from onCreate to
 * onDestroy.
 */
package com.mirero.sdk.zxing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mirero.sdk.utils.BitmapUtils;
import com.mirero.sdk.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.List;

/**
 * 扫描界面 (a Fragment despite its name). Decodes the centre of each camera preview frame, or an
 * image picked from the album, and hands the first result to the CaptureActivityOfResult.
 * Arguments: "scan_code_tip" replaces the tip text; ACTION_EXCLUDE_PICTURE (default true) hides
 * the album button.
 */
public class CaptureActivity extends Fragment implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	/**
	 * Argument key read with a default of true, so the album button shows only when the arguments
	 * set it to false.
	 */
	public static final String ACTION_EXCLUDE_PICTURE = "com.mirero.sdk.zxing.CaptureActivity.ACTION_EXCLUDE_PICTURE";
	private static final String ARG_SCAN_CODE_TIP = "scan_code_tip";
	private static final String TAG = "CaptureActivity";
	private static final int REQUEST_PICK_IMAGE = 1;
	/**
	 * Album pictures are sampled by powers of two until neither side exceeds this: a picture 4000
	 * px wide gets sample 4 and is decoded 1000 px wide.
	 */
	private static final int MAX_ALBUM_IMAGE_SIDE = 1024;

	private CaptureActivityOfResult mCaptureActivityOfResult;
	private SurfaceView mPreviewView;
	private TextView mLightView;
	private boolean mHasSurface;
	private Camera mCamera;
	private boolean mLightOn;
	/**
	 * Once set, requestPreviewFrame stops asking for frames and handleResult drops later results,
	 * so the callback fires at most once per fragment instance.
	 */
	private boolean mResultHandled;
	private final Handler mHandler = new Handler();
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	private final MultiFormatReader mReader = new MultiFormatReader();

	public void setCaptureActivityOfResult(CaptureActivityOfResult captureActivityOfResult) {
		mCaptureActivityOfResult = captureActivityOfResult;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scan_code_view, container, false);
		mPreviewView = (SurfaceView) view.findViewById(R.id.preview_view);
		mPreviewView.getHolder().addCallback(this);
		mLightView = (TextView) view.findViewById(R.id.open_light);
		mLightView.setOnClickListener(this);
		View albumView = view.findViewById(R.id.select_code_from_album);
		albumView.setOnClickListener(this);

		Bundle args = getArguments();
		if (args != null && !TextUtils.isEmpty(args.getString(ARG_SCAN_CODE_TIP))) {
			((TextView) view.findViewById(R.id.tip_view)).setText(args.getString(ARG_SCAN_CODE_TIP));
		}
		boolean excludePicture = args == null || args.getBoolean(ACTION_EXCLUDE_PICTURE, true);
		albumView.setVisibility(excludePicture ? View.GONE : View.VISIBLE);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	public void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mDecodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		// If the camera opened first, attach it now; otherwise openCamera attaches it once it
		// opens.
		setPreviewDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/**
	 * The preview starts at once; frames show on screen once the surface is there.
	 */
	private void openCamera() {
		try {
			// Camera.open() takes the first back-facing camera and returns null when the device
			// has none, hence the null check below.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot open the camera", e);
			return;
		}
		if (mCamera == null) {
			return;
		}
		// Rotates only the on-screen preview; the bytes handed to onPreviewFrame keep the sensor's
		// orientation, and a centred square crop needs no rotation.
		mCamera.setDisplayOrientation(90);
		if (mHasSurface) {
			setPreviewDisplay(mPreviewView.getHolder());
		}
		mCamera.startPreview();
		// Asks for a single frame; each failed decode asks for the next, so at most one frame is
		// being decoded at a time.
		requestPreviewFrame();
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.w(TAG, "cannot show the preview", e);
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// Clearing the one-shot callback first keeps a pending frame from arriving for a
			// released camera.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mLightOn = false;
		mLightView.setSelected(false);
	}

	private void requestPreviewFrame() {
		if (mCamera != null && !mResultHandled) {
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Read on the main thread while the camera is open; the decode job then uses only this
		// size and the frame bytes.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		mDecodeHandler.post(new Runnable() {
			@Override
			public void run() {
				// The same centred square the viewfinder frames on screen.
				int side = (int) (Math.min(size.width, size.height) * ViewfinderView.FRAME_SHARE);
				// The source reads the luminance plane at the start of the frame; left and top
				// centre the square, so a 1280x720 frame with a 400 px side starts at (440, 160).
				final Result result = decode(new PlanarYUVLuminanceSource(data, size.width,
						size.height, (size.width - side) / 2, (size.height - side) / 2, side, side,
						false));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The camera closed while this frame was decoding; dropping the result
						// also ends the frame chain, and openCamera starts a new one.
						if (mCamera == null) {
							return;
						}
						if (result != null) {
							handleResult(result);
						} else {
							requestPreviewFrame();
						}
					}
				});
			}
		});
	}

	private Result decode(LuminanceSource source) {
		try {
			// decodeWithState builds its set of readers on first use and reuses it; reset in
			// finally clears per-decode state whether a code was found or ReaderException reported
			// none.
			return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}

	private void handleResult(Result result) {
		// A preview result and an album result can both arrive; only the first is handled, and it
		// is consumed even when no callback is set.
		if (mResultHandled) {
			return;
		}
		mResultHandled = true;
		if (mCaptureActivityOfResult != null) {
			mCaptureActivityOfResult.getScanCodeResult(result.getText(), result.getTimestamp(),
					result.getBarcodeFormat().name());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.open_light) {
			switchLight();
		} else if (id == R.id.select_code_from_album) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
	}

	private void switchLight() {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// Torch mode keeps the light on continuously while scanning; if the wanted mode is
		// unsupported, nothing changes.
		String mode = mLightOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
		List<String> supported = parameters.getSupportedFlashModes();
		if (supported == null || !supported.contains(mode)) {
			return;
		}
		parameters.setFlashMode(mode);
		mCamera.setParameters(parameters);
		mLightOn = !mLightOn;
		mLightView.setSelected(mLightOn);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null
				&& data.getData() != null) {
			decodeAlbumImage(data.getData());
		}
	}

	private void decodeAlbumImage(final Uri uri) {
		final ContentResolver resolver = getActivity().getContentResolver();
		mDecodeHandler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtils.decodeSampled(resolver, uri, MAX_ALBUM_IMAGE_SIDE);
				Result result = null;
				if (bitmap != null) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Gives the ARGB pixels as a flat array with the row stride equal to the
					// width, as RGBLuminanceSource expects; recycling right after frees the bitmap
					// before decoding.
					int[] pixels = new int[width * height];
					bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					bitmap.recycle();
					result = decode(new RGBLuminanceSource(width, height, pixels));
				}
				final Result decoded = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (decoded != null) {
							handleResult(decoded);
						} else if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.decode_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
