/*
 * Serves as the base for the KTV endpoints. It passes the relative URL, the arguments and the
 * names of required parameters to the SDK base request. It also takes the server URL, API version
 * and domain from NetConstants, so every subclass talks to the same configured host.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.constants.NetConstants;
import com.mirero.sdk.net.http.WandaServerAPI;

import java.util.Map;

public class KTVServerAPI extends WandaServerAPI {
    public KTVServerAPI(String relativeUrl,Map<String,Object> args, String[] mandatoryParameterList) {
        super(relativeUrl,args, mandatoryParameterList);
    }

    /**
     * Used by requests that add their own parameters in getRequestParams instead of passing an
     * argument map, such as LoginAPI and MyPawnAPI.
     */
    public KTVServerAPI(String relativeUrl) {
        super(relativeUrl);
    }

    @Override
    protected String getServerUrl() {
        return NetConstants.getKtvServerUrl();
    }

    @Override
    public int getServerAPIVersion() {
        return NetConstants.getKtvServerAPIVersion();
    }

    @Override
    public String getDomain() {
        return NetConstants.getKtvDomain();
    }
}
