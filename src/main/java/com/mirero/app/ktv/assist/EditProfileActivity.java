/*
 * Shows a profile form (photo, nickname, sex toggle) that works in one of two modes chosen by the
 * login state: when logged in it edits the stored profile, otherwise it creates a new account from
 * OAuth data passed in the launching intent. onCreate wires the views and, in create mode, reads
 * the OAuth extras and picks an OAuth client by provider id, while onResume reloads the stored
 * profile into the views in edit mode. The save button leads to clickSaveButton, which either
 * updates the profile through Profile or calls createUser. The createUser response handler saves
 * the text data, sets the login state and starts the photo upload service. A photo picked in
 * create mode is kept in mCurrentBitmap until createUser hands it to that service.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.fragments.SongPkMainFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.net.CreateUserAPI;
import com.mirero.app.ktv.service.UpdateUserHeadPhotoService;
import com.mirero.sdk.imageloader.display.CircleBitmapDisplayer;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.FetchImageUtils;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.sns.oauth.OAuthClient;
import com.mirero.sns.oauth.SinaOAuthClient;
import com.mirero.sns.oauth.TencentOAuthClient;

public class EditProfileActivity extends Activity implements View.OnClickListener {

	private ImageView mPhotoView;
	private Button mEditSave = null;
	private EditText mNickView;
	private ToggleButton mSexSelector;
	
	/**
	 * Uncropped bitmap from the camera or gallery picker. Account creation is refused while it is
	 * null, and after creation it goes to the upload service; only a circle-cropped copy is shown
	 * in mPhotoView.
	 */
	private Bitmap mCurrentBitmap = null;
	
	/**
	 * Created lazily by showPhotoSelector; onActivityResult forwards results only once it exists.
	 */
	private FetchImageUtils mImageUtil;

	/**
	 * OAuth data from the launching intent, read only in create mode; mOlsId is 0 when the extra
	 * is missing.
	 */
	private String mOauthUid = null;
	private String mOauthuNick = null;
	private String mOauthToken = null;
	private int mOlsId = 0;
    /**
     * Stays null in edit mode and for provider ids other than 1 and 2, which is why each
     * writeOffAccount call checks it first.
     */
    private OAuthClient mClient = null;

    private Profile mProfile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "USERINFO_ENTRY");

		setContentView(R.layout.assist_editprofile);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.assist_setting_myaccount_title);
		
		ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.title_back);
		leftBtn.setOnClickListener(this);

		mPhotoView = (ImageView) findViewById(R.id.photo);
		mNickView = (EditText) findViewById(R.id.nick);
		mSexSelector = (ToggleButton) findViewById(R.id.sex_btn);
		mEditSave = (Button) findViewById(R.id.edit_save);
		
		mPhotoView.setOnClickListener(this);
		mEditSave.setOnClickListener(this);

		mProfile = new Profile(this);
		
        // The login state fixes the mode of the whole screen: title and button text here, and the
        // back key, photo click and save all branch on the same check.
        if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            title.setText(R.string.assist_setting_myaccount_title);
            mEditSave.setText(R.string.assist_edit_profile_save);
        }else {
            title.setText(R.string.assist_setting_create_user_title);
            mEditSave.setText(R.string.assist_edit_profile_create_user);

            Intent intent = getIntent();
            mOauthUid = intent.getStringExtra("oauth_uid");
            mOauthuNick = intent.getStringExtra("oauth_nickname");
            mOauthToken = intent.getStringExtra("oauth_token");
            // A missing provider id gives 0, which matches no case below and leaves mClient null.
            mOlsId = intent.getIntExtra("oauth_olsid", 0);
            mProfile.setOlsid(mOlsId);
            
            mNickView.setText(mOauthuNick);
            // Puts the cursor after the prefilled nickname so typing continues at the end.
            mNickView.setSelection(mNickView.getText().toString().length());
            
            // Unchecked maps to sex 2 in clickSaveButton, so a new account defaults to female.
            mSexSelector.setChecked(false);

			// 1: Sina, 2: Tencent
			switch(mOlsId) {
				case 1:
					mClient = new SinaOAuthClient(getApplicationContext());
					break;
				case 2:
					mClient = new TencentOAuthClient(getApplicationContext());
					break;
				default:
					break;
			}
		}
	}
	
	private void clickSaveButton(){
		// The network check comes first; its early return also skips the gender analytics events
		// at the end.
		if(!NetworkUtils.isNetworkAvaliable(this)){
			Toast.makeText(this, R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
			return;
		}

        if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            final String nick = mNickView.getText().toString().trim();
            // Checked toggle gives 1 (male) and unchecked gives 2, the same mapping setViewsData
            // reads back.
            final int sex = mSexSelector.isChecked()? 1:2;

            if(nick.equals(mProfile.getNickName()) && sex==mProfile.getSex())
                finish();

            mProfile.setBitmap(mCurrentBitmap);
            mProfile.setProfileData(nick, sex);
            // On success the text data is written to disk and a refresh broadcast is sent before
            // closing; on failure the screen stays open with the server message so the user can
            // retry.
            mProfile.updateProfile(new Profile.ProfileFinishCallback() {
                @Override
                public void onSuccess() {
                    mProfile.saveTextDataToDisk();
                    SongPkMainFragment.sendRefreshBroadCast(getApplicationContext());
                    EditProfileActivity.this.finish();
                }

                @Override
                public void onFailed(String errorMessage) {
                    Toast.makeText(EditProfileActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
		} else {
            String nick = mNickView.getText().toString().trim();
            // A nickname of only spaces trims to "" and is rejected here, before the photo check
            // runs.
            if (nick.length() == 0) {
                Toast.makeText(this, R.string.edit_profile_nickname_null, Toast.LENGTH_SHORT).show();
            } else if (mCurrentBitmap == null) {
                Toast.makeText(this, R.string.edit_profile_photo_selector_to_takephoto, Toast.LENGTH_SHORT).show();
            } else {
                // The profile data must be set before createUser, because its response handler
                // saves mProfile's text data to disk.
                mProfile.setProfileData(mNickView.getText().toString().trim(),
                        (mSexSelector.isChecked() ? 1 : 2));

                createUser(mSexSelector.isChecked() ? 1 : 2,
                        mNickView.getText().toString().trim(), mOlsId,
                        mOauthUid, mOauthuNick, mOauthToken);
            }
        }

        // Sent on every call that passes the network check, including ones where validation failed
        // or a request is still pending.
        if(mSexSelector.isChecked()){
        	
        	MobclickAgent.onEvent(this, "USERINFO_GENDER_MALE");
        }else{
        	MobclickAgent.onEvent(this, "USERINFO_GENDER_FEMALE");
        }
	}

    @Override
    public void onResume() {
        super.onResume();
        // In edit mode the views are filled again on every resume from the stored profile, so they
        // match it after returning from another screen such as EditPhotoActivity.
        if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            setViewsData();
        }
        MobclickAgent.onResume(this);
    }

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In create mode the back key asks for confirmation instead of closing; returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && !GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            showFinishDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Confirms leaving account creation; the dialog ignores the back key, so it can only be closed
     * with Yes or No.
     */
    private void showFinishDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.assist_setting_dialog_title);
        builder.setMessage(R.string.assist_setting_dialog_message);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        //屏蔽掉返回键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }else{
                    return false;
                }
            }
        });
        // Yes writes off the OAuth account on the chosen provider client, if any, before closing;
        // No has no listener and only dismisses the dialog.
        builder.setPositiveButton(R.string.dialog_yes,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mClient != null)
                    mClient.writeOffAccount();
                EditProfileActivity.this.finish();
            }
        });
        builder.setNegativeButton(R.string.dialog_no, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void setViewsData() {
        mProfile.readDataFromDisk();
        //set the nickname
        mNickView.setText(mProfile.getNickName());
        mNickView.setSelection(mNickView.getText().toString().length());

        // A photo is shown only when both a picture name and a loaded bitmap exist. The source
        // bitmap is recycled after the circle copy is made, and mProfile is switched to the copy
        // first so it never holds the recycled one.
        if (!TextUtils.isEmpty(mProfile.getPicName()) && mProfile.getBitmap() != null) {
            Bitmap bm = mProfile.getBitmap();

            Bitmap circleBm = CircleBitmapDisplayer.getCircleBitmap(bm);
            mProfile.setBitmap(circleBm);
            bm.recycle();

            mPhotoView.setImageBitmap(circleBm);
        } else {
            // Sets the background, not the image, so the default picture sits behind any later
            // image bitmap.
            mPhotoView.setBackgroundResource(R.drawable.default_photo);
        }
        WLog.d(EditProfileActivity.class, "in setViewsData nickName=" +
                mProfile.getNickName() + "  bitmap=" + mProfile.getBitmap());

        // 1: male, 2: female
        switch(mProfile.getSex())
        {
        case 1:
            mSexSelector.setChecked(true);
            break;
        case 2:
            mSexSelector.setChecked(false);
            break;
        default:
            mSexSelector.setChecked(false);
            break;
        }
    }
    
	/**
	 * Sends a CreateUserAPI request carrying the form values, the OAuth data and the device UDID,
	 * and handles the reply in the callback below.
	 */
	private void createUser(int sex, String nick, int olsid, String oauthuid, String oauthunick, String oauthtoken) {

		CreateUserAPI api = new CreateUserAPI(sex, nick, olsid, oauthuid, oauthunick, oauthtoken, KTVApplication.getInst()
                .getUDID());

		new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				// Status 0 means success; the cast below relies on a successful reply being a
				// CreateUserAPIResponse.
				if(response.status == 0){
		            GlobalModel.getInst().mLoginModel.setPushDeviceToken(((CreateUserAPI.CreateUserAPIResponse) response).pushDeviceToken);
		            // The login state becomes true only if the text data was saved; if saving
		            // fails the screen still closes below, but the user stays logged out.
		            if (mProfile.saveTextDataToDisk()) {
		            	GlobalModel.getInst().mLoginModel.setLoginState(true);
				        Toast.makeText(EditProfileActivity.this,
				                R.string.create_user_success, Toast.LENGTH_SHORT).show();
		            	Intent intent = new Intent(EditProfileActivity.this, UpdateUserHeadPhotoService.class);
		            	intent.setAction("com.mirero.app.ktv.service.ActionUploadPicture");
		            	// The uncropped picked bitmap travels to the upload service as an intent
		            	// extra.
		            	intent.putExtra("key_bitmap", mCurrentBitmap);
		            	startService(intent);
                        // For provider 2 closing is deferred to the runnable passed to
                        // checkDisplayPartner, and the return skips the immediate finish below.
                        if(olsid == 2){
	                           GlobalModel.getInst().mLoginModel.checkDisplayPartner(new Runnable(){

	                                @Override
	                                public void run() {
	                                	EditProfileActivity.this.finish();
	                                }
	                           },true);
                                return;
                        
                        }
		            }
		            EditProfileActivity.this.finish();
				} else {
				    // On failure the OAuth account is written off and the server message is shown;
				    // the screen stays open.
				    if(mClient != null) {
				        mClient.writeOffAccount();
					}
					Toast.makeText(EditProfileActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		WandaRestClient.execute(api);
	}
	
	/**
	 * Offers a two-item list where index 0 is the camera and index 1 the gallery; -1 means no item
	 * starts selected.
	 */
	private void showPhotoSelector(){
		WLog.e(EditProfileActivity.class, "show photo selector!!!!");
		String[] choices = new String[2];
		choices[0] = getString(R.string.edit_profile_photo_selector_camera); 
		choices[1] = getString(R.string.edit_profile_photo_selector_gallery); 

		// The same themed context styles both the list rows and the dialog.
		Context context = new ContextThemeWrapper(this, R.style.Theme_CustomDialog_Window);
		ListAdapter adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, choices);
		
		if(mImageUtil == null){
			mImageUtil = new FetchImageUtils(this);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the picker starts so it is not left
						// showing when the result comes back.
						dialog.dismiss();
						switch(which){
						case 0:
							mImageUtil.doTakePhoto(mPickCallback);
							break;
						case 1:
							mImageUtil.doPickPhotoFromGallery(mPickCallback);
							break;
						}
					}
				});
		AlertDialog dialog = (AlertDialog)builder.create();
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(mImageUtil != null){
			// Passing the result on lets FetchImageUtils deliver the image through mPickCallback.
			mImageUtil.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Keeps the raw bitmap for creation and upload and shows a circle copy. A null bitmap and a
	 * failed pick both show the same error toast, while a cancel keeps the previous choice.
	 */
	private FetchImageUtils.OnPickFinishedCallback mPickCallback = 
			new FetchImageUtils.OnPickFinishedCallback(){

		@Override
		public void onPickSuccessed(Bitmap bm) {
			
			if(bm != null){
				Bitmap circleBm = CircleBitmapDisplayer.getCircleBitmap(bm);
				mCurrentBitmap = bm;
				mPhotoView.setImageBitmap(circleBm);
			}else{
				Toast.makeText(EditProfileActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPickFailed() {
			Toast.makeText(EditProfileActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPickCancel() {
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.photo:
            // In edit mode the photo is changed on EditPhotoActivity; the in-place picker is used
            // only while creating an account.
            if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                startActivity(new Intent(this, EditPhotoActivity.class));
            } else {
                showPhotoSelector();
            }
			break;
		case R.id.edit_save:
			clickSaveButton();
			break;
		case R.id.left_btn:
			MobclickAgent.onEvent(this, "USERINFO_BACK");
            // The title back button follows the same rule as the hardware back key in onKeyUp.
            if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                finish();
            } else {
                showFinishDialog();
            }
			break;
		}
	}
}
