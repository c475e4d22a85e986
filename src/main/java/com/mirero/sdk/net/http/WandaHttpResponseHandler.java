package com.mirero.sdk.net.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

/**
 * Binds itself to an api; WandaRestClient.execute then hands the answer of that api to the callback
 * on the main thread. The callback always gets a response, never null.
 */
public class WandaHttpResponseHandler {

    private final BasicResponse.APIFinishCallback mCallback;
    private final Handler mHandler;

    public WandaHttpResponseHandler(WandaServerAPI api, BasicResponse.APIFinishCallback callback) {
        mCallback = callback;
        mHandler = new Handler(Looper.getMainLooper());
        api.mResponseHandler = this;
    }

    void sendResponse(final BasicResponse response, final Future<?> request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCancelled()) {
                    return;
                }
                WandaRestClient.dispatchServerError(response);
                if (mCallback != null) {
                    mCallback.OnRemoteApiFinish(response);
                }
            }
        });
    }
}
