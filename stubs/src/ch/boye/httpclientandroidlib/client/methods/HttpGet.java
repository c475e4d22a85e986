// Stand-in for ch.boye.httpclientandroidlib.client.methods.HttpGet (Apache HttpClient repackaged for
// Android).
package ch.boye.httpclientandroidlib.client.methods;

public class HttpGet extends org.apache.http.client.methods.HttpGet {

    public HttpGet(String uri) {
        super(uri);
    }
}
