// Stand-in for ch.boye.httpclientandroidlib.HttpStatus (Apache HttpClient repackaged for Android):
// the status codes of org.apache.http.HttpStatus.
package ch.boye.httpclientandroidlib;

public interface HttpStatus extends org.apache.http.HttpStatus {
}
