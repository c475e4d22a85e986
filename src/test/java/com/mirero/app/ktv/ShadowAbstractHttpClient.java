package com.mirero.app.ktv;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Android's own org.apache.http DefaultHttpClient routes through the system proxy (a
 * ProxySelectorRoutePlanner over ProxySelector.getDefault()); the upstream httpclient jar the host
 * runs goes direct. This gives the host the device's behaviour, so clients the app builds with
 * new DefaultHttpClient() reach the stand-in server through http.proxyHost/http.proxyPort.
 * Named in robolectric.properties.
 */
@Implements(AbstractHttpClient.class)
public class ShadowAbstractHttpClient {

    @RealObject
    private AbstractHttpClient mClient;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(mClient.getConnectionManager().getSchemeRegistry(), null);
    }
}
