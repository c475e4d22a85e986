/*
 * Lets the user pick a gallery image or take a photo through FetchImageUtils, uploads the bitmap
 * to the current KTV room, and returns the picture name from the server. The two buttons start a
 * pick with mPickCallback. This activity forwards results to FetchImageUtils through
 * onActivityResult, and it reports back through the callback. The callback starts the upload or
 * finishes the activity with a toast. The request handle and loading dialog are shared with
 * onDestroy, which cancels an upload that has not finished.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.UploadKTVRoomPictureAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestHandle;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.FetchImageUtils;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

public class RemoteSelectPictureActivity extends Activity implements
        View.OnClickListener {

    /**
     * Extra key for the returned picture name; callers read it through getBitmapName.
     */
    private static final String INTENT_EXTRA_DATA_PICTURE_NAME = "pic_name";

    private FetchImageUtils mImageUtil;

    private Dialog mLoadingDialog;

    private RequestHandle mRequestHandle;

    /**
     * Every outcome that does not start an upload finishes the activity: a null bitmap, no
     * network, a failed pick or a cancelled pick.
     */
    private FetchImageUtils.OnPickFinishedCallback mPickCallback = new FetchImageUtils.OnPickFinishedCallback() {

        @Override
        public void onPickSuccessed(Bitmap bm) {
            // A null bitmap reported as a success is treated the same as a failed pick.
            if (bm != null) {
                if (NetworkUtils.isNetworkAvaliable(RemoteSelectPictureActivity.this)) {
                    showLoadingDialog();
                    UploadKTVRoomPictureAPI api = new UploadKTVRoomPictureAPI(bm,
                            GlobalModel.getInst().getKTVRoomCheckInPasswd(),
                            GlobalModel.getInst().mCurrentKTVRoomModel.getCurrentKtv().getKtvRoomid());
                    new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

                        @Override
                        public void OnRemoteApiFinish(BasicResponse response) {

                            // Completions that arrive while the activity is finishing are ignored,
                            // so no result, toast or second finish happens after the user has
                            // left.
                            if (!isFinishing()) {

                                dismissLoadingDialog();

                                if (response.status == 0) {
                                    UploadKTVRoomPictureAPI.UploadKTVRoomPictureAPIResponse resp = (UploadKTVRoomPictureAPI.UploadKTVRoomPictureAPIResponse) response;
                                    setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_DATA_PICTURE_NAME, resp.mPicName));
                                    finish();
                                } else {
                                    // On upload failure the activity stays open so another picture
                                    // can be chosen.
                                    Toast.makeText(RemoteSelectPictureActivity.this, getString(R.string.remote_upload_picture_failure), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    mRequestHandle = WandaRestClient.execute(api);
                } else {
                    // Without a network the picked image is dropped and the activity closes.
                    Toast.makeText(RemoteSelectPictureActivity.this, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(RemoteSelectPictureActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onPickFailed() {
            Toast.makeText(RemoteSelectPictureActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onPickCancel() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_room_remote_select_picture_dialog);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_select_photo).setOnClickListener(this);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);

        // mImageUtil is created here and used by onClick and onActivityResult, so both depend on
        // onCreate having run.
        if (mImageUtil == null) {
            mImageUtil = new FetchImageUtils(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The gallery and camera screens report back to this activity; forwarding their results
        // lets mImageUtil finish the pick and call mPickCallback.
        if (mImageUtil != null) {
            mImageUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                finish();
                break;
            }
            case R.id.btn_select_photo: {
                mImageUtil.doPickPhotoFromGallery(mPickCallback);
                break;
            }
            case R.id.btn_take_photo: {
                mImageUtil.doTakePhoto(mPickCallback);
                break;
            }
        }
    }

    /**
     * Reads the name from the result intent; it is null if the extra is absent.
     */
    public static String getBitmapName(Intent data) {
        return data.getStringExtra(INTENT_EXTRA_DATA_PICTURE_NAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a request still running is cancelled, and the dialog is dismissed first so it does
        // not outlive the activity.
        if (mRequestHandle != null && !mRequestHandle.isCancelled() && !mRequestHandle.isFinished()) {
            dismissLoadingDialog();
            mRequestHandle.cancel(true);
        }
    }

    /**
     * The dialog is built lazily and reused; nothing is shown while the activity is finishing.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                ProgressiveDialog dlg = new ProgressiveDialog(this);
                dlg.setMessage(R.string.loading);
                mLoadingDialog = dlg;
            }

            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
