/*
 * Builds the settings screen: account row, login and logout buttons, links to other screens and
 * web pages, a one-time channel submission dialog, and a switch for receiving push messages.
 * onCreateView wires the views and the shared click listener, and it registers a local
 * login-change receiver that onDestroyView unregisters. onResume then shows either the account
 * controls or the login button according to the current session. The push switch is first set from
 * the locally stored setting, then overwritten by the profile request. Toggling it goes through
 * onChangeAttempted, which sends the change to the server and updates the stored setting and the
 * switch only on success.
 */
package com.mirero.app.ktv.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.AboutActivity;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.EditProfileActivity;
import com.mirero.app.ktv.assist.MyGradeActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.LoginModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.net.ChannelStatAPI;
import com.mirero.app.ktv.model.net.GetProfileAPI;
import com.mirero.app.ktv.model.net.UserAPIEnablePushToken;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.switchbutton.SwitchButton;

/**
 * 设置
 */
public class PrefFragment extends ReentryFragment implements SwitchButton.OnChangeAttemptListener {
    
	/**
	 * Preference flag written as true after a channel submission succeeds; while it is true the
	 * channel button is hidden whenever the view is created.
	 */
	private static final String PREFERENCE_CHANNEL_STAT_KEY = "channel_stat";

    private Button mLogout;
    private Button mLogin;
    private Button mRate;
    private Button mHelpButton;
    private Button mCopyright;
    private Button mAbout;
    private Button mChannelStateButton;
    
    private Button mGrade;
    
    private LinearLayout mAccountLayout;
    private ImageView mPhotoIv;
    private UserNameTextView mAccount;
    
    private SwitchButton mMqttMsgReceiveSetting;
    
    /**
     * One click handler shared by all buttons; it is created in onCreateView, and onResume depends
     * on that when it attaches it to the login or logout controls.
     */
    private OnPrefClickListener mListener;
    
    /**
     * Shown while the channel and push requests run, dismissed in their callbacks and again in
     * onDestroy.
     */
    private ProgressiveDialog mProgressDialog;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it only receives broadcasts
     * while the view exists.
     */
    private LoginChangedBroadcastReceiver mLoginChangedReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted once per fragment creation, not once per view rebuild.
        MobclickAgent.onEvent(getActivity(), "SETTINGS_ENTRY");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLoginChangedReceiver = new LoginChangedBroadcastReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registering here pairs with the unregister in onDestroyView, so each recreated view
        // registers a fresh receiver.
        mLocalBroadcastManager.registerReceiver(mLoginChangedReceiver, new IntentFilter("wanda.intent.action.login_changed"));
        
        View view = inflater.inflate(R.layout.assist_pref, null);

        KTVMainActivity.setupFragment(this, R.string.assist_setting_title, 0, null, false);


        mAccount = (UserNameTextView) view.findViewById(R.id.user_name);
        mRate = (Button) view.findViewById(R.id.rate);
        mCopyright = (Button) view.findViewById(R.id.copyright);
        mAbout = (Button) view.findViewById(R.id.about);
        mAccountLayout = (LinearLayout) view.findViewById(R.id.my_account_layout);
        mLogin = (Button) view.findViewById(R.id.log_in);
        mLogout = (Button) view.findViewById(R.id.log_out);
        mGrade = (Button) view.findViewById(R.id.my_grade);
        mHelpButton = (Button) view.findViewById(R.id.help);
        mChannelStateButton = (Button) view.findViewById(R.id.channel_stat);
        mPhotoIv = (ImageView) view.findViewById(R.id.photo);
        mMqttMsgReceiveSetting = (SwitchButton) view.findViewById(R.id.sbtn_is_mqtt_msg_receive);
        mMqttMsgReceiveSetting.fixate(true);
        // The fragment handles change attempts in onChangeAttempted, which sets the final checked
        // state from the server reply.
        mMqttMsgReceiveSetting.setOnChangeAttemptListener(this);
        
        // The local setting is applied first so the switch has a state at once; getPushTokenState
        // overwrites it if the profile request returns status 0.
        settingMqttMsgState();
        //getPushtoken的值，动态更新该按钮
        getPushTokenState();

        mListener = new OnPrefClickListener();
        
        mRate.setOnClickListener(mListener);
        mCopyright.setOnClickListener(mListener);
        mAbout.setOnClickListener(mListener);
        mGrade.setOnClickListener(mListener);
        mChannelStateButton.setOnClickListener(mListener);
        mHelpButton.setOnClickListener(mListener);
        
