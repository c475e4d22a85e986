/*
 * Shows the singer category screen. Each of four rows opens KTVSingerListActivity with its own
 * type code, the back button finishes, and the right title button opens MySelectedSongActivity. A
 * badge on that button shows how many songs are stored as selected. It is filled in onCreate and
 * recomputed in onRestart, since the selection may change on the screens started from here.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.uicomp.widget.badge.BadgeView;

public class KTVSingerTypeActivity extends Activity implements View.OnClickListener {

    /**
     * Attached to the right title button; it is null until onCreate creates it, which
     * updateHasSelectedSongNum checks.
     */
    private BadgeView mHasSelectedSongNumBadgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_singer_type_layout);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.select_song_singer);

        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(this);

        ImageView rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.ktv_song_selected_btn);
        rightBtn.setOnClickListener(this);

        // Created before updateHasSelectedSongNum runs, so the first call finds it and sets the
        // count.
        mHasSelectedSongNumBadgeView = new BadgeView(this, rightBtn);
        mHasSelectedSongNumBadgeView.setTypeface(Typeface.DEFAULT);
        mHasSelectedSongNumBadgeView.setBadgeBackgroundColor(getResources().getColor(R.color.hightlight_color));
        updateHasSelectedSongNum();

        View singerTypeAllItem = findViewById(R.id.singer_type_all_item);
        View singerTypeFemaleItem = findViewById(R.id.singer_type_female_item);
        View singerTypeMaleItem = findViewById(R.id.singer_type_male_item);
        View singerTypeBandItem = findViewById(R.id.singer_type_band_item);

        singerTypeAllItem.setOnClickListener(this);
        singerTypeFemaleItem.setOnClickListener(this);
        singerTypeMaleItem.setOnClickListener(this);
        singerTypeBandItem.setOnClickListener(this);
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
            // Type codes passed on are 1 for the all row, 2 for female, 3 for male and 4 for band,
            // matching each row id.
            case R.id.singer_type_all_item:
                startActivity(KTVSingerListActivity.buildIntent(this, 1));
                break;
            case R.id.singer_type_female_item:
                startActivity(KTVSingerListActivity.buildIntent(this, 2));
                break;
            case R.id.singer_type_male_item:
                startActivity(KTVSingerListActivity.buildIntent(this, 3));
                break;
            case R.id.singer_type_band_item:
                startActivity(KTVSingerListActivity.buildIntent(this, 4));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from a started screen refreshes the badge so it reflects songs selected or
        // removed there.
        updateHasSelectedSongNum();
    }

    private void updateHasSelectedSongNum() {
        if (mHasSelectedSongNumBadgeView != null) {
            int size = MySelectedSongActivity.getMySelectedSongList(this).size();
            // For example, 5 stored songs show "5"; with none, the badge is hidden only if it is
            // currently shown.
            if (size > 0) {
                mHasSelectedSongNumBadgeView.setText(String.valueOf(size));
                mHasSelectedSongNumBadgeView.show();
            }
            else if (mHasSelectedSongNumBadgeView.isShown()) {
                mHasSelectedSongNumBadgeView.hide();
            }
        }
    }
}
