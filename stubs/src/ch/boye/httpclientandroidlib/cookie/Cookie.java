// Stand-in for ch.boye.httpclientandroidlib.cookie.Cookie (Apache HttpClient repackaged for Android);
// the type of WandaRestClient's cookies.
package ch.boye.httpclientandroidlib.cookie;

public interface Cookie extends org.apache.http.cookie.Cookie {
}
