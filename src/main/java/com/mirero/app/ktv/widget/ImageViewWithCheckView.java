/*
 * Inflates a list row of photo, nickname and check mark into itself and keeps the checked flag in
 * step with the check icon shown.
 */
package com.mirero.app.ktv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.User;

public class ImageViewWithCheckView extends LinearLayout{
    private ImageView image;
    private UserNickTextView nick;
    private ImageView check;
    private boolean isChecked;
    public ImageViewWithCheckView(Context context) {
        this(context, null);
    }
    public ImageViewWithCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The call attaches the layout to this view and returns it, so the lookups below search
        // the inflated children.
        View root = inflate(context, R.layout.listitem_challenge_them, this);

        image = (ImageView) root.findViewById(R.id.photo);
        nick = (UserNickTextView) root.findViewById(R.id.user_nick);
        check = (ImageView) root.findViewById(R.id.check);
    }

    public ImageView getImageView() {
        return image;
    }

    public void setText(User user,int myselfID) {
        // user must not be null, because its fields are read directly.
        nick.bindUser(user.mNick, user.mUid,myselfID, true);
    }

    /**
     * The flag and the icon change together. isChecked reads only the flag, which starts false
     * until setCheck is called.
     */
    public void setCheck(boolean isCheck) {
        int imageID = isCheck ? R.drawable.song_pk_check_choosed
                : R.drawable.song_pk_check_unchoosed;
        this.isChecked = isCheck;
        check.setImageResource(imageID);
    }
    public boolean isChecked(){
        return isChecked;
    }
}
