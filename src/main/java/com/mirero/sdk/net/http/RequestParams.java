/*
 * Collects request parameters in insertion order and renders them either as a URL-encoded query or
 * as a multipart/form-data body. WandaRestClient calls hasStreams to choose between the two. With
 * no stream it sends toQueryString in the URL or as a form body; with any stream it calls
 * writeMultipart. Null keys and null values are ignored, and a repeated key overwrites the earlier
 * value while keeping its first position.
 */
package com.mirero.sdk.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters: text values, and streams which turn the request into a multipart POST.
 */
public class RequestParams {

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, InputStream> mStreams = new LinkedHashMap<String, InputStream>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, InputStream stream) {
        if (key != null && stream != null) {
            mStreams.put(key, stream);
        }
    }

    boolean hasStreams() {
        return !mStreams.isEmpty();
    }

    String toQueryString() {
        final StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Example: key "q" and value "a b&c" encode as q=a+b%26c, since URLEncoder writes
                // spaces as plus signs.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    /**
     * Text parts come first, then one part per stream, each opened by a --boundary line, with a
     * final --boundary-- line. The boundary must not occur in any value.
     */
    void writeMultipart(OutputStream out, String boundary) throws IOException {
        try {
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write(e.getValue().getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            final byte[] buffer = new byte[8192];
            for (Map.Entry<String, InputStream> e : mStreams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getKey()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                final InputStream in = e.getValue();
                int n;
                // Copies each stream to its end in 8 KB chunks, so an upload is never held whole
                // in memory.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            // Streams are closed whether writing succeeded or not, so the same params cannot write
            // their streams a second time.
            for (InputStream in : mStreams.values()) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // already closed or unusable
                }
            }
        }
    }

    @Override
    public String toString() {
        // Streams show only their keys, e.g. a=1 +[photo].
        return hasStreams() ? toQueryString() + " +" + mStreams.keySet() : toQueryString();
    }
}
