/*
 * Keeps one provider row on screen and follows model responses for it. The fragment is registered
 * on EventBus for its whole life. onCreateView builds the subclass view and empty view, creates
 * the query handler and calls loadData. query either asks the provider to update or starts an
 * async local read. A read comes back through onQueryComplete, which keeps the cursor and passes
 * it to OnDataReady; handleProviderResponse reports loading state and then reloads or shows an
 * error.
 */
package com.mirero.uicomp.fragment;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.sdk.event.EventBus;
import com.mirero.sdk.model.ModelResponse;

/**
 * Base for screens that show one row read from a content provider and react to model responses of
 * type T. OnDataReady gets the row once a query finds it; a failure shows in the empty view while
 * no row is shown, and as a toast otherwise.
 */
public abstract class DetailModelFragment<T extends ModelResponse> extends Fragment
{
    /**
     * The two values OnLoadingStateChanged receives.
     */
    protected static final int STATE_LOADING_START = 0;
    protected static final int STATE_LOADING_FINISH = 1;

    /**
     * Left null unless a subclass sets it; while null, every error with text goes to a toast.
     */
    protected View mEmptyView;
    protected TextView mEmptyTextView;
    protected ImageView mEmptyImageView;

    private AsyncQueryHandler mAsyncQueryHandler;
    /**
     * The cursor whose row is shown, owned here: closed when a newer row arrives or in onDestroy.
     * Null means no row yet, which sends errors to the empty view.
     */
    private Cursor mCursor;
    private ModelResponse.ModelResponseResourceHandler mResourceHandler;

    protected abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    protected abstract void loadData(boolean update, boolean fetchOnlyFromLocal);

    protected abstract void OnDataReady(Cursor cursor);

    protected void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView)
    {
    }

    protected void OnLoadingStateChanged(int state)
    {
    }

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
        closeCursor();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = onCreateFragmentView(inflater, container, savedInstanceState);
        onCreateEmptyView(inflater, layout);
        // Created before loadData below, since query starts its local reads on this handler; each
        // new view gets a new handler.
        mAsyncQueryHandler = new AsyncQueryHandler(getActivity().getContentResolver())
        {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor)
            {
                // Only a cursor with a row replaces the current one. An empty cursor is closed and
                // the earlier row stays; a null cursor is ignored.
                if (cursor != null && cursor.moveToFirst())
                {
                    // The previous cursor is closed first, so only one stays open.
                    closeCursor();
                    mCursor = cursor;
                    if (mEmptyView != null)
                    {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    OnDataReady(cursor);
                }
                else if (cursor != null)
                {
                    cursor.close();
                }
            }
        };
        loadData(false, false);
        return layout;
    }

    /**
     * A second call does nothing more, since it finds mCursor null.
     */
    private void closeCursor()
    {
        if (mCursor != null && !mCursor.isClosed())
        {
            mCursor.close();
        }
        mCursor = null;
    }

    public void setResponseResourceHandler(ModelResponse.ModelResponseResourceHandler handler)
    {
        mResourceHandler = handler;
    }

    /**
     * update sends the request to the server through the provider and returns no cursor; otherwise
     * the local row is queried. force is always false.
     */
    protected void query(boolean update, boolean force, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        FragmentActivity activity = getActivity();
        // Nothing happens while detached or finishing, so a late loadData is dropped.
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
            // Token 0 and a null cookie are passed; onQueryComplete does not read them.
            mAsyncQueryHandler.startQuery(0, null, uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * Callable from any thread: the work is posted to the UI thread, and the activity is checked
     * again there because the fragment may detach in between.
     */
    public void handleProviderResponse(final T resp)
    {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (getActivity() == null)
                {
                    return;
                }
                int status = resp.getStatus();
                // Example: -10002 marks loading started and asks for a remote update, -10003 asks
                // the same without a state change, and -10005 marks loading finished and rereads
                // the local row only.
                switch (status)
                {
                    case -10003:
                        loadData(true, false);
                        break;
                    case -10002:
                        OnLoadingStateChanged(STATE_LOADING_START);
                        loadData(true, false);
                        break;
                    case -10005:
                        OnLoadingStateChanged(STATE_LOADING_FINISH);
                        loadData(false, true);
                        break;
                    // The rest end a fetch; the paging statuses do not occur for one row.
                    case -10010:
                    case -10007:
                    case -10006:
                    case -10004:
                    case 0:
                        OnLoadingStateChanged(STATE_LOADING_FINISH);
                        break;
                    case -10009:
                    case -10008:
                    // These errors take their text from the status alone; the default case also
                    // passes the response's own message.
                    case -10001:
                        OnLoadingStateChanged(STATE_LOADING_FINISH);
                        showError(status, null);
                        break;
                    default:
                        OnLoadingStateChanged(STATE_LOADING_FINISH);
                        showError(status, resp.getMsg());
                        break;
                }
            }
        });
    }

    private void showError(int status, String msg)
    {
        String text = ModelResources.text(getActivity(), mResourceHandler, status, msg);
        // With no row shown and an empty view present, the error fills the empty view; otherwise a
        // non-null text becomes a short toast.
        if (mCursor == null && mEmptyView != null)
        {
            ModelResources.showEmptyView(mEmptyView, mEmptyTextView, mEmptyImageView, mResourceHandler, status, text);
        }
        else if (text != null)
        {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
