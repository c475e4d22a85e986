/*
 * Hosts the CaptureActivity scanner fragment under a title bar and hands the decoded code back to
 * the caller as an activity result. buildIntent packs the tip text, the title and the
 * exclude-picture flag into the intent. onCreate applies the title, then startScancode copies the
 * tip and the flag into the fragment's arguments and attaches the fragment. The fragment reports
 * through getScanCodeResult, which sets RESULT_OK only when text, timestamp and format are all
 * present, and then always finishes.
 */
package com.mirero.app.ktv.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.sdk.zxing.CaptureActivity;
import com.mirero.sdk.zxing.CaptureActivityOfResult;

public class ScanCodeActivity extends FragmentActivity implements View.OnClickListener, CaptureActivityOfResult
{

    /**
     * Extras keys under which the caller reads the result from the returned data intent.
     */
    public static final String RESULT_TEXT        = "result_text";
    public static final String RESULT_TIMESTAMP   = "result_timestamp";
    public static final String RESULT_BARCODEFORMAT   = "result_barcodeformat";
    public static final String BROWSER_TITLE_TEXT = "Browser_Title_Text";

    private ImageView          mLeftBtn;
    private TextView           mTitleView;
    private Fragment           mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_scancode);

        mLeftBtn = (ImageView) findViewById(R.id.left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setImageResource(R.drawable.title_back);
        mLeftBtn.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.title);

        String title = getIntent().getStringExtra(BROWSER_TITLE_TEXT);
        if (!TextUtils.isEmpty(title))
            mTitleView.setText(title);

        // After recreation the restored scanner fragment is found here, so startScancode can
        // detach it before adding a fresh one.
        if (savedInstanceState != null)
        {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        }

        startScancode();
    }

    @Override
    protected void onDestroy()
    {
        // commitAllowingStateLoss is used because onDestroy can run after state has been saved,
        // when a plain commit throws; executing pending transactions applies the removal right
        // away.
        getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        super.onDestroy();
    }

    private void startScancode()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mFragment != null)
        {
            // Detaching the restored instance keeps two scanners from sharing the container.
            ft.detach(mFragment);
        }
        Bundle args = new Bundle();
        CaptureActivity fragment = new CaptureActivity();
        fragment.setCaptureActivityOfResult(this);
        Intent intent = getIntent();
        String text = intent.getStringExtra("scan_code_tip");
        if (!TextUtils.isEmpty(text))
            args.putString("scan_code_tip", text);
        // Defaults to true when the extra is missing; buildIntent always sets it, so the default
        // applies only to intents built elsewhere.
        boolean isExclude = intent.getBooleanExtra("com.mirero.sdk.zxing.CaptureActivity.ACTION_EXCLUDE_PICTURE", true);
        args.putBoolean("com.mirero.sdk.zxing.CaptureActivity.ACTION_EXCLUDE_PICTURE", isExclude);
        fragment.setArguments(args);
        ft.add(R.id.content, fragment);
        mFragment = fragment;
        ft.commit();
        // Runs the add at once so the fragment is attached by the end of onCreate.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void getScanCodeResult(String result, long timeStamp, String barcodeFormat)
    {
        // An incomplete result (empty text, a timestamp of 0 or less, or no format) finishes
        // without setResult, so the caller gets the default RESULT_CANCELED.
        if (!TextUtils.isEmpty(result) && timeStamp > 0 && !TextUtils.isEmpty(barcodeFormat))
        {
            Intent intent = new Intent();
            intent.putExtra(RESULT_TEXT, result);
            intent.putExtra(RESULT_TIMESTAMP, timeStamp);
            intent.putExtra(RESULT_BARCODEFORMAT, barcodeFormat);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * The tip and title are added only when non-empty, which matches the isEmpty checks on the
     * reading side.
     */
    public static Intent buildIntent(Context context, boolean isExclude, String text, String titleText)
    {
        Intent intent = new Intent(context, ScanCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (!TextUtils.isEmpty(text))
            intent.putExtra("scan_code_tip", text);
        if (!TextUtils.isEmpty(titleText))
            intent.putExtra(BROWSER_TITLE_TEXT, titleText);
        intent.putExtra("com.mirero.sdk.zxing.CaptureActivity.ACTION_EXCLUDE_PICTURE", isExclude);
        return intent;
    }
}
