/*
 * Lists the current KTV's activities in a pull-down-to-refresh list and opens the chosen one in a
 * browser. The KTV id comes from GlobalModel when the view is built. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, updates that id and reloads when the current
 * KTV changes, and requests fresh data when the cache is cleared. loadData builds either a remote
 * query filtered by kiid or a local query over PROJECTIONS, and responses reach the base class
 * through onEvent. Rows read URL, title and photo by the fixed column indexes at the end of the
 * class.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KTVActivityListModel;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayAnim;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;
import com.mirero.uicomp.widget.squareimage.RectangleImage;

public class KTVActivityFragment extends BaseListModelFragment<ListView, KTVActivityListModel.Response> {

    /**
     * Column order fixes the indexes used by the adapter: Url 1, Title 2, Photo 3 and CreateTime
     * 4.
     */
    private static final String[] PROJECTIONS = new String[] {
        "_id",
        "Url",
        "Title",
        "Photo",
        "CreateTime"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions share one receiver. It is unregistered in onDestroy, so it stays registered
        // exactly as long as the fragment exists.
        IntentFilter filter = new IntentFilter("wanda.intent.action.current_ktv_changed");
        filter.addAction("wanda.intent.action.cache_cleared");
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).
            registerReceiver(mCurrentKtvChangedReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).
            unregisterReceiver(mCurrentKtvChangedReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Logs the entry event each time the fragment resumes, not only on first creation.
        MobclickAgent.onEvent(getActivity(), "STORE_ACTIVITY_ENTRY");
        super.onResume();
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRefreshMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;

        // Captured once here; later changes arrive through mCurrentKtvChangedReceiver.
        mKtvId = GlobalModel.getInst().mClosestKTVModel.mClosestKTV.getKtvId();

        KTVMainActivity.setupFragment(this, R.string.menu_ktv_activity, 0, null, false);

        View view = inflater.inflate(R.layout.ktv_activity_fragment, null);

        View ListheaderEmptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listheader_empty_layout, null);

        mPullToRefreshWidget = (RefreshableListView)view.findViewById(R.id.pull_refresh_list);
        mPullToRefreshWidget.setMode(mRefreshMode);
        ListView listView = mPullToRefreshWidget.getRefreshableView();
        // The spacer header is added as not selectable, so item clicks come only from rows that
        // carry a ViewHolder tag.
        listView.addHeaderView(ListheaderEmptyView, null, false);

        mAdapter = new ActivityAdapter(getActivity(), null, false);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // URL and title come from the holder filled in bindView, not from the cursor, so a
                // click needs no cursor lookup.
                ViewHolder holder = (ViewHolder)view.getTag();
                MobclickAgent.onEvent(getActivity(), "STORE_ACTIVITY_CHECK");
                IntentUtils.startIntentSafe(getActivity(),
                        BrowserActivity.buildIntent(getActivity(), holder.mActivityUrl,
                        holder.mActivityTitle, "wandaapp", "wandaapp/ktv"),
                        0);
            }
        });
        return view;
    }

    @Override
    protected void loadData(boolean update, boolean favorable, boolean bFirstFlag,
            boolean fetchOnlyFromLocal) {
        // Only non-favorable loads are supported; a favorable request throws
        // IllegalArgumentException.
        if (!favorable) {
            if (update) {
                // A remote request filters by kiid, with the current mKtvId as its single
                // argument.
                StringBuffer where = new StringBuffer();
                where.append("kiid").append(" =?");

                String[] selectionArgs = new String[] {
                    Integer.toString(mKtvId)
                };
                query(update, favorable, bFirstFlag, DataProvider.getUri(
                        KTVActivityListModel.class, favorable), null, where.toString(),
                        selectionArgs, null);
            } else {
                // Local rows are read in _id order with no LIMIT, so every cached row is returned
                // at once.
                StringBuffer sortOrder = new StringBuffer();
                sortOrder.append("_id").append(" ASC");
                query(update, favorable, bFirstFlag, DataProvider.getUri(
                        KTVActivityListModel.class, favorable, fetchOnlyFromLocal),
                        PROJECTIONS, null, null, sortOrder.toString());
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Entry point for activity list responses; all handling lives in the base class.
     */
    public void onEvent(KTVActivityListModel.Response resp) {
        super.handleProviderResponse(resp);
    }

    /**
     * Builds rows from cursor columns and keeps each row's URL and title in its holder for the
     * click listener.
     */
    class ActivityAdapter extends PageCursorAdapter {
        private LayoutInflater mInflater;
        private final DisplayImageOptions mImageDisplayOptions;

        public ActivityAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            Resources res = KTVActivityFragment.this.getResources();
            mInflater = LayoutInflater.from(context);
            // Image options are built once per adapter: rounded corners from a dimension resource,
            // a fade-in, a default photo while loading or for an empty URI, memory and disc
            // caching, and RGB_565 bitmaps.
            BitmapDisplayerImpl bitmapDisplay = new BitmapDisplayerImpl(DisplayShape.ROUND, DisplayAnim.FADE_IN);
            bitmapDisplay.
                setRoundPixels(res.getDimensionPixelSize(
                       R.dimen.listitem_ktv_activity_round_corner));
            mImageDisplayOptions = new DisplayImageOptions.Builder().displayer(
                    bitmapDisplay).showImageOnLoading(R.drawable.listitem_ktv_activity_default_photo)
                    .showImageForEmptyUri(R.drawable.listitem_ktv_activity_default_photo).cacheInMemory(true)
                    .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.listitem_ktv_activity, null);
            // The return value is not needed, because findAndCacheView already sets the row tag
            // that bindView reads.
            ViewHolder.findAndCacheView(view);
            return view;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // Holder fields are overwritten on every bind, so a recycled row always carries the
            // URL and title of its current position.
            holder.mActivityUrl = cursor.getString(mActivityUrlColumnIndex);
            holder.mActivityTitle = cursor.getString(mActivityTitleColumnIndex);
            String photo = cursor.getString(mActivityPhotoColumnIndex);
            ImageLoader.getInstance().displayImage(
                    UrlHelper.getKTVPhotoUrl(photo, 4),
                    holder.mActivityPhoto, mImageDisplayOptions);
            holder.mActivityTitleTextView.setText(cursor.getString(mActivityTitleColumnIndex));
        }
    }

    /**
     * Holds a row's views plus its URL and title. findAndCacheView stores the holder as the row
     * tag itself.
     */
    private static class ViewHolder {
        String mActivityUrl;
        String mActivityTitle;
        TextView mActivityTitleTextView;
        RectangleImage mActivityPhoto;

        public static ViewHolder findAndCacheView(View rowView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mActivityPhoto = (RectangleImage) rowView.findViewById(R.id.advertise_image);
            viewHolder.mActivityTitleTextView = (TextView) rowView.findViewById(R.id.advertise_text);
            // Photo sizing is set once when the row is created, not on each bind.
            viewHolder.mActivityPhoto.setAlong(RectangleImage.FixedAlong.width);
            viewHolder.mActivityPhoto.setScale(3.20f);
            rowView.setTag(viewHolder);
            return viewHolder;
        }
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        // Index 4 matches CreateTime in PROJECTIONS.
        return mCreateTimeColumnIndex;
    }

    @Override
    public int getNoDataStringResource() {
        return R.string.no_ktv_activity;
    }

    /**
     * KTV id used as the kiid filter. It is set when the view is created and again when a KTV
     * change broadcast arrives.
     */
    private int mKtvId;
    private BroadcastReceiver mCurrentKtvChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts once the fragment is detached or its activity is finishing,
            // because both branches touch the list and start loading.
            if (KTVActivityFragment.this.getActivity() == null
                    || KTVActivityFragment.this.getActivity().isFinishing()
                    || intent == null){
                return;
            }
            String action = intent.getAction();
            if ("wanda.intent.action.current_ktv_changed".equals(action)) {
                mKtvId = GlobalModel.getInst().mClosestKTVModel.mClosestKTV.getKtvId();
                if(mAdapter != null) {
                    // The old KTV's rows are dropped before the refresh, so they are not shown
                    // while new data loads.
                    mAdapter.changeCursor(null);
                }
                fakeRefresh(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            } else if ("wanda.intent.action.cache_cleared".equals(action)) {
                // A cache clear requests fresh remote data for the same KTV id.
                loadData(true, false, false, false);
            }
        }
    };

    /**
     * Fixed column indexes into PROJECTIONS, read by bindView and getCreateTimeColumnIndex.
     */
    private final int mActivityUrlColumnIndex = 1;
    private final int mActivityTitleColumnIndex = 2;
    private final int mActivityPhotoColumnIndex = 3;
    private final int mCreateTimeColumnIndex = 4;
}
