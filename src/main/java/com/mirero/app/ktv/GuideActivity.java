/*
 * Shows a swipeable welcome guide, one page for each drawable in welcomeBg. getChildViews builds
 * every page up front and keeps them in mAllItemViews, and the pager adapter adds and removes
 * those same views by position. The last page reveals a start button that opens the main screen
 * and closes the guide.
 */
package com.mirero.app.ktv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	private ArrayList<View> mAllItemViews;
	private ViewPager mViewPager;
	/**
	 * The array order sets the page order, and its length is the page count the adapter reports.
	 */
	private static final int[] welcomeBg = { R.drawable.welcome_page1,
			R.drawable.welcome_page2, R.drawable.welcome_page3,
			R.drawable.welcome_page4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		// The page list must exist before the adapter is set, because the adapter reads it by
		// position.
		mAllItemViews = getChildViews();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new TabsAdapter());
	}

	private ArrayList<View> getChildViews() {
		ArrayList<View> views = new ArrayList<View>();
		LayoutInflater inflate = LayoutInflater.from(this);

		for (int i = 0; i < welcomeBg.length; ++i) {
			View layout = inflate.inflate(R.layout.welcome_item, null);
			try {
				layout.setBackgroundResource(welcomeBg[i]);
			} catch (OutOfMemoryError e) {
				// If a background cannot be decoded for lack of memory, the guide is asked to
				// finish, but the loop still builds the remaining pages.
				finish();
			}
			// Only the final page gets the visible start button.
			if (i == welcomeBg.length - 1) {
				ImageButton btn = (ImageButton) layout
						.findViewById(R.id.welcome_start_btn);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(KTVMainActivity
								.buildMainFragment(GuideActivity.this));
						finish();
					}
				});
			}
			views.add(layout);
		}

		return views;
	}

	class TabsAdapter extends PagerAdapter {

		public void destroyItem(View container, int position, Object object) {
			// Only detaches the view; it stays in mAllItemViews, so swiping back re-adds the same
			// object.
			mViewPager.removeView(mAllItemViews.get(position));

		}

		public void finishUpdate(View container) {
		}

		public int getCount() {
			return welcomeBg.length;
		}

		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mAllItemViews.get(position),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			// Returning the page view itself as the key is what makes the identity check in
			// isViewFromObject match.
			return mAllItemViews.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {

		}

	}

}
