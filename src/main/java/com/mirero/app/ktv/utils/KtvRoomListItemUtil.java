/*
 * Builds and fills the row of round photo thumbnails in a KTV room list item. init must run first:
 * it sizes each thumbnail from the screen width once and caches the layout params, padding and
 * image options in static fields. addImageView then adds four ImageViews to a row. bindView loads
 * up to that many photo URLs into them, shows a more icon when photos remain and shows a default
 * image when there are none.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class KtvRoomListItemUtil {
	/**
	 * listview 照片之间的间隔
	 */
	private static final int PHOTO_INTERAL = 16;
	
	/**
	 * 显示照片的数量，多余的用more_icon显示
	 */
	private static final int DISPLAY_COUNT = 4;
	
	/**
	 * 包含用户照片的LinearLayout中ImageView使用的LayoutParams
	 */
	private static LinearLayout.LayoutParams mImageViewParams;
	
	/**
	 * 图片内的padding
	 */
	private static int mPhotoInnerPadding;
	
	/**
	 * 显示用户头像的选项
	 */
	private static DisplayImageOptions mImageDisplayOptions;
	
	/**
	 * 初始化
	 * @param context
	 */
	public static void init(Context context) {
		Resources res = context.getResources();

		// 根据屏幕尺寸计算每个圆形照片的大小
		if (mImageViewParams == null) {
			// Runs only while mImageViewParams is null, so later calls, even with another context,
			// keep the first sizes.
			int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
			int mMoreWidth = res.getDrawable(R.drawable.more_icon)
					.getIntrinsicWidth();
			int mMoreMargin = res
					.getDimensionPixelSize(R.dimen.more_icon_margin);

			mPhotoInnerPadding = res
					.getDimensionPixelSize(R.dimen.listitem_image_padding);
			// Example: a 1080 px screen, a 60 px more icon and a 20 px margin give (1080 - 60 -
			// 40) / 4 - 16 = 229 px per photo, leaving room for the icon and its margins on both
			// sides. The 4 matches DISPLAY_COUNT.
			int photoSize = (mScreenWidth - mMoreWidth - mMoreMargin * 2) / 4
					- PHOTO_INTERAL;
			mImageViewParams = new LinearLayout.LayoutParams(photoSize,
					photoSize);
			mImageViewParams.leftMargin = PHOTO_INTERAL;
			mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;
		}
	}
	/**
	 * 添加照片布局
	 * @param context
	 * @param mPhotoLinearLayout
	 * @return
	 */
	public static ArrayList<ImageView> addImageView(Context context, LinearLayout mPhotoLinearLayout) {
		ArrayList<ImageView> list = new ArrayList<ImageView>(DISPLAY_COUNT);
		for (int i = 0; i < DISPLAY_COUNT; i++) {
			ImageView iv = new ImageView(context);
			iv.setPadding(mPhotoInnerPadding, mPhotoInnerPadding,
					mPhotoInnerPadding, mPhotoInnerPadding);
			// All views share one LayoutParams object, so each gets the same size and the same
			// left margin.
			iv.setLayoutParams(mImageViewParams);
			mPhotoLinearLayout.addView(iv);
			list.add(iv);
		}
		return list;
	}

	/**
	 * 设置照片，并显示头像
	 * 
	 * @param imageViewlist
	 * @param photoList
	 * @param moreView
	 */
	public static void bindView(List<ImageView> imageViewlist,
			List<String> photoList, ImageView moreView) {
		// 清空原始图像
		int photoCount = photoList.size();
		int displaySize = Math.min(imageViewlist.size(), photoCount);

		// Every view is hidden and cleared first, so a reused row does not keep photos from its
		// previous item.
		for (ImageView iv : imageViewlist) {
			iv.setVisibility(View.INVISIBLE);
			iv.setImageBitmap(null);
		}

		for (int index = 0; index < displaySize; index++) {
			ImageView iv = imageViewlist.get(index);
			iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					UrlHelper.getKTVPhotoUrl(photoList.get(index), 3), 
					iv, mImageDisplayOptions);
		}

		// 多显示一个moreview
		if (photoCount > displaySize) {
			// The more icon is shown whenever there are more photos than views; for example, 6
			// photos in 4 views show 4 photos plus the icon.
			moreView.setVisibility(View.VISIBLE);
		} else {
			moreView.setVisibility(View.GONE);
		}

		// 显示默认图片，如果现在没有照片的话
		if (displaySize == 0) {
			// With no photos, the first view shows the default image through a null URL, so
			// imageViewlist must hold at least one view in this case.
			imageViewlist.get(0).setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					null,
					imageViewlist.get(0),
					GlobalModel.getInst().mListItemCircleAvatarOptions);
		}
	}

}
