/*
 * Shows a list of other people's recordings of the same song and opens the player for the one
 * tapped. The song id comes in through the intent extra that buildIntent writes. onCreate sets up
 * the window, then initView wires the list, its empty view and the adapter, and only then does
 * getData start the server request. The request callback fills mSameSongList, the list the
 * activity shares with SongAdapter, and refreshes the rows, or it puts a message on the empty view
 * instead. With no network the screen shows a toast and closes at once.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.GetSameSongsAPI;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.app.ktv.widget.UserNickTextView;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class SameSongActivity extends Activity implements View.OnClickListener
{
    /**
     * Extra key written by buildIntent and read back in onCreate, so the two must stay in step.
     */
    private static final String  SONG_ID    = "song_siid";
    private RefreshableListView mRefreshableListView;
    private SongAdapter         mAdapter;
    /**
     * Backing list owned by the activity and read by SongAdapter; it is only filled inside the
     * request callback.
     */
    private List<Song>          mSameSongList;
    private ProgressBar         mProgressBar;
    private View                mEmptyView;
    private TextView            mEmptyText;
    private String              mSiid;
    private DisplayImageOptions mImageDisplayOptions;
    private Button              mCloseBtn;
    private DateUtil            mDateUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = LayoutInflater.from(this);
        View rootView = li.inflate(R.layout.assist_same_song, null);
        // Makes the root layout at least as wide as the screen, whatever width the window would
        // otherwise give it.
        rootView.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
        setContentView(rootView);

        mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;
        mDateUtil = new DateUtil(KTVApplication.getInst(), 2);
        // Null if the activity was started without buildIntent; the value is passed to the request
        // unchecked.
        mSiid = getIntent().getStringExtra(SONG_ID);
        mSameSongList = new ArrayList<Song>();
        initView();
        // Runs after initView because the callback touches mProgressBar and mAdapter, which must
        // already exist.
        getData();
    }

    private void initView()
    {
        // Inflated without a parent; showEmptyPage later writes its message and icon into this
        // view.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
        mRefreshableListView = (RefreshableListView) findViewById(R.id.pull_refresh_list);
        // Pull-to-refresh is off, so the list is loaded once per launch.
        mRefreshableListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshableListView.getRefreshableView().setEmptyView(mEmptyView);
        mProgressBar = (ProgressBar) findViewById(android.R.id.progress);
        mCloseBtn = (Button) findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);
        ListView listView = mRefreshableListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MobclickAgent.onEvent(SameSongActivity.this, "INSAME_SONG_CLICK");
                // Uses id rather than position: getItemId returns the adapter index, so id stays
                // the right index into mSameSongList even if the ListView counts extra rows in
                // position.
                Song song = mAdapter.getItem((int) id);
                startActivity(KTVMainActivity.buildStartPlayerIntent(SameSongActivity.this, song));
                // Closes this screen so the player takes its place instead of stacking on top of
                // it.
                finish();
            }

        });
        mAdapter = new SongAdapter(this);
        mRefreshableListView.setAdapter(mAdapter);
    }

    private void getData()
    {
        if (NetworkUtils.isNetworkAvaliable(this))
        {
            GetSameSongsAPI api = new GetSameSongsAPI(mSiid);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse response)
                {
                    // The response can arrive after the user has closed the screen; views are left
                    // alone then.
                    if (isFinishing())
                    {
                        return;
                    }

                    // Hidden before the branch so the spinner disappears on success and on failure
                    // alike.
                    mProgressBar.setVisibility(View.GONE);
                    if (response.status == 0)
                    {
                        // A status of 0 means success, and only then is the response cast to the
                        // typed result carrying mList.
                        GetSameSongsAPI.GetSameSongsAPIResponse r = (GetSameSongsAPI.GetSameSongsAPIResponse) response;
                        List<Song> list = r.mList;
                        // An empty result leaves the list empty and shows the no-results message
                        // instead.
                        if (list.isEmpty())
                        {
                            showEmptyPage(getString(R.string.no_same_song));
                        }
                        else
                        {
                            // Clear then add replaces the old contents rather than appending
                            // duplicates.
                            mSameSongList.clear();
                            mSameSongList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // On failure the server's own message text is shown on the empty view.
                        showEmptyPage(response.msg);
                    }
                }
            });
            WandaRestClient.execute(api);
        }
        else
        {
            Toast.makeText(getBaseContext(), R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Builds the launch intent with the song id that onCreate reads back under SONG_ID.
     */
    public static Intent buildIntent(Context context, String siid)
    {
        Intent intent = new Intent(context, SameSongActivity.class);
        intent.putExtra(SONG_ID, siid);
        return intent;
    }

    /**
     * Holds a row's child views and is stored in the row's tag, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder
    {
        ImageView        mAvatar;
        UserNickTextView mNickname;
        TextView         mSongName;
        TextView         mDate;
        TextView         mNumLiked;
        TextView         mNumListened;

        public static ViewHolder findAndCacheViews(View convertView)
        {
            ViewHolder holder = new ViewHolder();

            holder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.mNickname = (UserNickTextView) convertView.findViewById(R.id.nick);
            holder.mSongName = (TextView) convertView.findViewById(R.id.song_name);
            holder.mDate = (TextView) convertView.findViewById(R.id.date);
            holder.mNumLiked = (TextView) convertView.findViewById(R.id.num_liked);
            holder.mNumListened = (TextView) convertView.findViewById(R.id.num_listened);

            convertView.setTag(holder);
            return holder;
        }
    }

    class SongAdapter extends BaseAdapter
    {
        private final LayoutInflater mInflater;
        /**
         * Read once when the adapter is created and passed to every nickname binding.
         */
        private final int            mMyselfUid;

        public SongAdapter(Context activity)
        {
            mInflater = LayoutInflater.from(activity);
            mMyselfUid = GlobalModel.getInst().mLoginModel.getUid();
        }

        @Override
        public int getCount() {
            return mSameSongList.size();
        }

        @Override
        public Song getItem(int position) {
            return mSameSongList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id; onItemClick relies on this to look the song up.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A new row is inflated only when there is none to reuse; reused rows get their holder
            // back from the tag.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.listitem_same_song, null);
                holder = ViewHolder.findAndCacheViews(convertView);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            Song song = getItem(position);
            User user = song.getSinger();

            // With no singer the default picture is set explicitly, so a recycled row never keeps
            // a previous user's avatar.
            if (user != null)
            {
                ImageLoader.getInstance().displayImage(user.getSmallPicUri(), holder.mAvatar, mImageDisplayOptions);
            }
            else
            {
                holder.mAvatar.setImageResource(R.drawable.default_photo_large);
            }

            holder.mNickname.bindUser(user, mMyselfUid, false, true);
            holder.mSongName.setText(song.mName);
            holder.mNumLiked.setText(Integer.toString(song.mLikedCount));
            holder.mNumListened.setText(Integer.toString(song.mEnjoyedCount));
            holder.mDate.setText(mDateUtil.formatDate(song.mSingTime));
            return convertView;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.close_btn:
                finish();
                break;
        }
    }

    /**
     * Writes the text into the empty view and reveals its icon; it does nothing if initView has
     * not run yet.
     */
    protected void showEmptyPage(String text)
    {
        if (mEmptyText != null)
        {
            mEmptyText.setText(text);
            mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
        }
    }
}
