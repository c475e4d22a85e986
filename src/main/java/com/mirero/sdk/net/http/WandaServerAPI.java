/*
 * Describes one server call for subclasses to fill in: they give the server URL, API version and
 * cookie domain, and may change the request type, cookie policy and answer parsing. getUrl joins
 * the server URL and the relative path. getRequestParams adds the common fields to the mandatory
 * parameters.
 */
package com.mirero.sdk.net.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One REST call: url, method, parameters, cookie policy and the parsing of its JSON answer.
 */
public abstract class WandaServerAPI {

    static final int HTTP_REQUEST_TYPE_GET = 1;
    static final int HTTP_REQUEST_TYPE_POST = 2;

    static final int COOKIE_NONE = 0;
    static final int COOKIE_OPTIONAL = 1;
    static final int COOKIE_REQUIRED = 2;

    protected final Map<String, Object> mRequestParams;
    protected final String[] mRequiredKeys;

    private final String mRelativeUrl;

    /**
     * Set by the WandaHttpResponseHandler constructor given this api; null until then.
     */
    WandaHttpResponseHandler mResponseHandler;

    protected WandaServerAPI(String relativeUrl) {
        this(relativeUrl, null, null);
    }

    /**
     * args and mandatoryParameterList may be null; getRequestParams then sends only the common
     * fields.
     */
    protected WandaServerAPI(String relativeUrl, Map<String, Object> args, String[] mandatoryParameterList) {
        mRelativeUrl = relativeUrl;
        mRequestParams = args;
        mRequiredKeys = mandatoryParameterList;
    }

    protected abstract String getServerUrl();

    public abstract int getServerAPIVersion();

    /**
     * Domain of the cookies this api needs; null or empty means any.
     */
    public abstract String getDomain();

    protected int getHttpRequestType() {
        return HTTP_REQUEST_TYPE_GET;
    }

    public int isCookiedRequired() {
        return COOKIE_OPTIONAL;
    }

    /**
     * Common fields plus the mandatory parameters taken from the argument map.
     */
    protected RequestParams getRequestParams() {
        final RequestParams ret = new RequestParams();
        final WandaRestClient.WandaRestClientParameter parameter = WandaRestClient.getParameter();
        ret.put("udid", parameter.getUDID());
        ret.put("clientversion", parameter.getClientVersion());
        ret.put("apiversion", String.valueOf(getServerAPIVersion()));
        // Only keys named in mRequiredKeys are sent, and a key whose value is absent or null is
        // skipped; keys {"id","page"} with map {id=5} give id="5" alone.
        if (mRequestParams != null && mRequiredKeys != null) {
            for (String key : mRequiredKeys) {
                final Object value = mRequestParams.get(key);
                if (value != null) {
                    ret.put(key, String.valueOf(value));
                }
            }
        }
        return ret;
    }

    protected BasicResponse parseResponse(JSONObject json) throws JSONException {
        return new BasicResponse(json);
    }

    String getUrl() {
        // Plain concatenation with no separator added between the two parts.
        return getServerUrl() + mRelativeUrl;
    }
}
