/*
 * Lets a logged-in user check in to a KTV room, either by scanning a QR code or by typing a
 * password. Both paths check the password with ClaimPassword, confirm the network is up and show a
 * progress dialog while a KTVCheckInAPI request runs. On a valid response the callback saves the
 * password, stores the room and its time window in GlobalModel, switches the closest KTV and then
 * opens KTVMainActivity in that room. Creating the view also fetches a help message and stores it
 * in shared preferences for later use.
 */
package com.mirero.app.ktv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.ScanCodeActivity;
import com.mirero.app.ktv.model.ClaimPassword;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.KTVCheckInAPI;
import com.mirero.app.ktv.model.net.KTVCheckInHelpMsgAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

public class CheckInFragment extends Fragment implements View.OnClickListener {
    /**
     * Preferences key under which getShowMessage stores the help text the server returns.
     */
    private static final String HELP_MSG_CONTENT_KEY = "help_msg_content";
    /**
     * Request code sent to the scanner activity and matched again in onActivityResult.
     */
    private static final int REQUEST_SCAN_CODE = 1;

    /**
     * Holds the typed password, read only when the submit button is clicked.
     */
    private EditText mCheckInInput;
    /**
     * Created in onCreateView. It is shown while a check-in request is pending and dismissed by
     * the request callback and again in onDestroy.
     */
    private ProgressiveDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktvroom_checkin_fragment, null);
        view.findViewById(R.id.checkin_scan).setOnClickListener(this);
        view.findViewById(R.id.checkin_submit).setOnClickListener(this);
        mCheckInInput = (EditText) view.findViewById(R.id.checkin_input);
        TextView checkInHelp = (TextView) view.findViewById(R.id.checkin_help);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on after it.
        checkInHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        checkInHelp.getPaint().setAntiAlias(true);
        checkInHelp.setOnClickListener(this);

        ImageView leftButton = (ImageView) view.findViewById(R.id.left_btn);
        leftButton.setImageResource(R.drawable.title_back);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.menu_check_in);
        // The dialog is built here so it exists before either check-in path calls
        // showProgressDialog.
        mProgressDialog = new ProgressiveDialog(getActivity());
        mProgressDialog.setMessage(R.string.loading);
        // The help-message request starts again each time the view is recreated.
        getShowMessage();
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results that carry extras are handled. A cancelled scan, or one with no
        // extras, goes straight to super without any message.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            switch (requestCode) {
                case REQUEST_SCAN_CODE: {
                    // The scanner's text is read under "result_text" and wrapped in ClaimPassword.
                    // Only the extracted password is sent on, so the validity check applies to
                    // that part, not to the raw text. A successful path returns before super is
                    // called; an empty text shows a toast and then falls through to super.
                    String text = bundle.getString("result_text");
                    if (!TextUtils.isEmpty(text)) {
                        ClaimPassword claimPassword = new ClaimPassword(text);
                        checkInScanCode(claimPassword.getPassword());
                        return;
                    } else {
                        showToast(R.string.invalid_qr_code);
                    }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the scanner with the claim_scancode title. Its result comes back to onActivityResult
     * under REQUEST_SCAN_CODE.
     */
    private void startScancode() {
        startActivityForResult(ScanCodeActivity.buildIntent(getActivity(),
                true, null, getString(R.string.claim_scancode)), REQUEST_SCAN_CODE);
    }

    /**
     * Handles the scan path. It differs from checkInPasswd in its invalid-input message, in
     * closing the dialog before the activity check, in showing the server message when isValid is
     * false, and in finishing the host activity after it enters the room.
     */
    private void checkInScanCode(final String password) {
        if (!ClaimPassword.checkPassword(password)) {
            showToast(R.string.invalid_qr_code);
        } else {
            if(NetworkUtils.isNetworkAvaliable(getActivity())) {
                showProgressDialog();
                KTVCheckInAPI api = new KTVCheckInAPI(password);
                WandaHttpResponseHandler handler = new WandaHttpResponseHandler(api,
                        new BasicResponse.APIFinishCallback() {
                            @Override
                            public void OnRemoteApiFinish(BasicResponse response) {
                                // The dialog is dismissed before the activity check, so it closes
                                // even when the host is already finishing.
                                closeProgressDialog();
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    // Status 0 is the only case in which the response is cast to
                                    // the check-in type. Any other status shows the server's
                                    // message.
                                    if (response.status == 0) {
                                        final KTVCheckInAPI.KTVCheckInAPIResponse r = (KTVCheckInAPI.KTVCheckInAPIResponse) response;
                                        if (r.isValid) {
                                            // The steps run in order: save the password, set the
                                            // current room with its start and end time, then
                                            // change the closest KTV. The Runnable checks the
                                            // activity again so that starting and finishing are
                                            // skipped when no live activity is attached at the
                                            // moment it runs.
                                            GlobalModel.getInst().saveKTVRoomCheckInPasswd(password);
                                            GlobalModel.getInst().mCurrentKTVRoomModel.setCurrentKtv(r.ktvRoom,
                                                    r.startTime, r.endTime);
                                            GlobalModel.getInst().mClosestKTVModel.changeKTV(getActivity(),r.ktvRoom , new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(getActivity() != null && !getActivity().isFinishing()){
                                                        getActivity().startActivity(KTVMainActivity
                                                                .buildEnterRoomIntent(getActivity(), r.ktvRoom));
                                                        getActivity().finish();
                                                    }
                                                }
                                            });

                                        } else if (getActivity() != null && !r.isValid) {
                                            showToast(response.msg);
                                        }
                                    } else {
                                        showToast(response.msg);
                                    }
                                }
                            }
                        });
                // The handler is built around the api and its callback first, and only then is the
                // request executed.
                WandaRestClient.execute(api);
            }else{
                showToast(R.string.errcode_network_unavailable);
            }

        }
    }

    /**
     * Handles the typed-password path. Its steps match checkInScanCode, but invalid input gets its
     * own toast and the host activity is left open after the room starts.
     */
    private void checkInPasswd(final String password) {
        if (!ClaimPassword.checkPassword(password)) {
            showToast(R.string.ktvroom_checkin_invalid_passwd);
        } else {
            if(NetworkUtils.isNetworkAvaliable(getActivity())){
                showProgressDialog();
                KTVCheckInAPI api = new KTVCheckInAPI(password);
                WandaHttpResponseHandler handler = new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        // Here the dialog is dismissed only when the activity is still alive.
                        if(getActivity() != null && !getActivity().isFinishing()){
                            closeProgressDialog();
                            if (response.status == 0) {
                                KTVCheckInAPI.KTVCheckInAPIResponse r = (KTVCheckInAPI.KTVCheckInAPIResponse)response;
                                if (r.isValid) {
                                    GlobalModel.getInst().saveKTVRoomCheckInPasswd(password);
                                    GlobalModel.getInst().mCurrentKTVRoomModel.setCurrentKtv(r.ktvRoom, r.startTime, r.endTime);
                                    GlobalModel.getInst().mClosestKTVModel
                                            .changeKTV(getActivity(),r.ktvRoom , new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(getActivity() != null && !getActivity().isFinishing()){
                                                        // The room passed in is read back from
                                                        // mCurrentKTVRoomModel, which was set two steps
                                                        // earlier from r.ktvRoom.
                                                        getActivity().startActivity(KTVMainActivity
                                                                .buildEnterRoomIntent(getActivity(), GlobalModel.getInst()
                                                                        .mCurrentKTVRoomModel.getCurrentKtv()));
                                                    }
                                                }
                                            });

                                }
                            } else {
                                showToast(response.msg);
                            }
                        }
                    }
                });
                WandaRestClient.execute(api);
            }else{
                showToast(R.string.errcode_network_unavailable);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Scanning and submitting both require isLogin to return true. When it returns false,
            // isLogin has already shown the network toast or opened the login screen.
            case R.id.checkin_scan: {
                if (isLogin()) {
                    MobclickAgent.onEvent(getActivity(), "CHECKIN_UNCHECKED_CLICKERWEIMA");
                    startScancode();
                }
            }
            break;
            case R.id.checkin_submit: {
                if (isLogin()) {
                    // The text goes to checkInPasswd exactly as typed, without trimming.
                    String passwd = mCheckInInput.getText().toString();
                    checkInPasswd(passwd);
                }
            }
            break;
            case R.id.checkin_help: {
                MobclickAgent.onEvent(getActivity(), "BFQD_DETAIL_CLICK");
                // Opens the check-in help page in BrowserActivity, with the help title shown as
                // its heading.
                Intent intent = BrowserActivity.buildIntent(getActivity(), "http://help.example/help/#checkin",
                        getText(R.string.assist_setting_help_title).toString(), null);
                IntentUtils.startIntentSafe(getActivity(),intent, 0);
            }
            break;
            case R.id.left_btn:{
                // The back button finishes the host activity only when it is present and not
                // already finishing.
                if(getActivity() != null && !getActivity().isFinishing()){
                    getActivity().finish();
                }
            }break;

        }
    }

    /**
     * Returns true only when the network is available and the user is logged in. When the network
     * is down it shows a toast; when the user is logged out it starts OAuthActivity. Either way it
     * returns false, so callers must not go on.
     */
    private boolean isLogin() {
        if(NetworkUtils.isNetworkAvaliable(getActivity())){
            if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                return true;
            } else {
                startActivity(new Intent(getActivity(), OAuthActivity.class));
            }
        }else{
            showToast(R.string.errcode_network_unavailable);
        }

        return false;
    }

    /**
     * Toasts appear only while the fragment is visible, so request callbacks that arrive after it
     * is hidden show nothing.
     */
    private void showToast(String message) {
        if (isVisible())
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

    }

    private void showToast(int res) {
        if (isVisible())
            Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment while a request is still
        // pending.
        closeProgressDialog();
        super.onDestroy();
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            // Any exception from show is caught and ignored, so a failing dialog window cannot
            // interrupt the check-in request.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            try {
                // Any exception from dismiss is caught and ignored as well, for example when this
                // is called from onDestroy.
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the help text only when the network is available. It commits the text to preferences
     * only when the activity is alive and the status is 0; failures are dropped silently, and this
     * class never reads the value back.
     */
    private void getShowMessage(){
        if(NetworkUtils.isNetworkAvaliable(getActivity())){
            KTVCheckInHelpMsgAPI api = new KTVCheckInHelpMsgAPI();
            WandaHttpResponseHandler handler = new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    if(getActivity() != null && !getActivity().isFinishing() && response.status == 0){
                        KTVCheckInHelpMsgAPI.KTVCheckInHelpMsgAPIResponse r = (KTVCheckInHelpMsgAPI.KTVCheckInHelpMsgAPIResponse)response;
                        GlobalModel.getInst().mPrefs.edit().putString(HELP_MSG_CONTENT_KEY,r.mContent).commit();
                    }
                }
            });
            WandaRestClient.execute(api);
        }

    }


}
