/*
 * Performs server calls off the main thread. execute wraps request in a FutureTask on a
 * four-thread daemon pool; when the task finishes, it gives the BasicResponse to the handler bound
 * to the api, which posts it to the main thread. request builds a GET or a POST (form or
 * multipart) from the api's params, and attaches and stores cookies through the shared
 * PersistentCookieStore. It turns network, timeout and JSON failures into local error responses.
 * init must run before any call, because error, request and the cookie helpers use the static
 * parameter and store that it sets.
 */
package com.mirero.sdk.net.http;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

import ch.boye.httpclientandroidlib.cookie.Cookie;

/**
 * Runs WandaServerAPI requests over HttpURLConnection on a small pool, keeping the servers' cookies.
 */
public final class WandaRestClient {

    public interface WandaRestClientParameter {
        String getUDID();

        String getClientVersion();

        /**
         * @param errorType 0 network unavailable, 1 response timeout, 2 JSON exception, 3 no data,
         *                  4 cookie required
         */
        String getErrorMessage(int errorType);

        boolean isClientRelease();

        String getCookiePrimaryIDKey();
    }

    public interface WandaServerErrorHandler {
        void onServerError(int status, String message);
    }

    /**
     * Error types passed to getErrorMessage; error() maps them to statuses -1 through -5.
     */
    static final int ERROR_NETWORK = 0;
    static final int ERROR_TIMEOUT = 1;
    static final int ERROR_JSON = 2;
    static final int ERROR_NO_DATA = 3;
    static final int ERROR_COOKIE_REQUIRED = 4;

    private static final String TAG = "WandaRestClient";
    /**
     * 15 s to connect and 30 s to read, in milliseconds as HttpURLConnection expects.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Daemon threads do not keep the process alive; at most four requests run at once and the rest
     * wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            final Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    private static WandaRestClientParameter sParameter;
    private static WandaServerErrorHandler sErrorHandler;
    private static PersistentCookieStore sCookieStore;
    private static boolean sDebug;

    private WandaRestClient() {
    }

    /**
     * @param debug logs every request and its answer
     */
    public static void init(Context context, WandaRestClientParameter parameter,
            WandaServerErrorHandler errorHandler, boolean debug) {
        sParameter = parameter;
        sErrorHandler = errorHandler;
        sCookieStore = new PersistentCookieStore(context.getApplicationContext());
        sDebug = debug;
    }

    /**
     * Starts the request; the answer goes to the WandaHttpResponseHandler bound to api.
     */
    public static RequestHandle execute(final WandaServerAPI api) {
        // The handler is read once, when the task is built, so binding a handler after execute has
        // no effect on this request.
        final WandaHttpResponseHandler handler = api.mResponseHandler;
        final FutureTask<BasicResponse> task = new FutureTask<BasicResponse>(new Callable<BasicResponse>() {
            @Override
            public BasicResponse call() {
                return request(api);
            }
        }) {
            @Override
            protected void done() {
                // A cancelled task, or an api with no handler, delivers nothing, although the
                // request itself has run or been interrupted.
                if (handler == null || isCancelled()) {
                    return;
                }
                BasicResponse response;
                try {
                    response = get();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception escaping request, e.g. a RuntimeException in parseResponse,
                    // reaches the callback as a JSON error.
                    response = error(ERROR_JSON);
                }
                // sendResponse checks cancellation again on the main thread, since a cancel may
                // come between here and the posted delivery.
                handler.sendResponse(response, this);
            }
        };
        sExecutor.execute(task);
        return new RequestHandle(task);
    }

    public static String getUid(String domain) {
        return sCookieStore.getValue(domain, sParameter.getCookiePrimaryIDKey());
    }

    /**
     * The value of the session cookie (the one whose name holds "sess", e.g. JSESSIONID).
     */
    public static String getSessionId(String domain) {
        for (Cookie c : sCookieStore.get(domain)) {
            // The first matching cookie in store order wins; names are compared in lower case.
            if (c.getName().toLowerCase().contains("sess")) {
                return c.getValue();
            }
        }
        return null;
    }

    public static List<Cookie> getCookies(String domain) {
        return sCookieStore.get(domain);
    }

    public static void clearCookie(String domain) {
        sCookieStore.clear(domain);
    }

    static WandaRestClientParameter getParameter() {
        return sParameter;
    }

