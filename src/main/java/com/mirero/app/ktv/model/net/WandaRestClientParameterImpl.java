/*
 * Supplies the REST client with the device id, client version, localized network error texts, a
 * release flag and the cookie key name. The version code is read once, at construction, from the
 * application's package info. The device id comes from the application object and is cached only
 * after OpenUDIDManager reports that it is initialized.
 */
package com.mirero.app.ktv.model.net;

import android.content.res.Resources;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.R;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.openudid.OpenUDIDManager;
import com.mirero.sdk.utils.PackageUtils;

public class WandaRestClientParameterImpl implements WandaRestClient.WandaRestClientParameter {

    private final String mClientVersion;
    
    private Resources mRes;
    private String mUDID;
    
    public WandaRestClientParameterImpl(Resources r) {
        mRes = r;
        
        // The version code is converted to a string once here, so later getClientVersion calls
        // cost nothing.
        mClientVersion = String.valueOf(PackageUtils.getVersionCode(KTVApplication.getInst().getApplicationContext()));
    }
    
    @Override
    public String getUDID() {
        // Before OpenUDIDManager is initialized, the id is fetched anew on every call and never
        // stored. An early value therefore never becomes the cached one. The first call after
        // initialization stores the id, and later calls return the stored value.
        if (mUDID == null && OpenUDIDManager.isInitialized()) {
            mUDID = KTVApplication.getInst().getUDID();
            
            return mUDID;
        }
        
        return mUDID != null ? mUDID : KTVApplication.getInst().getUDID();
    }

    @Override
    public String getClientVersion() {
        return mClientVersion;
    }

    @Override
    public String getErrorMessage(int errorType) {
        // Error types 0 through 4 map to localized string resources. Any other type falls through
        // to an empty string.
        switch (errorType) {
        case 0:
            return mRes.getString(R.string.errcode_network_unavailable);
            
        case 1:
            return mRes.getString(R.string.errcode_network_response_timeout);
            
        case 2:
            return mRes.getString(R.string.errcode_network_json_exception);
            
        case 3:
            return mRes.getString(R.string.errcode_network_response_no_data);
            
        case 4:
            return mRes.getString(R.string.errcode_network_cookie_required);
            
        default:
            break;
        }
        
        return "";
    }

    @Override
    public boolean isClientRelease() {
        return true;
    }

    @Override
    public String getCookiePrimaryIDKey() {
        return "UID";
    }

}
