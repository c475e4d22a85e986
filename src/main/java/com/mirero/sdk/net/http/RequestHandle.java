package com.mirero.sdk.net.http;

import java.util.concurrent.Future;

/**
 * A request started by WandaRestClient.execute. A cancelled request delivers no answer.
 */
public class RequestHandle {

    private final Future<?> mRequest;

    RequestHandle(Future<?> request) {
        mRequest = request;
    }

    public boolean isCancelled() {
        return mRequest.isCancelled();
    }

    public boolean isFinished() {
        return mRequest.isDone();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return mRequest.cancel(mayInterruptIfRunning);
    }
}
