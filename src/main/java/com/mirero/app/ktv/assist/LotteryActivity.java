/*
 * Runs one scratch-card lottery round per draw. On creation it asks the server for a draw and
 * shows the win or lose artwork and text under the scratch layer. When the user scratches enough,
 * a second request confirms the result. mCurrentStatus decides whether the single action button
 * draws again or closes the screen. The remaining-draw count from the draw response is lowered by
 * one locally, then saved with a timestamp after a confirmed result. The static helpers let other
 * screens check, before launching, whether a draw is still allowed today.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.fragments.SongPkMainFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.ConfirmLotteryResultAPI;
import com.mirero.app.ktv.model.net.DrawLotteryAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.scratchview.ScratchView;

import java.text.SimpleDateFormat;

import org.apache.http.ParseException;

public class LotteryActivity extends Activity implements View.OnClickListener {

    /**
     * Preference key for the remaining-draw count; saveLotteryTimes writes it and
     * isLotteryAvailable reads it.
     */
    public static final String LOTTERY_REMAIN_TIMES_COUNT = "lottery_remain_times_count";
    /**
     * Preference key for the epoch-millis time of the last save; isLotteryAvailable compares its
     * calendar day with today.
     */
    public static final String LAST_DRAW_LOTTERY_TIME = "lottery_last_time";

    private ProgressiveDialog mProgressDialog;

    private Button mDrawLottery;
    private ScratchView mScview;

    /**
     * Button state: INIT and TRY_AGAIN start a new draw, while CHALLENGE and EXIT finish the
     * activity.
     */
    private int mCurrentStatus;
    private static final int STATUS_INIT = 0;
    private static final int STATUS_CHALLENGE = 1;
    private static final int STATUS_TRY_AGAIN = 2;
    private static final int STATUS_EXIT = 3;

    /**
     * True only while a confirm request is in flight: set just before it executes and cleared in
     * its callback, and new draws are refused meanwhile.
     */
    private boolean mIsConfirmed;
    private int mUid;
    private ImageView mLeftBtn;
    private TextView mTitleView;
    /**
     * Server's remaining count minus one, taken after a draw; confirmLotteryResult uses it to
     * choose between offering another try and the exit state.
     */
    private int mLatestRemainTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_lottery);
        MobclickAgent.onEvent(this, "LOTTERY_ENTER");
        mUid = GlobalModel.getInst().mLoginModel.getUid();

        mLeftBtn = (ImageView)findViewById(R.id.left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setImageResource(R.drawable.title_back);
        mLeftBtn.setOnClickListener(this);

        mTitleView = (TextView)findViewById(R.id.title);
        mTitleView.setText(R.string.lottery_title);

        mProgressDialog = new ProgressiveDialog(this);
        mProgressDialog.setMessage(R.string.loading);

        mCurrentStatus = STATUS_INIT;

        mDrawLottery = (Button) findViewById(R.id.try_draw_lottery);
        mDrawLottery.setText(R.string.song_pk_draw_lottery_init);
        mDrawLottery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (mCurrentStatus) {
                    case STATUS_INIT:
                    case STATUS_TRY_AGAIN:
                        // A confirm is still pending, so a toast is shown instead of starting an
                        // overlapping draw.
                        if(mIsConfirmed){
                            Toast.makeText(getApplicationContext(), getString(R.string.song_pk_on_lottery), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            MobclickAgent.onEvent(LotteryActivity.this, "LOTTERY_CONTINUE_INPK");
                            // The old result background is cleared and the scratch layer restored
                            // before the request, so the previous outcome is not visible under the
                            // new card.
                            mScview.setBackgroundDrawable(null);
                            mScview.resetScratchView();
                            drawLottery();
                        }
                        break;
                    case STATUS_CHALLENGE:
                        finish();
                        break;
                    case STATUS_EXIT:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        // The draw button's listener reads mScview only when clicked, by which time this
        // assignment has run.
        mScview = (ScratchView) findViewById(R.id.scview);
        mScview.setScratchClickListener(new ScratchView.IScratchCallBack() {
            @Override
            public void onScratchSeen(boolean sucess) {
                MobclickAgent.onEvent(LotteryActivity.this, "SCRATCH_COUNT");
                mScview.setScratchViewText("");
                confirmLotteryResult(sucess);
            }
        });
        // The first draw starts on entry with no click; the button then stays in INIT state until
        // a result arrives.
        drawLottery();
    }

    private void drawLottery() {

        MobclickAgent.onEvent(this, "MEMBER_CLICK_SUBMIT");

        // Without a network a toast is shown and no progress dialog is opened, so nothing needs
        // closing.
        if (!NetworkUtils.isNetworkAvaliable(this)) {
            showToast(getString(R.string.errcode_network_unavailable));
            return;
        }

        showProgressDialog();
        DrawLotteryAPI api = new DrawLotteryAPI(mUid);
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                closeProgressDialog();
                // Ignores responses that arrive after the activity began finishing, so no views of
                // a closing screen are touched.
                if (LotteryActivity.this == null || isFinishing()) {
                    return;
                }

                if (response.status == 0) {
                    boolean isSucess;
                    DrawLotteryAPI.DrawLotteryAPIResponse r = (DrawLotteryAPI.DrawLotteryAPIResponse)response;
                    // mBingo of 1 means a win; any other value is treated as a loss.
                    isSucess = (r.mBingo == 1) ? true : false;
                    mLatestRemainTimes = r.mRemainTimes;
                    // Example: a server count of 3 leaves mLatestRemainTimes at 2 and shows a
                    // card. A count of 0 shows no card, keeps the status and button text, and
                    // leaves mLatestRemainTimes at 0.
                    if(mLatestRemainTimes > 0){
                        mLatestRemainTimes--;
                        if(isSucess){
                            // Background and overlay text are posted with runOnUiThread, while the
                            // result flag, status and button text below are set directly in the
                            // callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mScview.setBackgroundResource(R.drawable.scratch_success);
                                    mScview.setScratchViewText(getResources().getString(R.string.draw_lottery_success));
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mScview.setBackgroundResource(R.drawable.scratch_failed);
                                    mScview.setScratchViewText(getResources().getString(R.string.draw_lottery_failed_text));
                                }
                            });
                        }
                        // Stores the outcome in the scratch view, which hands it back through
                        // onScratchSeen when the card has been scratched.
                        mScview.setScratchedResult(isSucess);
                        mCurrentStatus = STATUS_TRY_AGAIN;
                        mDrawLottery.setText(R.string.song_pk_draw_lottery_try_again);
                    }
                } else {
                    showToast(response.msg);
                }
            }
        });

        WandaRestClient.execute(api);
    }

    private void confirmLotteryResult(final boolean success) {

        // Repeated onScratchSeen calls send only one confirm while one is pending, and the button
        // stays disabled until the response arrives.
        if (!mIsConfirmed) {
            showProgressDialog();
            ConfirmLotteryResultAPI api = new ConfirmLotteryResultAPI(mUid);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    closeProgressDialog();
                    if (response.status == 0) {
                        if (success) {
                            mCurrentStatus = STATUS_CHALLENGE;
                            mScview.setBackgroundResource(R.drawable.scratch_success);
                            mDrawLottery.setText(R.string.go_pk_text);
                            showToast(getResources().getString(R.string.scratch_view_sucess_result));
                        } else {
                            mScview.setBackgroundResource(R.drawable.scratch_failed);
                            // Example: a server count of 1 became 0 after the draw, so the button
                            // switches to "finished" and the next click closes the screen.
                            if(mLatestRemainTimes == 0){
                                mDrawLottery.setText(R.string.draw_times_finish_text);
                                mCurrentStatus = STATUS_EXIT;
                            } else {
                                mCurrentStatus = STATUS_TRY_AGAIN;
                                mDrawLottery.setText(R.string.song_pk_draw_lottery_try_again);
                            }
                        }
                        // The count and the current time are saved only when the server confirmed
                        // (status 0), whether the result was a win or a loss; other screens are
                        // then told to refresh.
                        saveLotteryTimes(mLatestRemainTimes);
                        SongPkMainFragment.sendRefreshBroadCast(getApplicationContext());
                    } else {
                        showToast(response.msg);
                    }

                    // Reset on both success and error paths so the button is usable again.
                    mIsConfirmed = false;
                    mDrawLottery.setEnabled(true);
                }
            });
            // Set after the handler is built but before execution, so the guard is already up when
            // the request goes out.
            mIsConfirmed = true;
            mDrawLottery.setEnabled(false);
            WandaRestClient.execute(api);
        }
    }

    /**
     * Saves the count together with the current time; apply() commits to the preferences
     * asynchronously.
     */
    public static void saveLotteryTimes(int times) {
        SharedPreferences mPrefs = GlobalModel.getInst().mPrefs;
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(LOTTERY_REMAIN_TIMES_COUNT, times);
        editor.putLong(LAST_DRAW_LOTTERY_TIME, System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                finish();
                break;
            }
        }
    }

    private void showProgressDialog() {
        // Exceptions from showing the dialog, for example once the window is gone, are swallowed
        // so a response or click cannot crash the screen.
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void closeProgressDialog() {
        // Dismiss failures are swallowed for the same reason as in showProgressDialog.
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    private static boolean isSameDay(long oldTime, long newTime) throws ParseException {
        // Compares the calendar dates in the device's default time zone, so 23:59 and 00:01 on the
        // next day count as different days.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String newDay = format.format(newTime);
        String oldDay = format.format(oldTime);
        return newDay.equals(oldDay);
    }

    public static void startLotteryActivity(Context context) {
        Intent intent = new Intent(context, LotteryActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and closes the
        // activities above it instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isLotteryAvailable()) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.song_pk_lottery_times_finished, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isLotteryAvailable() {
        // Missing keys default to a count of 0 and a time of 0. The 1970 date of time 0 never
        // matches today, so a user who has never drawn is allowed.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(KTVApplication.getInst());
        int remainTimes = 0;
        long lastTime = 0;
        remainTimes = mPrefs.getInt(LOTTERY_REMAIN_TIMES_COUNT, 0);
        lastTime = mPrefs.getLong(LAST_DRAW_LOTTERY_TIME, 0);
        boolean isSameDay = false;

        long currentTime = System.currentTimeMillis();
        try {
            isSameDay = LotteryActivity.isSameDay(lastTime, currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Blocked only when the last save was today and no draws remain. Example: count 0 saved
        // yesterday gives true, because a new day allows drawing again.
        return !(isSameDay && remainTimes <= 0);
    }
}
