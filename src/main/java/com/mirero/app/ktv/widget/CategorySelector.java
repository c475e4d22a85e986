/*
 * Holds the shared state of a category selector for subclasses that bind it to a concrete widget.
 * That state is the view, parallel id and label arrays, the selected index and a change listener.
 */
package com.mirero.app.ktv.widget;

import android.view.View;

public abstract class CategorySelector {
    protected View mSelectedView;
    protected int[] mTypeIdArray;
    protected String[] mTypeStringArray;
    protected OnTypeChangedListener mTypeChangedListener;
    /**
     * Index into the id and label arrays, not a view id; starts at 0.
     */
    protected int mCurrentSelected = 0;
    protected int mType;


    public CategorySelector(View selectedView,int[] typeIdArray,String[] typeStringArray,
            int type,OnTypeChangedListener typeChangedListener) {
        mSelectedView = selectedView;
        mTypeIdArray = typeIdArray;
        mTypeStringArray = typeStringArray;
        mTypeChangedListener = typeChangedListener;
        mType = type;
    }

    public int getCurrentSelected() {
        return mCurrentSelected;
    }
    /**
     * Only stores the index; subclasses override it to also update the view.
     */
    public void setCurrentSelected(int currentSelected){
        mCurrentSelected = currentSelected;
    }

    public interface OnTypeChangedListener{
        /**
         * called when the type is changed
         * @param type
         */
        public void OnTypeChanged(int type,String typeString);
    }
}
