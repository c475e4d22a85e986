/*
 * Base for fragments that load one data set through a content provider and show it once a cursor
 * is ready. onCreateView has the subclass build its layout, reads the closest KTV id, creates an
 * AsyncQueryHandler and calls loadData(false); a completed query then hands its cursor to
 * OnDataReady. Provider responses arrive through handleProviderResponse, which turns status codes
 * into reloads, loading-state callbacks or toasts on the UI thread. The fragment owns mCursor,
 * closing it when it is replaced and on destroy, and stays registered with the default EventBus
 * from onCreate to onDestroy.
 */
package com.mirero.app.ktv.fragments;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.sdk.event.EventBus;
import com.mirero.sdk.model.ModelResponse;

public abstract class DetailFragment<T extends ModelResponse> 
extends ReentryFragment {

    /**
     * Values passed to OnLoadingStateChanged.
     */
    protected static final int STATE_LOADING_START = 0;
    protected static final int STATE_LOADING_FINISH = 1;

    /**
     * Created in onCreateView, so a query with cache false must not run before the view exists;
     * its callbacks run on the thread that built it, the UI thread here.
     */
    protected AsyncQueryHandler mAsyncQueryHandler;
    /**
     * Holds only a cursor positioned on its first row; it is null when there is no result or after
     * closeCursor.
     */
    protected Cursor mCursor;
    protected int mKtvId;

    @Override
    public View onCreateView(
            LayoutInflater inflater, 
            ViewGroup container,
            Bundle savedInstanceState) {
        
        View layout = onCreateFragmentView(inflater, container, savedInstanceState);

        // Read once per view creation, so a later change of closest KTV is not seen until the view
        // is rebuilt.
        mKtvId = GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId();
        
        mAsyncQueryHandler = new AsyncQueryHandler(
                getActivity().getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // The previous cursor is released first so that replacing results never leaves one
                // open.
                closeCursor();
                // A cursor is kept only if it has at least one row and the fragment is still
                // attached. A zero-row cursor is closed, mCursor stays null and OnDataReady is not
                // called.
                if (cursor != null && cursor.moveToFirst() && getActivity() != null) {
                    mCursor = cursor;
                    OnDataReady();
                } else if (cursor != null) {
                    cursor.close();
                }
                super.onQueryComplete(token, cookie, cursor);
            }
        };

        // Runs after the handler exists, so the subclass loadData may call query right away.
        loadData(false);

        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mAsyncQueryHandler != null) {
            // Token 0 is the only token query uses, so this cancels any pending query before the
            // cursor is closed.
            mAsyncQueryHandler.cancelOperation(0);
        }
        closeCursor();
        super.onDestroy();
    }
    
    protected void closeCursor() {
        if (mCursor != null && mCursor.isClosed() == false) {
            mCursor.close();
        }
        mCursor = null;
    }

    protected void query(boolean cache, boolean force,
            Uri contentUri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // Checked only when assertions are enabled; otherwise this method ignores force.
        assert (force == false);
        
        // The cache path issues an update with null values instead of a query, so it yields no
        // cursor and no onQueryComplete call. It is skipped once the activity is gone.
        if (cache) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.getContentResolver().update(
                        contentUri, null, selection, selectionArgs);
            }
        } else {
            mAsyncQueryHandler.startQuery(0, null, contentUri,
                    projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * May be called from any thread; the work is posted to the UI thread and dropped if the
     * activity is detached or finishing.
     */
    public void handleProviderResponse(final T resp) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // status codes as returned by the model layer
                    switch (resp.getStatus()) {
                    case -10010:
                    case 0:
                        break;
                    case -10009:
                        requestResponse(resp.getStatus(),getString(R.string.errcode_network_database_io));
                        break;
                    case -10008:
                        requestResponse(resp.getStatus(),getString(R.string.errcode_network_response_no_data));
                        break;
                    case -10007:
                        // These three codes throw inside the posted Runnable, so the exception
                        // surfaces on the UI thread and never reaches the caller.
                        throw new IllegalStateException();
                    case -10006:
                        throw new IllegalStateException();
                    case -10005:
                        OnLoadingStateChanged(STATE_LOADING_FINISH);
                        // For example, status -10005 reports STATE_LOADING_FINISH (1) and reloads
                        // with force false, while -10002 reports STATE_LOADING_START (0) and
                        // reloads with force true.
                        loadData(false);
                        break;
                    case -10004:
                        throw new IllegalStateException();
                    case -10003:
                        loadData(true);
                        break;
                    case -10002:
                        OnLoadingStateChanged(STATE_LOADING_START);
                        loadData(true);
                        break;
                    case -10001:
                        requestResponse(resp.getStatus(),getString(R.string.errcode_network_unavailable));
                        break;
                    default:
                        // Codes not listed above show the message carried in the response as it
                        // is.
                        requestResponse(resp.getStatus(),resp.getMsg());
                        break;
                    }
                }
            });
        }
    }

    /**
     * errCode is unused here; it is passed so that overriding subclasses can react to each code.
     */
    protected void requestResponse(int errCode,String msg) {
        FragmentActivity activity = getActivity();		
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected abstract View onCreateFragmentView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);
    /**
     * Called with false when the view is created and after status -10005, and with true after
     * -10003 and -10002.
     */
    protected abstract void loadData(boolean force);
    /**
     * Called on the UI thread with mCursor non-null and positioned on its first row.
     */
    protected abstract void OnDataReady();
    protected abstract void OnLoadingStateChanged(int state);
}
