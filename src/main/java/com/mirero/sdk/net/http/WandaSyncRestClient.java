package com.mirero.sdk.net.http;

/**
 * Blocking WandaRestClient, for worker threads.
 */
public class WandaSyncRestClient {

    public BasicResponse executeSync(WandaServerAPI api) {
        final BasicResponse response = WandaRestClient.request(api);
        WandaRestClient.dispatchServerError(response);
        return response;
    }
}
