/*
 * Shows a pull-to-refresh list of selected songs and starts a local practice recording for a
 * tapped song. onCreateFragmentView builds the list with a non-selectable header and attaches
 * SelectedTuneAdapter. loadData builds a provider query: the initial one filters on uid, and later
 * ones page by _id with LIMIT and OFFSET. onEvent passes each SelectedSongModel response to
 * handleProviderResponse. Each row's sing button carries its cursor position as a tag, and onClick
 * uses it to rebuild a TopSong and launch RecordSongActivity.
 */
package com.mirero.app.ktv.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.RecordSongActivity;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.HotSongModel;
import com.mirero.app.ktv.model.SelectedSongModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class SelectedSongFragment extends
        BaseListModelFragment<ListView, SelectedSongModel.Response> {
    private static final int DEFUALT_ONE_PAGE_COUNT = 20;
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Page size becomes the LIMIT in paged loads; with 20, the third page asks for LIMIT 20
        // OFFSET 40.
        this.mPageSize = DEFUALT_ONE_PAGE_COUNT;
        View root = inflater.inflate(R.layout.fragment_practice_selected_song, null);
        mPullToRefreshWidget = (RefreshableListView)root.findViewById(R.id.pull_refresh_list);

        this.mPullToRefreshWidget.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        this.mAdapter = new SelectedTuneAdapter(getActivity(), null, false);

        View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.listheader_empty_layout, null);

        ListView mListView = this.mPullToRefreshWidget.getRefreshableView();
        // Passing false makes the header unselectable, so taps on it are ignored.
        mListView.addHeaderView(mHeaderView, null, false);
        // The header is added before setAdapter, which older Android ListView versions require.
        mListView.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData(boolean initial, boolean loadMore,
            boolean ignoreCache, boolean bypassExpiration) {
        int startIndex = 0;

        // The offset is the number of rows the adapter already holds, so 40 loaded rows give
        // OFFSET 40.
        if (loadMore) {
            startIndex = this.mAdapter.getCount();
        }

        String selection = null;
        String[] params = null;
        Uri uri;

        // The initial load filters on uid equal to 0 and passes no projection or sort order, so no
        // LIMIT is applied.
        if (initial) {
            StringBuffer buf_selection = new StringBuffer();
            buf_selection.append("uid");
            buf_selection.append(" =?");

            params = new String[] {Integer.toString(0)};
            uri = DataProvider.getUri(SelectedSongModel.class, loadMore, bypassExpiration);

            query(initial,
                    loadMore,
                    ignoreCache,
                    uri,
                    null,
                    buf_selection.toString(),
                    params,
                    null);
        } else {
            //Order
            StringBuffer buf_order = new StringBuffer();
            // Sorting by ascending _id gives pages a fixed order, so each OFFSET continues where
            // the previous page ended.
            buf_order.append("_id");
            buf_order.append(" ASC");

            //Append limit...
            buf_order.append(" LIMIT ");
            // With mPageSize 20 and startIndex 40 the order string becomes "_id ASC LIMIT 20
            // OFFSET 40".
            buf_order.append(Integer.toString(mPageSize));

            buf_order.append(" OFFSET ");
            buf_order.append(startIndex);

            uri = DataProvider.getUri(SelectedSongModel.class, loadMore, bypassExpiration);

            // Paging rides in the sort-order argument with no selection, and
            // HotSongModel.PROJECTIONS fixes which columns come back.
            query(initial,
                    loadMore,
                    ignoreCache,
                    uri,
                    HotSongModel.PROJECTIONS,
                    selection,
                    params,
                    buf_order.toString());
        }
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        // Fixed cursor column index of the creation time.
        return 7;
    }


    public void onEvent(final SelectedSongModel.Response response) {
         handleProviderResponse(response);
    }

    static class ViewHolder {
        TextView mSongNameView;
        TextView mSingerNameView;
        Button mSingButton;
        /**
         * Finds the three row views once, so bindView can fetch them from the view's tag instead
         * of searching on every bind.
         */
        public static ViewHolder findAndCacheView(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mSongNameView = (TextView) view.findViewById(R.id.song_name);
            viewHolder.mSingerNameView = (TextView) view.findViewById(R.id.song_singer);
            viewHolder.mSingButton = (Button)view.findViewById(R.id.start_sing);
            return viewHolder;
        }
    }
    class SelectedTuneAdapter extends PageCursorAdapter implements
            View.OnClickListener {
        LayoutInflater mInflater;

        public SelectedTuneAdapter(Context context, Cursor c,
                boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.listitem_practise_song, null);
            ViewHolder holder = ViewHolder.findAndCacheView(view);
            // bindView casts this tag back to ViewHolder, so every view it binds must have been
            // created here.
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.mSongNameView.setText(cursor.getString(2));
            holder.mSingerNameView.setText(cursor.getString(3));
            // Rows are recycled, so the position tag is rewritten on every bind to match the row
            // now shown.
            holder.mSingButton.setTag(cursor.getPosition());
            // The adapter itself is the one click listener for every sing button.
            holder.mSingButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = (Integer)v.getTag();
            // The cursor is read at the tapped row; columns 1, 2 and 3 fill TopSong's fourth,
            // sixth and seventh arguments, and 2 and 3 are the same columns shown as song and
            // singer.
            PageCursor cursor = (PageCursor)SelectedSongFragment.this.mAdapter.getItem(pos);
            TopSong topsong = new TopSong(Long.valueOf(0), 
                    "", "", 
                    cursor.getString(1),
                    "",
                    cursor.getString(2),
                    cursor.getString(3),
                    Long.valueOf(0), 
                    Integer.valueOf(0), 
                    Integer.valueOf(0), 
                    Integer.valueOf(0), 
                    Integer.valueOf(0), 
                    Integer.valueOf(0), 
                    "", Integer.valueOf(0), "", Boolean.valueOf(false), 
                    Integer.valueOf(0), Long.valueOf(0));
            // The TopSong is converted to a Song and passed to RecordSongActivity through its
            // local practice intent.
            getActivity().startActivity(RecordSongActivity.buildIntentLoaclPractice(getActivity(), Song.convert(topsong)));
        }

    }
}
