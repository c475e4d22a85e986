/*
 * Lists song categories for the category id and keyword passed in the launching Intent, fetched in
 * one request and shown by name in a pull-to-refresh list. Tapping a category that has
 * subcategories opens another instance of this screen for that cid, while a leaf category opens
 * KTVSongListActivity with its cid. buildIntent packs the extras that onCreate reads back. The
 * title's right button opens the selected-song screen and carries a badge with the stored
 * selection count, refreshed in onRestart.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.TuneCategory;
import com.mirero.app.ktv.model.net.TuneCategoryAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.badge.BadgeView;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class KTVSongTypeListActivity extends Activity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private BadgeView mHasSelectedSongNumBadgeView;
    private RefreshableListView mPullRefreshListView;
    private SongAdapter mAdapter;
    private ListView mListView;
    private List<TuneCategory> mSongList;
    private TextView mEmptyText;
    private View mEmptyView;
    /**
     * Category id sent to TuneCategoryAPI; 0 when the extra is missing.
     */
    private int mCid;
    /**
     * Type read from the Intent; the request does not use it, but it is passed unchanged to every
     * screen opened from a row.
     */
    private int mType;
    /**
     * Keyword sent with the request; screens opened for subcategories get an empty keyword.
     */
    private String mKeyword;

    /**
     * These keys are shared by buildIntent and onCreate, so both always use the same names.
     */
    private static final String INTENT_EXTRA_TITLE = "title";
    private static final String INTENT_EXTRA_CID = "cid";
    private static final String INTENT_EXTRA_TYPE = "type";
    private static final String INTENT_EXTRA_KEYWORD = "keyword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_singer_list_layout);
        TextView title = (TextView) findViewById(R.id.title);
        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(this);

        ImageView rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.ktv_song_selected_btn);
        rightBtn.setOnClickListener(this);

        mHasSelectedSongNumBadgeView = new BadgeView(this, rightBtn);
        mHasSelectedSongNumBadgeView.setTypeface(Typeface.DEFAULT);
        mHasSelectedSongNumBadgeView.setBadgeBackgroundColor(this.getResources().getColor(R.color.hightlight_color));

        // The badge is created just above, so the count shows right away.
        updateHasSelectedSongNum();
        Intent intent = getIntent();
        if (intent != null) {
            String titleStr = intent.getStringExtra(INTENT_EXTRA_TITLE);
            title.setText(titleStr);
            // Missing int extras default to 0.
            mCid = intent.getIntExtra(INTENT_EXTRA_CID, 0);
            mType = intent.getIntExtra(INTENT_EXTRA_TYPE, 0);
            mKeyword = intent.getStringExtra(INTENT_EXTRA_KEYWORD);
        }
        mSongList = new ArrayList<TuneCategory>();
        mPullRefreshListView = (RefreshableListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnRefreshListener(this);
        mListView = mPullRefreshListView.getRefreshableView();
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
        mPullRefreshListView.setShowIndicator(false);
        mAdapter = new SongAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position also counts any header views the refreshable list adds, so
                // the header count is subtracted to index mSongList.
                TuneCategory song = mSongList.get(i - mListView.getHeaderViewsCount());
                // Nested categories open this activity again with the same mType and an empty
                // keyword; leaf categories pass their cid as a string to the song list.
                if (song.isHasCategory()) {
                    startActivity(buildIntent(KTVSongTypeListActivity.this, song.getName(),
                            song.getCid(), mType, ""));
                } else {
                    startActivity(KTVSongListActivity.buildIntent(KTVSongTypeListActivity.this,
                            song.getName(), mType, song.getCid() + "", false));
                }

            }
        });

        // First load with both flags false, so the reply replaces the list even when it is empty.
        loadData(false, false);
    }

    /**
     * Packs the four extras read in onCreate; a null title or keyword comes back as null from
     * getStringExtra.
     */
    public static Intent buildIntent(final Context packageContext, final String title,
            final int cid, final int type, final String keyword) {
        final Intent intent;
        intent = new Intent(packageContext, KTVSongTypeListActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_CID, cid);
        intent.putExtra(INTENT_EXTRA_TYPE, type);
        intent.putExtra(INTENT_EXTRA_KEYWORD, keyword);
        return intent;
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
        }
    }

    @Override
    protected void onRestart() {
        // Only the badge is refreshed here; the category list stays as loaded.
        super.onRestart();
        updateHasSelectedSongNum();
    }

    private void updateHasSelectedSongNum() {
        // Skips the update if the badge has not been created yet.
        if (mHasSelectedSongNumBadgeView != null) {
            int num = MySelectedSongActivity.getMySelectedSongList(this).size();
            if (num > 0) {
                mHasSelectedSongNumBadgeView.setText(String.valueOf(num));
                mHasSelectedSongNumBadgeView.show();
            } else if (mHasSelectedSongNumBadgeView.isShown()) {
                mHasSelectedSongNumBadgeView.hide();
            }
        }
    }

    /**
     * Requests the category list for mCid and mKeyword. The request carries no offset, so every
     * load fetches the whole list. isRefresh marks a reload that keeps the current rows when the
     * reply is empty. Returns at once when both flags are true; without network it stops the
     * spinner, shows the default page on an empty list, and toasts the error.
     */
    private void loadData(final boolean loadMore, boolean isRefresh) {
        if (loadMore && loadMore == isRefresh)
            return;
        if (NetworkUtils.isNetworkAvaliable(this)) {
            mPullRefreshListView.setRefreshing();
            TuneCategoryAPI api = new TuneCategoryAPI(mCid, mKeyword);
            final BasicResponse.APIFinishCallback callBack = new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse basicResponse) {
                    // The reply may arrive after the screen has started finishing; returning here
                    // keeps it away from views that are going away.
                    if (KTVSongTypeListActivity.this == null || KTVSongTypeListActivity.this.isFinishing()) {
                        return;
                    }
                    // The spinner is stopped before any branch, so both success and error end it.
                    mPullRefreshListView.onRefreshComplete();
                    if (basicResponse.status == 0) {
                        TuneCategoryAPI.TuneCategoryAPIResponse response = (TuneCategoryAPI.TuneCategoryAPIResponse) basicResponse;
                        if (loadMore) {
                            if (response.mList.isEmpty()) {
                                showToast(R.string.no_more_data);
                            } else {
                                mSongList.addAll(response.mList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A refresh that returns nothing keeps the rows already shown; the
                            // first load replaces them even with an empty result.
                            if (!response.mList.isEmpty() || !isRefresh) {
                                mSongList.clear();
                                mSongList.addAll(response.mList);
                                mAdapter.notifyDataSetChanged();
                            }
                            mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(
                                    KTVSongTypeListActivity.this, System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                        }
                    } else {
                        showToast(basicResponse.msg);
                    }
                    // Checked after every reply, so an empty list always shows the no-data
                    // message.
                    if (mSongList.isEmpty()) {
                        showDefaultPage(getString(R.string.no_data));
                    }
                }
            };
            new WandaHttpResponseHandler(api, callBack);
            WandaRestClient.execute(api);
        } else {
            mPullRefreshListView.onRefreshComplete();
            if (mSongList.isEmpty()) {
                showDefaultPage(getString(R.string.errcode_network_unavailable));
            }
            showToast(R.string.errcode_network_unavailable);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up runs the same full reload as pull-down, because this request has no paging
        // offset.
        loadData(false, true);
    }

    /**
     * Puts the message into the empty view and reveals its icon; the view is visible only while
     * the list has no rows.
     */
    private void showDefaultPage(String errMsg) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyText.setText(errMsg);
        View error_tips_icon = mEmptyView.findViewById(R.id.error_icon);
        error_tips_icon.setVisibility(View.VISIBLE);
    }

    class SongAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public SongAdapter(Context context) {
            super();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mSongList.size();
        }

        @Override
        public Object getItem(int i) {
            return mSongList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as ids.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row reuses the holder from its tag instead of inflating and looking up
            // views again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_ktv_select_song_category, null);
                holder = ViewHolder.findAndCacheViews(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TuneCategory song = mSongList.get(position);
            holder.mSongName.setText(song.getName());
            return convertView;
        }

    }

    /**
     * Caches the row's name view in the view's tag for reuse in getView.
     */
    private static class ViewHolder {
        TextView mSongName;

        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mSongName = (TextView) view.findViewById(R.id.song_name);
            view.setTag(holder);
            return holder;
        }

    }

    private void showToast(String tip) {
        Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both overloads show a short toast through the application context.
     */
    private void showToast(int tipResId) {
        Toast.makeText(getApplicationContext(), tipResId, Toast.LENGTH_SHORT).show();
    }
}
