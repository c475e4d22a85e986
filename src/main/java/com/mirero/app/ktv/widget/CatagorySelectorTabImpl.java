/*
 * Drives a RadioGroup as a category tab bar. The constructor labels each button listed in the id
 * array with the matching string, checks the initial index and listens for checks. Each checked
 * button id is mapped back to its array index, and the index and label go to the listener. The id
 * and string arrays must be parallel, and every id must name a RadioButton inside the group.
 */
package com.mirero.app.ktv.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class CatagorySelectorTabImpl extends CategorySelector {
    RadioGroup radios;
    public CatagorySelectorTabImpl(View selectedView,int[] typeIdArray,String[] typeStringArray,
            int type,OnTypeChangedListener typeChangedListener) {
        super(selectedView,typeIdArray,typeStringArray,type,typeChangedListener);
        radios = (RadioGroup) mSelectedView;
        setCurrentSelected(mType);
        for (int i = 0; i < mTypeIdArray.length; i++) {
            RadioButton btn = (RadioButton) radios.findViewById(mTypeIdArray[i]);
            btn.setText(mTypeStringArray[i]);
        }
        radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId =getIndexFromId(checkedId);
                // Ignores a repeated check of the current index and any id not in the array (index
                // -1), so the listener fires only on a real change.
                if (mCurrentSelected == selectedId){
                    return;
                }
                if (selectedId < 0 || selectedId >= mTypeIdArray.length){
                    return;
                }
                mCurrentSelected = selectedId;
                if (mTypeChangedListener != null){
                    mTypeChangedListener.OnTypeChanged(mCurrentSelected,
                            mTypeStringArray[mCurrentSelected]);
                }
            }
        });
    }

    @Override
    public void setCurrentSelected(int currentSelected){
        if (mCurrentSelected <0 || mCurrentSelected > radios.getChildCount()){
            return;
        }
        // Returns before storing the index or calling check when the index is unchanged.
        if (mCurrentSelected == currentSelected){
            return;
        }
        super.setCurrentSelected(currentSelected);
        radios.check(mTypeIdArray[currentSelected]);
    }

    /**
     * Linear search over the id array that returns -1 for an unknown id.
     */
    private int getIndexFromId(int checkId){
        for (int i = 0 ; i < mTypeIdArray.length;i++){
            if (mTypeIdArray[i] == checkId){
                return i;
            }
        }
        return -1;
    }

}
