// Stand-in for ch.boye.httpclientandroidlib.HttpResponse (Apache HttpClient repackaged for Android):
// wraps an org.apache.http response.
package ch.boye.httpclientandroidlib;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;

/**
 * A concrete class here; in the library HttpResponse is an interface.
 */
public class HttpResponse {

    private final org.apache.http.HttpResponse mResponse;

    public HttpResponse(org.apache.http.HttpResponse response) {
        mResponse = response;
    }

    public StatusLine getStatusLine() {
        return mResponse.getStatusLine();
    }

    public HttpEntity getEntity() {
        return mResponse.getEntity();
    }

    public Header getFirstHeader(String name) {
        return mResponse.getFirstHeader(name);
    }
}
