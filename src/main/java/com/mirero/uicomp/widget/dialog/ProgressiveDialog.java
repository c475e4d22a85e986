/*
 * Builds its whole content in code. A vertical, centred LinearLayout with a rounded coloured
 * background holds a spinner and a message view that starts gone. setMessage fills in and reveals
 * the message.
 */
package com.mirero.uicomp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirero.uicomp.R;

/**
 * A small rounded box with a spinner and a message. Back cancels it; a touch outside does not.
 */
public class ProgressiveDialog extends Dialog
{
    private final TextView mMessage;

    public ProgressiveDialog(Context context)
    {
        super(context);
        // The no-title feature must be requested before setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the rounded layout show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Padding twice the corner radius, for example 16 px for an 8 px radius, keeps the spinner
        // and text inside the rounded area.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.progressive_dialog_radius) * 2;

        GradientDrawable background = new GradientDrawable();
        background.setColor(context.getResources().getColor(R.color.progressive_dialog_bgcolor));
        background.setCornerRadius(context.getResources().getDimension(R.dimen.progressive_dialog_radius));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundDrawable(background);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        // Gone rather than invisible, so without a message the box is sized to the spinner alone.
        mMessage.setVisibility(TextView.GONE);
        layout.addView(mMessage);
        setContentView(layout);

        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(int resId)
    {
        // Once shown, the message stays visible; nothing here hides it again.
        mMessage.setText(resId);
        mMessage.setVisibility(TextView.VISIBLE);
    }
}
