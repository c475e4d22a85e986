/*
 * Remote control screen for the current KTV room, where each button either sends a fixed operation
 * code at once or opens a picker screen whose result is sent later. opeaterVOD posts a code with
 * optional extra text and shows a progress dialog until the reply. mRequestHandle keeps the latest
 * request so onDestroy can cancel it, and mSendingCodeDialog is built once and reused for every
 * send.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.VideoOnDemandAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestHandle;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

/**
 * Each button sends a numeric operation code for the current room through VideoOnDemandAPI. The
 * emoji, scrawl, picture and sound effect screens return their choice through onActivityResult.
 */
public class KTVRemoteActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds only the most recent request; each send overwrites it.
	 */
	private RequestHandle mRequestHandle;
	private Dialog mSendingCodeDialog;
	/**
	 * Request codes that tell onActivityResult which picker returned.
	 */
	public final static int INTENT_REQUEST_CODE_SCRAWL = 1;
	public final static int INTENT_REQUEST_CODE_FACE = 2;
	public final static int INTENT_REQUEST_CODE_SEND_PICTURE = 3;
	public final static int INTENT_REQUEST_CODE_SOUND_EFFECT = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ktv_room_remote);
		ImageView imageView = (ImageView) findViewById(R.id.left_btn);
		imageView.setImageResource(R.drawable.title_back);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(R.string.remote);
		
		findViewById(R.id.btn_light_effect_bright).setOnClickListener(this);
		findViewById(R.id.btn_light_effect_gentle).setOnClickListener(this);
		findViewById(R.id.btn_light_effect_fashion).setOnClickListener(this);
		findViewById(R.id.btn_light_effect_action).setOnClickListener(this);
		findViewById(R.id.btn_tune_up).setOnClickListener(this);
		findViewById(R.id.btn_tune_down).setOnClickListener(this);
		findViewById(R.id.btn_microphone_up).setOnClickListener(this);
		findViewById(R.id.btn_microphone_down).setOnClickListener(this);
		findViewById(R.id.btn_music_up).setOnClickListener(this);
		findViewById(R.id.btn_music_down).setOnClickListener(this);
		findViewById(R.id.btn_play_pause).setOnClickListener(this);
		findViewById(R.id.btn_switch).setOnClickListener(this);
		findViewById(R.id.btn_original).setOnClickListener(this);
		findViewById(R.id.btn_sing_again).setOnClickListener(this);
		findViewById(R.id.btn_service).setOnClickListener(this);
		findViewById(R.id.btn_send_emoji).setOnClickListener(this);
		findViewById(R.id.btn_send_scrawl).setOnClickListener(this);
		findViewById(R.id.btn_send_picture).setOnClickListener(this);
		findViewById(R.id.btn_sound_effect).setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only a request still pending, and dismisses the dialog first so it is not left
		// open when the activity goes away.
		if(mRequestHandle != null && !mRequestHandle.isCancelled() && !mRequestHandle.isFinished()){
			dismissSendingCodeDialog();
			mRequestHandle.cancel(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without RESULT_OK sends nothing.
		if(resultCode==Activity.RESULT_OK){
			// 1002 sends a picture, 1001 sends an emoji code
			if(requestCode==INTENT_REQUEST_CODE_SCRAWL){
				// The scrawl and picture screens return a bitmap name, which is sent as the extra
				// text.
				opeaterVOD(1002, RemoteScrawlActivity.getScrawlBitmapName(data));
			}else if(requestCode==INTENT_REQUEST_CODE_SEND_PICTURE){
				opeaterVOD(1002, RemoteSelectPictureActivity.getBitmapName(data));
			}else if(requestCode==INTENT_REQUEST_CODE_FACE){
				// Reads the int extra "emoji_code", 0 when absent, and sends it as a decimal
				// string.
				opeaterVOD(1001, ""+data.getIntExtra("emoji_code", 0));
			}else if(requestCode==INTENT_REQUEST_CODE_SOUND_EFFECT){
				// The sound effect screen returns the operation code itself, so no extra text is
				// sent.
				opeaterVOD(RemoteSoundEffectActivity.getSoundEffect(data));
			}
		}
		
	}
	
	private void opeaterVOD(int opeaterCode){
		opeaterVOD(opeaterCode,null);
	}
	
	private void opeaterVOD(int opeaterCode,String ext){
		// Without a network nothing happens: no dialog, no request and no message.
		if(NetworkUtils.isNetworkAvaliable(this)){
			showSendingCodeDialog();
			// The room id comes from the current room model.
			VideoOnDemandAPI api = new VideoOnDemandAPI(
					GlobalModel.getInst().mCurrentKTVRoomModel.getCurrentKtv().getKtvRoomid(),
					opeaterCode,
					ext);
			new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					// The dialog closes on any reply, whether it succeeded or failed.
					dismissSendingCodeDialog();
					if(response.status==0){
						
					}
				}
			});
			// Replaces the previous handle, so onDestroy can cancel only this latest request.
			mRequestHandle=WandaRestClient.execute(api);
		}
	}

	@Override
	public void onClick(View v) {
		// Control buttons map to fixed codes sent with no extra text; the last four start a picker
		// with the request code that onActivityResult matches.
		switch(v.getId()){
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_light_effect_bright:
			opeaterVOD(191);
			break;
		case R.id.btn_light_effect_gentle:
			opeaterVOD(192);
			break;
		case R.id.btn_light_effect_fashion:
			opeaterVOD(194);
			break;
		case R.id.btn_light_effect_action:
			opeaterVOD(193);
			break;
		case R.id.btn_tune_up:
			opeaterVOD(144);
			break;
		case R.id.btn_tune_down:
			opeaterVOD(145);
			break;
		case R.id.btn_microphone_up:
			opeaterVOD(142);
			break;
		case R.id.btn_microphone_down:
			opeaterVOD(143);
			break;
		case R.id.btn_music_up:
			opeaterVOD(140);
			break;
		case R.id.btn_music_down:
			opeaterVOD(141);
			break;
		case R.id.btn_play_pause:
			opeaterVOD(124);
			break;
		case R.id.btn_switch:
			opeaterVOD(120);
			break;
		case R.id.btn_original:
			opeaterVOD(123);
			break;
		case R.id.btn_sing_again:
			opeaterVOD(121);
			break;
		case R.id.btn_service:
			opeaterVOD(100);
			break;
		case R.id.btn_send_emoji:
			startActivityForResult(new Intent(this, RemoteEmojiViewActivity.class),INTENT_REQUEST_CODE_FACE);
			break;
		case R.id.btn_send_scrawl:
			startActivityForResult(new Intent(this, RemoteScrawlActivity.class),INTENT_REQUEST_CODE_SCRAWL);
			break;
		case R.id.btn_send_picture:
			startActivityForResult(new Intent(this, RemoteSelectPictureActivity.class),INTENT_REQUEST_CODE_SEND_PICTURE);
			break;
		case R.id.btn_sound_effect:
			startActivityForResult(new Intent(this, RemoteSoundEffectActivity.class),INTENT_REQUEST_CODE_SOUND_EFFECT);
			break;
		}
	}
	
	private void showSendingCodeDialog(){
		// Skipped while finishing so that no dialog opens on a closing window.
		if (isFinishing()) {
			return;
		}
		// Created on first use; later sends show the same instance again.
		if(mSendingCodeDialog==null){
			ProgressiveDialog dialog = new ProgressiveDialog(this);
			dialog.setMessage(R.string.loading);
			mSendingCodeDialog=dialog;
		}
		mSendingCodeDialog.show();
	}

	private void dismissSendingCodeDialog(){
		// Does nothing when the dialog was never built or is not showing, so both the reply
		// callback and onDestroy can call it.
		if(mSendingCodeDialog!=null&&mSendingCodeDialog.isShowing()){
			mSendingCodeDialog.dismiss();
		}
	}
}
