/*
 * Handles check-in by room password. The typed text is uppercased, checked locally by
 * ClaimPassword, then sent to the server through KTVCheckInAPI. On a valid response the room and
 * time window are stored in GlobalModel and the current KTV is switched. Only after that switch
 * completes does the screen return the password and times as its result and open the room screen.
 * The confirm button stays disabled while a request is pending and is restored on the failure
 * paths. MobclickAgent records events and session resume and pause.
 */
package com.mirero.app.ktv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.model.ClaimPassword;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.KTVCheckInAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;

public class InputActivity extends Activity {
    private TextView mErrorView;
    private EditText mEditTextView;
    private Button mSureButton;
    /**
     * Public result keys that callers use to read the password and the server-supplied start and
     * end times.
     */
    public static final String RESULT_TEXT = "result_text";
    public static final String RESULT_START_TIME = "result_start_time";
    public static final String RESULT_END_TIME = "result_end_time";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Logged each time the screen is created.
        MobclickAgent.onEvent(this, "CHECKIN_PASSWORD_ENTRY");
        setContentView(R.layout.input_layout);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.input_password);
        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes without setting a result, so the caller sees the default canceled result.
                MobclickAgent.onEvent(InputActivity.this, "CHECKIN_PASSWORD_CONFIRM");
                finish();
            }

        });

        mErrorView = (TextView) findViewById(R.id.error_text);
        mEditTextView = (EditText) findViewById(R.id.edit_text);
        mSureButton = (Button) findViewById(R.id.sure_button);
        mSureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Uppercasing happens before both the local check and the request, so lowercase
                // input is treated the same as uppercase.
                String password = mEditTextView.getText().toString()
                        .toUpperCase();
                if (ClaimPassword.checkPassword(password)) {
                    // Disabling the button keeps a second request from starting while this one is
                    // running.
                    mSureButton.setEnabled(false);
                    mSureButton.setText(R.string.input_password_checkin);
                    checkIn(password);
                } else {
                    // A local format failure shows the error view with whatever text it already
                    // holds.
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void checkIn(final String password) {
        // When offline, no request is made; a toast is shown and the button is restored.
        if (NetworkUtils.isNetworkAvaliable(this)) {
            KTVCheckInAPI api = new KTVCheckInAPI(password);
            // The handler ties the callback to the api object, so it must be created before
            // WandaRestClient.execute runs the request.
            new WandaHttpResponseHandler(
                api, new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        // The response can arrive after the user has left the screen; in that case
                        // no views are touched.
                        if (isFinishing()) {
                            return;
                        }
                        // Clears any earlier error before the new outcome is applied.
                        mErrorView.setVisibility(View.INVISIBLE);

                        if (response.status == 0) {
                            final KTVCheckInAPI.KTVCheckInAPIResponse r = (KTVCheckInAPI.KTVCheckInAPIResponse) response;
                            // A successful status with isValid false falls through to restore the
                            // button without showing an error.
                            if (r.isValid) {
                                // The room is stored before changeKTV so that getCurrentKtv inside
                                // the callback returns this room.
                                GlobalModel.getInst().mCurrentKTVRoomModel
                                    .setCurrentKtv(
                                        r.ktvRoom, r.startTime, r.endTime
                                    );
                                GlobalModel.getInst().mClosestKTVModel
                                    .changeKTV(
                                        InputActivity.this, r.ktvRoom,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent data = new Intent();
                                                data.putExtra(
                                                    InputActivity.RESULT_TEXT,
                                                    password
                                                );
                                                data.putExtra(
                                                    InputActivity.RESULT_START_TIME,
                                                    r.startTime
                                                );
                                                data.putExtra(
                                                    InputActivity.RESULT_END_TIME,
                                                    r.endTime
                                                );
                                                setResult(RESULT_OK, data);
                                                finish();
                                                startActivity(KTVMainActivity
                                                    .buildEnterRoomIntent(
                                                        InputActivity.this,
                                                        GlobalModel.getInst().mCurrentKTVRoomModel
                                                            .getCurrentKtv()
                                                    ));
                                            }
                                        }
                                    );
                                // Returning here leaves the button disabled, because the activity
                                // finishes once the KTV switch completes.
                                return;
                            }
                        } else {
                            // A non-zero status shows the server's message as the error text.
                            mErrorView.setVisibility(View.VISIBLE);
                            mErrorView.setText(response.msg);
                        }

                        mSureButton.setEnabled(true);
                        mSureButton.setText(R.string.dialog_ok);
                    }
                }
            );
            WandaRestClient.execute(api);
        } else {
            Toast.makeText(
                this, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT
            ).show();
            // Restores the button text set at submission, since no request was sent.
            mSureButton.setEnabled(true);
            mSureButton.setText(R.string.dialog_ok);
        }
    }
}
