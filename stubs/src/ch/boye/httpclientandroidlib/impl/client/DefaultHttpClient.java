// Stand-in for ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient (Apache HttpClient
// repackaged for Android): runs on HttpClient 4.5, through the JVM's proxy settings.
package ch.boye.httpclientandroidlib.impl.client;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.HttpConnectionParams;

import java.io.IOException;
import java.net.ProxySelector;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpParams;

public class DefaultHttpClient {

    private HttpParams mParams = new BasicHttpParams();

    // plain http only: the file servers are http
    private final BasicHttpClientConnectionManager mConnections = new BasicHttpClientConnectionManager(
            RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .build());

    public void setParams(HttpParams params) {
        mParams = params;
    }

    /**
     * Takes only HttpGet, unlike the library's execute, which accepts any HttpUriRequest.
     */
    public HttpResponse execute(HttpGet request) throws IOException, ClientProtocolException {
        final RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(HttpConnectionParams.getConnectionTimeout(mParams))
                .setSocketTimeout(HttpConnectionParams.getSoTimeout(mParams))
                .build();
        try {
            return new HttpResponse(HttpClientBuilder.create()
                    .setConnectionManager(mConnections)
                    .setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()))
                    .setDefaultRequestConfig(config)
                    .build()
                    .execute(request));
        } catch (org.apache.http.client.ClientProtocolException e) {
            throw new ClientProtocolException(e);
        }
    }

    public ClientConnectionManager getConnectionManager() {
        // Offers only shutdown, where the library returns its full connection manager.
        return mConnections::shutdown;
    }
}
