/*
 * Lets the logged-in user choose how many units to shift and sends that count to the server.
 * onCreate reads beer_number from the intent made by buildIntent, caps the choices at
 * MAX_SHIFT_SPAWN_NUMBER and fills a spinner whose selection sets mShiftNumber. Confirm posts that
 * count. On success it broadcasts refreshes to two fragments; either outcome shows a toast and
 * ends the activity.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.fragments.AwardNoneMembercardFragment;
import com.mirero.app.ktv.fragments.SongPkMainFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.ShiftSpawnAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

public class ShiftSpawnActivity extends Activity {
    /**
     * Upper limit on how many can be shifted in one request, whatever the intent reports.
     */
    private static final int MAX_SHIFT_SPAWN_NUMBER = 10;
    private static final int MIN_SHIFT_SPAWN_NUMBER = 1;

    private Spinner mSpinner;
    /**
     * Number of spinner entries after capping, and the upper bound applied to any selection.
     */
    private int mBeerNumber;
    /**
     * Count sent on confirm; set directly in the single-entry case and by the selection listener
     * otherwise.
     */
    private int mShiftNumber;
    private Button mConfirmButton;
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_beer_dialog);
        mConfirmButton = (Button) findViewById(R.id.confirm);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shiftSpawn(mShiftNumber);
            }
        });
        ImageButton transferBeerCancel = (ImageButton) findViewById(R.id.transfer_beer_cancel);
        transferBeerCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSpinner = (Spinner) findViewById(R.id.choose_number);
        Intent intent = getIntent();
        int beerNumber = intent.getExtras().getInt("beer_number");
        String[] arr = null;
        // With 0 or 1 available there is one formatted label, the count is fixed at that number
        // (possibly 0), and the spinner is made non-clickable.
        if (beerNumber <= 1) {
            arr = new String[1];
            arr[0] = getString(R.string.song_pk_pawn_num,beerNumber);

            mSpinner.setClickable(false);
            mShiftNumber = beerNumber;
            mBeerNumber = beerNumber;
        } else {
            // 送的啤酒超过十个那么最多只能转移十个
            if (beerNumber > MAX_SHIFT_SPAWN_NUMBER) {
                mBeerNumber = MAX_SHIFT_SPAWN_NUMBER;
            } else {
                mBeerNumber = beerNumber;
            }

            arr = new String[mBeerNumber];
            for (int i = 0; i < mBeerNumber; i++) {
                arr[i] = Integer.toString(i + 1);
            }
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.song_pk_spinner_item,
                        arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {
                // Position 0 maps to a count of 1; the min call keeps the count within
                // mBeerNumber.
                mShiftNumber = Math.min(position + 1, mBeerNumber);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows the loading dialog, then sends the user id and count; the request runs asynchronously,
     * and the callback ends the activity.
     */
    private void shiftSpawn(int shiftNumber) {
        showLoadingDialog();
        ShiftSpawnAPI request = new ShiftSpawnAPI(GlobalModel.getInst().mLoginModel.getUid(), shiftNumber);
        new WandaHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // A finishing activity ignores the response, so no toast or broadcast follows a
                // cancel made while the request was pending.
                if (ShiftSpawnActivity.this != null && !ShiftSpawnActivity.this.isFinishing()) {
                    dismissLoadingDialog();
                    if (response.status == 0) {
                        MobclickAgent.onEvent(ShiftSpawnActivity.this, "DUMP_SUCCESS_INPK");
                        // Tells the PK and award screens to reload so they reflect the shifted
                        // count.
                        SongPkMainFragment.sendRefreshBroadCast(ShiftSpawnActivity.this);
                        AwardNoneMembercardFragment.sendReflseBroadCast(ShiftSpawnActivity.this);
                        showToastMessage(R.string.import_success);
                    } else {
                        showToastMessage(R.string.import_fail);
                    }
                    finish();
                }
            }
        });
        WandaRestClient.execute(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * The dialog is created lazily, once, and reused on later calls; nothing is shown while
     * finishing.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                ProgressiveDialog dialog = new ProgressiveDialog(this);
                dialog.setMessage(R.string.loading);
                mLoadingDialog = dialog;
            }
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // isShowing guards against dismissing a dialog that was never shown, for example when
        // onDestroy runs after an early cancel.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Method to create an intent used to start up the shift spawn activity
     * 
     * @param context Context
     * @param beerNumber 入参，表示有多少酒桶
     * @return intent to start up the shift spawn activity
     */
    public static Intent buildIntent(
            Context context,
            int beerNumber) {
        Intent shiftSpawnActivityIntent = new Intent(context,
                ShiftSpawnActivity.class);
        // The key must match the one onCreate reads; a missing extra reads as 0 there.
        shiftSpawnActivityIntent.putExtra("beer_number", beerNumber);
        return shiftSpawnActivityIntent;
    }

    private void showToastMessage(int tipId) {
        Toast.makeText(this, tipId, Toast.LENGTH_SHORT).show();
    }
}
