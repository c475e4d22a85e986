/*
 * Fills a list adapter from a content provider and follows model responses for it. onCreateView
 * drops any previous adapter, builds the subclass view, runs the view and empty-view hooks,
 * creates the query handler and starts a local load. query sends either a remote update to the
 * provider or an async query tagged as refresh or load-more. onQueryComplete replaces or appends
 * the adapter's cursor, and handleProviderResponse turns each status into refresh hooks, reloads,
 * the empty view or an error. A child slot is filled through FragmentSlot once the activity
 * exists.
 */
package com.mirero.uicomp.fragment;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirero.sdk.event.EventBus;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.sdk.adapter.ModelCursorAdapter;

/**
 * Base for lists fed by a content provider. onCreateFragmentView must assign mCursorAdapterImpl;
 * query results go to it, and the model responses posted on EventBus (passed in by the subclass
 * through handleProviderResponse) drive the remote fetches. It also has one child fragment slot.
 */
public abstract class ListAbstractModelFragment<U extends ModelResponse> extends Fragment
{
    /**
     * Query tokens that onQueryComplete gets back, so it can tell replacing the list from
     * appending to it.
     */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    protected int mPageSize;
    /**
     * Must be set by onCreateFragmentView; while null, query results are closed unused and
     * responses are ignored.
     */
    protected ModelCursorAdapter mCursorAdapterImpl;
    /**
     * Holds the fragment from the last switchChildFragment, assigned before its commit runs if the
     * stub is not yet in the tree.
     */
    protected Fragment mCurrentChildFragment;

    private AsyncQueryHandler mAsyncQueryHandler;
    /**
     * Package-private and may stay null; handed to ModelResources for status texts.
     */
    ModelResponse.ModelResponseResourceHandler mResourceHandler;

