// Stand-in for ch.boye.httpclientandroidlib.params.BasicHttpParams (Apache HttpClient repackaged for
// Android).
package ch.boye.httpclientandroidlib.params;

public class BasicHttpParams extends org.apache.http.params.BasicHttpParams implements HttpParams {
}
