package com.mirero.uicomp.widget.refreshable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The list starts with an empty adapter, so header views added
 * before the caller's adapter are laid out. An empty view without a parent, given here or to the
 * list itself, is placed over the list.
 */
public class RefreshableListView extends PullToRefreshBase<ListView>
{
    public RefreshableListView(Context context)
    {
        super(context);
    }

    public RefreshableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        ListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<Object>(context, 0));
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown()
    {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0)
        {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp()
    {
        ListView list = getRefreshableView();
        int count = list.getChildCount();
        if (count == 0)
        {
            return true;
        }
        return list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setShowIndicator(boolean show)
    {
        // There is no separate indicator: the header and footer labels show the state.
    }

    public void setAdapter(ListAdapter adapter)
    {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView)
    {
        getRefreshableView().setEmptyView(emptyView);
    }

    private class InternalListView extends ListView
    {
        InternalListView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView)
        {
            if (emptyView != null && emptyView.getParent() == null)
            {
                getRefreshableViewWrapper().addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            super.setEmptyView(emptyView);
        }
    }
}
