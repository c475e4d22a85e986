/*
 * A one-method callback, onTokenExpired, taking and returning nothing.
 */
package com.mirero.sdk.net.http;

public interface TokenExpiredListener {
    void onTokenExpired();
}
