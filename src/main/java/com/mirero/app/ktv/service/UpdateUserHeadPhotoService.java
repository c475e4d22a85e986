/*
 * Started service that changes the user's head photo in one of two ways. ACTION_UPLOAD_PICTURE
 * takes a bitmap from the intent, uploads it, then updates the profile and saves the picture
 * locally. ACTION_UPDATE_PICTURE takes an existing picture name, updates the profile with it, then
 * downloads that image and saves it locally. Each flow builds its own Profile, reads the stored
 * data before changing it, and chains its steps through callbacks. Every final callback calls
 * stopSelf with the start id of the request that began the flow.
 */
package com.mirero.app.ktv.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.assist.FailReason;
import com.mirero.sdk.imageloader.listener.ImageLoadingListener;

public class UpdateUserHeadPhotoService extends Service {

    public static final String ACTION_UPLOAD_PICTURE = "com.mirero.app.ktv.service.ActionUploadPicture";
    public static final String ACTION_UPDATE_PICTURE = "com.mirero.app.ktv.service.ActionUpdatePicture";
    public static final String KEY_BITMAP = "key_bitmap";
    public static final String KEY_PICTURE_NAME = "key_picture_name";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // An unknown action starts no work and never calls stopSelf.
        String action = intent.getAction();
        if(ACTION_UPLOAD_PICTURE.equals(action)) {
            // The bitmap travels in the intent as a Parcelable extra, so its size is bounded by
            // the binder transaction limit.
            Bitmap bitmap = intent.getParcelableExtra(KEY_BITMAP);
            uploadPhoto  (bitmap, startId);
        } else if(ACTION_UPDATE_PICTURE.equals(action)) {
            String picName = intent.getStringExtra(KEY_PICTURE_NAME);
            updateProfile(picName, startId);
        }
        // Not sticky, so a flow cut short by process death is not resumed.
        return START_NOT_STICKY;
    }

    private void updateProfile(String picName, final int startId) {
        // readDataFromDisk runs before the setter, so the new picture name replaces whatever name
        // was loaded.
        final Profile profile = new Profile(this);
        profile.readDataFromDisk();
        profile.setPicName(picName);
        profile.updateProfile(new Profile.ProfileFinishCallback() {

            @Override
            public void onSuccess() {
                // Once the profile update succeeds, the image is fetched from the URL built from
                // the new name and cached. A failed or cancelled load still ends the request,
                // leaving the local picture unchanged.
                ImageLoader.getInstance().loadImage(UrlHelper.getKTVPhotoUrl(profile.getPicName(), 3),
                        GlobalModel.getInst().mDisplayOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        // stopSelf(startId) stops the service only if no newer start has arrived,
                        // so overlapping requests can each finish their own flow.
                        stopSelf(startId);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        // The downloaded bitmap replaces the profile's bitmap before
                        // savePictureToDisk writes it.
                        profile.setBitmap(loadedImage);
                        profile.savePictureToDisk();
                        stopSelf(startId);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        stopSelf(startId);
                    }
                });
            }

            @Override
            public void onFailed(String errorMessage) {
                stopSelf(startId);
            }
        });

    }

    /**
     * The upload has to succeed before updateProfile runs, and the picture is saved to disk only
     * after both succeed. Each failure shows its own toast and ends the request.
     */
    private void uploadPhoto(Bitmap bitmap, final int startId) {
        final Profile profile = new Profile(this);
        profile.readDataFromDisk();
        profile.setBitmap(bitmap);
        profile.uploadImage(new Profile.ProfileFinishCallback() {
            @Override
            public void onSuccess() {

                profile.updateProfile(new Profile.ProfileFinishCallback() {

                    @Override
                    public void onSuccess() {
                        // Saves the bitmap that came in the intent, which was set on the profile
                        // before the upload.
                        profile.savePictureToDisk();
                        stopSelf(startId);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Toast.makeText(UpdateUserHeadPhotoService.this,
                                R.string.edit_photo_set_picture_faild,
                                Toast.LENGTH_SHORT)
                                .show();
                        stopSelf(startId);
                    }
                });
            }

            @Override
            public void onFailed(String errorMessage) {
                Toast.makeText(UpdateUserHeadPhotoService.this,
                        R.string.edit_photo_upload_faild, Toast.LENGTH_SHORT)
                        .show();
                stopSelf(startId);
            }
        });
    }
}
