/*
 * Shows two award tabs that swap a fragment in content_frame, with a closable advert header above
 * them. Picking a radio button calls switchTab, which removes the current fragment, runs that
 * removal at once, then adds the fragment for the chosen tab. On each resume the first advert
 * stored for position ADVERTISE_POSITION is shown as text or as an image, unless it is marked
 * closed, and its URL is kept in the view's tag. Tapping the advert opens that URL in
 * BrowserActivity, and tapping it or its close button marks the position closed through
 * KtvAdvertiseModel.
 */
package com.mirero.app.ktv.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.dao.KtvAdvertise;
import com.mirero.app.ktv.fragments.AwardMembercardFragment;
import com.mirero.app.ktv.fragments.AwardNoneMembercardFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.uicomp.widget.squareimage.RectangleImage;

import java.util.List;

public class PrizeBoxActivity extends FragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Slot number used both to fetch the header's advert and to mark that slot closed.
     */
    private static final int ADVERTISE_POSITION = 4;//广告位置
    /**
     * Fragment currently shown in content_frame; switchTab and onDestroy remove it by this
     * reference.
     */
    private Fragment mFragment;
    private RadioGroup mTabGroup;

    private RectangleImage mAdvertiseImageView;
    private RelativeLayout mAdvertiseLayout;
    private TextView mAdvertiseTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prize_box_activity);
        final TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(R.string.prize_box_title);

        final ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(this);

        mAdvertiseImageView = (RectangleImage)findViewById(R.id.iv_advertise_image_view);
        mAdvertiseImageView.setOnClickListener(this);

        mAdvertiseTextView = (TextView)findViewById(R.id.tv_advertise_text_view);
        mAdvertiseTextView.setOnClickListener(this);
        findViewById(R.id.advertise_close).setOnClickListener(this);

        mAdvertiseLayout = (RelativeLayout)findViewById(R.id.advertise_header);

        mTabGroup = (RadioGroup) findViewById(R.id.radio_group);
        mTabGroup.setOnCheckedChangeListener(this);
        // Picks up any fragment already in the frame so the first switchTab removes it rather than
        // stacking a second one.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The change listener is set just above, so if this changes the selection it runs
        // switchTab(false) and loads the first tab.
        mTabGroup.check(R.id.tab_none);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so an advert closed while another screen was open stays hidden
        // on return.
        List<KtvAdvertise> ads = KtvAdvertiseModel.getAdvertiseListByPosition(this, ADVERTISE_POSITION);
        if(ads != null 
                && !ads.isEmpty()){
            // Only the first advert for the position is used; an isClosed value other than 0
            // leaves the header as it is.
            KtvAdvertise ad = ads.get(0);
            if(ad.getIsClosed() == 0){
                mAdvertiseLayout.setVisibility(View.VISIBLE);
                // Type 1 is a text advert and type 2 an image advert; for any other type the
                // header turns visible with neither view changed.
                if(1 == ad.getAdvertiseType()){
                    mAdvertiseTextView.setVisibility(View.VISIBLE);
                    mAdvertiseImageView.setVisibility(View.GONE);
                    mAdvertiseTextView.setTag(ad.getUrl());
                    mAdvertiseTextView.setText(ad.getDescription());
                }else if(2 == ad.getAdvertiseType()){
                    mAdvertiseTextView.setVisibility(View.GONE);
                    mAdvertiseImageView.setVisibility(View.VISIBLE);
                    mAdvertiseImageView.setTag(ad.getUrl());
                    ImageLoader.getInstance().displayImage(UrlHelper.getKTVPhotoUrl(ad.getImageUrl(),
                            4), mAdvertiseImageView, GlobalModel.getInst().mAdvertiseDisplayOptions);
                }
            }
        }
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, PrizeBoxActivity.class);
        return intent;
    }

    private void switchTab(boolean showCurrentPrizeBox) {
        if (mFragment != null) {
            // Removal is executed at once so the old fragment is gone before the new one is added
            // to the same container.
            getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        if (showCurrentPrizeBox) {
            mFragment = new AwardMembercardFragment();
        } else {
            mFragment = new AwardNoneMembercardFragment();
        }
        // Executing pending transactions makes the new tab's fragment attach before this method
        // returns.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mFragment).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advertise_image_view:
            case R.id.tv_advertise_text_view:
                String url = (String)v.getTag();
                // With an empty URL no browser opens and the header stays visible, but the
                // position is still marked closed below.
                if(!TextUtils.isEmpty(url)){
                    mAdvertiseLayout.setVisibility(View.GONE);
                    IntentUtils.startIntentSafe(
                            this,
                            BrowserActivity.buildIntent(this, url, getText(
                                    R.string.assist_setting_help_title).toString(), null),
                                    0);
                }
                KtvAdvertiseModel.closeAdvertisedByPosition(this, ADVERTISE_POSITION);
                break;

            case R.id.advertise_close:
                // Hides the header now and records the closed state so later resumes skip this
                // advert.
                mAdvertiseLayout.setVisibility(View.GONE);
                KtvAdvertiseModel.closeAdvertisedByPosition(this, ADVERTISE_POSITION);
                break;

            case R.id.left_btn:
                finish();
                break;  
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_none:
                switchTab(false);
                break;
            case R.id.tab_already:
                switchTab(true);
                break;
        }
    }

}
