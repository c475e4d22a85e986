/*
 * Shows a looping, auto-advancing pager of advertisement images backed by a cursor, and hides the
 * activity's banner container when there is nothing to show. loadData has two modes: an update
 * query filtered by the current KTV id with start and page size, or a local query whose
 * LIMIT/OFFSET rides in the sort order. The base class hands each cursor to
 * AdvertiseAdapter.changeCursor, which records mTotalCount and starts mSwitchRunnale. Scroll-state
 * callbacks cancel and restart that runnable, and onPageSelected keeps mCurPos current. A local
 * broadcast receiver, registered in onCreateFragmentView and unregistered in onDestroyView, clears
 * the pager when the KTV changes and reloads when the cache is cleared. Subclasses supply the
 * model class, the image options and a click hook.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.dao.KtvAdvertise;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.adapter.ViewPagerCursorAdapter;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.uicomp.fragment.ListAbstractModelFragment;
import com.mirero.uicomp.widget.pageindicator.CirclePageIndicator;
import com.mirero.uicomp.widget.viewpager.LoopViewPager;

public abstract class AbstractAdvertise<U extends ModelResponse> extends ListAbstractModelFragment<U>
		implements ViewPager.OnPageChangeListener {

	/**
	 * Forced into mPageSize in onCreateFragmentView. loadData always starts at 0 and rejects
	 * loadMore, so at most this many ads are queried.
	 */
	protected static final int MAX_ADVERTISE_PAGE_SIZE = 100;
	/**
	 * Delay in milliseconds passed to postDelayed between automatic page switches.
	 */
	private static final int ADVERTISE_SWITCH_INTERVAL = 3000;

	protected static final String[] PROJECTIONS = KtvAdvertiseModel.PROJECTIONS;

	protected LoopViewPager mViewPager;
	protected CirclePageIndicator mIndicator;
	protected FrameLayout mBannerContainer;
	/**
	 * Also stored as mCursorAdapterImpl, which is how cursors delivered to the base class reach
	 * changeCursor below.
	 */
	protected AbstractAdvertise<U>.AdvertiseAdapter mAdapter;

	protected LocalBroadcastManager mBroadcastManager;

	protected AbstractAdvertise<U>.KTVChangedReceiver mPlazaChangeReceiver;

	/**
	 * Index of the last selected page. It is advanced by mSwitchRunnale and overwritten by
	 * onPageSelected.
	 */
	private int mCurPos;
	/**
	 * Row count of the last non-empty cursor, or 0 after an empty one. Both mSwitchRunnale and the
	 * idle scroll state check it before scheduling.
	 */
	private int mTotalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the application context, so the manager is not tied to this fragment's activity.
		mBroadcastManager = LocalBroadcastManager.getInstance(KTVApplication.getInst().getApplicationContext());
	}

	@Override
	protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_advertise, null);
		// Must be set before any loadData call, because both query branches use mPageSize.
		mPageSize = MAX_ADVERTISE_PAGE_SIZE;
		mViewPager = (LoopViewPager) view.findViewById(R.id.viewpager);
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		// The banner container belongs to the activity layout, not this fragment. It may be null
		// here, and showAdvertiseBanner repeats the lookup.
		mBannerContainer = (FrameLayout) getActivity().getWindow().getDecorView()
				.findViewById(R.id.fl_banner_container);
		// Initialize the adapter
		mAdapter = new AdvertiseAdapter(getActivity(), null, false);
		// Gives the base class this adapter to feed cursors into.
		mCursorAdapterImpl = mAdapter;
		mIndicator.setSnap(true);
		// The fragment gets its page-change callbacks through the indicator.
		mIndicator.setOnPageChangeListener(this);

		// Listen for KTV changes and cache clearing
		mPlazaChangeReceiver = new KTVChangedReceiver();
		// Registered once per view creation and unregistered in onDestroyView, so the two must
		// stay paired.
		IntentFilter plazafilter = new IntentFilter();
		plazafilter.addAction("wanda.intent.action.current_ktv_changed");
		plazafilter.addAction("wanda.intent.action.cache_cleared");
		mBroadcastManager.registerReceiver(mPlazaChangeReceiver, plazafilter);
		return view;
	}

	@Override
	protected void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView) {}

	@Override
	public void onDestroyView() {
		// Cancels any pending page switch, so the runnable does not touch the pager after the view
		// is gone.
		mViewPager.removeCallbacks(mSwitchRunnale);
		if (mPlazaChangeReceiver != null) {
			mBroadcastManager.unregisterReceiver(mPlazaChangeReceiver);
		}
		mPlazaChangeReceiver = null;

		super.onDestroyView();
	}

	@Override
	protected int getCreateTimeColumnIndex() {
		// Column position 8 is what this class reports to the base class as the create-time
		// column.
		return 8;
	}

	@Override
	public void loadData(boolean update, boolean loadMore, boolean reinitial, boolean fetchOnlyFromLocal) {
		// Only the first page is supported, so a load-more request is rejected.
		if (loadMore) {
			throw new IllegalArgumentException();
		}

		// Skips loading once the fragment is detached or its activity is closing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		int start = 0;

		// Update branch: with a current KTV id of 12 the arguments are {"12", "0", "100"}, with no
		// projection and no sort order. It reads mClosestKTV without a null check.
		if (update) {
			StringBuffer selection = new StringBuffer();
			selection.append("kiid").append(" =? AND ")
					.append("start").append(" =? AND ")
					.append("num").append(" =?");
			String[] selectionArgs = {
					Integer.toString(GlobalModel.getInst().mClosestKTVModel.mClosestKTV.getKtvId().intValue()),
					Integer.toString(start), Integer.toString(mPageSize)
			};

			query(update, loadMore, reinitial, DataProvider.getUri(getModelClass(), loadMore), null,
					selection.toString(), selectionArgs, null);
		} else {
			// Local branch: the selection is empty and the sort order becomes "_id ASC LIMIT 100
			// OFFSET 0", so paging is expressed through the ORDER BY text.
			StringBuffer selection = new StringBuffer();
			String[] selectionArgs = null;

			StringBuffer sortOrder = new StringBuffer();
			sortOrder.append("_id").append(" ASC");
			sortOrder.append(" LIMIT ").append(Integer.toString(mPageSize));
			sortOrder.append(" OFFSET ").append(start);

			query(update, loadMore, reinitial, DataProvider.getUri(getModelClass(), loadMore, fetchOnlyFromLocal),
					PROJECTIONS, selection.toString(), selectionArgs, sortOrder.toString());
		}
	}

	protected void showAdvertiseBanner(boolean visible) {
		// The decor view is only looked up while the activity is alive and not finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (mBannerContainer == null) {
				mBannerContainer = (FrameLayout) getActivity().getWindow().getDecorView()
						.findViewById(R.id.fl_banner_container);
			}
			if (mBannerContainer != null) {
				if (visible) {
					mBannerContainer.setVisibility(View.VISIBLE);
				} else {
					mBannerContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void OnDataReady(Cursor cursor) {
		// A null cursor or one with zero rows hides the banner, and any other cursor shows it.
		if (cursor != null && cursor.getCount() != 0) {
			showAdvertiseBanner(true);
		} else {
			showAdvertiseBanner(false);
		}
	}

	@Override
	protected void handleEmptyView(int position) {
		// An empty view or an API error hides the banner instead of showing a message.
		showAdvertiseBanner(false);
	}

	@Override
	protected void handleAPIError(int operation, String errorMsg) {
		showAdvertiseBanner(false);
	}

	@Override
	protected void toastNotification(String msg) {
		//nothing
	}

	/**
	 * Called once, from the AdvertiseAdapter constructor.
	 */
	protected abstract DisplayImageOptions getAdapterDisplayImageOptions();

	/**
	 * Called on every ad click before any browser intent, even when the ad has no URL.
	 */
	protected abstract void onAdClickEvent();

	/**
	 * Reposts itself while rows exist, so an empty cursor (mTotalCount 0) ends the loop. With 3
	 * ads and mCurPos 2, this shows page 3 % 3 = 0. onPageSelected
	 * also overwrites mCurPos.
	 */
	private Runnable mSwitchRunnale = new Runnable() {
		public void run() {
			if (mTotalCount > 0 && mAdapter.getCount() > 0) {
				mIndicator.setCurrentItem(++mCurPos % mTotalCount);
				mViewPager.postDelayed(mSwitchRunnale, ADVERTISE_SWITCH_INTERVAL);
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Idle restarts the timer only when there is more than one ad. Dragging and settling
		// cancel it, so the automatic switch does not fight a user swipe.
		switch (arg0) {
			case ViewPager.SCROLL_STATE_IDLE:
				if (mTotalCount > 1) {
					mViewPager.postDelayed(mSwitchRunnale, ADVERTISE_SWITCH_INTERVAL);
				}
				break;

			case ViewPager.SCROLL_STATE_DRAGGING:
				mViewPager.removeCallbacks(mSwitchRunnale);
				break;

			case ViewPager.SCROLL_STATE_SETTLING:
				mViewPager.removeCallbacks(mSwitchRunnale);
				break;

			default:
				break;

		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		// Lets automatic switching continue from the page the user swiped to.
		mCurPos = position;
	}

	protected class AdvertiseAdapter extends ViewPagerCursorAdapter {

		private final LayoutInflater mInflater;
		private final DisplayImageOptions mImageDisplayOptions;

		public AdvertiseAdapter(Context context, Cursor c, boolean autoRefresh) {
			super(context, c, autoRefresh);
			mInflater = LayoutInflater.from(context);
			// Fetched once from the subclass and reused for every page image.
			mImageDisplayOptions = getAdapterDisplayImageOptions();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = mInflater.inflate(R.layout.listitem_advertise, null);
			// The holder is stored as the view's tag, and bindView and mOnAdClickedListener read
			// it back from there.
			ViewHolder.findAndCacheViews(view);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final ViewHolder holder = (ViewHolder) view.getTag();

			final KtvAdvertise advertise = KtvAdvertiseModel.buildObject(cursor);
			ImageLoader.getInstance().displayImage(
					UrlHelper.getKTVPhotoUrl(advertise.getImageUrl(), 4),
					holder.mPhotoView, mImageDisplayOptions);
			// Keeping the URL on the holder lets the shared click listener open the ad without
			// touching the cursor.
			holder.mUrl = advertise.getUrl();

			view.setOnClickListener(mOnAdClickedListener);
			// Consume long clicks on the image
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					return true;
				}
			});
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so a view matches only its own object.
			return view.equals(object);
		}

		@Override
		public void changeCursor(Cursor cursor) {
			// The superclass call comes first, so the adapter already holds the new cursor when
			// the pager is refreshed.
			super.changeCursor(cursor);
			// A cursor whose moveToFirst fails is treated the same as null or empty: the count
			// goes to 0 and the timer stops.
			if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
				mViewPager.notifyDataSetChanged();
				mTotalCount = 0;
				mViewPager.removeCallbacks(mSwitchRunnale);
			} else {
				// Re-attaches the adapter and resets the indicator to page 0.
				mViewPager.setAdapter(mAdapter);
				mViewPager.notifyDataSetChanged();
				mIndicator.setViewPager(mViewPager, 0);
				// With 3 rows, mTotalCount becomes 3, the dots appear and the first switch comes
				// after 3000 ms. With 1 row, the dots are hidden and no timer starts.
				mTotalCount = cursor.getCount();
				if (mTotalCount > 1) {// show the indicator dots only with more than one page
					mIndicator.setVisibility(View.VISIBLE);
					mViewPager.postDelayed(mSwitchRunnale, ADVERTISE_SWITCH_INTERVAL);
				} else {
					mIndicator.setVisibility(View.GONE);
				}
			}
		}
	}

	static class ViewHolder {

		ImageView mPhotoView;
		String mUrl;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.mPhotoView = (ImageView) view.findViewById(R.id.iv_photo);
			view.setTag(holder);
			return holder;
		}

	}

	public class KTVChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores broadcasts once the fragment is detached or its activity is closing.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			String action = intent.getAction();
			if ("wanda.intent.action.current_ktv_changed".equals(action)) {
				// After the subclass hook, a null cursor empties the pager, sets mTotalCount to 0
				// and stops switching.
				onKTVChangedSuccess();
				mAdapter.changeCursor(null);
			} else if ("wanda.intent.action.cache_cleared".equals(action)) {
				onKTVCacheDataCleared();
			}
		}
	}

	protected abstract Class<? extends AbstractModel> getModelClass();

	protected void onKTVChangedSuccess() {
		// nothing
	}

	protected void onKTVCacheDataCleared() {
		// Requests a fresh update query for the first page, not limited to local data.
		loadData(true, false, false, false);
	}

	private View.OnClickListener mOnAdClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			onAdClickEvent();
			ViewHolder holder = (ViewHolder) view.getTag();
			// A browser intent starts only when the tapped page has a non-empty URL, passing an
			// empty title and request code 0.
			if (holder != null && !TextUtils.isEmpty(holder.mUrl)) {
				IntentUtils.startIntentSafe(getActivity(),
						BrowserActivity.buildIntent(getActivity(), holder.mUrl, "", null), 0);
			}
		}

	};
}
