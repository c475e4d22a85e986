/*
 * Screen where a user accepts a song PK by choosing how many pawns to bet. onCreate reads the
 * target ids, a starting pawn count and an optional broadcast action, fills a spinner from that
 * count, then asks MyPawnAPI for the user's current count and rebuilds the spinner when it
 * answers. Pressing OK sends TakePkAPI with the chosen amount. On success it broadcasts the siid
 * locally, asks InvitePkUserAPI for users to invite, opens the challenge screen if any come back,
 * and closes. One progress dialog covers the requests, and cancelling it closes the screen.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.InvitePkUserAPI;
import com.mirero.app.ktv.model.net.MyPawnAPI;
import com.mirero.app.ktv.model.net.TakePkAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

/**
* 接受pk的下注页面
*/
public class TakeSongBetActivity extends Activity implements View.OnClickListener {

	/**
	 * Public keys, so that launchers and broadcast receivers use the same names; EXTRA_SIID also
	 * tags the local broadcast sent after a successful take.
	 */
	public static final String EXTRA_PAWN_NUM = "pawn_num";
	public static final String EXTRA_SIID = "siid";
	public static final String EXTRA_SID = "sid";
	public static final String EXTRA_INTENT_FILTER = "intent_filter";

	/**
	 * Identifies the challenge screen's result in onActivityResult, which closes this screen when
	 * that result returns.
	 */
	private static final int REQUEST_CODE_CHALLENGE_THEM = 209;

	private Spinner mInputEt;
	private Button mOkBtn;
	private Button mCancelBtn;

	private ProgressiveDialog mProgressDialog;

	private String mSiid;
	private int mPawnNum;
	private String mSid;
	/**
	 * Bet amount sent to TakePkAPI, set to the spinner position + 1, so the first entry means 1.
	 */
	private int mChoosedNum;
	private String mIntentFilter;

	/**
	 * Starts the screen from a plain Context without requesting a result. intentFilter may be null
	 * or empty, which only skips the success broadcast.
	 */
	public static void RedirectToThis(Context context, String siid, String sid,
			int pawnNum, String intentFilter) {
		Intent intent = new Intent(context, TakeSongBetActivity.class);
		intent.putExtra(TakeSongBetActivity.EXTRA_SIID, siid);
		intent.putExtra(TakeSongBetActivity.EXTRA_SID, sid);
		intent.putExtra(TakeSongBetActivity.EXTRA_PAWN_NUM, pawnNum);
		intent.putExtra(TakeSongBetActivity.EXTRA_INTENT_FILTER,
				intentFilter);
		context.startActivity(intent);
	}

