/*
 * Shows a user's display name in an IconTextView, optionally followed by a gender icon on the
 * right. The first bindUser takes raw fields and clears any icons; the second takes a User and
 * picks a female or male icon in large or small size. Either one can show the raw name, replaced
 * by the singer_unknown string when missing, or let UserNameUtil format it using the caller's own
 * uid.
 */
package com.mirero.app.ktv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.utils.UserNameUtil;
import com.mirero.uicomp.widget.iconview.IconTextView;

public class UserNameTextView extends IconTextView {
    
    private Resources mResources;
    
    private UserNameUtil mSingerNameUtil;

    private boolean mUseSmallIcon = false;
    
    public UserNameTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }
    
    public UserNameTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    
    public UserNameTextView(Context context){
        super(context);
        init(context);
    }
    
    private void init(Context context){
        mSingerNameUtil = new UserNameUtil(context);
        mResources = context.getResources();
    }
    
    public void bindUser(int userType, String singerName, int uid, int mySelfUid, boolean keepOriginTextColor){
        // Resource ids of 0 remove any icon left from an earlier bind.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if(keepOriginTextColor){
            // A null or empty name shows the singer_unknown string.
            setText(TextUtils.isEmpty(singerName) ? mResources.getString(R.string.singer_unknown) : singerName);
        }else{
            setText(mSingerNameUtil.formatUserName(1, singerName, uid, mySelfUid));
        }
    }
    
    public void bindUser(User user, int mySelfUid, boolean keepOriginTextColor, boolean useSmallIcon){
        mUseSmallIcon  = useSmallIcon;
        if(keepOriginTextColor){
            // A null user shows the singer_unknown string.
            setText(user!=null ? user.mNick : mResources.getString(R.string.singer_unknown));
        }else{
            setText(mSingerNameUtil.formatUserName(user, mySelfUid));    
        }
        setGravity(Gravity.CENTER_VERTICAL); 
        setDrawableMode(2);
        setCompoundDrawablePadding(2);
        if(user!=null){
            Drawable d;
            // Any mSex value other than 2 gets the male icon.
            if(user.mSex == 2){//female
                if(mUseSmallIcon){
                    d = getResources().getDrawable(R.drawable.female_small);
                }else{
                    d = getResources().getDrawable(R.drawable.female);
                }
            }else{
                if(mUseSmallIcon){
                    d = getResources().getDrawable(R.drawable.male_small);
                }else{
                    d = getResources().getDrawable(R.drawable.male);
                }
            }
            // The bounds come from the drawable's intrinsic size, so the small and large variants
            // keep their own dimensions.
            setCompoundDrawablesSize(d.getIntrinsicWidth(), d.getIntrinsicHeight());
            setCompoundDrawables(null, null, d, null);
        }else{
            // Without a user, any earlier icon is removed.
            setCompoundDrawables(null, null, null, null);
        }
    }
}
