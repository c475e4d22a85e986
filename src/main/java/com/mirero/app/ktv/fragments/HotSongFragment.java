/*
 * Shows a pull-to-refresh list of hot songs, 20 rows per page, under a header with an
 * advertisement slot, singer and category shortcuts, and a search box. loadData builds either a
 * remote paging request with start and num arguments or a local query with LIMIT and OFFSET.
 * Responses come back through onEvent to the base class's handleProviderResponse. onResume reads
 * the first advertisement for position 3 from KtvAdvertiseModel, shows it as text or an image, and
 * keeps its URL in the view tag that onClick later reads. Tapping a row's sing button opens the
 * recording screen for that song and reports the selection to the server.
 */
package com.mirero.app.ktv.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.RecordSongActivity;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.KTVSingerTypeActivity;
import com.mirero.app.ktv.assist.PracticeCategoryListActivity;
import com.mirero.app.ktv.assist.PracticeSearchSongListActivity;
import com.mirero.app.ktv.dao.KtvAdvertise;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.HotSongModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.app.ktv.model.SelectedSongModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.net.SelectSongActionAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;
import com.mirero.uicomp.widget.squareimage.RectangleImage;

import java.util.List;

public class HotSongFragment extends BaseListModelFragment<ListView, HotSongModel.Response>
        implements View.OnClickListener {

    /**
     * Rows per page. It is copied into mPageSize when the view is created, before any loadData
     * call uses it.
     */
    private static final int DEFUALT_ONE_PAGE_COUNT = 20;
    /**
     * Divisor for the size shown in each row: an integer of 3145728 in column 5 is displayed as
     * 3.0.
     */
    private static final int M_FILE_SIZE = 1048576;
    private RectangleImage mAdvertiseImageView;
    private TextView mAdvertiseTextView;
    private RelativeLayout mAdvertiseLayout;
    /**
     * Advertisement position passed to KtvAdvertiseModel both when reading and when closing, so
     * the slot that is looked up is the same one that is dismissed.
     */
    int mAdvertisePosition = 3;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set here so the first page request already asks for 20 rows.
        mPageSize = DEFUALT_ONE_PAGE_COUNT;
        View view = inflater.inflate(R.layout.fragment_practice_hot_song, null);
        View headerView = inflater.inflate(R.layout.listheader_practice_hot_song, null);
        mPullToRefreshWidget = (RefreshableListView)view.findViewById(R.id.pull_refresh_list);
        mPullToRefreshWidget.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Headers are added before setAdapter, which older ListView versions require. This header
        // holds the advertisement, the shortcuts and the search box.
        mPullToRefreshWidget.getRefreshableView().addHeaderView(headerView);

        ListView listView = mPullToRefreshWidget.getRefreshableView();
        View ListheaderEmptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listheader_empty_layout, null);
        // Added as not selectable, so taps on this spacer produce no item click.
        listView.addHeaderView(ListheaderEmptyView, null, false);
        
        // Created with a null cursor, so the list starts empty until a cursor is supplied.
        mAdapter = new HotTuneAdapter(getActivity(),
                null, false);
        listView.setAdapter(mAdapter);

        mAdvertiseLayout = (RelativeLayout)headerView.findViewById(R.id.advertise_header);
        mAdvertiseTextView = (TextView)headerView.findViewById(R.id.tv_advertise_text_view);
        mAdvertiseImageView = (RectangleImage)headerView
                .findViewById(R.id.iv_advertise_image_view);
        // Both advertisement views use this fragment's onClick, which reads the URL from the tag
        // that onResume set on them.
        mAdvertiseImageView.setOnClickListener(this);
        mAdvertiseTextView.setOnClickListener(this);

        headerView.findViewById(R.id.advertise_close).setOnClickListener(this);

        headerView.findViewById(R.id.song_singer).setOnClickListener(this);
        headerView.findViewById(R.id.song_category).setOnClickListener(this);

        final EditText searchEdit = (EditText)headerView.findViewById(R.id.search_edittext);
        // The search box acts as a button: gaining focus opens the search screen. Clearing focus
        // afterwards lets the next tap trigger it again instead of leaving the box focused.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    startActivity(new Intent(getActivity(), PracticeSearchSongListActivity.class));
                    searchEdit.clearFocus();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first advertisement for this position is used. When the list is null or empty,
        // or the ad is marked closed, nothing changes here and the layout keeps its current
        // visibility.
        List<KtvAdvertise> ktvAdvertises = KtvAdvertiseModel.getAdvertiseListByPosition(
                getActivity(), mAdvertisePosition);
        if (ktvAdvertises != null && !ktvAdvertises.isEmpty()) {
            KtvAdvertise ktvAdvertise = ktvAdvertises.get(0);
            if (ktvAdvertise.getIsClosed().intValue() == 0) {
                mAdvertiseLayout.setVisibility(View.VISIBLE);
                // Type 1 shows the description as text and type 2 loads the image. Any other type
                // makes the layout visible without changing either child. The URL goes into the
                // visible view's tag for onClick.
                if (1 == ktvAdvertise.getAdvertiseType()) {
                    mAdvertiseTextView.setVisibility(View.VISIBLE);
                    mAdvertiseImageView.setVisibility(View.GONE);
                    mAdvertiseTextView.setTag(ktvAdvertise.getUrl());
                    mAdvertiseTextView.setText(ktvAdvertise.getDescription());
                } else if (2 == ktvAdvertise.getAdvertiseType()) {
                    mAdvertiseImageView.setVisibility(View.VISIBLE);
                    mAdvertiseTextView.setVisibility(View.GONE);
                    mAdvertiseImageView.setTag(ktvAdvertise.getUrl());
                    ImageLoader
                            .getInstance()
                            .displayImage(
                                    UrlHelper.getKTVPhotoUrl(ktvAdvertise.getImageUrl(), 4),
                                    mAdvertiseImageView,
                                    GlobalModel.getInst().mAdvertiseDisplayOptions);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.song_singer) {
            startActivity(new Intent(getActivity(), KTVSingerTypeActivity.class));
        } else if (id == R.id.song_category) {
            startActivity(PracticeCategoryListActivity.buildAndStartThis(getActivity(),
                    getString(R.string.song_practice_catagory), 3));
        } else if (id == R.id.iv_advertise_image_view || id == R.id.tv_advertise_text_view){
            String url = (String)v.getTag();
            // An empty or missing URL skips the browser and leaves the layout shown. The slot is
            // still closed through KtvAdvertiseModel in both cases.
            if (!TextUtils.isEmpty(url)) {
                mAdvertiseLayout.setVisibility(View.GONE);
                IntentUtils
                        .startIntentSafe(getActivity(), BrowserActivity.buildIntent(getActivity(), url,
                                getText(R.string.assist_setting_help_title).toString(), null), 0);
            }
            KtvAdvertiseModel.closeAdvertisedByPosition(getActivity(), mAdvertisePosition);
        } else if (id == R.id.advertise_close) {
            // The close button hides the layout at once and records the closing for this position.
            mAdvertiseLayout.setVisibility(View.GONE);
            KtvAdvertiseModel.closeAdvertisedByPosition(getActivity(), mAdvertisePosition);
        }
    }

    @Override
    protected void loadData(boolean update, boolean mFavored, boolean bFirstFlag,
            boolean fetchOnlyFromLocal) {
        // offset stays 0 for a refresh. When mFavored is set, offset is the number of rows already
        // in the adapter, so the next page follows them.
        int offset = 0;
        if (mFavored) {
            offset = mAdapter.getCount();
        }
        // With update, the paging values go as selection arguments. For example, offset 40 and
        // page size 20 give start=40 and num=20.
        if (update) {
            StringBuffer where = new StringBuffer();
            where.append("start").append(" =? AND ")
                    .append("num").append(" =?");
            String[] selectionArgs = new String[] {
                    Integer.toString(offset),
                    Integer.toString(mPageSize)
            };

            query(update, mFavored, bFirstFlag, DataProvider.getUri(HotSongModel.class, mFavored,
                    fetchOnlyFromLocal), null, where.toString(), selectionArgs, null);
        } else {
            // Otherwise rows are read locally in _id order. For example, 40 rows already loaded
            // gives "_id ASC LIMIT 20 OFFSET 40".
            StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id").append(" ASC")
                    .append(" LIMIT ").append(Integer.toString(mPageSize))
                    .append(" OFFSET ").append(offset);
            query(update, mFavored, bFirstFlag, DataProvider.getUri(HotSongModel.class, mFavored,
                    fetchOnlyFromLocal), HotSongModel.PROJECTIONS, null, null, sortOrder.toString());
        }
    }

    /**
     * Caches a row's child views in the row's tag, so bindView avoids repeated findViewById calls.
     */
    static class ViewHolder {
        TextView mSongNameView;
        TextView mSingerView;
        Button mSingButton;

        public static ViewHolder findAndCacheView(View rowView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mSongNameView = (TextView)rowView.findViewById(R.id.song_name);
            viewHolder.mSingerView = (TextView)rowView.findViewById(R.id.song_singer);
            viewHolder.mSingButton  = (Button)rowView.findViewById(R.id.start_sing);
            return viewHolder;
        }
    }

    /**
     * Binds hot song rows and handles each row's sing button. Column 1 is read as the song id,
     * column 2 as the shown name, and column 3 as the second format argument.
     */
    class HotTuneAdapter extends PageCursorAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;

        public HotTuneAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.listitem_practise_song, null);
            ViewHolder viewHolder = ViewHolder.findAndCacheView(view);
            // Stored as the tag so bindView can cast it back.
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            ViewHolder viewHolder = (ViewHolder)view.getTag();
            viewHolder.mSongNameView.setText(cursor.getString(2));
            // The second line formats the size value from column 5 together with column 3 through
            // a string resource.
            viewHolder.mSingerView.setText(getString(R.string.song_practice_hot_song_name,
                    Float.valueOf((float)cursor.getInt(5) / M_FILE_SIZE),
                    cursor.getString(3)));
            // The row's cursor position is kept on the button, because rows are recycled and
            // onClick must fetch this same row again.
            viewHolder.mSingButton.setTag(Integer.valueOf(cursor.getPosition()));
            viewHolder.mSingButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Gets the row back by the position stored in bindView, then reads the song id, column
            // 2 and column 3 from it.
            int position = (Integer)v.getTag();
            PageCursor cursor = (PageCursor)mAdapter.getItem(position);
            String sid = cursor.getString(1);
            // Only the id, column 2 and column 3 are filled in. Every other field gets 0, an empty
            // string or false.
            TopSong song = new TopSong(Long.valueOf(0), "", "", sid, "", cursor
                    .getString(2),
                    cursor.getString(3),
                    Long.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0), Integer.valueOf(0), "", Integer.valueOf(0), "",
                    Boolean.valueOf(false), Integer.valueOf(0), Long.valueOf(0));

            // The recording screen opens before the selection is reported, so it does not wait for
            // the network.
            getActivity().startActivity(
                    RecordSongActivity.buildIntentLoaclPractice(getActivity(), Song.convert(song)));

            // Reports the selection for this song id. On status 0 the callback sets CreateTime to
            // 0 through the SelectedSongModel URI with no selection, so every row that URI covers
            // is updated.
            SelectSongActionAPI api = new SelectSongActionAPI(sid, 6);
            WandaHttpResponseHandler handler = new WandaHttpResponseHandler(api,
                    new BasicResponse.APIFinishCallback() {
                        @Override
                        public void OnRemoteApiFinish(BasicResponse response) {
                            if (response.status == 0) {
                                ContentValues values = new ContentValues();
                                values.put("CreateTime", 0);
                                ContentResolver resolver = mContext.getContentResolver();
                                resolver.update(DataProvider.getUri(SelectedSongModel.class, false, 1),
                                        values, null, null);
                            }
                        }
                    });
            WandaRestClient.execute(api);
        }
    }

    /**
     * Entry point for hot song responses; all handling lives in the base class.
     */
    public void onEvent(HotSongModel.Response resp) {
        super.handleProviderResponse(resp);
    }

    /**
     * Fixed column index of the create time in this list's rows, reported to the base class.
     */
    @Override
    protected int getCreateTimeColumnIndex() {
        return 7;
    }
}
