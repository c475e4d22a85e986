/*
 * Shows a tab bar of radio buttons that swaps one child list fragment into a stub below it,
 * choosing between two song lists for a PK. Each child gets this group's own arguments unchanged.
 * The static helpers build and read that argument bundle (user id, PK song, join flag), so the
 * code that opens this screen and the child lists share the same keys. The title bar's right
 * button opens the song practice screen.
 */
package com.mirero.app.ktv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.SongPracticeActivity;
import com.mirero.app.ktv.model.Song;
import com.mirero.uicomp.fragment.FragmentGroup;

public class SongPKChooseSongListFragmentGroup extends FragmentGroup implements RadioGroup.OnCheckedChangeListener,
View.OnClickListener
{
    /**
     * These keys are shared by buildBundle and the three static getters, which the child fragments
     * read through; renaming one here changes both sides together.
     */
    private static final String EXTRA_MY_UID = "my_uid";
    private static final String EXTRA_PK_SONG = "pk_song";
    private static final String EXTRA_IS_JOIN_PK = "is_join_pk";
    
    private RadioGroup mTab;
    /**
     * The tab constants are the radio button ids themselves, so the checkedId passed to
     * onCheckedChanged goes straight into switchPrimaryFragment and is matched here in
     * getPrimaryFragmentClass.
     */
    public static final int TAB_SONG_PK_MY_SONGS = R.id.rb_song_pk_my_songs;
    public static final int TAB_SONG_PK_NATIVE_RECORD = R.id.rb_song_pk_native_record;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_song_pk_choosesong_group, null);
        this.mTab = (RadioGroup)view.findViewById(R.id.radio_group);
        this.mTab.setOnCheckedChangeListener(this);
        return view;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        KTVMainActivity.setupFragment(this, R.string.song_pk_choose_song, 0, null, true, R.drawable.title_record_song,
                this, false);
    }
    
    @Override
    protected void initPrimaryFragment()
    {
        // The first child shown is the "my songs" list, before any radio button is tapped.
        this.switchPrimaryFragment(R.id.rb_song_pk_my_songs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                startActivity(new Intent(getActivity(), SongPracticeActivity.class));
                break;
        }
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId)
    {
        Class<? extends Fragment> clazz;
        
        switch (fragmentId)
        {
            case TAB_SONG_PK_MY_SONGS:
                clazz = SongPKChooseSongListFragment.class;
                break;
                
            case TAB_SONG_PK_NATIVE_RECORD: 
                clazz = SongPKChooseLocalRecordedSongListFragment.class;
                break;
                
            default:
                // Any id other than the two radio button ids throws, so a new tab needs a case
                // here as well as a button.
                throw new IllegalArgumentException();
        }
        
        return clazz;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int fragmentId)
    {
        // Every child, whichever tab is picked, receives the same Bundle this group was given,
        // usually one made by buildBundle.
        return this.getArguments();
    }


    @Override
    protected int getPrimaryFragmentStubId(int fragmentId)
    {
        return R.id.fragment_stub;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        this.switchPrimaryFragment(checkedId);
    }
    
    public static Bundle buildBundle(int uid, Song pkSong, boolean isJoinPK)
    {
        Bundle bundle = new Bundle();
        // The song is stored as a Serializable, so Song must stay serializable for the bundle to
        // hold it.
        bundle.putInt(EXTRA_MY_UID, uid);
        bundle.putSerializable(EXTRA_PK_SONG, pkSong);
        bundle.putBoolean(EXTRA_IS_JOIN_PK, isJoinPK);
        return bundle;
    }
    
    public static int getUserId(Bundle data)
    {
        // Returns 0 when no uid was stored, and isJoinPk falls back to false in the same way.
        return data.getInt(EXTRA_MY_UID, 0);
    }
    
    public static Song getPkSong(Bundle data)
    {
        // Returns null when the bundle holds no song under this key.
        return (Song)data.getSerializable(EXTRA_PK_SONG);
    }
    
    public static boolean isJoinPk(Bundle data)
    {
        return data.getBoolean(EXTRA_IS_JOIN_PK, false);
    }
}
