/*
 * A compound view that shows a user's nickname in a TextView with a gender icon beside it, both
 * inflated from a layout into this LinearLayout. The constructor applies an optional text size and
 * text color from XML attributes. Each bindUser overload fills in the name, either formatted by
 * UserNameUtil or as raw text with a fallback string. The String overload always hides the icon;
 * the User overload shows the icon that matches the user's gender.
 */
package com.mirero.app.ktv.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.utils.UserNameUtil;

public class UserNickTextView extends LinearLayout {

    private TextView nickTextView;
    private ImageView sexIconView;
    private UserNameUtil mSingerNameUtil;
    private Resources mResources;
    /**
     * The User overload of bindUser sets this on every call, and it chooses between the small and
     * regular gender drawables.
     */
    private boolean mUseSmallIcon = false;

    public UserNickTextView(Context context) {
        this(context, null);
    }

    public UserNickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because this view is passed as the root, the layout's children are attached directly to
        // this LinearLayout, so the lookups below find them as its children.
        View root = inflate(context, R.layout.user_nick_textview, this);
        nickTextView = (TextView) root.findViewById(R.id.user_nick_tv);
        sexIconView = (ImageView) root.findViewById(R.id.sex_icon);
        mSingerNameUtil = new UserNameUtil(context);
        mResources = context.getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserNickTextView);
        // styleable index 1: text size, index 0: text color
        int textSize = typedArray.getDimensionPixelSize(1, 0);
        // When the attribute is absent the default is 0, so the size set in the layout stays in
        // effect.
        if (textSize>0){
            setTextSize(textSize);
        }
        if(typedArray.hasValue(0)) {
            ColorStateList colors = typedArray.getColorStateList(0);
            setTextColor(colors);
        }
        typedArray.recycle();
    }
    
    public void setTextColor(ColorStateList color){
        nickTextView.setTextColor(color);
    }
    
    public void setTextColor(int color){
        setTextColor(ColorStateList.valueOf(color));
    }
    
    /**
     * The size is in raw pixels, which matches the getDimensionPixelSize value from the
     * constructor; for example, 42 stays 42 px on any screen density.
     */
    public void setTextSize(int size){
        nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }
    
    public void setText(CharSequence text) {
        nickTextView.setText(text);
    }
    
    /**
     * When keepSingerNameOriTextColor is false, UserNameUtil formats the name, with 1 as its first
     * argument and both ids. Otherwise the name is shown as given, and null or empty text is
     * replaced by the singer_unknown string. No gender is known here, so the icon is always
     * hidden.
     */
    public void bindUser(String singerName, int singUid, int mySelfUid,
            boolean keepSingerNameOriTextColor) {
        if (!keepSingerNameOriTextColor) {
            CharSequence formatName = mSingerNameUtil.formatUserName(1, singerName,
                    singUid, mySelfUid);
            setText(formatName);
        } else {
            setText(TextUtils.isEmpty(singerName) ? mResources
                    .getString(R.string.singer_unknown) : singerName);
        }
        sexIconView.setVisibility(View.GONE);
    }
    
    /**
     * When the keep flag is set, a null user shows the singer_unknown string. A null user also
     * returns before the icon is updated, so the icon keeps whatever image and visibility it had
     * from an earlier call.
     */
    public void bindUser(User user, int mySelfUid, boolean keepSingerNameOriTextColor, boolean useSmallIcon) {
        mUseSmallIcon = useSmallIcon;
        if (!keepSingerNameOriTextColor) {
            CharSequence formatName = mSingerNameUtil.formatUserName(user, mySelfUid);
            nickTextView.setText(formatName);
        } else {
            nickTextView.setText(user!=null?user.mNick:mResources.getString(R.string.singer_unknown));
        }
        if (user == null) {
            return;
        }
        int resId;
        // Only mSex 2 selects the female drawables; any other value, 0 included, selects the male
        // ones.
        if (user.mSex == 2) {
            if (mUseSmallIcon) {
                resId = R.drawable.female_small;
            } else {
                resId = R.drawable.female;
            }
        } else if(mUseSmallIcon){
            resId = R.drawable.male_small;
        }
        else{
            resId = R.drawable.male;
        }
        sexIconView.setImageResource(resId);
        sexIconView.setVisibility(View.VISIBLE);
    }
}
