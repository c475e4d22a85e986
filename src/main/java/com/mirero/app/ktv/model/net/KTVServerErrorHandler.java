/*
 * Handles error statuses reported by the SDK REST client. Status 12001 clears the login state in
 * the global login model, and every other status is ignored.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.sdk.net.http.WandaRestClient;

public class KTVServerErrorHandler implements WandaRestClient.WandaServerErrorHandler {

    @Override
    public void onServerError(int status, String message) {
        switch(status) {
        case 12001:
            // not login
            GlobalModel.getInst().mLoginModel.setLoginState(false);
            break;
        default:
            break;
        }
    }

}
