// Stand-in for ch.boye.httpclientandroidlib.params.HttpParams (Apache HttpClient repackaged for
// Android).
package ch.boye.httpclientandroidlib.params;

public interface HttpParams extends org.apache.http.params.HttpParams {
}
