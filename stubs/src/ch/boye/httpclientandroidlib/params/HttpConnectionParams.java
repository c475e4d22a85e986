// Stand-in for ch.boye.httpclientandroidlib.params.HttpConnectionParams (Apache HttpClient repackaged
// for Android).
package ch.boye.httpclientandroidlib.params;

public final class HttpConnectionParams {

    private HttpConnectionParams() {
    }

    public static void setConnectionTimeout(HttpParams params, int timeout) {
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, timeout);
    }

    public static void setSoTimeout(HttpParams params, int timeout) {
        org.apache.http.params.HttpConnectionParams.setSoTimeout(params, timeout);
    }
}
