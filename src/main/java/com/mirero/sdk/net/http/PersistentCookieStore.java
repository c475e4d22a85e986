/*
 * Keeps cookies in an in-memory list mirrored to SharedPreferences, one JSON string per cookie
 * under its domain|path|name key, so the constructor can rebuild the list on the next run. save
 * parses Set-Cookie headers and replaces or drops cookies by key. get, getValue and getHeader read
 * unexpired cookies by domain, or by host and path. clear removes cookies by domain. Every method
 * besides the constructor and the private helpers is synchronized on the store, so list changes
 * and preference edits from several request threads do not interleave.
 */
package com.mirero.sdk.net.http;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ch.boye.httpclientandroidlib.cookie.Cookie;

/**
 * Cookies set by the servers, kept in SharedPreferences across runs. Every cookie has a domain:
 * the one it was set with, or else the host that set it.
 */
final class PersistentCookieStore {

    static final class WandaCookie extends BasicClientCookie implements Cookie {
        WandaCookie(String name, String value, String domain, String path, Date expiry) {
            super(name, value);
            setDomain(domain);
            setPath(path);
            setExpiryDate(expiry);
        }

        /**
         * Identity of a cookie: a later cookie with the same domain, path and name replaces it in
         * save.
         */
        String key() {
            return getDomain() + "|" + getPath() + "|" + getName();
        }
    }

    private static final String PREFS_NAME = "wanda_rest_client_cookies";

    private final SharedPreferences mPrefs;
    private final List<WandaCookie> mCookies = new ArrayList<WandaCookie>();

    PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Object value : mPrefs.getAll().values()) {
            try {
                final JSONObject o = new JSONObject((String) value);
                final long expiry = o.getLong("expiry");
                // A stored expiry of 0 marks a cookie without expiry, which is restored with a
                // null date; entries whose JSON fails to parse are skipped.
                mCookies.add(new WandaCookie(o.getString("name"), o.getString("value"),
                        o.getString("domain"), o.getString("path"), expiry > 0 ? new Date(expiry) : null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    synchronized void save(String host, List<String> setCookieHeaders) {
        final SharedPreferences.Editor editor = mPrefs.edit();
        for (String header : setCookieHeaders) {
            final List<HttpCookie> parsed;
            try {
                parsed = HttpCookie.parse(header);
            } catch (IllegalArgumentException e) {
                continue;
            }
            for (HttpCookie c : parsed) {
                // Without a Domain attribute the cookie belongs to the request host. A leading dot
                // is dropped, so ".example.com" and "example.com" share a key.
                String domain = c.getDomain() != null ? c.getDomain() : host;
                if (domain.startsWith(".")) {
                    domain = domain.substring(1);
                }
                final String path = c.getPath() != null ? c.getPath() : "/";
                // Max-Age is in seconds, so Max-Age=3600 gives an expiry one hour from now. A
                // cookie without Max-Age or Expires (-1) gets no expiry and stays until it is
                // replaced or cleared.
                final Date expiry = c.getMaxAge() > 0 ? new Date(System.currentTimeMillis() + c.getMaxAge() * 1000) : null;
                final WandaCookie cookie = new WandaCookie(c.getName(), c.getValue(), domain.toLowerCase(), path, expiry);
                // The old cookie with this key is removed in every case, so Max-Age=0 acts as a
                // deletion and any other value as a replacement.
                remove(cookie.key(), editor);
                if (c.getMaxAge() != 0) {
                    mCookies.add(cookie);
                    editor.putString(cookie.key(), toJson(cookie));
                }
            }
        }
        // commit writes synchronously, on the thread that called save.
        editor.commit();
    }

    synchronized List<Cookie> get(String domain) {
        final List<Cookie> ret = new ArrayList<Cookie>();
        final Date now = new Date();
        for (WandaCookie c : mCookies) {
            // Expired cookies are skipped here but stay stored; only save and clear remove
            // entries.
            if (!c.isExpired(now) && inDomain(c, domain)) {
                ret.add(c);
            }
        }
        return ret;
    }

    synchronized String getValue(String domain, String name) {
        for (Cookie c : get(domain)) {
            if (c.getName().equals(name)) {
                return c.getValue();
            }
        }
        return null;
    }

    /**
     * The Cookie header for a request to host and path, or null when no cookie matches.
     */
    synchronized String getHeader(String host, String path) {
        final StringBuilder sb = new StringBuilder();
        final Date now = new Date();
        for (WandaCookie c : mCookies) {
            // Hosts match exactly or by subdomain: a cookie for example.com goes to
            // api.example.com but not to example.com.cn. Paths match by prefix, so "/" matches
            // every path.
            if (!c.isExpired(now) && (host.equalsIgnoreCase(c.getDomain()) || host.toLowerCase().endsWith("." + c.getDomain()))
                    && path.startsWith(c.getPath())) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(c.getName()).append('=').append(c.getValue());
            }
        }
        // Pairs are joined as "a=1; b=2" in list order.
        return sb.length() > 0 ? sb.toString() : null;
    }

    synchronized void clear(String domain) {
        final SharedPreferences.Editor editor = mPrefs.edit();
        for (Iterator<WandaCookie> it = mCookies.iterator(); it.hasNext(); ) {
            final WandaCookie c = it.next();
            if (inDomain(c, domain)) {
                it.remove();
                editor.remove(c.key());
            }
        }
        editor.commit();
    }

    private void remove(String key, SharedPreferences.Editor editor) {
        for (Iterator<WandaCookie> it = mCookies.iterator(); it.hasNext(); ) {
            if (it.next().key().equals(key)) {
                it.remove();
            }
        }
        editor.remove(key);
    }

    /**
     * A null or empty domain matches every cookie.
     */
    private static boolean inDomain(Cookie c, String domain) {
        if (domain == null || domain.length() == 0) {
            return true;
        }
        domain = domain.toLowerCase();
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        // Matching runs both ways. For domain example.com, cookies of example.com and
        // api.example.com match; for domain api.example.com, a cookie of example.com matches too.
        return domain.equals(c.getDomain()) || c.getDomain().endsWith("." + domain)
                || domain.endsWith("." + c.getDomain());
    }

    private static String toJson(WandaCookie c) {
        try {
            return new JSONObject().put("name", c.getName()).put("value", c.getValue())
                    .put("domain", c.getDomain()).put("path", c.getPath())
                    .put("expiry", c.getExpiryDate() != null ? c.getExpiryDate().getTime() : 0).toString();
        } catch (JSONException e) {
            // put throws only for a null name, and every name here is a constant.
            throw new AssertionError(e);
        }
    }
}
