package com.mirero.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Gets a picture from the gallery or the camera for an activity. The activity passes every
 * onActivityResult on to {@link #onActivityResult}; the picture arrives, scaled down to at most
 * {@link #MAX_SIZE} pixels a side, in the callback given to the last doPickPhotoFromGallery or
 * doTakePhoto.
 */
public class FetchImageUtils {

    public interface OnPickFinishedCallback {
        void onPickSuccessed(Bitmap bitmap);

        void onPickFailed();

        void onPickCancel();
    }

    private static final int REQUEST_PICK_PHOTO = 0x5101;
    private static final int REQUEST_TAKE_PHOTO = 0x5102;

    private static final int MAX_SIZE = 1280;

    private final Activity mActivity;
    private OnPickFinishedCallback mCallback;
    /** Where the camera writes the photo, an entry made for it in the media store. */
    private Uri mPhotoUri;

    public FetchImageUtils(Activity activity) {
        mActivity = activity;
    }

    public void doPickPhotoFromGallery(OnPickFinishedCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_PICK_PHOTO);
    }

    public void doTakePhoto(OnPickFinishedCallback callback) {
        mCallback = callback;
        mPhotoUri = mActivity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mPhotoUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        }
        start(intent, REQUEST_TAKE_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO && requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        OnPickFinishedCallback callback = mCallback;
        mCallback = null;
        if (callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            deletePhotoEntry();
            callback.onPickCancel();
            return;
        }

        Bitmap bitmap = null;
        if (requestCode == REQUEST_PICK_PHOTO) {
            if (data != null && data.getData() != null) {
                bitmap = BitmapUtils.decodeSampled(mActivity.getContentResolver(), data.getData(),
                        MAX_SIZE);
            }
        } else {
            if (mPhotoUri != null) {
                bitmap = BitmapUtils.decodeSampled(mActivity.getContentResolver(), mPhotoUri,
                        MAX_SIZE);
            }
            if (bitmap == null) {
                deletePhotoEntry();
                // A camera app that ignores EXTRA_OUTPUT returns a small preview in "data" instead.
                if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                    bitmap = (Bitmap) data.getParcelableExtra("data");
                }
            }
            mPhotoUri = null;
        }

        if (bitmap != null) {
            callback.onPickSuccessed(bitmap);
        } else {
            callback.onPickFailed();
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            // SecurityException: the camera permission the app declares is not granted.
            deletePhotoEntry();
            OnPickFinishedCallback callback = mCallback;
            mCallback = null;
            callback.onPickFailed();
        }
    }

    private void deletePhotoEntry() {
        if (mPhotoUri != null) {
            mActivity.getContentResolver().delete(mPhotoUri, null, null);
            mPhotoUri = null;
        }
    }
}
