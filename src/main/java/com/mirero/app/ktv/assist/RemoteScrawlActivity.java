/*
 * Drawing panel where the user sketches on a ScrawlView with a chosen tool, colour and stroke
 * size, and then uploads the canvas. Every button goes through onClick. OK takes a snapshot of the
 * canvas, uploads it to the current KTV room with UploadKTVRoomPictureAPI, and on success returns
 * the picture name from the server as the result. The checked colour button is remembered, so
 * choosing the eraser clears and disables the colours and choosing the paint tab restores the last
 * one. The upload's request handle and loading dialog are shared with onDestroy, which cancels an
 * upload that has not finished.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.UploadKTVRoomPictureAPI;
import com.mirero.app.ktv.widget.ScrawlView;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestHandle;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

public class RemoteScrawlActivity extends Activity implements View.OnClickListener {

    /**
     * Extra key for the returned picture name; callers read it through getScrawlBitmapName.
     */
    private static final String INTENT_EXTRA_DATA_PICTURE_NAME = "pic_name";

    private ScrawlView mScrawlView;

    private RadioGroup mRadioGroupPaintColor;

    /**
     * Colour button to restore when the paint tab is chosen again after the eraser.
     */
    private int mPreCheckedRadioButtonId;

    private Dialog mLoadingDialog;

    /**
     * Handle of the upload request; stays null until OK is pressed while the network is available.
     */
    private RequestHandle mRequestHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.assist_room_remote_scrawl_panel);
        mScrawlView = (ScrawlView) findViewById(R.id.scrawl_view);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        findViewById(R.id.tab_paint).setOnClickListener(this);
        findViewById(R.id.tab_eraser).setOnClickListener(this);
        mRadioGroupPaintColor = (RadioGroup) findViewById(R.id.rg_paint_color);
        findViewById(R.id.paint_black_color).setOnClickListener(this);
        findViewById(R.id.paint_orange_color).setOnClickListener(this);
        findViewById(R.id.paint_red_color).setOnClickListener(this);
        findViewById(R.id.paint_blue_color).setOnClickListener(this);
        findViewById(R.id.paint_green_color).setOnClickListener(this);
        findViewById(R.id.paint_size_1).setOnClickListener(this);
        findViewById(R.id.paint_size_2).setOnClickListener(this);
        findViewById(R.id.paint_size_3).setOnClickListener(this);
        findViewById(R.id.paint_size_4).setOnClickListener(this);
        findViewById(R.id.paint_size_5).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        // Takes the layout's initial check, so the paint tab has something to restore even when
        // the eraser is chosen before any colour is tapped.
        mPreCheckedRadioButtonId = mRadioGroupPaintColor.getCheckedRadioButtonId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                finish();
                break;
            }
            case R.id.tab_paint: {
                mScrawlView.setStrokeType(ScrawlView.PaintType.STROKE_PAINT);
                // Restores the colour selection that the eraser tab cleared.
                mRadioGroupPaintColor.check(mPreCheckedRadioButtonId);
                setPaintColorEnable(true);
                break;
            }

            case R.id.tab_eraser: {
                mScrawlView.setStrokeType(ScrawlView.PaintType.ERASER);
                // The colour is saved only while one is checked: pressing the eraser a second time
                // finds NO_ID after clearCheck and so keeps the colour remembered the first time.
                if (mRadioGroupPaintColor.getCheckedRadioButtonId() != View.NO_ID) {
                    mPreCheckedRadioButtonId = mRadioGroupPaintColor.getCheckedRadioButtonId();
                }
                mRadioGroupPaintColor.clearCheck();
                // Colours stay disabled while erasing and are enabled again by the paint tab.
                setPaintColorEnable(false);
                break;
            }

            case R.id.paint_black_color: {
                mScrawlView.setStrokeColor(Color.BLACK);
                break;
            }

            case R.id.paint_orange_color: {
                // The colour constants are opaque ARGB values, each with alpha byte 0xff.
                mScrawlView.setStrokeColor(0xfffc911a);
                break;
            }

            case R.id.paint_red_color: {
                mScrawlView.setStrokeColor(0xfff02965);
                break;
            }

            case R.id.paint_blue_color: {
                mScrawlView.setStrokeColor(0xff057afb);
                break;
            }

            case R.id.paint_green_color: {
                mScrawlView.setStrokeColor(0xff94d11e);
                break;
            }

            case R.id.paint_size_1: {
                // The five size buttons give stroke sizes of 3, 5, 10, 15 and 20, in the units
                // ScrawlView uses.
                mScrawlView.setStrokeSize(3);
                break;
            }

            case R.id.paint_size_2: {
                mScrawlView.setStrokeSize(5);
                break;
            }

            case R.id.paint_size_3: {
                mScrawlView.setStrokeSize(10);
                break;
            }

            case R.id.paint_size_4: {
                mScrawlView.setStrokeSize(15);
                break;
            }

            case R.id.paint_size_5: {
                mScrawlView.setStrokeSize(20);
                break;
            }

            case R.id.btn_clear: {
                mScrawlView.clearAllStrokes();
                break;
            }

            case R.id.btn_ok: {
                // With no network the click does nothing: no dialog, no toast and no upload.
                if (NetworkUtils.isNetworkAvaliable(this)) {
                    showLoadingDialog();
                    // The snapshot is taken after the dialog is shown, so the canvas is uploaded
                    // as it stood when OK was pressed.
                    Bitmap bitmap = mScrawlView.getCanvasSnapshot();
                    UploadKTVRoomPictureAPI api = new UploadKTVRoomPictureAPI(bitmap,
                            GlobalModel.getInst().getKTVRoomCheckInPasswd(),
                            GlobalModel.getInst().mCurrentKTVRoomModel.getCurrentKtv().getKtvRoomid());
                    new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

                        @Override
                        public void OnRemoteApiFinish(BasicResponse response) {
                            dismissLoadingDialog();
                            if (response.status == 0) {
                                UploadKTVRoomPictureAPI.UploadKTVRoomPictureAPIResponse resp = (UploadKTVRoomPictureAPI.UploadKTVRoomPictureAPIResponse) response;
                                setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_DATA_PICTURE_NAME, resp.mPicName));
                                finish();
                            } else {
                                // On failure the panel stays open with the drawing intact, so OK
                                // can be pressed again.
                                Toast.makeText(RemoteScrawlActivity.this, getString(R.string.remote_upload_picture_failure), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The handle is kept so that onDestroy can cancel the request if the activity
                    // goes away mid-upload.
                    mRequestHandle = WandaRestClient.execute(api);
                }
                break;
            }
        }
    }

    /**
     * Sets both enabled and clickable on each child of the colour group.
     */
    private void setPaintColorEnable(boolean enable) {
        for (int i = 0; i < mRadioGroupPaintColor.getChildCount(); ++i) {
            mRadioGroupPaintColor.getChildAt(i).setEnabled(enable);
            mRadioGroupPaintColor.getChildAt(i).setClickable(enable);
        }
    }

    /**
     * Reads the name from the result intent; it is null if the extra is absent.
     */
    public static String getScrawlBitmapName(Intent data) {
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

    private void showLoadingDialog() {
        // The dialog is built lazily the first time and reused after that; nothing is shown while
        // the activity is finishing.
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
        // Does nothing when the dialog was never created or is already hidden, so both the
        // callback and onDestroy can call it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
