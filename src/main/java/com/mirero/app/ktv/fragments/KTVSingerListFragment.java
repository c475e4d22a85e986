/*
 * Shows a paged, pull-to-refresh list of singer categories for one singer type, which is read from
 * the fragment arguments built by getBundle. onCreateFragmentView sets the title from that type
 * and wires the back button, the selected-songs button with its count badge, and the cursor
 * adapter. loadData queries the provider in one of two forms, and onEvent passes each
 * SingerListModel.Response to handleProviderResponse. bindView copies cursor columns into a
 * ViewHolder kept as the row's tag, and the item click handler reads that holder to choose which
 * activity to open.
 */
package com.mirero.app.ktv.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.KTVSongListActivity;
import com.mirero.app.ktv.assist.KTVSongTypeListActivity;
import com.mirero.app.ktv.assist.MySelectedSongActivity;
import com.mirero.app.ktv.model.SingerListModel;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.uicomp.widget.badge.BadgeView;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class KTVSingerListFragment extends
        BaseListModelFragment<ListView, SingerListModel.Response> implements
        View.OnClickListener {

    private int mSingerType;  //当前歌手类型 1:全部 2:女歌手 3:男歌手 4:乐队
    private BadgeView mHasSelectedSongNumBadgeView; //已点歌曲数

    /**
     * These indexes are positions in PROJECTIONS (2 CategoryId, 3 CategoryName, 4 IsHasCategory, 6
     * CreateTime), so reordering PROJECTIONS silently shifts what bindView reads.
     */
    private final int mCategoryIdColumnIndex = 2;
    private final int mCategoryNameColumnIndex = 3;
    private final int mIsHasCategoryColumnIndex = 4;
    private final int mCreateTimeColumnIndex = 6;

    /**
     * The same key is written by getBundle and read in onCreateFragmentView.
     */
    private final static String EXTRA_DATA_SINGER_TYPE = "singer_type";

    private static final String[] PROJECTIONS = new String[] {
            "_id",
            "SingerType",
            "CategoryId",
            "CategoryName",
            "IsHasCategory",
            "PictureSource",
            "CreateTime", };

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mRefreshMode = PullToRefreshBase.Mode.BOTH;
        // The page size is both the LIMIT of a local query and the num argument of a meta query.
        mPageSize = 20;
        View rootView = inflater.inflate(R.layout.fragment_singer_song_list,
                null);

        //获取入参数据
        mSingerType = getArguments().getInt(EXTRA_DATA_SINGER_TYPE);
        // A type outside 1 to 4 leaves strId at 0.
        int strId = 0;
        if (mSingerType == 1) {
            strId = R.string.select_song_singer_type_all;
        } else if (mSingerType == 2) {
            strId = R.string.select_song_singer_type_female;
        } else if (mSingerType == 3) {
            strId = R.string.select_song_singer_type_male;
        } else if (mSingerType == 4) {
            strId = R.string.select_song_singer_type_band;
        }

        //标题栏布局
        ((TextView) rootView.findViewById(R.id.title)).setText(strId);

        //返回按钮
        ImageView backBtn = ((ImageView) rootView.findViewById(R.id.left_btn));
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.title_back);
        backBtn.setOnClickListener(this);
        //已点歌曲按钮
        ImageView rightBtn = ((ImageView) rootView.findViewById(R.id.right_btn));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.ktv_song_selected_btn);
        rightBtn.setOnClickListener(this);

        // The badge is attached to the right button and shows how many songs have been selected.
        mHasSelectedSongNumBadgeView =
                new BadgeView(getActivity(), rightBtn);
        mHasSelectedSongNumBadgeView.setTypeface(Typeface.DEFAULT);
        mHasSelectedSongNumBadgeView
                .setBadgeBackgroundColor(getResources().getColor(
                        R.color.hightlight_color));
        // The count is refreshed once here; the null guard inside covers any call made before the
        // badge exists.
        updateHasSelectedSongNum();

        View emptyHeaderView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listheader_empty_layout, null);
        mPullToRefreshWidget = (RefreshableListView) rootView
                .findViewById(R.id.pull_refresh_list);

        final ListView listView = mPullToRefreshWidget.getRefreshableView();
        mPullToRefreshWidget.setMode(mRefreshMode);

        mAdapter = new SingerListAdapter(getActivity(), null, false);
        // The header is added as not selectable and shifts list positions by one, which is why the
        // click handler reads the row's tag instead of using position.
        listView.addHeaderView(emptyHeaderView, null, false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // Categories with subcategories open the type list; all others open the song list,
                // which takes the id as a string.
                if (holder.mIsHasCategory) {
                    startActivity(KTVSongTypeListActivity.buildIntent(getActivity(),
                            holder.mCategoryName, holder.mCategoryId, 1, ""));
                } else {
                    startActivity(KTVSongListActivity.buildIntent(getActivity(),
                            holder.mCategoryName, 1, holder.mCategoryId + "",
                            false));
                }
            }
        });

        return rootView;
    }

    @Override
    protected void loadData(boolean provideMeta, boolean loadNextPage,
            boolean updateToDB, boolean fetchOnlyFromLocal) {
        int startPoint = 0;
        if (loadNextPage) {
            // The next page starts after the rows already loaded: with 40 rows shown, startPoint
            // is 40 and the query asks for rows 40 to 59.
            startPoint = mAdapter.getCount();
        }
        // In the meta branch, type, start and num go to the provider as selection arguments with
        // no projection; otherwise the local table is filtered by SingerType.
        if (provideMeta) {
            StringBuffer selection = new StringBuffer();
            selection.append("type").append(" =? AND ")
                    .append("start").append(" =? AND ")
                    .append("num").append(" =?");
            String[] selectionArgs = new String[] { Integer.toString(mSingerType),
                    Integer.toString(startPoint),
                    Integer.toString(mPageSize) };
            query(provideMeta, loadNextPage, updateToDB, DataProvider.getUri(
                    SingerListModel.class, loadNextPage, fetchOnlyFromLocal), null,
                    selection.toString(), selectionArgs, null);
        } else {
            StringBuffer selection = new StringBuffer();
            selection.append("SingerType")
                    .append(" =?");
            String[] selectionArgs = new String[] { Integer.toString(mSingerType) };
            StringBuffer sortOrder = new StringBuffer();
            // Limit and offset travel inside the sort-order string; for the second page this
            // builds "_id ASC LIMIT 20 OFFSET 20".
            sortOrder.append("_id").append(" ASC")
                    .append(" LIMIT ").append(Integer.toString(mPageSize))
                    .append(" OFFSET ").append(startPoint);

            query(provideMeta, loadNextPage, updateToDB, DataProvider.getUri(
                    SingerListModel.class, loadNextPage, fetchOnlyFromLocal),
                    PROJECTIONS, selection.toString(), selectionArgs,
                    sortOrder.toString());
        }
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        // Reports where CreateTime sits in PROJECTIONS.
        return mCreateTimeColumnIndex;
    }

    class SingerListAdapter extends PageCursorAdapter {

        LayoutInflater mInflater;

        public SingerListAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(
                    R.layout.listitem_ktv_select_song_category, null);
            // The holder is cached as the view's tag so bindView and the click handler reuse its
            // lookups instead of searching the view again.
            ViewHolder holder = ViewHolder.findAndCacheView(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // These reads assume the cursor's columns follow PROJECTIONS; in the meta branch the
            // projection is null, so column order is whatever the provider returns.
            holder.mCategoryId = cursor.getInt(mCategoryIdColumnIndex);
            holder.mSongNameView.setText(cursor
                    .getString(mCategoryNameColumnIndex));
            // Only the value 1 counts as having subcategories; any other value is false.
            holder.mIsHasCategory = (cursor
                    .getInt(mIsHasCategoryColumnIndex) == 1);
            holder.mCategoryName = cursor.getString(mCategoryNameColumnIndex);
        }

    }

    static class ViewHolder {
        TextView mSongNameView;
        int mCategoryId;
        boolean mIsHasCategory;
        String mCategoryName;

        public static ViewHolder findAndCacheView(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mSongNameView = (TextView) view.findViewById(R.id.song_name);
            return holder;
        }
    }

    public void onEvent(SingerListModel.Response response) {
        // Every response of this model type is handed to the base class.
        handleProviderResponse(response);
    }

    /**
     * 初始化 更新已点歌曲数显示
     */
    private void updateHasSelectedSongNum() {
        // Returns early if called before onCreateFragmentView has created the badge.
        if (null == mHasSelectedSongNumBadgeView) { return; }
        int songNum = MySelectedSongActivity.getMySelectedSongList(getActivity())
                .size();
        // A count above zero shows the number; zero hides the badge, but only if it is currently
        // shown.
        if (songNum > 0) {
            mHasSelectedSongNumBadgeView.setText(String.valueOf(songNum));
            mHasSelectedSongNumBadgeView.show();
        } else {
            if (mHasSelectedSongNumBadgeView.isShown()) {
                mHasSelectedSongNumBadgeView.hide();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                getActivity().finish();
                break;
            case R.id.right_btn:
                startActivity(new Intent(getActivity(), MySelectedSongActivity.class));
                break;
        }
    }

    public static Bundle getBundle(int singerType) {
        // Builds the argument bundle this fragment needs; pass it to setArguments before the view
        // is created.
        Bundle data = new Bundle();
        data.putInt(EXTRA_DATA_SINGER_TYPE, singerType);
        return data;
    }
}
