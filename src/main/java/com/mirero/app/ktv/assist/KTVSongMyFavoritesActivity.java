/*
 * Shows the user's liked songs in a pull-to-refresh list, fetched from the server one page at a
 * time. Each row has a checkbox that adds the song to, or removes it from, the locally stored
 * selection, and a button that drops the song from the list. loadData requests a page and passes
 * the result to updateTuneList, which sets each tune's checked state against the local selection
 * before the adapter redraws. The badge on the title's right button shows the selected-song count
 * and is refreshed after every checkbox change and in onRestart. mSongList is the one list shared
 * by the loader, the adapter and the row click handlers.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.dao.MySelectedSong;
import com.mirero.app.ktv.model.Tune;
import com.mirero.app.ktv.model.net.SelectLikeTuneListAPI;
import com.mirero.app.ktv.model.net.SelectSongActionAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.badge.BadgeView;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我喜欢的歌
 */
public class KTVSongMyFavoritesActivity extends Activity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Page size sent with every request; load-more asks for this many items starting at the
     * current list size.
     */
    private static final int ONE_PAGE_COUNT = 20;

    /**
     * Count badge pinned to the right title button; it is created in onCreate before
     * updateHasSelectedSongNum first runs, because that method uses it without a null check.
     */
    private BadgeView mHasSelectedSongNumBadgeView;

    private RefreshableListView mPullRefreshListView;
    private SongAdapter mAdapter;
    private ListView mListView;
    /**
     * Backing list for SongAdapter: replaced on the first load or a non-empty refresh, appended to
     * on load-more, and shrunk by a row's delete button.
     */
    private List<Tune> mSongList;
    private TextView mEmptyText;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_singer_list_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.select_song_my_favorite);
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

        // The badge was created just above, so the stored selection count shows as soon as the
        // screen opens.
        updateHasSelectedSongNum();

        mSongList = new ArrayList<Tune>();
        mPullRefreshListView = (RefreshableListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which fetches the next
        // page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullRefreshListView.getRefreshableView();
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
        mPullRefreshListView.setShowIndicator(false);
        mAdapter = new SongAdapter(this);
        mListView.setAdapter(mAdapter);
        // The ListView shows this view only while the adapter reports zero rows; showDefaultPage
        // sets its text.
        mListView.setEmptyView(mEmptyView);
        // First load: loadMore and isRefresh are both false, so the response replaces the list
        // even when it is empty.
        loadData(false, false);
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
        // On return from another screen, such as the selected-song list, the selection may have
        // changed, so checkbox states and the badge are recomputed from local storage.
        super.onRestart();
        updateTuneList();
        updateHasSelectedSongNum();
    }

    /**
     * Recomputes each tune's selected flag from the local selection store, looking up only the
     * sids now in the list. Example: the list holds sids 7, 8 and 9 and only 8 is stored, so 8 is
     * checked and 7 and 9 are cleared. Ends with notifyDataSetChanged so the rows redraw.
     */
    private void updateTuneList() {
        String[] sid = new String[mSongList.size()];
        for (int i = 0; i < sid.length; i++) {
            sid[i] = String.valueOf(mSongList.get(i).getSid());
        }
        List<MySelectedSong> list = MySelectedSongActivity.getMySelectedSongListWhereInLists(this, sid);
        if (list != null && !list.isEmpty()) {
            List<String> sidList = new ArrayList<String>(list.size());
            MySelectedSong mySelectedSong;
            // The body assigns mySelectedSong and the loop's update clause then adds its song id,
            // collecting every stored id that matched.
            for (Iterator it = list.iterator(); it.hasNext(); sidList.add(mySelectedSong.getSongId()))
                mySelectedSong = (MySelectedSong) it.next();

            Tune tune;
            // Same pattern: the body fetches each tune and the update clause sets its flag, true
            // only if its sid is among the stored ids.
            for (Iterator it1 = mSongList.iterator(); it1.hasNext(); tune.setHasSelected(sidList.contains(tune.getSid())))
                tune = (Tune) it1.next();

        } else {
            // No listed sid has a stored match, so every tune is unchecked.
            Tune tune;
            for (Iterator it2 = mSongList.iterator(); it2.hasNext(); tune.setHasSelected(false))
                tune = (Tune) it2.next();

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the count when it is positive; at zero, hides the badge only if it is currently shown.
     */
    private void updateHasSelectedSongNum() {
        int num = MySelectedSongActivity.getMySelectedSongList(this).size();
        if (num > 0) {
            mHasSelectedSongNumBadgeView.setText(String.valueOf(num));
            mHasSelectedSongNumBadgeView.show();
        } else if (mHasSelectedSongNumBadgeView.isShown()) {
            mHasSelectedSongNumBadgeView.hide();
        }
    }

    /**
     * Fetches one page of liked songs. With loadMore the request starts at mSongList.size(),
     * otherwise at 0; isRefresh marks a pull-down reload. Returns at once when both flags are
     * true. Without network it stops the spinner, shows the default page if nothing is loaded yet,
     * and toasts the error.
     */
    private void loadData(final boolean loadMore, boolean isRefresh) {
        if (loadMore && loadMore == isRefresh)
            return;
        if (NetworkUtils.isNetworkAvaliable(this)) {
            mPullRefreshListView.setRefreshing();
            // Example: with 40 songs loaded, load-more requests 20 items from offset 40.
            int startItent = loadMore ? mSongList.size() : 0;
            SelectLikeTuneListAPI api = new SelectLikeTuneListAPI(startItent, ONE_PAGE_COUNT);
            final BasicResponse.APIFinishCallback callBack = new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse basicResponse) {
                    // The reply may arrive after the screen has started finishing; returning here
                    // keeps it from updating views that are going away.
                    if (KTVSongMyFavoritesActivity.this == null || KTVSongMyFavoritesActivity.this.isFinishing()) {
                        return;
                    }
                    // The spinner is stopped before any branch, so it ends on success and on error
                    // alike.
                    mPullRefreshListView.onRefreshComplete();
                    if (basicResponse.status == 0) {
                        SelectLikeTuneListAPI.SelectLikeTuneListAPIResponse response = (SelectLikeTuneListAPI.SelectLikeTuneListAPIResponse) basicResponse;
                        if (loadMore) {
                            // An empty next page means the end of the list; the rows already shown
                            // stay as they are.
                            if (response.mList.isEmpty()) {
                                showToast(R.string.no_more_data);
                            } else {
                                mSongList.addAll(response.mList);
                                // updateTuneList also sets the checkbox states of the appended
                                // songs and redraws the list.
                                updateTuneList();
                            }
                        } else {
                            // A pull-down that returns nothing keeps the rows already shown; the
                            // first load, with isRefresh false, replaces them even with an empty
                            // result.
                            if (!response.mList.isEmpty() || !isRefresh) {
                                mSongList.clear();
                                mSongList.addAll(response.mList);
                                updateTuneList();
                            }
                            mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(
                                    KTVSongMyFavoritesActivity.this, System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                        }
                    } else {
                        showToast(basicResponse.msg);
                    }
                    // Checked after success and failure alike, so an empty list always gets the
                    // no-data message.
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
        loadData(true, false);
    }

    /**
     * Puts the message into the empty view and reveals its icon; the message is visible only while
     * the list has no rows.
     */
    private void showDefaultPage(String errMsg) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyText.setText(errMsg);
        View error_tips_icon = mEmptyView.findViewById(R.id.error_icon);
        error_tips_icon.setVisibility(View.VISIBLE);
    }

    class SongAdapter extends android.widget.BaseAdapter {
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
            // Positions serve as ids, so ids shift when a row is deleted.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag and skips the child lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_ktv_select_song_my_favorites, null);
                holder = ViewHolder.findAndCacheViews(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Tune tune = mSongList.get(position);
            holder.mSongName.setText(tune.getName());
            holder.mIsSelectSong.setChecked(tune.isHasSelected());
            // Listeners are set again on every bind because a recycled row must act on the tune at
            // its current position, captured here as final.
            holder.mIsSelectSong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The CheckBox has already toggled by the time onClick runs, so this is the
                    // new state.
                    boolean isChecked = ((CheckBox) view).isChecked();
                    tune.setHasSelected(isChecked);
                    if (isChecked) {
                        // Checking sends action code 3 and saves the song locally; unchecking
                        // sends 4 and removes it locally. The badge is updated in both cases.
                        operateSongAction(tune.getSid(), 3);
                        MySelectedSongActivity.addSelectedSong(KTVSongMyFavoritesActivity.this, tune);
                    } else {
                        operateSongAction(tune.getSid(), 4);
                        MySelectedSongActivity.delectSelectedSong(KTVSongMyFavoritesActivity.this, tune.getSid());
                    }
                    updateHasSelectedSongNum();
                }
            });
            holder.mDelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Sends action code 2, then removes the row locally without waiting for the
                    // server's reply.
                    operateSongAction(tune.getSid(), 2);
                    mSongList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * The handler is built with no callback, so the result of this request is never read.
         */
        private void operateSongAction(String sid, int action) {
            SelectSongActionAPI api = new SelectSongActionAPI(sid, action);
            new WandaHttpResponseHandler(api, null);
            WandaRestClient.execute(api);
        }
    }

    /**
     * Caches a row's child views; findAndCacheViews stores the holder in the view's tag so getView
     * can reuse it.
     */
    private static class ViewHolder {
        TextView mSongName;
        CheckBox mIsSelectSong;
        Button mDelect;

        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mSongName = (TextView) view.findViewById(R.id.song_name);
            holder.mIsSelectSong = (CheckBox) view.findViewById(R.id.cb_is_select_song);
            holder.mDelect = (Button) view.findViewById(R.id.btn_delect);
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
