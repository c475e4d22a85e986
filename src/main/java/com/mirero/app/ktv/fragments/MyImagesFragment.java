/*
 * Shows the logged-in user's photos as rows of four thumbnails, where the first cell of the first
 * row is an add-picture button instead of a photo. getParams supplies the user id for the
 * inherited list request, and the adapter maps each row to four consecutive cells, with cell n
 * holding photo n - 1. Tapping a thumbnail opens EditPhotoActivity for that photo. Tapping the add
 * cell hands mPickCallback to KTVMainActivity and opens its photo selector. An empty result only
 * hides the default page.
 */
package com.mirero.app.ktv.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.EditPhotoActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.imageloader.display.FadeInBitmapDisplayer;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

public class MyImagesFragment extends AbstractImagesFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener {

    @Override
    protected BaseAdapter getAdapter() {
        return new ImagesListAdapter(getActivity());
    }
    
    @Override
    protected Map<String, Object> getParams() {        
        Map<String, Object> params = new HashMap<String, Object> ();
        params.put("uid", GlobalModel.getInst().mLoginModel.getUid());
        return params;
    }
    
    @Override
    protected void doEmptyView() {
        hiddenDefaultPage();
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the photo index set in getView, and the bound check ignores a tag left
            // over from a longer list.
            int position = (Integer)v.getTag();
            if (position < mListPhotos.size()) {
                startActivity(EditPhotoActivity.buildIntent(MyImagesFragment.this.getActivity(), 
                        mListPhotos.get(position)));
            }
        }
    };

    class ImagesListAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        DisplayImageOptions mPicDisplayImageOptions;
        
        private int mItemWidth;
        
        public ImagesListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // Thumbnails fade in over 400 ms and show the default picture while loading or when
            // the URI is empty. They are cached in memory and on disk and decoded as RGB_565,
            // which uses two bytes per pixel and drops alpha.
            mPicDisplayImageOptions = new DisplayImageOptions.Builder()
                                        .displayer(new BitmapDisplayerImpl(DisplayShape.DEFAULT, new FadeInBitmapDisplayer(400)))
                                        .showImageOnLoading(R.drawable.ktvroom_picture_default)
                                        .showImageForEmptyUri(R.drawable.ktvroom_picture_default)
                                        .cacheInMemory(true)
                                        .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        
        private int getWidth() {
            // Computed on the first call that finds no positive cached width, as the window width
            // minus the list's left and right padding; later calls reuse the cached value.
            if (mItemWidth <= 0) {
                mItemWidth = mWindowWidth - mListView.getListPaddingLeft() - mListView.getListPaddingRight();
            }
            return mItemWidth;
        }

        @Override
        public int getCount() {
            // One extra cell is counted for the add-picture slot, and the row count is that total
            // divided by four, rounded up. With 5 photos the count is 6 and (6 - 1) / 4 + 1 gives
            // 2 rows; with no photos it is 1 row holding only the add cell.
            int count = mListPhotos.size() + 1;

            if (count == 0) {
                return 0;
            } else {
                return ((count - 1) / 4 + 1);
            }
        }

        @Override
        public Object getItem(int position) {
            return mListPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the row's first cell, so row 2 starts at cell 8; getView uses
            // it as startIndex.
            return position * 4;
        }

        private String getItemData(int position) {
            // Cell indexes are one ahead of photo indexes because cell 0 is the add slot, so cell
            // 5 reads photo 4.
            return mListPhotos.get(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_gridview_ktvroom, null);
                holder = ViewHolder.findAndCacheViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.updateHolder(getWidth());
            
            int startIndex = (int) getItemId(position);
            // Only row 0 starts at cell 0, so only that row shows the add button in place of its
            // first image; other rows hide a button left over from a recycled view.
            if (startIndex == 0) {
                holder.mAddPicture.setVisibility(View.VISIBLE);
                holder.mPicArray[0].setVisibility(View.GONE);
            } else {
                holder.mPicArray[0].setVisibility(View.VISIBLE);
                holder.mAddPicture.setVisibility(View.GONE);
            }

            // Each of the four cells becomes the add slot, a photo or a blank. With 5 photos, row
            // 1 covers cells 4 to 7: it shows photos 3 and 4 and leaves cells 6 and 7 blank.
            for (int i = 0; i < 4; i++) {
                ImageView imageView = holder.mPicArray[i];
                if (startIndex + i == 0) {
                    imageView.setVisibility(View.GONE);
                    holder.mAddPicture.setVisibility(View.VISIBLE);
                    holder.mAddPicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KTVMainActivity activity = (KTVMainActivity) getActivity();
                            // The callback is set on the activity first, so it is in place before
                            // showPhotoSelector runs.
                            activity.mPickCallback = mPickCallback;
                            activity.showPhotoSelector();
                        }
                    });
                } else if (startIndex + i < mListPhotos.size() + 1) {
                    imageView.setVisibility(View.VISIBLE);
                    String path = UrlHelper.getKTVPhotoUrl(getItemData(startIndex + i), 3);
                    ImageLoader.getInstance().displayImage(path,
                            imageView, mPicDisplayImageOptions);
                    // The tag stores the photo index, not the cell index, and mListener uses it to
                    // pick the photo to edit.
                    imageView.setTag(startIndex + i - 1);
                    imageView.setOnClickListener(mListener);
                } else {
                    // INVISIBLE keeps the blank cell's space in the layout, unlike GONE.
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }
}
