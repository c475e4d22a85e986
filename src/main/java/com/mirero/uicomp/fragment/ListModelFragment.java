package com.mirero.uicomp.fragment;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;

/**
 * Paged list with a pull-to-refresh widget. onCreateFragmentView must assign mAdapter and
 * mPullToRefreshWidget; onCreateEmptyView may assign the empty view, which shows the handler's
 * text and image for an empty list.
 */
public abstract class ListModelFragment<T extends View, U extends ModelResponse> extends ListAbstractModelFragment<U>
        implements PullToRefreshBase.OnRefreshListener2<T>
{
    protected PullToRefreshBase<T> mPullToRefreshWidget;
    protected PageCursorAdapter mAdapter;
    protected PullToRefreshBase.Mode mRefreshMode = PullToRefreshBase.Mode.BOTH;

    protected View mEmptyView;
    protected TextView mEmptyTextView;
    protected ImageView mEmptyImageView;

    /**
     * -1 finds the column by its name, CreateTime.
     */
    @Override
    protected int getCreateTimeColumnIndex()
    {
        return -1;
    }

    @Override
    void onFragmentViewCreated()
    {
        mCursorAdapterImpl = mAdapter;
        mPullToRefreshWidget.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<T> refreshView)
    {
        loadData(true, false, false, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<T> refreshView)
    {
        // The next page is read locally first; the provider asks for a remote fetch if it has none.
        mPullToRefreshWidget.onRefreshComplete();
        loadData(false, true, false, false);
    }

    /**
     * Shows the refreshing header without a user pull; the caller loads the data itself.
     */
    protected void fakeRefresh(PullToRefreshBase.Mode mode)
    {
        if (mPullToRefreshWidget != null)
        {
            mPullToRefreshWidget.setMode(mode);
            mPullToRefreshWidget.setRefreshing();
        }
    }

    @Override
    void onRefreshStarted(boolean loadMore)
    {
        fakeRefresh(loadMore ? PullToRefreshBase.Mode.PULL_UP_TO_REFRESH : PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }

    @Override
    void onRefreshFinished()
    {
        mPullToRefreshWidget.onRefreshComplete();
        mPullToRefreshWidget.setMode(mRefreshMode);
    }

    /**
     * With rows, the label shows the create time of the first one; without, the empty view tells
     * whether there is no data or no network.
     */
    @Override
    protected void OnDataReady(Cursor cursor)
    {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        if (cursor != null && cursor.moveToFirst())
        {
            if (mEmptyView != null)
            {
                mEmptyView.setVisibility(View.GONE);
            }
            int column = getCreateTimeColumnIndex();
            if (column < 0)
            {
                column = cursor.getColumnIndex("CreateTime");
            }
            mPullToRefreshWidget.setLastUpdatedLabel(column < 0 ? null : DateUtils.formatDateTime(activity,
                    cursor.getLong(column),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
        }
        else
        {
            handleEmptyView(NetworkUtils.isNetworkAvaliable(activity) ? -10008 : -10001);
        }
    }

    @Override
    protected void handleEmptyView(int status)
    {
        showEmptyView(status, statusText(status, null));
    }

    /**
     * An error over an empty list shows in the empty view, over rows as a toast.
     */
    @Override
    protected void handleAPIError(int status, String msg)
    {
        if (mAdapter == null || mAdapter.getCount() == 0)
        {
            showEmptyView(status, msg);
        }
        else
        {
            toastNotification(msg);
        }
    }

    private void showEmptyView(int status, String text)
    {
        if (mEmptyView != null)
        {
            ModelResources.showEmptyView(mEmptyView, mEmptyTextView, mEmptyImageView, mResourceHandler, status, text);
        }
    }
}
