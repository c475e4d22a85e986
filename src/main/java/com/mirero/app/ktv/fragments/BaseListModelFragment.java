/*
 * Base for list screens that links the inherited empty-view fields to the ll_empty_view,
 * error_text and error_icon ids. It also registers itself as the response resource handler. As
 * handler it supplies string ids for network, database, no-data and API errors, and 0 for every
 * image.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.uicomp.fragment.ListModelFragment;

public abstract class BaseListModelFragment<T extends View, U extends ModelResponse>
        extends ListModelFragment<T, U> implements ModelResponse.ModelResponseResourceHandler {

    @Override
    protected void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView) {
        // A null root cannot hold the empty view, so it fails at once instead of leaving the
        // fields null.
        if (fragmentRootView == null) {
            throw new IllegalArgumentException();
        }
        mEmptyView = fragmentRootView.findViewById(R.id.ll_empty_view);
        mEmptyTextView = (TextView) fragmentRootView.findViewById(R.id.error_text);
        mEmptyImageView = (ImageView) fragmentRootView.findViewById(R.id.error_icon);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The handler is set before super.onActivityCreated, so it is in place for whatever the
        // superclass does during that call.
        setResponseResourceHandler(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getNetworkUnavailableStringResource() {
        return R.string.errcode_network_unavailable;
    }

    @Override
    public int getNetworkUnavailableImageResource() {
        return 0;
    }

    @Override
    public int getDatabaseIOErrorStringResource() {
        return R.string.errcode_network_unavailable;
    }

    @Override
    public int getDatabaseIOErrorImageResource() {

        return 0;
    }

    @Override
    public int getNoDataStringResource() {
        return R.string.no_data;
    }

    @Override
    public int getNoDataImageResource() {
        return 0;
    }

    @Override
    public int getNoMoreDataStringResource() {

        return R.string.no_data;
    }

    @Override
    public int getAPIErrorImageResource() {
        return 0;
    }

    @Override
    public int getAPIErrorStringResource() {
        // The API error reuses the network-unavailable text rather than a separate message.
        return R.string.errcode_network_unavailable;
    }
}
