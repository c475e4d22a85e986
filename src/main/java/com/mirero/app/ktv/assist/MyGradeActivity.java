/*
 * Shows the signed-in user's current grade along with two reference tables: grade levels and the
 * rules for earning points. The tables are built from parallel resource arrays, and the user's
 * experience is then fetched from the server and mapped to a grade name through the thresholds.
 * initParams must run before initViews and loadUserState, since both index the arrays it fills.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.UserStatAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;

/**
 * 设置－当前段位查看
 */
public class MyGradeActivity extends Activity implements View.OnClickListener {

    private ImageView mLeftBtn;
    private TextView mTitleView;

    private TextView mGradeNameView;
    private TextView mGradeValueView;

    private LinearLayout mGradeLevelContainer;
    private LinearLayout mGradeRuleContainer;

    /**
     * Parallel arrays indexed by grade: name, lower experience threshold, and label. The lookup in
     * loadUserState treats the thresholds as ascending.
     */
    private String[] mGradeNameArray;
    private int[] mGradeValueArray;
    private String[] mGradeLabelArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "MYRANK_ENTRY");
        //显示布局
        setContentView(R.layout.assist_my_grade);

        initParams();
        initViews();
        initListeners();

        loadUserState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initParams() {
        Resources res = getResources();
        mGradeNameArray = res.getStringArray(R.array.grade_name);
        mGradeValueArray = res.getIntArray(R.array.grade_value);
        mGradeLabelArray = res.getStringArray(R.array.grade_label);
    }

    private void initViews() {
        mLeftBtn = (ImageView)findViewById(R.id.left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setImageResource(R.drawable.title_back);
        mTitleView = (TextView)findViewById(R.id.title);
        mTitleView.setText(R.string.assist_setting_my_grade_title);

        mGradeNameView = (TextView)findViewById(R.id.grade_name);
        mGradeValueView = (TextView)findViewById(R.id.grade_value);

        Resources res = getResources();
        LayoutInflater inflater = LayoutInflater.from(this);
        mGradeLevelContainer = (LinearLayout)findViewById(R.id.grade_level_container);
        // One row is built per grade name, so the value and label arrays need at least as many
        // entries as the name array.
        for (int index = 0; index < mGradeNameArray.length; index++){

            View view = inflater.inflate(R.layout.listitem_grade_level, null);
            TextView tv1 = (TextView)view.findViewById(R.id.title1);
            TextView tv2 = (TextView)view.findViewById(R.id.title2);
            TextView tv3 = (TextView)view.findViewById(R.id.title3);

            // The last row hides its divider line so the table ends without a trailing separator.
            if(index == mGradeNameArray.length-1) {
                ImageView iamgeview = (ImageView)view.findViewById(R.id.line);
                iamgeview.setVisibility(View.GONE);
            }

            tv1.setText(mGradeNameArray[index]);
            tv3.setText(getString(R.string.grade_value_string, mGradeValueArray[index]));
            tv2.setText(mGradeLabelArray[index]);

            mGradeLevelContainer.addView(view);
        }

        mGradeRuleContainer = (LinearLayout)findViewById(R.id.grade_rule_container);
        // Three parallel rule arrays; the operation array sets the row count, so the other two
        // must be at least as long.
        String[] gradeIncreaseOperation = res.getStringArray(R.array.grade_increase_operations);
        String[] gradeIncreaseLevelValue = res.getStringArray(R.array.grade_increase_level_values);
        String[] gradeIncreaseRestrictions = res.getStringArray(R.array.grade_increase_restrictions);
        for (int index = 0; index < gradeIncreaseOperation.length; index++) {
            View view = inflater.inflate(R.layout.listitem_grade_rule, null);
            TextView tv1 = (TextView)view.findViewById(R.id.title1);
            TextView tv2 = (TextView)view.findViewById(R.id.title2);
            TextView tv3 = (TextView)view.findViewById(R.id.title3);

            if(index == gradeIncreaseOperation.length -1) {
                ImageView iamgeview = (ImageView)view.findViewById(R.id.line);
                iamgeview.setVisibility(View.GONE);
            }

            tv1.setText(gradeIncreaseOperation[index]);
            tv2.setText(gradeIncreaseLevelValue[index]);
            tv3.setText(gradeIncreaseRestrictions[index]);

            mGradeRuleContainer.addView(view);
        }
    }

    private void initListeners() {
        mLeftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                MobclickAgent.onEvent(this, "MYRANK_BACK");
                finish();
                break;
            }
        }
    }

    private void loadUserState() {
        // With no network the request is skipped silently, and the grade views keep whatever the
        // layout shows.
        if (!NetworkUtils.isNetworkAvaliable(this)) {
            return;
        }

        UserStatAPI api = new UserStatAPI(GlobalModel.getInst().mLoginModel.getUid());
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // Responses arriving after the activity started finishing are dropped so no views
                // are touched.
                if (isFinishing()) {
                    return;
                }
                if (response.status == 0) {
                    UserStatAPI.UserStatAPIResponse r = (UserStatAPI.UserStatAPIResponse) response;

                    // Experience at or above the last threshold gives the top grade. Otherwise the
                    // first i with value[i] <= exp < value[i+1] is used. Example: thresholds 0,
                    // 100, 300 give level 1 for 150 and level 2 for 500. Experience below the
                    // first threshold matches no interval and stays at level 0.
                    int level = 0;
                    if (r.singerStat.mExperience < mGradeValueArray[mGradeValueArray.length -1]){
                        for (int index = 0; index < mGradeValueArray.length-1; index++){
                            if(r.singerStat.mExperience >= mGradeValueArray[index] &&
                                    r.singerStat.mExperience < mGradeValueArray[index+1]){
                                level = index;
                                break;
                            }
                        }
                    } else {
                        level = mGradeValueArray.length -1;
                    }

                    mGradeNameView.setText(mGradeNameArray[level]);
                    // The raw experience number is shown, formatted through the grade_level_value
                    // string.
                    String levelValue = getString(R.string.grade_level_value, r.singerStat.mExperience);
                    mGradeValueView.setText(levelValue);
                } else {
                    Toast.makeText(getBaseContext(), response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        WandaRestClient.execute(api);
    }
}