    static void dispatchServerError(BasicResponse response) {
        // Only answers that came from the server with a non-zero status reach the error handler;
        // responses made by error() are left to the callback.
        if (response.status != 0 && !response.mLocalError && sErrorHandler != null) {
            sErrorHandler.onServerError(response.status, response.msg);
        }
    }

    /**
     * Local errors get status -1 - errorType, with the message of that error type.
     */
    static BasicResponse error(int errorType) {
        // Example: ERROR_TIMEOUT (1) gives status -2 and ERROR_COOKIE_REQUIRED (4) gives status
        // -5. None of these is 0, so callers see them as failures.
        return new BasicResponse(-1 - errorType, sParameter.getErrorMessage(errorType));
    }

    /**
     * Performs api on the calling thread. Never returns null.
     */
    static BasicResponse request(WandaServerAPI api) {
        final int cookiePolicy = api.isCookiedRequired();
        // A cookie-required api fails before any connection when the store holds no primary-id
        // cookie for its domain.
        if (cookiePolicy == WandaServerAPI.COOKIE_REQUIRED
                && sCookieStore.getValue(api.getDomain(), sParameter.getCookiePrimaryIDKey()) == null) {
            return error(ERROR_COOKIE_REQUIRED);
        }
        HttpURLConnection conn = null;
        try {
            final RequestParams params = api.getRequestParams();
            final boolean multipart = params.hasStreams();
            // Streams force POST even for an api declared as GET, because a multipart body cannot
            // travel in a URL.
            final boolean post = multipart || api.getHttpRequestType() == WandaServerAPI.HTTP_REQUEST_TYPE_POST;
            final String query = params.toQueryString();
            String url = api.getUrl();
            if (!post && query.length() > 0) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            if (sDebug) {
                // Logs the URL without the appended query; the params are printed separately.
                Log.d(TAG, (post ? "POST " : "GET ") + api.getUrl() + " " + params);
            }
            final URL target = new URL(url);
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            // Every policy other than COOKIE_NONE sends the stored cookies that match the target
            // host and path.
            if (cookiePolicy != WandaServerAPI.COOKIE_NONE) {
                final String cookies = sCookieStore.getHeader(target.getHost(),
                        target.getPath().length() > 0 ? target.getPath() : "/");
                if (cookies != null) {
                    conn.setRequestProperty("Cookie", cookies);
                }
            }
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                final OutputStream out;
                if (multipart) {
                    // Nanosecond time in hex makes the boundary vary between requests.
                    final String boundary = "----WandaBoundary" + Long.toHexString(System.nanoTime());
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // Chunked mode streams a multipart body whose length is not known in advance;
                    // the form body has a known length and uses fixed-length mode instead.
                    conn.setChunkedStreamingMode(0);
                    out = conn.getOutputStream();
                    params.writeMultipart(out, boundary);
                } else {
                    final byte[] body = query.getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    out = conn.getOutputStream();
                    out.write(body);
                }
                // Closing the output finishes the body before getResponseCode reads the answer.
                out.close();
            }
            final int code = conn.getResponseCode();
            // Cookies are stored even from error responses, before the status code is checked.
            // Header names are compared ignoring case, since their case depends on the server.
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    sCookieStore.save(target.getHost(), header.getValue());
                }
            }
            // Any non-2xx code, such as 404 or 500, is reported as a network error without reading
            // the body.
            if (code < 200 || code >= 300) {
                return error(ERROR_NETWORK);
            }
            final String body = read(conn.getInputStream()).trim();
            if (sDebug) {
                Log.d(TAG, code + " " + body);
            }
            if (body.length() == 0) {
                return error(ERROR_NO_DATA);
            }
            final JSONObject json = new JSONObject(body);
            // A null from parseResponse means the api could not read this answer.
            final BasicResponse response = api.parseResponse(json);
            if (response != null) {
                return response;
            }
            // the api could not read the answer: pass on a server error as it is
            final BasicResponse basic = new BasicResponse(json);
            // A server answer with a non-zero status keeps its own status and message; a status 0
            // that the api could not parse becomes a JSON error.
            return basic.status != 0 ? basic : error(ERROR_JSON);
        } catch (SocketTimeoutException e) {
            return error(ERROR_TIMEOUT);
        } catch (IOException e) {
            if (sDebug) {
                Log.d(TAG, api.getUrl(), e);
            }
            return error(ERROR_NETWORK);
        } catch (JSONException e) {
            return error(ERROR_JSON);
        } finally {
            if (conn != null) {
                // Disconnect runs on every path, including the early error returns.
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bodies are decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
