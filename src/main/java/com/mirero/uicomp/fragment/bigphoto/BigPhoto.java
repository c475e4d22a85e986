/*
 * Fragment that pages through images named by URL strings taken from its arguments, opening at a
 * chosen index and showing a position hint. onCreateView builds one set of load options, reads
 * "photo_list" and "default_photo_index", pads an empty or absent list with one blank entry, then
 * calls setupPager. The ViewPagerAdapter calls back into getItemCount and createItemView, which
 * reads photoList and displayOptions. updateHint reads the pager's current item, and the
 * page-change listener is given this fragment.
 */
package com.mirero.uicomp.fragment.bigphoto;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.sdk.adapter.ViewPagerAdapter;
import com.mirero.sdk.adapter.ViewPagerItemProvider;
import com.mirero.sdk.image.display.DisplayAnim;
import com.mirero.sdk.image.display.DisplayShape;
import com.mirero.sdk.image.display.DisplayStyle;
import com.mirero.sdk.image.loader.ImageLoadOptions;
import com.mirero.sdk.image.loader.ImageLoadOptionsBuilder;
import com.mirero.sdk.image.loader.ImageLoader;
import com.mirero.uicomp.R;

import java.util.ArrayList;
import java.util.List;

public class BigPhoto extends Fragment implements ViewPagerItemProvider
{
    private TextView indexHint;
    private ViewPager viewPager;

    private ViewPagerAdapter pagerAdapter;
    /**
     * Shared by every page: placeholder and failure image default_photo_big, memory and disk
     * caching, ARGB_8888 bitmaps.
     */
    private ImageLoadOptions displayOptions;

    private int defaultIndex;
    private List photoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup href, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.big_photo, href, false);

        // Rebuilt on each view creation so pages created afterwards use it.
        displayOptions = new ImageLoadOptionsBuilder().displayStyle(new DisplayStyle(DisplayShape.DEFAULT, DisplayAnim.NONE))
                .loadingImage(R.drawable.default_photo_big).failureImage(R.drawable.default_photo_big).memoryCache(true)
                .diskCache(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

        indexHint = (TextView) rootView.findViewById(R.id.index_hint);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));

        photoList = null;
        defaultIndex = 0;

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // A missing key leaves photoList null; the padding step below covers that case.
            photoList = arguments.getStringArrayList("photo_list");
            // getInt yields 0 when the key is absent, so the pager opens on the first page.
            defaultIndex = arguments.getInt("default_photo_index");
        }

        // Keep a single empty page so the pager is never empty
        if (photoList == null || photoList.size() == 0)
        {
            if (photoList == null)
                photoList = new ArrayList();
            // For example, an empty list becomes one blank string, so getItemCount returns 1 and
            // the pager shows a single default page.
            photoList.add(new String());
        }

        setupPager();
        return rootView;
    }

    private void setupPager()
    {
        pagerAdapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter so the pager has items to move to.
        viewPager.setCurrentItem(defaultIndex);
        updateHint();
    }

    @Override
    public View createItemView(ViewGroup container, int position)
    {
        ImageView page = new ImageView(getActivity());
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The position indexes photoList directly, so the list must stay the same size as the
        // count the adapter was given.
        ImageLoader.getInstance().displayImage((String) photoList.get(position), page, displayOptions);

        return page;
    }

    @Override
    public int getItemCount()
    {
        // At least 1 once onCreateView has padded the list.
        return photoList.size();
    }

    final void updateHint()
    {
        if (photoList.size() == 0)
            indexHint.setVisibility(View.INVISIBLE);
        else
        {
            indexHint.setVisibility(View.VISIBLE);
            // getCurrentItem is zero-based, so the third of five photos (index 2) is formatted
            // with 3 and 5.
            indexHint.setText(String.format(getString(R.string.photo_index_hint), viewPager.getCurrentItem() + 1,
                    photoList.size()));
        }
    }

}
