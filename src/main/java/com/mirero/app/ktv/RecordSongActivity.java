/*
 * Runs the song-recording screen. On create it pauses any running player by broadcast, shows the
 * song name as the title with a back button, and attaches one SongPKRecordSongFragment set up from
 * the intent extras. The static builders make those intents: local practice passes only the song,
 * while the other two pass the song, a PK song siid and a grade-jump flag. Back presses go to the
 * fragment first, and the fragment is removed when the activity is destroyed.
 */
package com.mirero.app.ktv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.fragments.PlayerFragment;
import com.mirero.app.ktv.fragments.SongPKRecordSongFragment;
import com.mirero.app.ktv.model.Song;

/**
 * 录歌界面
 * 
 */
public class RecordSongActivity extends FragmentActivity{

    private static final String EXTRA_SONG = "song";
    private static final String EXTRA_MY_PK_SONG_SIID = "my_pk_song_siid";
    private static final String EXTRA_JUMP_TO_GRADE = "jump_to_grade";
    private static final String EXTRA_LOCAL_RECORD_SONG = "local_record_song";
    
    private SongPKRecordSongFragment mFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_song);
        PlayerFragment.sendPausePlayerBroadCast(this);
        
        // The extras must hold a Song under EXTRA_SONG, which every builder below puts there;
        // without it this line or the title line fails.
        Song song = (Song) getIntent().getExtras().getSerializable(EXTRA_SONG);
        
        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                RecordSongActivity.this.onBackPressed();
            }
        });
        
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(song.mName);
        
        String tag = SongPKRecordSongFragment.class.getSimpleName();
        // After recreation the fragment manager brings the fragment back by this tag, so it is
        // reused here instead of adding a second copy.
        if(savedInstanceState != null) {
            mFragment = (SongPKRecordSongFragment) getSupportFragmentManager().findFragmentByTag(tag);
        }
        
        if (mFragment == null) {
            mFragment = new SongPKRecordSongFragment();
            // The local-practice flag takes priority, so any siid or grade flag in the same intent
            // is ignored.
            if(getIntent().getBooleanExtra(EXTRA_LOCAL_RECORD_SONG, false)){
                mFragment.setArguments(SongPKRecordSongFragment.setBundle(song));
            }else{
                // Missing extras fall back to null and false, so an intent from buildIntent gives
                // (song, null, false).
                mFragment.setArguments(SongPKRecordSongFragment.setBundle(song,
                        getIntent().getStringExtra(EXTRA_MY_PK_SONG_SIID),
                        getIntent().getBooleanExtra(EXTRA_JUMP_TO_GRADE, false)));
            }

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, mFragment, tag).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before onCreate returns.
            getSupportFragmentManager().executePendingTransactions();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        if (mFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(mFragment);
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        // The fragment returns true when it handled the back press itself, and the activity then
        // stays open.
        if (!mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
    
    public static Intent buildIntent(Context context, Song song) {
        Intent intent = new Intent(context, RecordSongActivity.class);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SONG, song);
        intent.putExtras(bundle);
        
        return intent;
    }
    
    public static Intent buildIntentLoaclPractice(Context context, Song song) {
        Intent intent = new Intent(context, RecordSongActivity.class);
        intent.putExtra(EXTRA_LOCAL_RECORD_SONG, true);

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SONG, song);
        intent.putExtras(bundle);
        
        return intent;
    }
    
    /**
     * Built on buildIntent, so the local flag is absent and the fragment gets the siid with the
     * grade flag set to true.
     */
    public static Intent buildIntentToGradeState(Context context, Song song,String myPKSongSiid) {
        Intent intent = buildIntent(context, song);
        intent.putExtra(EXTRA_MY_PK_SONG_SIID, myPKSongSiid);
        intent.putExtra(EXTRA_JUMP_TO_GRADE, true);
        return intent;
    }
}
