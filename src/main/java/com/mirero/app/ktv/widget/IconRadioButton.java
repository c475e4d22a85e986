/*
 * Centers a radio button's text and compound drawables as one block by setting padding once, on
 * the first global layout after the view has a size. init registers the view as a global layout
 * listener. onGlobalLayout measures the content, sets equal left/right and top/bottom padding,
 * then unregisters itself. onDetachedFromWindow also unregisters if that has not happened yet, and
 * mDrawRegisted tracks whether the listener is still registered.
 */
package com.mirero.app.ktv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;

public class IconRadioButton extends RadioButton implements ViewTreeObserver.OnGlobalLayoutListener {

    private int mCompoundDrawablePadding;
    private boolean mDrawRegisted;

    public IconRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public IconRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mDrawRegisted = false;
        // The padding between drawables and text is read once here and reused in every size
        // calculation.
        mCompoundDrawablePadding = getCompoundDrawablePadding();
        setGravity(Gravity.CENTER);
        // An IllegalStateException from the observer is swallowed and mDrawRegisted stays false,
        // so no later removal is attempted.
        try {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            mDrawRegisted = true;
        } catch (java.lang.IllegalStateException e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        if (mDrawRegisted) {
            try {
                this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mDrawRegisted = false;
            } catch (java.lang.IllegalStateException e) {
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        int width = getWidth();
        int height = getHeight();
        // Returns while the view is still unsized and keeps the listener registered, so a later
        // layout pass tries again.
        if (width <=0 || height <= 0){
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable leftDrawable = drawables[0];
        Drawable topDrawable = drawables[1];
        Drawable rightDrawable = drawables[2];
        Drawable bottomDrawable = drawables[3];
        String text = getText().toString();
        int textWidth = 0;
        int textHeight =0;
        int viewWidth = 0;
        int viewHeight = 0;
        // Left/right drawables set the minimum content height and top/bottom drawables the minimum
        // content width, taking the larger of each pair.
        if (leftDrawable != null ){
            viewHeight = leftDrawable.getIntrinsicHeight();
        }
        if (rightDrawable != null){
            if (viewHeight < rightDrawable.getIntrinsicHeight()){
                viewHeight = rightDrawable.getIntrinsicHeight();
            }
        }
        if (topDrawable != null){
            viewWidth = topDrawable.getIntrinsicWidth();
        }
        if (bottomDrawable != null){
            if (viewWidth < bottomDrawable.getIntrinsicWidth()){
                viewWidth = bottomDrawable.getIntrinsicWidth();
            }
        }

        if (!TextUtils.isEmpty(text)){
            textWidth = (int) getPaint().measureText(text);
            Rect bounds = new Rect();
            TextPaint paint = getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Height comes from the font's ascent and descent, not from the measured bounds
            // rectangle.
            textHeight = (int) (paint.descent() - paint.ascent());
            if (textHeight < viewHeight){
                textHeight = viewHeight;
            }
            if (textWidth < viewWidth){
                textWidth = viewWidth;
            }
        }
        // Each present drawable adds its size plus the padding, even when the text is empty. For
        // example, 100 px of text with a 40 px left drawable and 8 px padding gives 148.
        if (leftDrawable != null){
            textWidth += mCompoundDrawablePadding + leftDrawable.getIntrinsicWidth();
        }
        if (rightDrawable != null ){
            textWidth += mCompoundDrawablePadding + rightDrawable.getIntrinsicWidth();
        }
        if (topDrawable != null) {
            textHeight += mCompoundDrawablePadding + topDrawable.getIntrinsicHeight();
        }
        if (bottomDrawable != null) {
            textHeight += mCompoundDrawablePadding + bottomDrawable.getIntrinsicHeight();
        }
        // Content narrower than the view is centered: a 300 px wide view with 148 px of content
        // gets 76 px on each side. Wider content keeps the original padding.
        if (textWidth < width){
            left = right = (width - textWidth)/2;
        }
        if (textHeight < height){
            top = bottom = (height - textHeight)/2;
        }
        setPadding(left, top, right, bottom);
        // Unregisters after the first sized pass, so later text or drawable changes do not
        // recompute the padding.
        if (mDrawRegisted) {
            try {
                this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mDrawRegisted = false;
            } catch (java.lang.IllegalStateException e) {
            }
        }
    }


}
