/*
 * Shows a paged, pull-to-refresh list of the songs favorited by the user whose id arrives in the
 * arguments, fetching 20 at a time over HTTP. loadData sends UserFavSongListAPI and, in its
 * callback, appends to, replaces or keeps mSongList before FavoriteSongAdapter is told to redraw.
 * Each row's more button carries its position as a tag and opens a context menu whose share,
 * download and un-favorite listeners read a position from the clicked view's tag to find the song
 * in mSongList. Item clicks open the player. The list view is taken from the activity window, and
 * onCreateView returns null.
 */
package com.mirero.app.ktv.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.ShareSelector;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.net.SongActionAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.model.net.UserFavSongListAPI;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.menu.contextmenu.AlertDialogMenu;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteFragment extends ReentryFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String MY_FAV_KEY = "my_fav_key";
    /**
     * Written by setBundle and read in onCreate.
     */
    private static final String EXTRA_USER_ID = "user_id";
    /**
     * Sent as the page size on every request.
     */
    private static final int ONE_PAGE_COUNT = 20; // 每一页20条数据
    private RefreshableListView mPullRefreshListView;
    private ListView mListView;
    private View mEmptyView;
    private TextView mEmptyText;
    private FavoriteSongAdapter mAdapter;
    /**
     * The single source of rows for the adapter and of songs for every click listener, which look
     * songs up by position.
     */
    private List<Song> mSongList;
    private AlertDialogMenu mContextMenu;
    /**
     * mMyselfId is passed to the singer name view; mUid is the user whose favorites are fetched.
     */
    private int mMyselfId;
    private int mUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSongList = new ArrayList<Song>();
        mMyselfId = GlobalModel.getInst().mLoginModel.getUid();
        mContextMenu = new AlertDialogMenu.Builder(getActivity())
                .setViewLayoutId(R.layout.dialog_context_menu)
                .setDefaultItemViewLayoutId(R.layout.context_menu_item).build();
        // Menu order is share, download, cancel collection, then a plain cancel item with no
        // listener.
        mContextMenu.addMenuItem(R.string.share, mShareClickListener, true);
        mContextMenu.addMenuItem(R.string.download, mDownloadClickListener,
                true);
        mContextMenu.addMenuItem(R.string.cancel_collection,
                mUnFavClickListener, true);
        mContextMenu.addMenuItem(R.string.cancel,
                R.layout.context_menu_item_cancel, null, true);
        Bundle args = this.getArguments();
        // Arguments must be present, as built by setBundle, or this line throws; a missing key
        // gives uid 0.
        mUid = args.getInt(EXTRA_USER_ID);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The list belongs to the activity's layout and is looked up through the decor view. The
        // activity layout must therefore contain pull_refresh_list.
        mPullRefreshListView = (RefreshableListView) getActivity().getWindow()
                .getDecorView().findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.findViewById(R.id.link).setVisibility(View.GONE);
        mPullRefreshListView.setOnRefreshListener(this);
        mListView = mPullRefreshListView.getRefreshableView();
        mEmptyView = (LinearLayout) mPullRefreshListView
                .findViewById(R.id.empty_view);
        mEmptyText = (TextView) mPullRefreshListView
                .findViewById(R.id.error_text);
        mPullRefreshListView.setShowIndicator(false);
        mAdapter = new FavoriteSongAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnListItemClickListener());
        // 加载数据
        loadData(false, false);
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An analytics event is logged on every resume.
        MobclickAgent.onEvent(getActivity(), "MYFAV_ENTRY");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the arguments this fragment reads in onCreate.
     */
    public static Bundle setBundle(int uid) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_USER_ID, uid);
        return bundle;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down fetches the first page again; an empty result keeps the songs already shown.
        loadData(false, true);

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up appends the next page.
        loadData(true, false);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean loadMore, final boolean isRefresh) {
        // Returns only when both flags are true, a combination the shown callers never pass.
        if (loadMore && loadMore == isRefresh) {
            return;
        }
        if (NetworkUtils.isNetworkAvaliable(getActivity())) {
            hiddenDefaultPage();
            mPullRefreshListView.setRefreshing();
            // When loading more, the first request argument is the number of songs already held.
            // Example: with 40 loaded, the request asks for 20 starting from 40; otherwise it
            // starts at 0.
            int lastVisibleSongListId = 0;
            if (loadMore) {
                lastVisibleSongListId = mSongList.size();
            }
            UserFavSongListAPI reqApi = new UserFavSongListAPI(
                    lastVisibleSongListId, ONE_PAGE_COUNT, mUid);
            // 发送http请求的方法。
            new WandaHttpResponseHandler(reqApi, new BasicResponse.APIFinishCallback() {

                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    // The response can arrive after the activity is gone, so views are not touched
                    // then.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    // The spinner is stopped for every response, successful or not.
                    mPullRefreshListView.onRefreshComplete();
                    // A status of 0 means success; any other status shows the server message
                    // instead.
                    if (response.status == 0) {
                        UserFavSongListAPI.UserFavSongListAPIResponse r = (UserFavSongListAPI.UserFavSongListAPIResponse) response;
                        if (loadMore) {
                            // An empty next page only shows a toast and leaves the list as it is.
                            if (r.songList.isEmpty()) {
                                showToast(R.string.no_more_data);
                            } else {
                                mSongList.addAll(r.songList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Only a pull-down refresh that returns nothing keeps the old list;
                            // the initial load replaces it even when the result is empty.
                            if (r.songList.isEmpty() && isRefresh) {
                                //Nothing

                            } else {
                                mSongList.clear();
                                mSongList.addAll(r.songList);
                                mAdapter.notifyDataSetChanged();
                            }
                            // 设置更新时间
                            String label = DateUtils.formatDateTime(
                                    getActivity(),
                                    System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
                            mPullRefreshListView.setLastUpdatedLabel(label);
                        }
                    } else {
                        showToast(response.msg);
                    }
                    // The empty state is checked after every outcome, including failures, so an
                    // empty list always shows the no-data message.
                    if (mSongList.isEmpty()) {
                        showDefaultPage(getString(R.string.no_data));
                    }
                }
            });
            WandaRestClient.execute(reqApi);

        } else { // 网络不可用。
            // Without a network, no request is sent. The empty-state message is shown only if no
            // songs are already listed, and a toast is always shown.
            mPullRefreshListView.onRefreshComplete();
            if (mSongList.isEmpty()) {
                showDefaultPage(getString(R.string.errcode_network_unavailable));
            }
            showToast(R.string.errcode_network_unavailable);
        }
    }

    /**
     * 显示缺省的视图
     * 
     * @param msg
     *            错误信息
     */
    private void showDefaultPage(String msg) {
        // Shows the shared empty view with the given text.
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyText.setText(msg);
    }

    // 隐藏缺彻的视图。
    private void hiddenDefaultPage() {
    }

    /**
     * 提示信息。
     * 
     * @param msg
     */

    private void showToast(String msg) {
        // The toast is shown only while isVisible() is true.
        if (isVisible())
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示信息。
     * 
     * @param resId
     */

    private void showToast(int resId) {
        if (isVisible())
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 适配器。
     */
    class FavoriteSongAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public FavoriteSongAdapter(Context context) {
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
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows store their holder as the view tag; recycled rows read it back.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.listitem_my_favorite, null);
                viewHolder = ViewHolder.findAndCacheViews(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Song song = mSongList.get(position);
            //绑定数据。歌名，歌手名。
            viewHolder.mSongName.setText(song.mName);
            viewHolder.mSingerName.bindUser(song.getSinger(), mMyselfId, false,
                    true);
            // The position tag is what mMoreActionListener reads to open the menu for this song.
            viewHolder.mMoreAction.setTag(position);
            viewHolder.mMoreAction.setOnClickListener(mMoreActionListener);
            return convertView;
        }

    }

    /**
     * 事件监听。
     */
    private View.OnClickListener mShareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getActivity(), "MYFAV_ SONGACTION_SHARE");
            // The Integer position in the tag indexes mSongList.
            int position = ((Integer) v.getTag()).intValue(); // 根据tag获取position
            Song song = mSongList.get(position);
            ShareSelector.startShareSelector(getActivity(), song);
        }
    };

    private View.OnClickListener mDownloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                MobclickAgent.onEvent(getActivity(), "MYFAV_SONGACTION_DOWNLOAD");
                int position = ((Integer) v.getTag()).intValue(); // 根据tag获取
                Song song = mSongList.get(position);
                String uri = song.mUri;
                // Off Wi-Fi, the song's own mUri is downloaded with ratio 17. On Wi-Fi, ratio
                // becomes 16 and the url is rebuilt from the song id with UrlHelper using 2.
                int type = 1;
                int ratio = 17;
                if (NetworkUtils.getNetworkType(getActivity()) == ConnectivityManager.TYPE_WIFI) {
                    ratio = 16;
                    uri = UrlHelper.getKTVSongUrl(song.mId, 2);
                }
                GlobalModel.getInst().mSongDownloadManager.startDownload(song,
                        type, uri, ratio, null, null);
            } else {
                showToast(R.string.errcode_network_unavailable);
            }
        }
    };

    /**
     * 取消收藏
     */
    private View.OnClickListener mUnFavClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                MobclickAgent.onEvent(getActivity(), "MYFAV_SONGACTION_DELETE");
                // Position and id are captured before the confirm dialog, because the list may
                // change while the dialog is open or the request is running.
                final int position = ((Integer) v.getTag()).intValue(); // 根据tag获取position
                final Song song = mSongList.get(position);
                final String songId = song.mId;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setMessage(R.string.unfav_song_inquire);
                builder.setPositiveButton(R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // The action request is sent for this song id with 1; the list is
                                // changed only after the server answers.
                                SongActionAPI api = new SongActionAPI(songId,
                                        1);
                                new WandaHttpResponseHandler(api,
                                        new BasicResponse.APIFinishCallback() {

                                            @Override
                                            public void OnRemoteApiFinish(
                                                    BasicResponse response) {
                                                if (getActivity() == null
                                                        || getActivity()
                                                                .isFinishing()) {
                                                    return;
                                                }
                                                if (response.status == 0) {

                                                    // Removes the row only if the same index still holds
                                                    // the same song id. Example: if a refresh moved
                                                    // another song into that index, nothing is removed,
                                                    // but the success toast still shows.
                                                    if (position < mSongList
                                                            .size()) {
                                                        Song temp = mSongList
                                                                .get(position);
                                                        if (temp.mId
                                                                .equals(songId)) {
                                                            mSongList
                                                                    .remove(position);
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                    showToast(R.string.cancel_collection_success);
                                                } else {
                                                    showToast(response.msg);
                                                }
                                            }
                                        });
                                WandaRestClient.execute(api);
                            }
                        });
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.create().show();
            } else {
                showToast(R.string.errcode_network_unavailable);
            }
        }
    };

    /**
     * 更多
     */
    private View.OnClickListener mMoreActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getActivity(), "MYFAV_SONGACTION");
            int position = ((Integer) v.getTag()).intValue(); // 根据tag获取position
            // showWithTag hands the row position to the menu so each item's listener can find the
            // song.
            mContextMenu.showWithTag(position);

        }
    };

    /**
     * 监听ITEM点击。
     */
    class OnListItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> list, View view, int position,
                long id) {
            if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
                showToast(R.string.errcode_network_unavailable);
            } else {
                MobclickAgent.onEvent(getActivity(), "MYFAV_PLAYSONG");
                // List positions include header views, so headers are subtracted. Example: one
                // header and a click at position 3 gives song index 2.
                int headerCount = ((ListView) list).getHeaderViewsCount();
                Song song = (Song) mAdapter.getItem(position - headerCount);
                startActivity(KTVMainActivity.buildStartPlayerIntent(getActivity(),
                        song));
            }
        }
    }

    /**
     * 优化效率
     */
    private static class ViewHolder {
        ImageButton mMoreAction;
        TextView mSongName;
        UserNameTextView mSingerName;

        /**
         * Looks up the row's three views once and stores the holder as the view's tag, which
         * getView reads back for recycled rows.
         */
        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mMoreAction = (ImageButton) view
                    .findViewById(R.id.action);
            viewHolder.mSongName = (TextView) view.findViewById(R.id.song_name);
            viewHolder.mSingerName = (UserNameTextView) view
                    .findViewById(R.id.singer_name);
            view.setTag(viewHolder);
            return viewHolder;
        }
    }
}
