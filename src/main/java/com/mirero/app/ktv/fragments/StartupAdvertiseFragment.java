/*
 * Fetches advertisements for the closest KTV through the list-model framework but draws no list,
 * and shows one advertisement image in an ImageView that belongs to the hosting activity. The
 * fragment returns no view of its own and registers itself as the cursor adapter, keeping only the
 * row count of the latest cursor. When a non-empty cursor arrives, OnDataReady reads the
 * advertisement list for the stored position and loads the first entry's image through
 * ImageLoader. Only whole-list loads are supported: a load-more request throws.
 */
package com.mirero.app.ktv.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.dao.KtvAdvertise;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.adapter.ModelCursorAdapter;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayAnim;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.uicomp.fragment.ListAbstractModelFragment;

import java.util.List;

public class StartupAdvertiseFragment extends
        ListAbstractModelFragment<KtvAdvertiseModel.Response> implements ModelCursorAdapter {

    private ImageView mIvAdvertise;
    private DisplayImageOptions mDisplayOptions;
    /**
     * Position key passed to getAdvertiseListByPosition when choosing which advertisement to show.
     */
    private int mAdvertisePosition = 7;
    /**
     * Row count of the latest cursor, returned by getCount.
     */
    private int mTotalCount = 0;

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // 设置pageSize无穷大
        mPageSize = Integer.MAX_VALUE;

        // The image view is looked up in the activity's window because this fragment inflates no
        // layout; findViewById returns null if that layout lacks the id.
        mIvAdvertise = (ImageView) getActivity().getWindow().getDecorView().findViewById(R.id.iv_advertise);

        // Makes the base class send its cursor callbacks to this fragment's own changeCursor and
        // getCount.
        mCursorAdapterImpl = this;

        // 图片下载相关设置
        BitmapDisplayerImpl displayer = new BitmapDisplayerImpl(
                DisplayShape.DEFAULT, DisplayAnim.NONE);
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four.
        mDisplayOptions = new DisplayImageOptions.Builder().displayer(displayer)
                .showImageOnLoading(0)
                .showImageForEmptyUri(0).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // A null return means the fragment adds nothing to the screen; the empty-view hook below
        // is left empty to match.
        return null;
    }

    @Override
    protected void onCreateEmptyView(LayoutInflater inflater,
            View fragmentRootView) {
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        // Column the base class uses for the row creation time.
        return 8;
    }

    public void onEvent(KtvAdvertiseModel.Response resp) {
        handleProviderResponse(resp);
    }

    @Override
    public void loadData(boolean update, boolean loadMore, boolean reinitial, boolean fetchOnlyFromLocal) {
        // Load-more is rejected because a single page already covers every row.
        if (loadMore) {
            throw new IllegalArgumentException();
        }

        // 如果fragment attach的activity已经finishing或者已经finished了，则不去更新数据
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        int offset = 0;

        if (update) {
            StringBuffer selection = new StringBuffer();
            // condition
            selection.append("kiid");
            selection.append(" =? AND ");
            selection.append("start");
            selection.append(" =? AND ");
            selection.append("num");
            selection.append(" =?");

            // The arguments follow the placeholders: the closest KTV's id, offset 0 and the page
            // size; this needs mClosestKTVModel to hold a KTV.
            String[] selectionArgs = {
                    Integer.toString(GlobalModel.getInst().mClosestKTVModel.mClosestKTV.getKtvId()),
                    Integer.toString(offset),
                    Integer.toString(mPageSize)
            };

            query(update, loadMore, reinitial, DataProvider.getUri(KtvAdvertiseModel.class, loadMore),
                    null, selection.toString(), selectionArgs, null);
        } else {
            // 其他情况，读取本地数据库内容
            StringBuffer selection = new StringBuffer();
            String[] selectionArgs = null;

            // sort order
            StringBuffer sortOrder = new StringBuffer();
            // LIMIT and OFFSET ride inside the sort-order string, which here becomes "_id ASC
            // LIMIT 2147483647 OFFSET 0".
            sortOrder.append("_id");
            sortOrder.append(" ASC");
            sortOrder.append(" LIMIT ");
            sortOrder.append(Integer.toString(mPageSize));
            sortOrder.append(" OFFSET ");
            sortOrder.append(offset);

            query(update, loadMore, reinitial, DataProvider.getUri(KtvAdvertiseModel.class, loadMore, fetchOnlyFromLocal),
                    KtvAdvertiseModel.PROJECTIONS, selection.toString(),
                    selectionArgs, sortOrder.toString());
        }
    }

    @Override
    protected void OnDataReady(Cursor cursor) {
        // The cursor only gates this step; the advertisement itself is read through
        // KtvAdvertiseModel, and only the first match is shown.
        if (!(cursor == null || cursor.getCount() == 0)) {
            List<KtvAdvertise> ktvAdvertiseList = KtvAdvertiseModel.getAdvertiseListByPosition(getActivity(), mAdvertisePosition);
            if (ktvAdvertiseList != null && !ktvAdvertiseList.isEmpty()) {
               KtvAdvertise advertise = ktvAdvertiseList.get(0);
                ImageLoader.getInstance().displayImage(
                        UrlHelper.getKTVPhotoUrl(advertise.getImageUrl(), 4), mIvAdvertise,
                        mDisplayOptions);
            }
        }
    }


    @Override
    protected void toastNotification(String notification) {
    }



    @Override
    public void changeCursor(Cursor cursor) {
        // The cursor is not kept; only its count is stored, and 0 when it is null, empty or cannot
        // move to its first row.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            mTotalCount = cursor.getCount();
        } else {
            mTotalCount = 0;
        }
    }

    @Override
    public void addCursor(Cursor cursor) {
        //DO NOTHING
    }

    @Override
    public int getCount() {
        return mTotalCount;
    }

    @Override
    public void notifyDataSetChanged() {
    }
}
