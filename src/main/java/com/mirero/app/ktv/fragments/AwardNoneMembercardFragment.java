/*
 * Shows a paged, pull-to-refresh list of prize records for the logged-in user, read through a
 * cursor from DataProvider. loadData builds one of two queries and hands it to the inherited query
 * method. With update set, it sends a remote-fetch selection on uid, start and num. Otherwise it
 * reads local rows with a LIMIT/OFFSET sort order. Responses come back through onEvent.
 * AwardAdapter fills a cached ViewHolder for each row. Tapping a row opens its URL, and the row
 * button starts ShiftSpawnActivity. A local broadcast from sendReflseBroadCast reloads the first
 * page; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.ShiftSpawnActivity;
import com.mirero.app.ktv.model.AwardNoneMembercardModel;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.imageloader.display.FadeInBitmapDisplayer;
import com.mirero.sdk.imageloader.listener.PauseOnScrollListener;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class AwardNoneMembercardFragment extends BaseListModelFragment<ListView, AwardNoneMembercardModel.Response>
        implements AdapterView.OnItemClickListener {
    /**
     * The same value is the remote num argument and the local LIMIT, so the two kinds of page stay
     * the same size.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * The filter in onCreate and the intent in sendReflseBroadCast both use this action, so the
     * broadcast only reaches receivers registered here.
     */
    private static final String INTENT_BROADCASE_REFLESH_AWARD_NONE_MEMBER_CARD =
            "wanda.intent.action.reflesh_award_none_member_card";

    private ListView mListView;

    private DateUtil mDateUtil;

    private DisplayImageOptions mDisplayOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering in onCreate and unregistering in onDestroy keeps the receiver alive across
        // view recreation, not only while the view exists.
        IntentFilter intentFilter = new IntentFilter(INTENT_BROADCASE_REFLESH_AWARD_NONE_MEMBER_CARD);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefleshDataReceiver,
                intentFilter);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // award_bg shows while an image loads and when its URI is empty. RGB_565 stores 2 bytes
        // per pixel instead of 4.
        mDisplayOptions =
                new DisplayImageOptions.Builder().displayer(
                        new BitmapDisplayerImpl(DisplayShape.DEFAULT, new FadeInBitmapDisplayer(400)))
                        .showImageOnLoading(R.drawable.award_bg)
                        .showImageForEmptyUri(R.drawable.award_bg).cacheInMemory(true)
                        .cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
        // BOTH enables pull-down refresh and pull-up load-more, which arrive here as the loadMore
        // flag of loadData.
        mRefreshMode = PullToRefreshBase.Mode.BOTH;
        mPageSize = PAGE_SIZE;
        View view = inflater.inflate(R.layout.award_list_layout, container, false);
        View listheaderEmptyView =
                LayoutInflater.from(getActivity()).inflate(R.layout.listheader_empty_layout, null);
        mPullToRefreshWidget = (RefreshableListView) view.findViewById(R.id.refreshlistview);
        mListView = (ListView) mPullToRefreshWidget.getRefreshableView();
        mPullToRefreshWidget.setMode(mRefreshMode);
        // The header is added as not selectable, so it never reaches onItemClick, which reads a
        // ViewHolder tag the header lacks.
        mListView.addHeaderView(listheaderEmptyView, null, false);
        mListView.setOnItemClickListener(this);
        mAdapter = new AwardAdapter(getActivity(), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
                true));
        mDateUtil = new DateUtil(KTVApplication.getInst(), 2);
        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefleshDataReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        KTVMainActivity.setupFragment(this, getResources().getString(R.string.my_prizebox), 0, null,
                false);
    }

    @Override
    protected void loadData(boolean update, boolean loadMore, boolean reinitial, boolean fetchOnlyFromLocal) {
        // Load-more continues after the rows already shown; with 40 rows loaded the offset is 40,
        // otherwise 0 so a refresh starts from the top.
        int offset = 0;
        if (loadMore) {
            offset = mAdapter.getCount();
        }
        if (update) {
            // Builds "uid =? AND start =? AND num =?", for example with the user's uid, "40" and
            // "20", which the provider receives for a remote fetch.
            StringBuffer selection = new StringBuffer();
            selection.append("uid");
            selection.append(" =? AND ");
            selection.append("start");
            selection.append(" =? AND ");
            selection.append("num");
            selection.append(" =?");
            String[] selectionArgs =
                    new String[] {
                            Integer.toString(GlobalModel.getInst().mLoginModel.getUid()),
                            Integer.toString(offset), Integer.toString(mPageSize)
                    };
            this.query(update, loadMore, reinitial,
                    DataProvider.getUri(AwardNoneMembercardModel.class, loadMore, fetchOnlyFromLocal), null,
                    selection.toString(), selectionArgs, null);
        } else {
            // The selection is null here, so paging rides on the sort order, for example "_id ASC
            // LIMIT 20 OFFSET 40".
            StringBuffer sortOrder = new StringBuffer();
            sortOrder.append(BaseColumns._ID);
            sortOrder.append(" ASC");
            sortOrder.append(" LIMIT ");
            sortOrder.append(Integer.toString(mPageSize));
            sortOrder.append(" OFFSET ");
            sortOrder.append(offset);
            this.query(update, loadMore, reinitial,
                    DataProvider.getUri(AwardNoneMembercardModel.class, loadMore, fetchOnlyFromLocal),
                    AwardNoneMembercardModel.PROJECTIONS, null, null, sortOrder.toString());
        }
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        // Reports the fixed column position 10 to the base class.
        return 10;
    }

    /**
     * Event callback for model responses; the base class handles updating the list.
     */
    public void onEvent(AwardNoneMembercardModel.Response resp) {
        handleProviderResponse(resp);
    }

    /**
     * Holds a row's child views as the row's tag, plus the row URL copied at bind time so
     * onItemClick needs no cursor.
     */
    private static class ViewHolder {
        ImageView mAwardPic;

        ImageView mAwardFg;

        ImageView mAwardArrow;

        Button mActionBtn;

        TextView mAwardName;

        TextView mAwardNum;

        TextView mAwardSrc;

        TextView mAwardExpiry;

        String mUrl;

        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mAwardPic = (ImageView) view.findViewById(R.id.avatar);
            holder.mAwardFg = (ImageView) view.findViewById(R.id.avatar_fg);
            holder.mAwardArrow = (ImageView) view.findViewById(R.id.iv_award_arrow);
            holder.mActionBtn = (Button) view.findViewById(R.id.action);
            holder.mAwardName = (TextView) view.findViewById(R.id.awardName);
            holder.mAwardNum = (TextView) view.findViewById(R.id.awardNum);
            holder.mAwardSrc = (TextView) view.findViewById(R.id.awardSrc);
            holder.mAwardExpiry = (TextView) view.findViewById(R.id.awardExpiry);

            view.setTag(holder);
            return holder;
        }
    }

    class AwardAdapter extends PageCursorAdapter {

        private final LayoutInflater mInflater;

        public AwardAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            // Child views are looked up once here; bindView only reads them back from the tag.
            View convertView = mInflater.inflate(R.layout.award_list_item, null);
            ViewHolder.findAndCacheViews(convertView);
            return convertView;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();

            // The URL from column 9 is kept on the holder because a recycled row is rebound, so it
            // always matches the row's current data.
            holder.mUrl = cursor.getString(9);

            // A value of 1 in column 8 shows the button and hides the arrow. The button tag holds
            // the column 2 integer that mActionListener parses back.
            if (cursor.getInt(8) == 1) {
                // show btn
                holder.mActionBtn.setTag(cursor.getInt(2));
                holder.mActionBtn.setOnClickListener(mActionListener);
                holder.mActionBtn.setVisibility(View.VISIBLE);
                holder.mAwardArrow.setVisibility(View.GONE);
            } else {
                holder.mActionBtn.setVisibility(View.GONE);
                holder.mAwardArrow.setVisibility(View.VISIBLE);
            }

            holder.mAwardName.setText(cursor.getString(1));
            holder.mAwardNum.setText(getString(R.string.prize_num_prefix,
                    cursor.getInt(2)));
            holder.mAwardSrc.setText(getString(R.string.prize_src_prefix,
                    cursor.getString(3)));
            holder.mAwardExpiry.setText(getString(R.string.prize_expiry_prefix,
                    mDateUtil.getDateYYYYMMDD(cursor.getLong(4))));

            // Column 6 is the image URL, loaded with the placeholder and caching options built in
            // onCreateFragmentView.
            ImageLoader.getInstance().displayImage(cursor.getString(6),
                    holder.mAwardPic, mDisplayOptions);

            // INVISIBLE rather than GONE keeps the overlay's layout space, so rows keep the same
            // size either way.
            if (cursor.getInt(5) == 1) {
                holder.mAwardFg.setVisibility(View.VISIBLE);
            } else {
                holder.mAwardFg.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty URL does nothing. Without a network a toast shows instead of opening the
        // browser.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (!TextUtils.isEmpty(holder.mUrl)) {
            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                IntentUtils
                        .startIntentSafe(getActivity(),
                                BrowserActivity.buildIntent(getActivity(), holder.mUrl, null, null), 0);
            } else {
                Toast.makeText(getActivity(), R.string.errcode_network_unavailable,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // bindView stored an Integer tag; toString and Integer.valueOf turn it back into the
            // int the intent needs.
            startActivity(ShiftSpawnActivity.buildIntent(getActivity(), Integer.valueOf(v.getTag()
                    .toString())));
        }
    };

    /**
     * Static so other screens can ask this list to reload without holding a reference to the
     * fragment.
     */
    public static void sendReflseBroadCast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(INTENT_BROADCASE_REFLESH_AWARD_NONE_MEMBER_CARD));
    }

    private BroadcastReceiver mRefleshDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Skips the reload once the fragment is detached or its activity is finishing.
            // Otherwise it fetches the first page from the remote source (update true, offset 0).
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (intent.getAction().equals(INTENT_BROADCASE_REFLESH_AWARD_NONE_MEMBER_CARD)) {
                    loadData(true, false, false, false);
                }

            }
        }
    };
}
