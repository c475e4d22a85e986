/*
 * Base for fragments that show a paged content-provider list inside a pull-to-refresh widget.
 * onCreateView needs the subclass's onCreateFragmentView to create mAdapter and the widget, then
 * builds an AsyncQueryHandler and loads the first stored page. Pull gestures call loadData, which
 * subclasses route through query. That is either a provider update asking for fresh data, or an
 * asynchronous read whose token decides whether the result replaces or extends the adapter's
 * cursor. Provider status codes arrive through handleProviderResponse, which turns them into
 * reloads, spinner changes or empty pages; the fragment stays registered with the event bus from
 * onCreate to onDestroy.
 */
package com.mirero.app.ktv.fragments;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.event.EventBus;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;

public abstract class PageListFragment<T extends View, U extends ModelResponse> extends Fragment
        implements PullToRefreshBase.OnRefreshListener2<T> {

    /**
     * Query tokens: onQueryComplete replaces the cursor for MODE_REFRESH and appends to it for
     * MODE_LOAD_MORE.
     */
    protected static final int MODE_REFRESH = 1;
    protected static final int MODE_LOAD_MORE = 2;
    
    protected AsyncQueryHandler mAsyncQueryHandler;
    protected PullToRefreshBase<T> mPullToRefreshWidget;
    protected PageCursorAdapter mAdapter;
    /**
     * Read from the closest KTV each time the view is created; this class itself does not use it.
     */
    protected int mKtvId;
    protected int mPageSize;
    /**
     * Mode restored after most responses; codes -10002 to -10004 switch it for the duration of a
     * fetch.
     */
    protected PullToRefreshBase.Mode mRefreshMode = PullToRefreshBase.Mode.BOTH;
    
    /**
     * Column holding a timestamp in milliseconds, read from the first row for the last-updated
     * label.
     */
    protected abstract int getCreateTimeColumnIndex();
    
    /**
     * fadeIn means ask the provider for fresh data; loadMore means the next page rather than the
     * first.
     */
    protected abstract void loadData(boolean fadeIn, boolean loadMore);
    
    protected abstract View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);

    /**
     * Called with the text to show when there are no rows or a request failed.
     */
    protected abstract void showEmptyPage(String text);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view recreated for the same fragment gets a fresh adapter; the old one drops its
        // cursor first.
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
            mAdapter = null;
        }
        View fragmentRootView = onCreateFragmentView(inflater, container, savedInstanceState);
        // Subclasses must assign mAdapter in onCreateFragmentView, otherwise view creation fails
        // here.
        if (mAdapter == null) {
            throw new IllegalArgumentException();
        }
        mKtvId = GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId();
        mPullToRefreshWidget.setOnRefreshListener(this);
        mAsyncQueryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
            
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                super.onQueryComplete(token, cookie, cursor);
                // Results that arrive after the adapter is gone are dropped.
                if (mAdapter != null) {
                    switch (token) {
                        case MODE_REFRESH:
                            // Refresh: the label or empty page is updated from the new cursor
                            // before it replaces the old one.
                            OnDataReady(cursor);
                            mAdapter.changeCursor(cursor);
                            break;
                        case MODE_LOAD_MORE:
                            // Load more: only a cursor with rows is appended; an empty one is
                            // closed here because the adapter never takes it.
                            if (cursor != null && cursor.moveToFirst()) {
                                mAdapter.addCursor(cursor);
                            } else if (cursor != null) {
                                cursor.close();
                            }
                            break;
                        default:
                            break;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        // The first load reads stored rows only, without asking the provider.
        loadData(false, false);
        return fragmentRootView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy, which also releases the adapter's cursor.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
        super.onDestroy();
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
        loadData(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
        // The spinner is stopped at once because the next page is read from stored rows.
        mPullToRefreshWidget.onRefreshComplete();
        loadData(false, true);
    }
    
    protected void query(boolean fadeIn, boolean loadMore, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String orderBy) {
        // Skipped when the fragment is detached or its activity is finishing, so no request is
        // sent during teardown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // With fadeIn, the selection goes to the provider as an update on the calling thread and
        // nothing is read back. Otherwise rows are queried asynchronously, and the token tells
        // onQueryComplete whether to replace or append.
        if (fadeIn) {
            getActivity().getContentResolver().update(
                    uri, null, selection, selectionArgs);
        } else {
            mAsyncQueryHandler.startQuery((loadMore) ? MODE_LOAD_MORE : MODE_REFRESH,
                    null, uri, projection, selection, selectionArgs, orderBy);
        }
    }
    
    public void handleProviderResponse(final U resp) {
        if (mAdapter != null) {
            // Responses may arrive off the main thread, so handling is posted to the UI thread;
            // nothing happens once the adapter is gone.
            getActivity().runOnUiThread(new Runnable() {
    
                @Override
                public void run() {
                    switch (resp.getStatus()) {
                        // -10010 rereads the first page of stored rows.
                        case -10010:
                            loadData(false, false);
                            break;
                        case -10009:
                            mPullToRefreshWidget.onRefreshComplete();
                            mPullToRefreshWidget.setMode(mRefreshMode);
                            requestResponse(resp.getStatus(), getString(R.string.errcode_network_database_io));
                            break;
                        case -10008:
                            mPullToRefreshWidget.onRefreshComplete();
                            mPullToRefreshWidget.setMode(mRefreshMode);
                            PageCursor cursor = mAdapter.getCursor();
                            // Rows still shown although the server has none: report it and clear the list
                            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                                requestResponse(resp.getStatus(), getString(R.string.errcode_network_response_no_data));
                                mAdapter.changeCursor(null);
                            }
                            break;
                        case -10007:
                            mPullToRefreshWidget.onRefreshComplete();
                            mPullToRefreshWidget.setMode(mRefreshMode);
                            requestResponse(resp.getStatus(), getString(R.string.no_more_data));
                            break;
                        // -10006 and -10005 stop the spinner and reread stored rows, as the next
                        // page or from the start.
                        case -10006:
                        	mPullToRefreshWidget.onRefreshComplete();
                            mPullToRefreshWidget.setMode(mRefreshMode);
                            loadData(false, true);
                            break;
                        case -10005:
                            mPullToRefreshWidget.onRefreshComplete();
                            mPullToRefreshWidget.setMode(mRefreshMode);
                            loadData(false, false);
                            break;
                        // -10004 switches to pull-up only, shows the spinner and asks the provider
                        // for the next page.
                        case -10004:
                            mPullToRefreshWidget.onRefreshComplete();
                            mPullToRefreshWidget.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                            mPullToRefreshWidget.setRefreshing();
                            loadData(true, true);
                            break;
                        // -10003 and -10002 switch to pull-down only, show the spinner and ask the
                        // provider for the first page; the spinner stays until a later response
                        // stops it.
                        case -10003:
                        case -10002:
                        	mPullToRefreshWidget.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            mPullToRefreshWidget.setRefreshing();
                            loadData(true, false);
                            break;
                        case -10001:
                            mPullToRefreshWidget.onRefreshComplete();
                            mPullToRefreshWidget.setMode(mRefreshMode);
                            requestResponse(resp.getStatus(), getString(R.string.errcode_network_unavailable));
                            break;
                        // On success only the spinner and mode are reset; the rows come through
                        // the query path.
                        case 0:
                            mPullToRefreshWidget.onRefreshComplete();
                            mPullToRefreshWidget.setMode(mRefreshMode);
                            break;
                        // Any other code passes on the server message, which requestResponse shows
                        // only when the code is -1.
                        default:
                            mPullToRefreshWidget.onRefreshComplete();
                            mPullToRefreshWidget.setMode(mRefreshMode);
                            requestResponse(resp.getStatus(), resp.getMsg());
                            break;
                    }
                }
            });
        }
    }

    protected void OnDataReady(Cursor cursor) {
    	// Skipped when the activity is gone, since getString and the empty page need it.
    	if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A cursor with rows sets the last-updated label to the first row's create time, with
        // abbreviated date and time. An empty or null cursor shows no_data when the network is up
        // and the network error otherwise.
        if (cursor != null && cursor.moveToFirst()) {
            mPullToRefreshWidget.setLastUpdatedLabel(
                    DateUtils.formatDateTime(getActivity(), cursor.getLong(getCreateTimeColumnIndex()),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
        } else {
            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                showEmptyPage(getString(R.string.no_data));
            } else {
                showEmptyPage(getString(R.string.errcode_network_unavailable));
            }
        }
    }
    
    protected void requestResponse(int errCode, String errMsg) {
        // Only -10001, -1 and -10008 show an empty page; other codes, such as -10009 and -10007
        // passed on by handleProviderResponse, show nothing here.
        switch (errCode) {
            case -10001:
                showEmptyPage(getString(R.string.errcode_network_unavailable));
                break;
            case -1:
                showEmptyPage(errMsg);
                break;
            case -10008:
                showEmptyPage(getString(R.string.no_data));
                break;
            default:
                break;
        }
    }
    
    /**
     * Shows the refresh spinner in the given mode without loading anything; does nothing before
     * the widget exists.
     */
    protected void fakeRefresh(final PullToRefreshBase.Mode mode) {
        if (mPullToRefreshWidget != null) {
            mPullToRefreshWidget.setMode(mode);
            mPullToRefreshWidget.setRefreshing();
        }
    }
}
