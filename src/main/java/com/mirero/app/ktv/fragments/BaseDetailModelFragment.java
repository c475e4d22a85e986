/*
 * Base for detail screens that shows a ProgressiveDialog while the inherited DetailModelFragment
 * loads, and supplies text and image ids for empty and error states. onCreateView lets the
 * superclass build the view, then creates the dialog and registers this class as the resource
 * handler. OnLoadingStateChanged shows or dismisses the dialog. onDestroyView dismisses a dialog
 * still showing. Subclass layouts need the rl_empty_view, iv_detail_empty_view and
 * tv_detail_empty_view ids.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.uicomp.fragment.DetailModelFragment;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

public abstract class BaseDetailModelFragment<T extends ModelResponse> extends
        DetailModelFragment<T> implements ModelResponse.ModelResponseResourceHandler {

    protected ProgressiveDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // OnLoadingStateChanged uses this field without a null check, so it relies on this line
        // having run first.
        mLoadingDialog = new ProgressiveDialog(getActivity());
        setResponseResourceHandler(this);

        return view;
    }

    @Override
    protected void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView) {
        mEmptyView = fragmentRootView.findViewById(R.id.rl_empty_view);
        mEmptyImageView = (ImageView) fragmentRootView.findViewById(R.id.iv_detail_empty_view);
        mEmptyTextView = (TextView) fragmentRootView.findViewById(R.id.tv_detail_empty_view);
    }

    @Override
    protected void OnLoadingStateChanged(int state) {
        // State 0 shows the dialog, state 1 dismisses it, and any other value leaves it as it is.
        switch (state) {
            case 0: {
                mLoadingDialog.show();
                break;
            }
            case 1: {
                mLoadingDialog.dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A dialog left showing after its view is destroyed would stay on screen with nothing to
        // dismiss it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {

            mLoadingDialog.dismiss();

        }

    }

    @Override
    public int getNetworkUnavailableStringResource() {
        return R.string.errcode_network_unavailable;
    }

    /**
     * Every image getter returns 0, and so does the API-error text getter; only the network,
     * database and no-data texts name a string.
     */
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
        return 0;
    }
}
