/*
 * Shows a pageable list of songs, either browsed by type or searched by a keyword typed into the
 * search bar, and lets the user mark songs as liked or selected. Intent extras from buildIntent
 * set the title, type, keyword and whether the screen is in search mode. loadData sends
 * SearchTuneAPI requests and, in its callback, fills the shared mSongList, which SongAdapter
 * renders; updateTuneList marks rows already in the locally stored selection. Checkbox taps in
 * rows report actions through SelectSongActionAPI and update the local selection, and a badge on
 * the right title button shows the selected count.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.dao.MySelectedSong;
import com.mirero.app.ktv.model.Tune;
import com.mirero.app.ktv.model.net.SearchTuneAPI;
import com.mirero.app.ktv.model.net.SelectSongActionAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.badge.BadgeView;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class KTVSongListActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener,
        TextWatcher, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Extra keys written by buildIntent and read back in onCreate; both sides must use the same
     * strings.
     */
    private static final String INTENT_EXTRA_TITLE = "title";
    private static final String INTENT_EXTRA_TYPE = "type";
    private static final String INTENT_IS_SEARCH = "isSearch";
    private static final String INTENT_EXTRA_KEYWORD = "keyword";
    /**
     * Page size for each request; pulling up asks for this many rows starting after the ones
     * already loaded.
     */
    private static final int ONE_PAGE_COUNT = 20;

    private BadgeView mHasSelectedSongNumBadgeView;

    private ListView mListView;
    private View mEmptyView;
    private TextView mEmptyText;
    private RefreshableListView mPullRefreshListView;
    private SongAdapter mAdapter;
    /**
     * Backing list shared by loadData, updateTuneList and SongAdapter; the adapter reads it
     * directly, so each change in loadData is followed by updateTuneList, which calls
     * notifyDataSetChanged.
     */
    private List<Tune> mSongList;

    private EditText mSearchInputTextView;
    private Button mClearButton;
    private Button mSearchButton;
    private View mSearchBar;

    private ProgressiveDialog mProgressDialog;

    /**
     * Filled from the intent in onCreate; mKeyword is also overwritten by the trimmed search text
     * each time the search button runs a search.
     */
    private int mType = 0;
    private boolean mIsSearch = false;
    private String mKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_song_list_layout);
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
        mHasSelectedSongNumBadgeView.setBadgeBackgroundColor(getResources().getColor(R.color.hightlight_color));
        updateHasSelectedSongNum();

        Intent intent = getIntent();
        if (intent != null) {
            String titleStr = intent.getStringExtra(INTENT_EXTRA_TITLE);
            title.setText(titleStr);
            mType = intent.getIntExtra(INTENT_EXTRA_TYPE, 0);
            mIsSearch = intent.getBooleanExtra(INTENT_IS_SEARCH, false);
            // getStringExtra yields null when the extra is absent; loadData's TextUtils.isEmpty
            // check treats null as empty, so a search screen with no keyword sends no request.
            mKeyword = intent.getStringExtra(INTENT_EXTRA_KEYWORD);
        }

        mSongList = new ArrayList<Tune>();
        mPullRefreshListView = (RefreshableListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnRefreshListener(this);
        // BOTH enables pulling down to reload and pulling up to load the next page, which arrive
        // in onPullDownToRefresh and onPullUpToRefresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView = mPullRefreshListView.getRefreshableView();
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
        mPullRefreshListView.setShowIndicator(false);
        mAdapter = new SongAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);

        mSearchBar = findViewById(R.id.search_bar);
        mSearchInputTextView = (EditText) findViewById(R.id.search_edittext);
        mSearchInputTextView.setOnEditorActionListener(this);
        mSearchInputTextView.addTextChangedListener(this);
        mClearButton = (Button) findViewById(R.id.search_button_clear);
        mClearButton.setOnClickListener(this);
        mSearchButton = (Button) findViewById(R.id.search_button);
        mSearchButton.setOnClickListener(this);
        // The search button starts disabled, and afterTextChanged enables it once the box holds
        // text.
        mSearchButton.setEnabled(false);

        mProgressDialog = new ProgressiveDialog(this);
        mProgressDialog.setMessage(R.string.loading);

        // Browsing loads the first page at once and hides the search bar; search mode instead
        // opens the soft keyboard and waits for a keyword.
        if (!mIsSearch) {
            loadData(false, false);
            mSearchBar.setVisibility(View.GONE);
        }
        else {
            showInputMethod();
        }

    }

    /**
     * With isSearch true the screen loads nothing until the user searches, so keyword may be empty
     * in that case.
     */
    public static Intent buildIntent(Context context, String title, int type, String keyword, boolean isSearch) {
        Intent intent = new Intent(context, KTVSongListActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_TYPE, type);
        intent.putExtra(INTENT_EXTRA_KEYWORD, keyword);
        intent.putExtra(INTENT_IS_SEARCH, isSearch);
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
            case R.id.search_button:
                // The keyboard is hidden before the network check, so it closes even when no
                // search can be sent.
                hideInputMethodAndClearFocus();
                if (!NetworkUtils.isNetworkAvaliable(this)) {
                    showToast(R.string.errcode_network_unavailable);
                }
                else {
                    // Trimming means whitespace-only input such as "  " counts as empty and starts
                    // no search; the progress dialog shown next is closed in the loadData
                    // callback.
                    mKeyword = mSearchInputTextView.getText().toString().trim();
                    if (!TextUtils.isEmpty(mKeyword)) {
                        showProgressDialog();
                        // Neither flag replaces the list from the first page, even when the result
                        // is empty.
                        loadData(false, false);
                    }
                }
                break;
                
            case R.id.search_button_clear:
                mSearchInputTextView.setText("");
                MobclickAgent.onEvent(this, "SEARCH_CLEAR");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen, such as the selected-song list, may have changed the
        // stored selection, so row marks and the badge count are recomputed.
        updateTuneList();
        updateHasSelectedSongNum();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that may still be showing if the activity is destroyed before the
        // request finishes.
        closeProgressDialog();
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            // Any exception from showing the dialog is ignored, so a dialog failure does not stop
            // the search.
            try {
                mProgressDialog.show();
            }
            catch (Exception e) {
            }
        }
    }

    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            }
            catch (Exception e) {
            }
        }
    }

    private void showInputMethod() {
        if (this != null && !isFinishing()) {
            mSearchInputTextView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchInputTextView, 0);
        }
    }

    private void hideInputMethodAndClearFocus() {
        if (this != null && !isFinishing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchInputTextView.getWindowToken(), 0);
            mSearchInputTextView.clearFocus();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Non-empty text shows the clear button and runs the same path as tapping the search
        // button; returning false leaves the event unconsumed.
        if (v.equals(mSearchInputTextView)) {
            if (!TextUtils.isEmpty(mSearchInputTextView.getText().toString())) {
                mClearButton.setVisibility(View.VISIBLE);
                mSearchButton.performClick();
            }
            else {
                mClearButton.setVisibility(View.GONE);
            }

        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            mClearButton.setVisibility(View.GONE);
            mSearchButton.setEnabled(false);
            // Alpha 76 of 255 dims the disabled button to about 30 percent opacity; 255 restores
            // it fully.
            mSearchButton.getBackground().setAlpha(76);
        }
        else {
            mClearButton.setVisibility(View.VISIBLE);
            mSearchButton.setEnabled(true);
            mSearchButton.getBackground().setAlpha(255);
        }

    }

    /**
     * With loadMore true the page after the loaded rows is requested and appended; otherwise the
     * first page is requested and replaces the list, except that a pull-down (isRefresh true)
     * returning no rows keeps the current rows. No caller here passes both flags true.
     */
    private void loadData(final boolean loadMore, final boolean isRefresh) {
        // Search mode without a keyword only stops the refresh indicator, so pulling on an empty
        // search screen sends nothing.
        if (mIsSearch && TextUtils.isEmpty(mKeyword)) {
            mPullRefreshListView.onRefreshComplete();
        }
        else if (loadMore && loadMore == isRefresh) {
        }
        else {
            if (NetworkUtils.isNetworkAvaliable(this)) {
                // setRefreshing shows the indicator; the callback and the no-network branch each
                // call onRefreshComplete to stop it.
                mPullRefreshListView.setRefreshing();
                int start = 0;
                if (loadMore) {
                    // With 40 rows loaded, a pull-up requests start 40 and count 20, that is rows
                    // 40 to 59.
                    start = mSongList.size();
                }
                SearchTuneAPI api = new SearchTuneAPI(mType, mKeyword, start, ONE_PAGE_COUNT);
                new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        // The response can arrive after the user has left, so a finishing activity
                        // skips all view updates.
                        if (KTVSongListActivity.this != null && !KTVSongListActivity.this.isFinishing()) {
                            closeProgressDialog();
                            mPullRefreshListView.onRefreshComplete();
                            // Status 0 marks success; any other status shows the response's msg as
                            // a toast and leaves the list unchanged.
                            if (response.status == 0) {
                                SearchTuneAPI.SearchTuneAPIResponse r = (SearchTuneAPI.SearchTuneAPIResponse) response;
                                if (loadMore) {
                                    // An empty next page means there are no more rows; the list is
                                    // left as it is.
                                    if (r.mList.isEmpty()) {
                                        showToast(R.string.no_more_data);
                                    }
                                    else {
                                        mSongList.addAll(r.mList);
                                        updateTuneList();
                                    }
                                }
                                else {
                                    // A pull-down returning no rows keeps the current rows; any
                                    // other first-page load clears and replaces them.
                                    if (r.mList.isEmpty() && isRefresh) {
                                    }
                                    else {
                                        mSongList.clear();
                                        mSongList.addAll(r.mList);
                                        updateTuneList();
                                    }
                                    // The last-updated label is refreshed after each successful
                                    // first-page load, even when the rows were kept.
                                    mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(
                                            KTVSongListActivity.this, System.currentTimeMillis(),
                                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                                    | DateUtils.FORMAT_ABBREV_ALL));
                                }
                            }
                            else {
                                showToast(response.msg);
                            }

                            // Runs after success or failure, so an empty list ends with a
                            // placeholder message: the keyword text in search mode, a no-data text
                            // otherwise.
                            if (mSongList.isEmpty()) {
                                if (mIsSearch) {
                                    showDefaultPage(getString(R.string.no_search_result, mKeyword));
                                }
                                else {
                                    showDefaultPage(getString(R.string.no_data));
                                }
                            }
                        }
                    }
                });
                WandaRestClient.execute(api);
            }
            else {
                mPullRefreshListView.onRefreshComplete();
                // Without network the placeholder only replaces an empty list; rows already shown
                // stay, and a toast reports the error either way.
                if (mSongList.isEmpty()) {
                    showDefaultPage(getString(R.string.errcode_network_unavailable));
                }
                showToast(R.string.errcode_network_unavailable);
            }
        }
    }

    /**
     * Collects the sids of all loaded songs, looks up which of them are in the stored selection,
     * and sets each Tune's selected flag to match before redrawing; if the lookup returns null or
     * nothing, every flag is cleared.
     */
    private void updateTuneList() {
        String[] sid = new String[mSongList.size()];
        for (int i = 0; i < sid.length; i++) {
            sid[i] = String.valueOf(mSongList.get(i).getSid());
        }
        List<MySelectedSong> list = MySelectedSongActivity.getMySelectedSongListWhereInLists(KTVSongListActivity.this,
                sid);
        if (list != null && !list.isEmpty()) {
            // Stored song ids are gathered so each Tune can be checked with contains; for example
            // stored ids "7" and "9" mark rows with those sids and clear the rest.
            List<String> sidList = new ArrayList<String>(list.size());
            for (MySelectedSong mySelectedSong : list) {
                sidList.add(mySelectedSong.getSongId());
            }

            for (Tune tune : mSongList) {
                tune.setHasSelected(sidList.contains(tune.getSid()));
            }
        }
        else {
            for (Tune tune : mSongList) {
                tune.setHasSelected(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void updateHasSelectedSongNum() {
        if (mHasSelectedSongNumBadgeView != null) {
            // The badge shows the stored selection count, for example 3 shows "3"; a count of 0
            // hides it only when it is visible.
            int size = MySelectedSongActivity.getMySelectedSongList(this).size();
            if (size > 0) {
                mHasSelectedSongNumBadgeView.setText(String.valueOf(size));
                mHasSelectedSongNumBadgeView.show();
            }
            else if (mHasSelectedSongNumBadgeView.isShown()) {
                mHasSelectedSongNumBadgeView.hide();
            }
        }
    }

    /**
     * Renders mSongList directly; item ids are row positions, so they change as rows are added or
     * replaced.
     */
    class SongAdapter extends BaseAdapter {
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
            ViewHolder holder;
            // New rows inflate the layout and cache their child views; recycled rows reuse the
            // cached ViewHolder from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_ktv_select_song, null);
                holder = ViewHolder.findAndCacheViews(convertView);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Tune tune = mSongList.get(position);

            holder.mSongName.setText(tune.getName());
            holder.mSingerName.setText(tune.getArtist());

            holder.mIsLikeSong.setChecked(tune.isLike());
            // Listeners are set again on every call because a recycled row must act on the Tune
            // now at this position; the like action is 1 when checked and 2 when unchecked.
            holder.mIsLikeSong.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    operateSongAction(tune.getSid(), isChecked ? 1 : 2);
                }
            });

            holder.mIsSelectSong.setChecked(tune.isHasSelected());
            holder.mIsSelectSong.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    // The flag is written back to the Tune so the checkbox keeps its state when
                    // the row is redrawn; action 3 adds and 4 removes, both on the server and in
                    // the local store, then the badge count is refreshed.
                    tune.setHasSelected(isChecked);
                    if (isChecked) {
                        operateSongAction(tune.getSid(), 3);
                        MySelectedSongActivity.addSelectedSong(KTVSongListActivity.this, tune);
                    }
                    else {
                        operateSongAction(tune.getSid(), 4);
                        MySelectedSongActivity.delectSelectedSong(KTVSongListActivity.this, tune.getSid());
                    }
                    updateHasSelectedSongNum();
                }
            });

            return convertView;
        }

        /**
         * The handler gets no callback, so nothing in this class reacts to the response.
         */
        private void operateSongAction(String sid, int action) {
            SelectSongActionAPI api = new SelectSongActionAPI(sid, action);
            new WandaHttpResponseHandler(api, null);
            WandaRestClient.execute(api);
        }
    }

    /**
     * Holds a row's child views, stored as the row's tag by findAndCacheViews so getView skips the
     * lookups when the row is reused.
     */
    private static class ViewHolder {
        TextView mSongName;
        TextView mSingerName;
        CheckBox mIsLikeSong;
        CheckBox mIsSelectSong;

        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mSongName = (TextView) view.findViewById(R.id.song_name);
            holder.mSingerName = (TextView) view.findViewById(R.id.singer);
            holder.mIsLikeSong = (CheckBox) view.findViewById(R.id.cb_is_like_song);
            holder.mIsSelectSong = (CheckBox) view.findViewById(R.id.cb_is_select_song);
            view.setTag(holder);
            return holder;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down reloads from the first page, and an empty result keeps the current rows.
        loadData(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up requests the next page and appends it.
        loadData(true, false);
    }

    /**
     * Sets the placeholder message and shows the error icon on the view registered as the list's
     * empty view.
     */
    private void showDefaultPage(String message) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyText.setText(message);
        mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int res) {
        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
    }

}
