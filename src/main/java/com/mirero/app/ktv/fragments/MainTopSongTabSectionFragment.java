/*
 * Builds a row of tab buttons from the tab-section rows stored for the current KTV id, and passes
 * the checked tab's type and url on to a refresh handler found two fragment levels up. loadData
 * queries the provider. OnDataReady receives the cursor and rebuilds the RadioGroup, using each
 * row's Type as the button id and its Url as the tag. The tab whose type equals
 * mSectionSelectedType is checked; if no tab matches, the first row's type is checked instead.
 * Each check reaches onCheckedChanged, which calls refreshMainTopList, and a banner child fragment
 * is shown through the child-fragment hooks.
 */
package com.mirero.app.ktv.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.TopSongTabSectionModel;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.adapter.ModelCursorAdapter;
import com.mirero.uicomp.fragment.ListAbstractModelFragment;

public class MainTopSongTabSectionFragment extends ListAbstractModelFragment<TopSongTabSectionModel.Response> 
implements CompoundButton.OnCheckedChangeListener {
    /**
     * Argument key for the tab type to check first. If the key is missing, onCreateFragmentView
     * falls back to 1; if there are no arguments at all, the field stays 0.
     */
    public static final String SECTION_SELECTED_TYPE_KEY = "section_selected_type";
    /**
     * Used as mPageSize, so the query returns at most four rows and at most four tabs are built.
     */
    private static final int DEFAULT_MAX_TAB_SECTION_SIZE = 4;
    /**
     * The order of these columns fixes the index fields below (Type 2, Text 3, Url 4, CreateTime
     * 5), so reordering this array means updating those fields too.
     */
    private static final String[] PROJECTIONS = {
        "_id",
        "KtvId",
        "Type",
        "Text",
        "Url",
        "CreateTime",
    };

    private final int mTabTypeColumnIndex = 2;
    private final int mTabTextColumnIndex = 3;
    private final int mTabUrlColumnIndex = 4;
    private final int mCreateTimeColumnIndex = 5;
    private int mKtvId;
    private int mSectionSelectedType;
    private RadioGroup mRadioGroup;
    private LayoutInflater mInflater;
    private MainTopListRefreshHandler mRefreshHandler;
    
    
    @Override
    protected View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_song_section_fragment, null);
        
        mPageSize = DEFAULT_MAX_TAB_SECTION_SIZE;
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_tab_bar);
        mCursorAdapterImpl = new TabSectionAdapter();
        mInflater = inflater;
        // The KTV id is read once, when the view is created, and every later query filters on it.
        mKtvId = GlobalModel.getInst().mClosestKTVModel.mClosestKTV.getKtvId();
        // Tab selections go to the grandparent fragment, not the direct parent.
        Fragment parentFragment = this.getParentFragment().getParentFragment();
        Bundle args = this.getArguments();
        if (args != null) {
            mSectionSelectedType = args.getInt(SECTION_SELECTED_TYPE_KEY, 1);
        }
        // instanceof is already false for null, so only a grandparent that implements the
        // interface is kept; otherwise tab checks call nothing.
        if (parentFragment != null && parentFragment instanceof MainTopListRefreshHandler) {
                mRefreshHandler = (MainTopListRefreshHandler) parentFragment;
        }
        
        return view;
    }

    @Override
    protected void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView) { }

    @Override
    protected void loadData(boolean calcPageSize, boolean more,
            boolean isInitData, boolean loadFromLocal) {
        // The page-size pass filters on "kiid" and passes no projection and no ordering. The data
        // pass below filters on KtvId and fetches PROJECTIONS.
        if (calcPageSize) {
            StringBuffer selectionBuffer = new StringBuffer();
            selectionBuffer.append("kiid");
            selectionBuffer.append(" =?");
            String[] selectionArgs = {
                    String.valueOf(mKtvId),
            };
            query(calcPageSize, false, false, DataProvider.getUri(TopSongTabSectionModel.class, more),
                    null, selectionBuffer.toString(), selectionArgs, null);              
        } else {
            StringBuffer selectionBuffer = new StringBuffer();
            selectionBuffer.append("KtvId");
            selectionBuffer.append(" =?");
            String[] selectionArgs = {
                    String.valueOf(mKtvId),
            };
            // The order clause also carries paging, giving "_id ASC LIMIT 4 OFFSET 0", so only the
            // first page is ever requested.
            StringBuffer orderbyBuffer = new StringBuffer();
            orderbyBuffer.append("_id");
            orderbyBuffer.append(" ASC");
            orderbyBuffer.append(" LIMIT ");
            orderbyBuffer.append(Integer.toString(mPageSize));
            orderbyBuffer.append(" OFFSET ");
            orderbyBuffer.append(0);
            query(calcPageSize, more, false, DataProvider.getUri(TopSongTabSectionModel.class, more, loadFromLocal),
                    PROJECTIONS, selectionBuffer.toString(), selectionArgs, orderbyBuffer.toString());
        }
        
    }

    @Override
    protected void OnDataReady(Cursor mAdapter) {
        // Reads start at the cursor's current position with no moveToFirst, so the cursor must
        // already be on its first row when it is passed in.
        final int count = mAdapter.getCount();
        if (count > 0) {
            mRadioGroup.setVisibility(View.VISIBLE);
            // Clearing the check first means the old button reports isChecked false, which
            // onCheckedChanged ignores, before the old views are removed.
            mRadioGroup.clearCheck();
            mRadioGroup.removeAllViews();
            boolean isSelected = false;
            // The first row's type is kept as the fallback selection.
            int selectedType = 1;
            for (int i=0; i<count; i++) {
                if (i == 0) {
                    selectedType = mAdapter.getInt(mTabTypeColumnIndex);
                }
                boolean flag = addRadioButton(i, mAdapter.getString(mTabTextColumnIndex), 
                        mAdapter.getInt(mTabTypeColumnIndex), mAdapter.getString(mTabUrlColumnIndex));
               // isSelected becomes true once any button matches and never goes back to false.
               if (flag) {
                   isSelected = flag;
               }
                mAdapter.moveToNext();
            }
            // With no match, the first type is used. Example: row types 3, 5, 7 with
            // mSectionSelectedType 0 give no match, so the button with id 3 is checked and the
            // handler receives 3 and that row's url.
            if (!isSelected) {
                mSectionSelectedType = selectedType;
                // findViewById works here because addRadioButton sets each button's id to its
                // type. With duplicate types, the lookup finds only one of them.
                View child = mRadioGroup.findViewById(selectedType);
               if (child instanceof RadioButton) {
                   RadioButton button = (RadioButton) child;
                   button.setChecked(true);
               }
            }
        }        
    }

    /**
     * Adds a 2px-wide divider before every button except the first, then the button itself with
     * equal weight. Returns true only when this button's type equals mSectionSelectedType.
     */
    private boolean addRadioButton(int index, String text, int type, String url) {
       Context context = getActivity();
       boolean isSelected = true;
       View view = new View(context, null);
       if (index!=0) {
           RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(2, 
                   context.getResources().getDimensionPixelSize(R.dimen.subtab_divider_height));
           params.gravity = Gravity.CENTER;
           view.setBackgroundColor(context.getResources().getColor(R.color.listitem_divider_color));
           mRadioGroup.addView(view, params);
       }
       RadioButton  radioButton = (RadioButton) mInflater.inflate(R.layout.tab_radio_button, null);
       RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, 
               ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
       radioButton.setText(text);
       radioButton.setId(type);
       radioButton.setTag(url);
       radioButton.setOnCheckedChangeListener(this);
       mRadioGroup.addView(radioButton, params);
       if (mSectionSelectedType == type) {
           // The listener is set and the button added before setChecked, so checking the
           // preselected tab also fires onCheckedChanged and refreshes the list.
           radioButton.setChecked(true);
       } else {
           isSelected = false;
       }

       return isSelected;
    }

    @Override
    protected void initChildFragment() {
        // 初始化bannerfragment
        this.switchChildFragment(0);
    }

    @Override
    protected Class<? extends Fragment> getChildFragmentClass(int flag) {
        // bannerfragment
        return MainTopAdvertiseFragment.class;
    }

    @Override
    protected Bundle getChildFragmentArguments(int flag) {
        return null;
    }

    @Override
    protected int getChildFragmentStubId(int flag) {
        return R.id.fl_banner_container;
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        
        // Index 5 is CreateTime in PROJECTIONS.
        return mCreateTimeColumnIndex;
    }
    
    /**
     * Keeps only the cursor and its count; the tabs themselves are built in OnDataReady, not by
     * this adapter.
     */
    class TabSectionAdapter implements ModelCursorAdapter {

        private Cursor mCursor;
        int mCount;
        
        @Override
        public void changeCursor(Cursor cursor) {
            // An empty cursor is closed but still stored in mCursor, and mCount then keeps its
            // earlier value.
            mCursor = cursor;
            if (cursor != null) {
                if(cursor.getCount() > 0) {
                    mCount = cursor.getCount();
                } else {
                    cursor.close();
                }
            }            
        }

        @Override
        public void addCursor(Cursor cursor) {
            
        }

        @Override
        public int getCount() {      
            // Reports the count only while the stored cursor has rows; an empty cursor gives 0.
            if (mCursor != null && mCursor.getCount() > 0) return mCount;
            else return 0;
        }

        @Override
        public void notifyDataSetChanged() { }
        
    }
    
    /**
     * Implemented by the grandparent fragment that receives tab choices.
     */
    public interface MainTopListRefreshHandler {
        void refreshMainTopList(int type, String url);

        void refreshAdvertise();
    }
    
    /**
     * Passes provider responses of this model type on to the base class's handling.
     */
    public void onEvent(TopSongTabSectionModel.Response response) {
        this.handleProviderResponse(response);
    }
    
    public void refreshAdvertise() {
        // Only acts when the current child is the banner fragment, and reloads it with the first
        // flag set to true.
        if(mCurrentChildFragment != null && 
                mCurrentChildFragment instanceof MainTopAdvertiseFragment) {
            ((MainTopAdvertiseFragment)mCurrentChildFragment).loadData(true, false, false, false);;
        }
    }

    /**
     * 点击事件处理，
     */
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       // Only the newly checked button triggers a refresh. Its id is the tab type and its tag is
       // the url set in addRadioButton.
       if (isChecked && mRefreshHandler != null) {
           mRefreshHandler.refreshMainTopList(buttonView.getId(), (String)buttonView.getTag());
       }
    }
    
    
}
