/*
 * Lists the logged-in user's prizes in a pull-to-refresh list that refreshes in both directions
 * and loads 20 rows per page. loadData either builds a remote query from uid, start and num, or
 * reads cached rows with LIMIT and OFFSET. Responses arrive through onEvent and go to
 * handleProviderResponse. AwardAdapter binds each row from fixed cursor column positions and
 * stores the row's link in its ViewHolder. onItemClick opens that link in BrowserActivity when a
 * network is available and shows a toast otherwise.
 */
package com.mirero.app.ktv.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.mirero.app.ktv.model.AwardMembercardModel;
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

public class AwardMembercardFragment extends BaseListModelFragment<ListView, AwardMembercardModel.Response>
        implements AdapterView.OnItemClickListener {

    /**
     * Rows requested per page; assigned to mPageSize, which both query forms use.
     */
    public static final int PAGE_SIZE = 20;
    private ListView mListView;
    private DisplayImageOptions mDisplayOptions;
    private DateUtil mDateUtil;

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Prize images fade in over 400 ms and show award_bg while loading or when the URI is
        // empty.
        mDisplayOptions = new DisplayImageOptions.Builder().displayer(
                new BitmapDisplayerImpl(DisplayShape.DEFAULT, new FadeInBitmapDisplayer(400)))
                .showImageOnLoading(R.drawable.award_bg).showImageForEmptyUri(R.drawable.award_bg).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        mRefreshMode = PullToRefreshBase.Mode.BOTH;
        mPageSize = PAGE_SIZE;
        View view = inflater.inflate(R.layout.award_list_layout, container, false);
        // This header is added as not selectable. Because onItemClick reads the clicked view's
        // tag, the header's shift of list positions needs no correction.
        View listheaderEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.listheader_empty_layout, null);
        mPullToRefreshWidget = (RefreshableListView) view.findViewById(R.id.refreshlistview);
        mListView = mPullToRefreshWidget.getRefreshableView();

        mPullToRefreshWidget.setMode(mRefreshMode);
        mListView.addHeaderView(listheaderEmptyView, null, false);

        mAdapter = new AwardAdapter(getActivity(), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Image loading keeps running while the list scrolls and pauses during flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mDateUtil = new DateUtil(KTVApplication.getInst(),2);
        
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        KTVMainActivity.setupFragment(this, getResources().getString(R.string.my_prizebox), 0, null, false);
    }

    @Override
    protected void loadData(boolean force, boolean update, boolean reinitial, boolean fetchOnlyFromLocal) {
        // 获取页指定起始位置
        int from = 0;
        if (update) {
            from = mAdapter.getCount();
        }

        if (force) {
            StringBuffer selection = new StringBuffer();
            selection.append("uid");
            selection.append(" =? AND ");
            selection.append("start");
            selection.append(" =? AND ");
            selection.append("num");
            selection.append(" =?");

            String[] selectionArgs = {
                    Integer.toString(GlobalModel.getInst().mLoginModel.getUid()),
                    Integer.toString(from),
                    Integer.toString(mPageSize)
            };
            query(force, update, reinitial, DataProvider.getUri(AwardMembercardModel.class, update, fetchOnlyFromLocal),
                    null, selection.toString(), selectionArgs, null);
        } else {

            StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id");
            sortOrder.append(" ASC");
            sortOrder.append(" LIMIT ");
            sortOrder.append(Integer.toString(mPageSize));
            sortOrder.append(" OFFSET ");
            sortOrder.append(from);
            query(force, update, reinitial, DataProvider.getUri(AwardMembercardModel.class, update, fetchOnlyFromLocal),
                    AwardMembercardModel.PROJECTIONS, null, null, sortOrder.toString());
        }
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        // Reports cursor column 10 as the creation-time column of the rows this list reads.
        return 10;
    }
    
    /**
     * Receives a model response and passes it to the base class's response handling.
     */
    public void onEvent(AwardMembercardModel.Response resp) {
        handleProviderResponse(resp);
    }

    /**
     * Binds prize rows from cursor columns by position, so the columns must keep the order of the
     * query's projection.
     */
    class AwardAdapter extends PageCursorAdapter {

        private final LayoutInflater mInflater;

        public AwardAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View convertView = mInflater.inflate(R.layout.award_list_item, null);
            ViewHolder.findAndCacheViews(convertView);
            return convertView;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.mUrl = cursor.getString(9);
            holder.mActionBtn.setVisibility(View.GONE);
            if (TextUtils.isEmpty(holder.mUrl)) {
                holder.mAwardArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.mAwardArrow.setVisibility(View.VISIBLE);
            }
            holder.mAwardName.setText(cursor.getString(1));
            holder.mAwardNum.setText(getString(R.string.prize_num_prefix,
                    cursor.getInt(2)));
            holder.mAwardSrc.setText(getString(R.string.prize_src_prefix,
                    cursor.getString(3)));
            holder.mAwardExpiry.setText(
                    getString(R.string.prize_expiry_prefix,
                            mDateUtil.getDateYYYYMMDD(cursor.getLong(4))));

            ImageLoader.getInstance().displayImage(cursor.getString(6),
                    holder.mAwardPic, mDisplayOptions);
            if (cursor.getInt(5) == 1) {
                holder.mAwardFg.setVisibility(View.VISIBLE);
            } else {
                holder.mAwardFg.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Created once for each inflated row and stored as the view's tag, so that bindView and
     * onItemClick can retrieve it.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (!TextUtils.isEmpty(holder.mUrl)) {
            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                IntentUtils.startIntentSafe(
                        getActivity(),
                        BrowserActivity.buildIntent(getActivity(), holder.mUrl, null, null), 0);
            } else {
                Toast.makeText(getActivity(), R.string.errcode_network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
