/*
 * Reacts to an expired-token callback by marking the shared login model as logged out.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.sdk.net.http.TokenExpiredListener;

public class TokenExpiredHandler implements TokenExpiredListener
{
    @Override
    public void onTokenExpired()
    {
        GlobalModel.getInst().mLoginModel.setLoginState(false);
    }
}
