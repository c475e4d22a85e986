/*
 * Song selection home screen: six category buttons open song list screens, the back button closes
 * the screen, and the right button opens the selected-songs screen with a badge showing how many
 * songs are selected. After the first layout pass, every category button's height is set to 0.61
 * times the first button's measured width. The badge count is read in onCreate and again in
 * onRestart, so it is current when the user comes back from another screen.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.uicomp.widget.badge.BadgeView;

public class KTVSelectSongHomeActivity extends Activity implements View.OnClickListener {
    private View[] mTypeBtns;
    /**
     * Height-to-width ratio for the category buttons, e.g. a 200 px wide button becomes 122 px
     * tall.
     */
    private static final float SCALE = 0.61f;
    private BadgeView mHasSelectedSongNumBadgeView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_select_songs_layout);
        ((TextView) findViewById(R.id.title)).setText(R.string.select_song);

        ImageView btn = (ImageView) findViewById(R.id.left_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setImageResource(R.drawable.title_back);
        btn.setOnClickListener(this);

        btn = (ImageView) findViewById(R.id.right_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setImageResource(R.drawable.ktv_song_selected_btn);
        btn.setOnClickListener(this);

        // num of selected song hint
        mHasSelectedSongNumBadgeView = new BadgeView(this, btn);
        mHasSelectedSongNumBadgeView.setTypeface(Typeface.DEFAULT);
        mHasSelectedSongNumBadgeView.setBadgeBackgroundColor(getResources().getColor(R.color.hightlight_color));
        updateHasSelectedSongNum();

        mTypeBtns = new View[] {
                findViewById(R.id.singerBtn), 
                findViewById(R.id.nameBtn), 
                findViewById(R.id.newBtn), 
                findViewById(R.id.themeBtn), 
                findViewById(R.id.rankBtn),
                findViewById(R.id.myfavBtn) 
        };


        // Widths are only known after layout, so sizing waits for the first global layout pass.
        // The category buttons also get their click listeners only here.
        mTypeBtns[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the resizing runs only once.
                mTypeBtns[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int btnWidth = mTypeBtns[0].getWidth();

                for (int i = 0; i < mTypeBtns.length; i++) {
                    for (View v : mTypeBtns) {
                        v.setOnClickListener(KTVSelectSongHomeActivity.this);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) (LinearLayout.LayoutParams) v
                                .getLayoutParams();
                        // The cast truncates, e.g. 201 px * 0.61 = 122.61 becomes 122.
                        lp.height = (int) (btnWidth * SCALE);
                        v.setLayoutParams(lp);
                    }
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.right_btn:
            startActivity(new Intent(this, MySelectedSongActivity.class));
            break;
        case R.id.singerBtn:
            startActivity(new Intent(this, KTVSingerTypeActivity.class));
            break;
        case R.id.nameBtn:
            // Each category passes its title string and fixed arguments to the target screen's
            // buildIntent.
            startActivity(KTVSongListActivity.buildIntent(this, getString(R.string.select_song_name),
                    2, "", true));
            break;
        case R.id.newBtn:
            startActivity(KTVSongListActivity.buildIntent(this, getString(R.string.new_song_recommend),
                    3, "100" , false));
            break;
        case R.id.themeBtn:
            startActivity(KTVSongTypeListActivity.buildIntent(this, getString(R.string.select_song_theme),
                    0,
                    3,
                    "\u4e3b\u9898\u70b9\u6b4c"));
            break;
        case R.id.rankBtn:
            startActivity(KTVSongTypeListActivity.buildIntent(this, getString(R.string.select_song_rank),
                    0,
                    3,
                    "\u91d1\u66f2\u6392\u884c"));
            break;
        case R.id.myfavBtn:
            startActivity(new Intent(this, KTVSongMyFavoritesActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * Builds the Intent that opens this screen.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, KTVSelectSongHomeActivity.class);
        return intent;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the badge when the user returns, since songs may have been selected or removed
        // on another screen.
        updateHasSelectedSongNum();
    }

    /**
     * Reads the count from MySelectedSongActivity's stored list: a count above zero shows the
     * number, and zero hides the badge if it is visible.
     */
    private void updateHasSelectedSongNum() {
        if (mHasSelectedSongNumBadgeView != null) {
            int num = MySelectedSongActivity.getMySelectedSongList(this).size();
            if (num > 0) {
                mHasSelectedSongNumBadgeView.setText(String.valueOf(num));
                mHasSelectedSongNumBadgeView.show();
            } else {
                if (mHasSelectedSongNumBadgeView.isShown()) {
                    mHasSelectedSongNumBadgeView.hide();
                }
            }
        }

    }
}
