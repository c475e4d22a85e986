// Stand-in for ch.boye.httpclientandroidlib.client.ClientProtocolException (Apache HttpClient
// repackaged for Android).
package ch.boye.httpclientandroidlib.client;

public class ClientProtocolException extends org.apache.http.client.ClientProtocolException {

    public ClientProtocolException(Throwable cause) {
        super(cause);
    }
}
