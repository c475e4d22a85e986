/*
 * Lets the user search tunes by keyword, page through the results by pulling up, and open the
 * recording screen for a chosen tune. A search tap trims the keyword, clears the list, bumps
 * mSearchSerial and calls loadData, which requests one page of ONE_PAGE_COUNT tunes; a pull-up
 * calls loadData again with the current list size as the offset. The response callback appends or
 * replaces rows in mSongList, the list SongAdapter renders, and drops any answer whose serial has
 * gone stale. Each row's sing button hands its Tune to the adapter's shared click handler, which
 * starts RecordSongActivity.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.RecordSongActivity;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.Tune;
import com.mirero.app.ktv.model.net.SearchTuneAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class PracticeSearchSongListActivity extends Activity implements View.OnClickListener, TextWatcher,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Page size sent with every search request; it is also the step by which the offset grows as
     * pages are appended.
     */
    private static final int ONE_PAGE_COUNT = 20;
    private EditText mSearchEditInput;
    private Button mSearchButton;
    private RefreshableListView mPullToRefreshWidget;
    private List<Tune> mSongList;
    private SongAdapter mAdapter;
    private Button mClearButton;
    /**
     * Keyword of the last search tap; load-more requests reuse it, so editing the box without
     * tapping search does not change what further pages query.
     */
    String mKeyword = "";
    private View mEmptyView;
    private TextView mEmptyText;
    /**
     * Generation counter for searches: each new search increments it, and callbacks carrying an
     * older value are ignored.
     */
    private int mSearchSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_search_song_layout);

        final TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(R.string.song_practice_search_hint);

        final ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(this);

        mSearchEditInput = (EditText) findViewById(R.id.search_edittext);
        mSearchEditInput.addTextChangedListener(this);
        mSearchButton = (Button) findViewById(R.id.search_button);
        mSearchButton.setOnClickListener(this);
        mClearButton = (Button) findViewById(R.id.search_button_clear);
        mClearButton.setOnClickListener(this);
        mSongList = new ArrayList<Tune>();

        mPullToRefreshWidget = (RefreshableListView) findViewById(R.id.pull_refresh_list);
        // Only pull-up is enabled, so onPullDownToRefresh never does any work and pull-up is the
        // sole way to fetch the next page.
        mPullToRefreshWidget.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshWidget.setOnRefreshListener(this);
        final ListView listview = mPullToRefreshWidget.getRefreshableView();
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
        // The list shows mEmptyView whenever the adapter reports zero rows; showDefaultPage only
        // changes its text and icon.
        mPullToRefreshWidget.getRefreshableView().setEmptyView(mEmptyView);
        mPullToRefreshWidget.setShowIndicator(false);

        mAdapter = new SongAdapter(this);
        listview.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        showInputMethod();
        super.onResume();
    }

    private void showInputMethod() {
        if (this == null || isFinishing()) {
            return;
        }

        // Focus must be on the field before showSoftInput, which acts on the focused view.
        mSearchEditInput.requestFocus();

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEditInput, 0);

    }

    private void hideInputMethodAndClearFocus() {
        if (this == null || isFinishing()) {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so it works even after focus has moved elsewhere.
        imm.hideSoftInputFromWindow(mSearchEditInput.getWindowToken(), 0);

        mSearchEditInput.clearFocus();
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the empty-state view with a hint and its icon; it appears only while mSongList is
     * empty.
     */
    private void showDefaultPage(String hint) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyText.setText(hint);
        mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
    }

    /**
     * loadmore asks for the next page after the rows already loaded, otherwise the first page is
     * fetched; isRefresh only changes how an empty first page is handled.
     */
    private void loadData(final boolean loadmore, final boolean isRefresh) {

        // Rejects only the combination of both flags being true; every other combination goes on
        // to load.
        if (loadmore && loadmore == isRefresh) {
            return;
        }

        if (NetworkUtils.isNetworkAvaliable(this)) {
            // Shows the refresh indicator for any load, including a first search; each exit path
            // below calls onRefreshComplete.
            mPullToRefreshWidget.setRefreshing();

            // Example: with 40 rows loaded, a load-more asks for rows from offset 40, up to 20 of
            // them; a fresh search always starts at 0.
            int offset = loadmore ? mSongList.size() : 0;
            SearchTuneAPI staticApi = new SearchTuneAPI(2, mKeyword, offset, ONE_PAGE_COUNT);
            // Captures the generation at request time so the callback can tell whether a newer
            // search has started since.
            final int serial = mSearchSerial;
            new WandaHttpResponseHandler(staticApi, new BasicResponse.APIFinishCallback() {

                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    if (PracticeSearchSongListActivity.this == null || isFinishing()) {
                        return;
                    }
                    // Example: the user searches one keyword (serial 1), then another (serial 2)
                    // before the first reply arrives; the serial-1 reply is dropped here, leaving
                    // the list and the indicator to the newer request.
                    if (serial != mSearchSerial) {
                        return;
                    }
                    mPullToRefreshWidget.onRefreshComplete();

                    if (response.status == 0) {
                        SearchTuneAPI.SearchTuneAPIResponse r = (SearchTuneAPI.SearchTuneAPIResponse)response;
                        if (loadmore) {
                            // An empty page on load-more means the end of the results; the rows
                            // already loaded are kept.
                            if (r.mList.isEmpty()) {
                                showToast(R.string.no_more_data);
                            } else {
                                mSongList.addAll(r.mList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A first page replaces the list; only when isRefresh is true does an
                            // empty result keep the old rows. The callers shown always pass false,
                            // so the list is always replaced.
                            if (!r.mList.isEmpty() || !isRefresh) {
                                mSongList.clear();
                                mSongList.addAll(r.mList);
                                mAdapter.notifyDataSetChanged();
                            }
                            // The last-updated label changes only on a successful first-page load,
                            // not on load-more.
                            mPullToRefreshWidget.setLastUpdatedLabel(DateUtils.formatDateTime(
                                    PracticeSearchSongListActivity.this, System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL));
                        }

                    } else {
                        showToast(response.msg);
                    }

                    // Runs after success and failure alike, so a failed or empty search with no
                    // rows shows the no-result page naming the keyword.
                    if (mSongList.isEmpty()) {
                        showDefaultPage(getString(R.string.no_search_result, mKeyword));
                    }
                }
            });
            WandaRestClient.execute(staticApi);
        } else {
            // Offline: stop the indicator, show the network hint only if nothing is on screen, and
            // always toast.
            mPullToRefreshWidget.onRefreshComplete();

            if (mSongList.isEmpty()) {
                showDefaultPage(getString(R.string.errcode_network_unavailable));
            }
            showToast(R.string.errcode_network_unavailable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button_clear:
                // Clearing the text also hides the clear button through onTextChanged; the rows
                // already loaded stay on screen.
                mSearchEditInput.setText("");
                mKeyword = "";
                break;
            case R.id.search_button:
                hideInputMethodAndClearFocus();
                // The network is checked before the keyword is read, so while offline mKeyword
                // keeps its previous value.
                if (!NetworkUtils.isNetworkAvaliable(PracticeSearchSongListActivity.this)) {
                    showToast(R.string.errcode_network_unavailable);
                } else {
                    mKeyword = mSearchEditInput.getText().toString().trim();
                    if (TextUtils.isEmpty(mKeyword)) {
                        showToast(R.string.song_practice_no_keyword);
                    } else {
                        // Rows are cleared and the serial bumped before loading, so the old
                        // results vanish at once and any replies still in flight are discarded.
                        mSongList.clear();
                        mAdapter.notifyDataSetChanged();
                        mSearchSerial++;
                        loadData(false, false);
                        // Moves the cursor to the end of the text in the field.
                        mSearchEditInput.setSelection(mSearchEditInput.getText().toString().length());
                    }
                }
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible exactly while the field holds any text.
        if (TextUtils.isEmpty(s.toString())) {
            mClearButton.setVisibility(View.GONE);
        } else {
            mClearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches a row's child views on first inflation so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {

        TextView mSongNameView;

        TextView mSingerView;

        Button mSingButton;

        public static ViewHolder findAndCacheView(View convertView) {
            final ViewHolder holder = new ViewHolder();
            holder.mSongNameView = (TextView) convertView.findViewById(R.id.song_name);
            holder.mSingerView = (TextView) convertView.findViewById(R.id.song_singer);
            holder.mSingButton = (Button) convertView.findViewById(R.id.start_sing);
            return holder;
        }
    }

    /**
     * Inner class reading the activity's mSongList directly, so notifyDataSetChanged after any
     * change to that list is enough to refresh the rows.
     */
    class SongAdapter extends BaseAdapter implements View.OnClickListener {

        private final LayoutInflater mInflater;

        public SongAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mSongList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSongList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means a new row: inflate it and store its holder in the tag; a
            // recycled row already carries its holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_practise_song, null);
                holder = ViewHolder.findAndCacheView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Tune topSong = mSongList.get(position);
            holder.mSongNameView.setText(topSong.getName());
            holder.mSingerView.setText(topSong.getArtist());
            // The button's tag carries the row's Tune, so the single adapter-level listener can
            // tell which row was tapped even after the view has been recycled.
            holder.mSingButton.setTag(topSong);
            holder.mSingButton.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            Tune song = (Tune)v.getTag();
            // Builds a TopSong with only the tune's sid and name filled, every other field zero,
            // empty or false, then converts it into the Song that the practice intent takes.
            TopSong temp = new TopSong(Long.valueOf(0), "", "", song.getSid(), "", song.getName(), "", Long.valueOf(0),
                    Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0),
                    "", Integer.valueOf(0), "", false, Integer.valueOf(0), Long.valueOf(0));
            startActivity(RecordSongActivity.buildIntentLoaclPractice(PracticeSearchSongListActivity.this,
                    Song.convert(temp)));
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each pull-up fetches the next page, starting at the number of rows already shown.
        loadData(true, false);
    }
}
