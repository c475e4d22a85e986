/*
 * Lays out five circular gift images at fixed positions scaled from a 480 by 580 design, and fills
 * some or all of them from a list of gifts. After inflation it adds five item views sized from
 * dimension resources, and each measure pass rescales their margins to the measured size. setGifts
 * picks slots from the gift count, sorts the gifts by descending price and sets each chosen slot's
 * count. It then loads each gift's big image once GiftUtils reports its gift list, matching on
 * gid.
 */
package com.mirero.app.ktv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.Gift;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.GiftUtils;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayAnim;
import com.mirero.sdk.imageloader.display.DisplayShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftsViewGroup extends RelativeLayout {
    /**
     * Design-space reference values: canvas width and height and the two item sizes used to scale
     * the positions below.
     */
    private static final int WIDTH_IN_PX = 480;
    private static final int HEIHGT_IN_PX = 580;
    private static final int SMALL_SIZE_IN_PX = 152;
    private static final int BIG_SIZE_IN_PX = 186;
    /**
     * Design-space left offset, top offset and size class of slots 0 to 4; index i in each array
     * describes the i-th child added.
     */
    private static final float[] itemLeftMargin = {9.0f,270.0f,315.0f,60.0f,120.0f};
    private static final float[] itemTopMargin = {240.0f,75.0f,315.0f,90.0f,360.0f};
    private static final int[] itemSize = {SMALL_SIZE_IN_PX,SMALL_SIZE_IN_PX,SMALL_SIZE_IN_PX,BIG_SIZE_IN_PX,BIG_SIZE_IN_PX};
    /**
     * mGiftViewList holds all five slot views in add order; mGiftItemList is the subset used for
     * the current gifts, in gift order.
     */
    private List<GiftItemView> mGiftItemList = new ArrayList<GiftItemView>();
    private List<GiftItemView> mGiftViewList = new ArrayList<GiftItemView>();

    public GiftsViewGroup(Context context) {
        this(context, null);
    }

    private int mSmallSize;
    private int mBigSize;

    public GiftsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GiftsViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSmallSize = getResources().getDimensionPixelSize(R.dimen.gift_small_pic_size);
        mBigSize = getResources().getDimensionPixelSize(R.dimen.gift_big_pic_size);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onMeasure casts every child to GiftItemView and indexes the arrays by child position, so
        // it expects these five slots to be the only children.
        for (int i = 0 ;i < itemSize.length;i++){
            addItemView(itemSize[i]==SMALL_SIZE_IN_PX?mSmallSize:mBigSize);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0 ; i < getChildCount();i++){
            GiftItemView view = (GiftItemView) getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int size = itemSize[i]==SMALL_SIZE_IN_PX?mSmallSize:mBigSize;
            // Margins are computed after super.onMeasure because they depend on the measured width
            // and height.
            lp.leftMargin = getLeftMargin(size, itemLeftMargin[i],itemSize[i] == BIG_SIZE_IN_PX);
            lp.topMargin = getTopMargin(size, itemTopMargin[i],itemSize[i] == BIG_SIZE_IN_PX);
            view.setLayoutParams(lp);
        }
    }

    public void setGifts(final List<Gift> gifts) {
        getGiftViewList(gifts);
        // Slot choice depends only on the count, so sorting after it is fine. Collections.sort
        // reorders the caller's list in place, most expensive first.
        Collections.sort(gifts, new Comparator<Gift>() {

            @Override
            public int compare(Gift lhs, Gift rhs) {
                return (int) (rhs.price-lhs.price);
            }

        });
        // gifts must hold at least mGiftItemList.size() entries. With zero gifts no slot is
        // chosen.
        for (int i = 0 ; i < mGiftItemList.size();i++){
            mGiftItemList.get(i).setCount(gifts.get(i).quantity,
                    getResources().getColor(R.color.text_color_normal),
                    getResources().getDimensionPixelSize(R.dimen.gift_count_text_size));
        }

        //获取礼物的图片大图
        GiftUtils.prepareGiftList(getContext(), new GiftUtils.OnGiftsPreparedListener() {
            @Override
            public void onPrePared(List<Gift> list) {
                // gifts is the sorted list by now, so slot i shows the i-th most expensive gift;
                // if no gid matches, url stays null.
                for (int i = 0 ; i< mGiftItemList.size();i++){
                    Gift gift = gifts.get(i);
                    String url = null;
                    for(Gift g: list){
                        if(gift.gid == g.gid){ url = g.bigPicUrl; break;}
                    }
                    final int index = i;
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .displayer(new BitmapDisplayerImpl(DisplayShape.CIRCLE, DisplayAnim.NONE))
                            .showImageOnLoading(R.drawable.order_default_gift)
                            .showImageForEmptyUri(R.drawable.order_default_gift)
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build();

                    ImageLoader.getInstance()
                    .displayImage(UrlHelper.getKTVPhotoUrl(url,1),
                            mGiftItemList.get(index), options);
                }
            }
        });
    }

    private void addItemView(int size){
        GiftItemView itemView =(GiftItemView)LayoutInflater.from(getContext()).inflate(R.layout.gift_item_views, null);
        LayoutParams lp = new LayoutParams(size,size);
        addView(itemView,lp);
        mGiftViewList.add(itemView);
    }

    private int getTopMargin(int size,float topMargin,boolean isBig){
        // Scales the design offset into the free space as offset / (580 - design size) * (measured
        // height - actual size). For slot 4 (big, top 360) in a 1160 px tall view with 372 px
        // items: 360 / 394 * 788 = 720.
        int result = (int) ((topMargin/(HEIHGT_IN_PX-(isBig?BIG_SIZE_IN_PX:SMALL_SIZE_IN_PX)))*(getMeasuredHeight()-size));
        return result;
    }

    private int getLeftMargin(int size,float leftMargin,boolean isBig){
        // Same scaling on the width axis: an offset of 0 pins the item to the left edge, and an
        // offset of 480 minus the design size would put its right edge at the view's right edge.
        int result = (int) ((leftMargin/(WIDTH_IN_PX-(isBig?BIG_SIZE_IN_PX:SMALL_SIZE_IN_PX)))*(getMeasuredWidth()-size));
        return result;
    }

    /**
     * Picks slots by gift count: 1 uses slot 3; 2 uses 0,3; 3 uses 0,1,2; 4 uses 3,0,1,2; five
     * or more use all five; zero uses none. List order is price order.
     */
    private void getGiftViewList(List<Gift> gifts) {
        // Cleared first so repeated setGifts calls don't accumulate slots.
        mGiftItemList.clear();
        int size = gifts.size();
        if (size == 1){
            mGiftItemList.add(mGiftViewList.get(3));
        }else if(size ==2) {
            mGiftItemList.add(mGiftViewList.get(0));
            mGiftItemList.add(mGiftViewList.get(3));
        }else if(size == 3) {
            mGiftItemList.add(mGiftViewList.get(0));
            mGiftItemList.add(mGiftViewList.get(1));
            mGiftItemList.add(mGiftViewList.get(2));

        }else if(size == 4){
            mGiftItemList.add(mGiftViewList.get(3));
            mGiftItemList.add(mGiftViewList.get(0));
            mGiftItemList.add(mGiftViewList.get(1));
            mGiftItemList.add(mGiftViewList.get(2));
        }else if(size > 4){
            mGiftItemList.addAll(mGiftViewList);
        }

    }

}