        // Defaults to false, so the button stays visible until a submission has succeeded.
        boolean hasChannelStat = GlobalModel.getInst().mPrefs.getBoolean(PREFERENCE_CHANNEL_STAT_KEY, false);
        if(hasChannelStat)
        	mChannelStateButton.setVisibility(View.GONE);
        
        mProgressDialog = new ProgressiveDialog(getActivity());
        mProgressDialog.setMessage(R.string.loading);

        return view;
    }
    
    /**
     * Only for a logged-in user, fetches the profile; on status 0 it stores the server's push flag
     * as the receive setting and mirrors it onto the switch, and any other status leaves the
     * switch as settingMqttMsgState set it.
     */
    private void getPushTokenState(){
    	LoginModel model = GlobalModel.getInst().mLoginModel;
    	if(model != null && model.isLoggedIn()){
	        GetProfileAPI request = new GetProfileAPI(model.getUid());
	        WandaHttpResponseHandler responseHandler = new WandaHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
	            @Override
	            public void OnRemoteApiFinish(BasicResponse response) {
	                // The reply can arrive after the user has left the screen; the guard stops the
	                // switch update against a finished activity.
	                if (getActivity() == null || getActivity().isFinishing())
	                    return;
	                    
	               if (response.status == 0) {
	            	   GetProfileAPI.GetProfileAPIResponse postResponse = (GetProfileAPI.GetProfileAPIResponse)response;
	            	   // A server value of 1 stores true; 0 or any other value stores false.
	            	   GlobalModel.getInst().setMQTTMessageReceive(postResponse.mEnablepushtoken == 1);
	            	   mMqttMsgReceiveSetting.setChecked(GlobalModel.getInst().getMQTTMessageReceiveSetting());
	               }
	            }
	        });
	        WandaRestClient.execute(request);
    	}
    }
    
    /**
     * Called at view creation, on login-change broadcasts and after logout; a missing login model
     * or a logged-out user gets the switch turned on.
     */
    private void settingMqttMsgState(){
    	LoginModel model = GlobalModel.getInst().mLoginModel;
    	if (model != null && model.isLoggedIn()){
    		mMqttMsgReceiveSetting.setChecked(GlobalModel.getInst().getMQTTMessageReceiveSetting()); //根据服务器上保存的信息来initial的接受推送信息的状态button
    	} else{
    		mMqttMsgReceiveSetting.setChecked(true);
    	}
    }
    
    @Override
    public void onResume() {

        super.onResume();
        
        // Rerun on every resume so that returning from the login or profile screens shows the
        // current session; only the visible one of login and logout carries the listener, so a
        // hidden button cannot fire it.
        if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            Profile profile = new Profile(KTVApplication.getInst());
            // The stored profile is read from disk for the user binding, and the nickname, read
            // separately, then replaces the displayed text.
            mAccount.bindUser(profile.readDataFromDisk().getUser(), 0, true, true);
            mAccount.setText(Profile.readNick(getActivity()));
            mLogout.setVisibility(View.VISIBLE);
            mLogout.setOnClickListener(mListener);
            mAccountLayout.setVisibility(View.VISIBLE);
            mAccountLayout.setOnClickListener(mListener);
            mLogin.setOnClickListener(null);
            mLogin.setVisibility(View.GONE);
            // Uses the user already loaded by readDataFromDisk above for the avatar.
            ImageLoader.getInstance().displayImage(profile.getUser()
                    .getSmallPicUri(), mPhotoIv, GlobalModel.getInst().mListItemCircleAvatarOptions);
            
        } else {
            mAccountLayout.setOnClickListener(null);
            mAccountLayout.setVisibility(View.GONE);
            mLogout.setOnClickListener(null);
            mLogout.setVisibility(View.GONE);
            mLogin.setVisibility(View.VISIBLE);
            mLogin.setOnClickListener(mListener);
        }

        // Paired with the analytics pause call in onPause.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        // The fields are nulled after unregistering, so a repeated call skips the unregister.
        if (mLocalBroadcastManager != null && mLoginChangedReceiver != null){
            mLocalBroadcastManager.unregisterReceiver(mLoginChangedReceiver);
        }
        mLoginChangedReceiver = null;
        mLocalBroadcastManager = null;
        super.onDestroyView();
    }

    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Dismisses a progress dialog still showing if the fragment is destroyed while a request
    	// is in flight.
    	closeProgressDialog();
    }

    /**
     * Skips broadcasts while the activity is gone or finishing; on the login-changed action it
     * only refreshes the switch from local state, with no server call.
     */
    private class LoginChangedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing())
                return;

            if (intent == null)
                return;

            if ("wanda.intent.action.login_changed".equals(intent.getAction())) {
            	settingMqttMsgState();
            }
        }
    }
    
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                // Over activity lifecycle.
            }
        }
    }
    
    private void closeProgressDialog(){
    	if (mProgressDialog != null) {
            try {
            	mProgressDialog.dismiss();
            } catch (Exception e) {
                // Over activity lifecycle.
            }
        }
    }
    
    
    /**
     * Needs a live activity and a network; it asks for a number in a dialog, posts it, and on
     * success persists the flag and hides the button so the dialog is not offered again.
     */
    private void channelStat(){
    	final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing())
            return;
        
        if (!NetworkUtils.isNetworkAvaliable(activity)){
            Toast.makeText(activity, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        final EditText edit = new EditText(activity);
        edit.setSingleLine();
        // Only restricts the keyboard; an empty entry is still possible and is checked on submit.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.channel_stat_dialog_title);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(R.string.submit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String channel = edit.getText().toString();
                        // Empty input shows a note and sends nothing.
                        if(TextUtils.isEmpty(channel))
                        	Toast.makeText(activity, R.string.channel_stat_dialog_note, Toast.LENGTH_SHORT).show();
                        else{
                        	showProgressDialog();
                        	ChannelStatAPI request = new ChannelStatAPI(channel);
                        	WandaHttpResponseHandler responseHandler = new WandaHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
                                @Override
                                public void OnRemoteApiFinish(BasicResponse response) {
                                	// Closed before the activity check so the progress dialog is
                                	// dismissed even when the activity is finishing.
                                	closeProgressDialog();
                                    if (activity == null || activity.isFinishing())
                                        return;
                                        
                                   if (response.status == 0) {
                                   	   // Persisting the flag keeps the button hidden in later
                                   	   // views, through the check in onCreateView.
                                   	   SharedPreferences.Editor editor = GlobalModel.getInst().mPrefs.edit();
                                   	   editor.putBoolean(PREFERENCE_CHANNEL_STAT_KEY, true);
                                   	   editor.commit();
                                   	   mChannelStateButton.setVisibility(View.GONE);
                                   	   Toast.makeText(activity, R.string.channel_stat_ok, Toast.LENGTH_SHORT).show();
                                   }
                                   else{
                                	   // On failure the flag is left unset, so the button stays
                                	   // and the user can retry.
                                	   Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show();
                                   }
                                }
                            });
                            WandaRestClient.execute(request);
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Back and outside taps don't close it; only the two buttons do.
        builder.setCancelable(false);
        AlertDialog dlg = builder.create();
        int padding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);
        // The input field is inset by the same dimension on all four sides.
        dlg.setView(edit, padding, padding, padding, padding);
        dlg.show();
        
    }
    
    /**
     * Needs a network; a logged-in user opens the grade screen, otherwise the login screen opens,
     * and the analytics event is recorded only on that second path.
     */
    private void onClickMyGrade(){
    	FragmentActivity activity = getActivity();
    	if (NetworkUtils.isNetworkAvaliable(activity)){
    		if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                startActivity(new Intent(activity, MyGradeActivity.class));
            } else {
            	MobclickAgent.onEvent(activity, "SETTINGS_RANKINFO");
            	Intent intent = new Intent(activity, OAuthActivity.class);
                startActivity(intent);
            }
    	}else{
    		Toast.makeText(activity, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
    	}
    }
    
    private void onClickCopyright(){
    	FragmentActivity activity = getActivity();
    	if (NetworkUtils.isNetworkAvaliable(activity)){
    		MobclickAgent.onEvent(activity, "SETTINGS_COPYRIGHT");
    		IntentUtils.startIntentSafe(activity, 
    				BrowserActivity.buildIntent(activity, "http://ktv.example/copyright/" , getText(R.string.app_name).toString(), null), 
    				0);
    	}else{
    		Toast.makeText(activity, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Same flow as onClickCopyright, but for the help page with the help title and its own
     * analytics event.
     */
    private void onClickHelp(){
    	FragmentActivity activity = getActivity();
    	if (NetworkUtils.isNetworkAvaliable(activity)){
    		MobclickAgent.onEvent(activity, "HELP_SETTING_CLICK");
    		IntentUtils.startIntentSafe(activity, 
    				BrowserActivity.buildIntent(activity, "http://ktv.example/help/" , getText(R.string.assist_setting_help_title).toString(), null), 
    				0);
    	}else{
    		Toast.makeText(activity, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
    	}
    }

    class OnPrefClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; ids not listed here are ignored.
            switch (v.getId()) {
            case R.id.log_in:
                startActivity(new Intent(getActivity(), OAuthActivity.class));
                break;
            case R.id.my_account_layout:
                MobclickAgent.onEvent(v.getContext(), "SETTINGS_USERINFO");
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                break;
            // Opens the app's store listing; if no installed app can handle it, a toast reports
            // this instead of crashing.
            case R.id.rate:
                MobclickAgent.onEvent(v.getContext(), "SETTINGS_RATING");
                Intent it = new Intent();
                Uri uri = Uri.parse("market://details?id=com.mirero.app.ktv");
                it.setAction(Intent.ACTION_VIEW);
                it.setData(uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.errcode_app_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.my_grade:
            	onClickMyGrade();
                break;
            case R.id.copyright:
            	onClickCopyright();
                break;
             case R.id.help:
            	onClickHelp();
                break;
            case R.id.about:
                MobclickAgent.onEvent(v.getContext(), "SETTINGS_ABOUT");
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.channel_stat:
            	channelStat();
            	break;
            case R.id.log_out:
                MobclickAgent.onEvent(v.getContext(), "SETTINGS_LOGOUT");

                // Clears the login state and resets the song, lottery and cursor preferences in
                // one asynchronous apply.
                GlobalModel.getInst().mLoginModel.setLoginState(false);
                GlobalModel.getInst().mPrefs.edit().putBoolean("is_available_song", false).putInt("lottery_remain_times_count", 0).putLong("lottery_last_time", 0L).putInt("cursor", 0).apply();
                
                // Mirrors the logged-out branch of onResume so the screen updates without waiting
                // for a resume.
                mAccountLayout.setOnClickListener(null);
                mAccountLayout.setVisibility(View.GONE);
                mLogout.setOnClickListener(null);
                mLogout.setVisibility(View.GONE);
                mLogin.setVisibility(View.VISIBLE);
                mLogin.setOnClickListener(mListener);
                
                // Re-evaluates the push switch for the new login state.
                settingMqttMsgState();
                
                break;
            }
        }
    }

	/**
	 * Checks in order: no network shows a toast, no login opens the login screen, otherwise the
	 * push switch change is sent to the server; the switch isn't changed here, only in the reply.
	 */
	@Override
	public void onChangeAttempted(final SwitchButton buttonView,
			final boolean isChecked) {
		final FragmentActivity activity = getActivity();
		if (NetworkUtils.isNetworkAvaliable(activity)){
        	if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
        		switch(buttonView.getId()){
        		case R.id.sbtn_is_mqtt_msg_receive:
        			showProgressDialog();
        			//需要设置
            		UserAPIEnablePushToken request = new UserAPIEnablePushToken(GlobalModel.getInst().mLoginModel.getPushDeviceToken(), isChecked == true?0:1);
                    WandaHttpResponseHandler responseHandler = new WandaHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
                        @Override
                        public void OnRemoteApiFinish(BasicResponse response) {
                        	// Dismissed before the activity check so the dialog never outlives a
                        	// finishing activity.
                        	closeProgressDialog();
                            if (activity == null || activity.isFinishing())
                                return;
                                
                            if (response.status == 0) {
                               // On success the stored setting and the switch both become the
                               // opposite of isChecked; on failure neither changes and the server
                               // message is shown.
                               GlobalModel.getInst().setMQTTMessageReceive(!isChecked);
                               mMqttMsgReceiveSetting.setChecked(isChecked==true?false:true);
                          }else{
                       	   Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show();
                          }
                        }
                    });
                    WandaRestClient.execute(request);
        		}
        	}else{
        		Intent intent = new Intent(activity, OAuthActivity.class);
                startActivity(intent);
        	}
        }else{
			Toast.makeText(activity, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
		}
	}
}