	/**
	 * Reads the siid back out of an intent, such as the local broadcast this screen sends.
	 */
	public static String getSiid(Intent data) {
		return data.getStringExtra(EXTRA_SIID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_song_bets);

		mProgressDialog = new ProgressiveDialog(this);
		mProgressDialog.setMessage(R.string.loading);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (!isFinishing()) {
					TakeSongBetActivity.this.finish();
				}
			}
		});

		mSiid = getIntent().getStringExtra(EXTRA_SIID);
		mSid = getIntent().getStringExtra(EXTRA_SID);
		// Defaults to 0 when the extra is absent, which updatePawnCntInfo shows as a single
		// unclickable 0 entry until the server count arrives.
		mPawnNum = getIntent().getIntExtra(EXTRA_PAWN_NUM, 0);
		mIntentFilter = getIntent().getStringExtra(EXTRA_INTENT_FILTER);

		mInputEt = (Spinner) findViewById(R.id.beerCntEt);
		mOkBtn = (Button) findViewById(R.id.okBtn);
		mCancelBtn = (Button) findViewById(R.id.cancelBtn);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		updatePawnCntInfo();
		loadUserPawnCnt();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CHALLENGE_THEM) {
			if (!isFinishing()) {
				this.finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Any status other than 0 is ignored, leaving the spinner built from the intent's count.
	 */
	protected void loadUserPawnCnt() {
		int uid = GlobalModel.getInst().mLoginModel.getUid();
		MyPawnAPI api = new MyPawnAPI(uid);
		BasicResponse.APIFinishCallback callback = new BasicResponse.APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				if (response.status == 0) {
					MyPawnAPI.MyPawnAPIResponse r = (MyPawnAPI.MyPawnAPIResponse) response;
					TakeSongBetActivity.this.mPawnNum = r.mPawnCount;
					TakeSongBetActivity.this.updatePawnCntInfo();
				}
			}
		};
		// The handler is built from the api and the callback, then the api is executed; every
		// request in this file uses this two-step order.
		new WandaHttpResponseHandler(api, callback);
		WandaRestClient.execute(api);
	}

	/**
	 * Builds the spinner entries from mPawnNum and clamps the field itself. A value of -2 becomes
	 * 0 with one entry for 0; 3 gives entries for 1, 2 and 3; 25 is cut to 10, giving ten entries,
	 * and mPawnNum stays 10 afterwards.
	 */
	protected void updatePawnCntInfo() {
		String[] intArray = null;
		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		if (mPawnNum <= 0) {
			mPawnNum = 0;
			intArray = new String[]{getString(R.string.song_pk_pawn_num, 0)};
			mInputEt.setClickable(false);
		} else {
			mPawnNum = mPawnNum > 10 ? 10 : mPawnNum;
			intArray = new String[mPawnNum];
			for (int i = 0; i < mPawnNum; i++) {
				intArray[i] = getString(R.string.song_pk_pawn_num, (i + 1));
			}

			mInputEt.setClickable(true);
		}
		// The argument is the last index, which is the largest amount offered.
		mInputEt.setSelection(intArray.length - 1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.song_pk_spinner_item, intArray);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		mInputEt.setAdapter(adapter);
		// Each selection records an analytics event and stores the amount.
		mInputEt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(TakeSongBetActivity.this, "BET_INPK");
				mChoosedNum = position + 1;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.okBtn:
				// Each callback below first checks isFinishing, so nothing runs on a screen that
				// is already closing. Status 0 leads to the broadcast and then the invite request.
				// Any other status closes the dialog, shows the server's msg in a toast and
				// finishes.
				showProgressDialog();
				int start = mChoosedNum;
				TakePkAPI api = new TakePkAPI(GlobalModel.getInst().mLoginModel.getUid(),
						mSiid, start);
				new WandaHttpResponseHandler(api,
						new BasicResponse.APIFinishCallback() {

							@Override
							public void OnRemoteApiFinish(BasicResponse response) {
								if (!TakeSongBetActivity.this.isFinishing()) {
									if (response.status == 0) {
										if (!TextUtils.isEmpty(mIntentFilter)) {
											Intent intent = new Intent();
											intent.setAction(mIntentFilter);
											intent.putExtra(EXTRA_SIID, mSiid);
											LocalBroadcastManager
													.getInstance(TakeSongBetActivity.this)
													.sendBroadcast(intent);
										}
										// The invite request runs only after the take succeeded,
										// and the dialog stays up through both requests.
										InvitePkUserAPI api = new InvitePkUserAPI(
												GlobalModel.getInst().mLoginModel.getUid(), mSid);
										new WandaHttpResponseHandler(
												api,
												new BasicResponse.APIFinishCallback() {

													@Override
													public void OnRemoteApiFinish(
															BasicResponse response) {
														if (!TakeSongBetActivity.this.isFinishing()) {
															if (response.status == 0) {
																InvitePkUserAPI.InvitePkUserAPIResponse r =
																	(InvitePkUserAPI.InvitePkUserAPIResponse) response;
																// A non-empty user list starts the challenge screen
																// for a result; an empty or null list, or a non-zero
																// status, opens nothing. Whenever the screen is not
																// already finishing, the dialog is then closed and
																// this screen finished.
																if (r.users != null && r.users.size() > 0) {
																	startActivityForResult(
																		SongPKChallengeThemActivity
																			.buildIntent(TakeSongBetActivity.this,
																				r.users,
																				GlobalModel.getInst().mLoginModel.getUid(),
																				mSiid), REQUEST_CODE_CHALLENGE_THEM);
																}
															}
															closeProgressDialog();
															TakeSongBetActivity.this.finish();
														}
													}
												});
										WandaRestClient.execute(api);
									} else {
										closeProgressDialog();
										Toast.makeText(
												TakeSongBetActivity.this.getApplicationContext(),
												response.msg, Toast.LENGTH_SHORT).show();
										TakeSongBetActivity.this.finish();
									}
								}
							}
						});
				WandaRestClient.execute(api);

				break;
			case R.id.cancelBtn:
				finish();
				break;
		}
	}

	/**
	 * Closing the dialog here keeps it from outliving the activity when the screen goes away
	 * during a request.
	 */
	@Override
	protected void onDestroy() {
		closeProgressDialog();
		super.onDestroy();
	}

	/**
	 * Any exception from show is ignored, so a failed show never stops the request that follows;
	 * closeProgressDialog does the same for dismiss.
	 */
	private void showProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.show();
			} catch (Exception e) {
			}
		}
	}

	private void closeProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

}
