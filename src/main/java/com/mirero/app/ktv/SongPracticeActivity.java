package com.mirero.app.ktv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.fragments.SongPracticeMainFragment;

/**
 * Shows the practice tabs (SongPracticeMainFragment) on a screen of their own, for the record-song
 * button of the PK song chooser.
 */
public class SongPracticeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.song_practice);
        // After recreation the framework restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, new SongPracticeMainFragment()).commit();
        }
    }
}
