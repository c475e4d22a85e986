/*
 * Shows a user's photos in a list whose rows each hold four thumbnail slots, filled from the
 * inherited mListPhotos. The adapter turns a row position into a photo index by multiplying by
 * four, loads each image through the shared ImageLoader with a fade-in and a placeholder, and
 * hides the slots past the end. The request sends only the user id, and doEmptyView shows a
 * no-data page while the photo list is empty.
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

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.imageloader.display.FadeInBitmapDisplayer;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

public class UserImagesFragment extends AbstractImagesFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	class ImagesListAdapter extends BaseAdapter {

		/**
		 * Row width in pixels, cached by getWidth; it stays zero until a positive width has been
		 * computed.
		 */
		private int mItemWidth;
		private final LayoutInflater mInflater;
		DisplayImageOptions mPicDisplayImageOptions;

		public ImagesListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// The placeholder is shown both while loading and for an empty URI; RGB_565 stores two
			// bytes per pixel and has no alpha channel.
			mPicDisplayImageOptions = new DisplayImageOptions.Builder()
					.displayer(
							new BitmapDisplayerImpl(DisplayShape.DEFAULT,
									new FadeInBitmapDisplayer(400)))
					.showImageOnLoading(R.drawable.ktvroom_picture_default)
					.showImageForEmptyUri(R.drawable.ktvroom_picture_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		private int getWidth() {
			// The width is the window width minus the list's left and right padding; a result of
			// zero or less is not kept, so it is computed again on the next call.
			if (mItemWidth <= 0) {
				mItemWidth = mWindowWidth - mListView.getListPaddingLeft()
						- mListView.getListPaddingRight();
			}
			return mItemWidth;
		}

		// each row shows up to four photos
		public int getCount() {
			int listCount = mListPhotos.size();
			// Ceiling division: 9 photos give (9 - 1) / 4 + 1 = 3 rows and 8 give 2; zero is
			// handled apart because (0 - 1) / 4 + 1 would give 1.
			int count = listCount == 0 ? 0 : ((listCount - 1) / 4 + 1);
			return count;
		}

		public Object getItem(int position) {
			return mListPhotos.get(position);
		}

		public long getItemId(int position) {
			// Returns the index of the row's first photo, which getView uses as the base for its
			// four slots.
			return position * 4;
		}

		private String getItemData(int position) {
			return mListPhotos.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listitem_gridview_ktvroom, null);
				// Child views are looked up once per inflated row and kept in the tag, so a
				// recycled row skips the lookups.
				holder = ViewHolder.findAndCacheViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int width = getWidth();
			holder.updateHolder(width);
			holder.mAddPicture.setVisibility(View.GONE);
			int baseItemIndex = (int) getItemId(position);
			for (int i = 0; i < 4; i++) {
				ImageView imageView = holder.mPicArray[i];
				// For row 2 of 9 photos the base is 8: slot 0 shows photo 8 and slots 1 to 3 fall
				// past the end.
				if (baseItemIndex + i < mListPhotos.size()) {

					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							UrlHelper.getKTVPhotoUrl(
									getItemData(baseItemIndex + i), 3),
							imageView, mPicDisplayImageOptions);
					// The tag holds the absolute photo index, not the slot number.
					imageView.setTag(baseItemIndex + i);
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space, so a short last row
					// stays aligned with full rows.
					imageView.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}
	}

	@Override
	protected BaseAdapter getAdapter() {
		return new ImagesListAdapter(getActivity());
	}

	@Override
	protected Map<String, Object> getParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", mUid);
		return params;
	}

	@Override
	protected void doEmptyView() {
		if (mListPhotos.isEmpty()) {
			showDefaultPage(getString(R.string.no_data));
		} else {
			hiddenDefaultPage();
		}
	}
}
