/*
 * Builds a bottom-anchored menu dialog once, in the constructor, from the Builder's context and
 * layout ids. addMenuItem inflates each item into the root container and records it in a
 * SparseArray keyed by its text resource. The setters and reset work only through that map.
 * showWithTag stamps the items before showing the dialog.
 */
package com.mirero.uicomp.menu.contextmenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * A menu shown as a dialog at the bottom of the screen. The items are TextViews (the root of their
 * layout) appended to the root of the menu layout, keyed by their text resource. A click on an
 * item without a listener only closes the menu; listeners close it themselves.
 */
public class AlertDialogMenu
{
    public static class Builder
    {
        private final Context mContext;
        /**
         * Must be set before build, because the constructor inflates it at once and casts its root
         * to ViewGroup.
         */
        private int mViewLayoutId;
        /**
         * Used by the three-argument addMenuItem; the layout's root must be a TextView, since
         * addMenuItem casts it.
         */
        private int mDefaultItemViewLayoutId;

        public Builder(Context context)
        {
            mContext = context;
        }

        public Builder setViewLayoutId(int layoutId)
        {
            mViewLayoutId = layoutId;
            return this;
        }

        public Builder setDefaultItemViewLayoutId(int layoutId)
        {
            mDefaultItemViewLayoutId = layoutId;
            return this;
        }

        public AlertDialogMenu build()
        {
            return new AlertDialogMenu(this);
        }
    }

    private final Dialog mDialog;
    private final LayoutInflater mInflater;
    private final ViewGroup mContainer;
    private final int mDefaultItemViewLayoutId;
    private final SparseArray<TextView> mItems = new SparseArray<TextView>();

    private AlertDialogMenu(Builder builder)
    {
        mInflater = LayoutInflater.from(builder.mContext);
        mDefaultItemViewLayoutId = builder.mDefaultItemViewLayoutId;
        // The layout is inflated without a parent; its root becomes the dialog's content through
        // setContentView below.
        mContainer = (ViewGroup) mInflater.inflate(builder.mViewLayoutId, null);
        mDialog = new Dialog(builder.mContext);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContainer);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        // The window background is cleared so only the menu layout's own background shows. Bottom
        // gravity, full width and wrap-content height pin the menu to the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addMenuItem(int textRes, View.OnClickListener listener, boolean enabled)
    {
        addMenuItem(textRes, mDefaultItemViewLayoutId, listener, enabled);
    }

    public void addMenuItem(int textRes, int itemLayoutRes, final View.OnClickListener listener, boolean enabled)
    {
        // Passing the container without attaching gives the item layout params of the container's
        // type; the item is added by hand further down.
        TextView item = (TextView) mInflater.inflate(itemLayoutRes, mContainer, false);
        item.setText(textRes);
        item.setEnabled(enabled);
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is captured per item, so each item keeps the listener it was added
                // with.
                if (listener == null)
                {
                    dismiss();
                }
                else
                {
                    listener.onClick(v);
                }
            }
        });
        mContainer.addView(item);
        // Adding a second item with the same text resource replaces the map entry. The setters and
        // reset then reach only the newer view, while the older one stays in the container.
        mItems.put(textRes, item);
    }

    /**
     * An unknown text resource is ignored, as it is in the other two setters.
     */
    public void setMenuItemEnable(int textRes, boolean enabled)
    {
        TextView item = mItems.get(textRes);
        if (item != null)
        {
            item.setEnabled(enabled);
        }
    }

    /**
     * The item keeps its original text resource as its key after its text is changed.
     */
    public void setMenuItemText(int textRes, String text)
    {
        TextView item = mItems.get(textRes);
        if (item != null)
        {
            item.setText(text);
        }
    }

    public void setMenuItemVisiable(int textRes, int visibility)
    {
        TextView item = mItems.get(textRes);
        if (item != null)
        {
            item.setVisibility(visibility);
        }
    }

    /**
     * Only views added through addMenuItem are removed; views that belong to the menu layout
     * itself stay.
     */
    public void reset()
    {
        for (int i = 0; i < mItems.size(); i++)
        {
            mContainer.removeView(mItems.valueAt(i));
        }
        mItems.clear();
    }

    public void show()
    {
        mDialog.show();
    }

    /**
     * The tag goes on every item, for the listeners to read from the clicked view.
     */
    public void showWithTag(Object tag)
    {
        // Items added after this call get no tag until the next showWithTag.
        for (int i = 0; i < mItems.size(); i++)
        {
            mItems.valueAt(i).setTag(tag);
        }
        show();
    }

    public void dismiss()
    {
        // The isShowing check lets dismiss be called while the menu is closed, for example from an
        // item listener after the dialog has already gone.
        if (mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }
}