    protected abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    protected abstract void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView);

    protected abstract int getCreateTimeColumnIndex();

    protected abstract void loadData(boolean update, boolean loadMore, boolean reinitial, boolean fetchOnlyFromLocal);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        if (mCursorAdapterImpl != null)
        {
            // The adapter gets a null cursor and is dropped, so a late query result or response
            // finds it null and stops.
            mCursorAdapterImpl.changeCursor(null);
            mCursorAdapterImpl = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A previous view's adapter lets go of its cursor before the subclass builds a new one.
        if (mCursorAdapterImpl != null)
        {
            mCursorAdapterImpl.changeCursor(null);
            mCursorAdapterImpl = null;
        }
        View fragmentRootView = onCreateFragmentView(inflater, container, savedInstanceState);
        onFragmentViewCreated();
        onCreateEmptyView(inflater, fragmentRootView);
        mAsyncQueryHandler = new AsyncQueryHandler(getActivity().getContentResolver())
        {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor)
            {
                // Without an adapter the cursor has no owner, so it is closed here.
                if (mCursorAdapterImpl == null)
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    return;
                }
                // A refresh hands even an empty cursor to OnDataReady and the adapter; moveToFirst
                // then returns false. Only a null cursor reports the empty view, with -10008.
                if (token == MODE_REFRESH)
                {
                    if (cursor != null)
                    {
                        cursor.moveToFirst();
                        OnDataReady(cursor);
                    }
                    else
                    {
                        handleEmptyView(-10008);
                    }
                    mCursorAdapterImpl.changeCursor(cursor);
                }
                else if (cursor != null && cursor.moveToFirst())
                {
                    mCursorAdapterImpl.addCursor(cursor);
                }
                else if (cursor != null)
                {
                    cursor.close();
                }
                mCursorAdapterImpl.notifyDataSetChanged();
            }
        };
        loadData(false, false, false, false);
        return fragmentRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The child slot is filled after the view exists, so FragmentSlot can look for the stub.
        initChildFragment();
    }

    /**
     * Package-private hook, run between the subclass view and the empty view.
     */
    void onFragmentViewCreated()
    {
    }

    public void setResponseResourceHandler(ModelResponse.ModelResponseResourceHandler handler)
    {
        mResourceHandler = handler;
    }

    /**
     * update asks the provider to fetch from the server (the result arrives as a model response);
     * otherwise the local rows are queried, replacing the list or, with loadMore, appended to it.
     * reinitial always replaces.
     */
    protected void query(boolean update, boolean loadMore, boolean reinitial, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder)
    {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        if (update)
        {
            activity.getContentResolver().update(uri, null, selection, selectionArgs);
        }
        else
        {
            // Example: loadMore true with reinitial false gives MODE_LOAD_MORE; every other pair
            // gives MODE_REFRESH.
            mAsyncQueryHandler.startQuery((loadMore && !reinitial) ? MODE_LOAD_MORE : MODE_REFRESH, null, uri,
                    projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * Callable from any thread; the activity and adapter are checked before posting and again on
     * the UI thread, since either can go in between.
     */
    public void handleProviderResponse(final U resp)
    {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || mCursorAdapterImpl == null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (getActivity() == null || mCursorAdapterImpl == null)
                {
                    return;
                }
                int status = resp.getStatus();
                switch (status)
                {
                    // Rereads local rows with reinitial set, so the list is replaced.
                    case -10010:
                        loadData(false, false, true, false);
                        break;
                    case -10008:
                        onRefreshFinished();
                        // Rows are cleared only if the list has any, and then the empty-view hook
                        // gets the status.
                        if (mCursorAdapterImpl.getCount() > 0)
                        {
                            mCursorAdapterImpl.changeCursor(null);
                            mCursorAdapterImpl.notifyDataSetChanged();
                        }
                        handleEmptyView(status);
                        break;
                    case -10007:
                        onRefreshFinished();
                        toastNotification(statusText(status, null));
                        break;
                    case -10006:
                        onRefreshFinished();
                        loadData(false, true, false, true);
                        break;
                    case -10005:
                        onRefreshFinished();
                        loadData(false, false, false, true);
                        break;
                    case -10004:
                        // -10004 starts a load-more refresh and asks the provider for a remote
                        // update with loadMore set; -10003 and -10002 do the same for a full
                        // refresh.
                        onRefreshStarted(true);
                        loadData(true, true, false, false);
                        break;
                    case -10003:
                    case -10002:
                        onRefreshStarted(false);
                        loadData(true, false, false, false);
                        break;
                    case -10009:
                    case -10001:
                        onRefreshFinished();
                        // These take their text from the status alone; the default case also
                        // passes the response's message, and every such error goes through
                        // handleAPIError.
                        handleAPIError(status, statusText(status, null));
                        break;
                    case 0:
                        onRefreshFinished();
                        break;
                    default:
                        onRefreshFinished();
                        handleAPIError(status, statusText(status, resp.getMsg()));
                        break;
                }
            }
        });
    }

    String statusText(int status, String msg)
    {
        return ModelResources.text(getActivity(), mResourceHandler, status, msg);
    }

    /**
     * Hooks for a refresh indicator. Started is called with loadMore telling load-more from a full
     * refresh. Finished is called on every status except -10010 and those that start a fetch.
     */
    void onRefreshStarted(boolean loadMore)
    {
    }

    void onRefreshFinished()
    {
    }

    /**
     * The cursor stands on its first row, if it has one.
     */
    protected void OnDataReady(Cursor cursor)
    {
    }

    /**
     * status is the model status that left the list empty, -10008 when there is no data.
     */
    protected void handleEmptyView(int status)
    {
    }

    /**
     * By default only toasts the text; subclasses can override it to use the status.
     */
    protected void handleAPIError(int status, String msg)
    {
        toastNotification(msg);
    }

    protected void toastNotification(String msg)
    {
        FragmentActivity activity = getActivity();
        // Skips a null or empty message, and a missing or finishing activity.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(msg))
        {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void initChildFragment()
    {
    }

    protected Class<? extends Fragment> getChildFragmentClass(int id)
    {
        return null;
    }

    protected Bundle getChildFragmentArguments(int id)
    {
        return null;
    }

    protected int getChildFragmentStubId(int id)
    {
        return 0;
    }

    /**
     * Class, arguments and stub come from the three hooks above for the same id; the default null
     * class must be overridden before switching.
     */
    protected void switchChildFragment(int id)
    {
        mCurrentChildFragment = FragmentSlot.replace(this, getChildFragmentStubId(id), getChildFragmentClass(id),
                getChildFragmentArguments(id));
    }
}
