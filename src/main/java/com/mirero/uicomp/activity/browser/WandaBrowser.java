/*
 * Hosts a WebView in a fragment. onCreate reads the arguments. onCreateView inflates the layout,
 * wires the bottom-bar buttons, configures the WebView through createWeb, syncs cookies and loads
 * the start URL. The two client classes then drive the progress bar, the enabled state of back and
 * forward, scheme hand-off and title updates. The host activity can call onBackPressed to step
 * back through history, and onDestroyView tears the WebView down.
 */
package com.mirero.uicomp.activity.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mirero.uicomp.R;

import java.util.List;

import ch.boye.httpclientandroidlib.cookie.Cookie;

/**
 * An in-app browser. Arguments: "browser_url", "override_scheme_prefix" (links with that scheme
 * are handed to the system as VIEW intents), "user_agent_suffix", "cookie_bundle" (from
 * getCookiesBundle, set into the WebView's cookies) and "is_show_browser_bottom_bar" (back,
 * forward and reload; shown unless false).
 */
public class WandaBrowser extends Fragment implements View.OnClickListener
{
    /**
     * Null from onDestroyView until the next onCreateView, which is why onBackPressed and
     * onPageFinished check it.
     */
    protected WebView mWebView;

    private ProgressBar mProgressBar;
    private View mBackward;
    private View mForward;
    private String mUrl;
    private String mSchemePrefix;
    private String mUserAgentSuffix;
    private Bundle mCookieBundle;
    private boolean mShowBottomBar = true;
    private BrowserTitleUpdate mTitleUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            mUrl = args.getString("browser_url");
            mSchemePrefix = args.getString("override_scheme_prefix");
            mUserAgentSuffix = args.getString("user_agent_suffix");
            mCookieBundle = args.getBundle("cookie_bundle");
            // A missing key gives true, so the bar shows unless the argument is explicitly false.
            mShowBottomBar = args.getBoolean("is_show_browser_bottom_bar", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.browser_main, container, false);
        mWebView = (WebView) view.findViewById(R.id.browser_web);
        mProgressBar = (ProgressBar) view.findViewById(R.id.browser_progress);
        mBackward = view.findViewById(R.id.browser_backward);
        mForward = view.findViewById(R.id.browser_forward);
        mBackward.setOnClickListener(this);
        mForward.setOnClickListener(this);
        view.findViewById(R.id.browser_refresh).setOnClickListener(this);
        view.findViewById(R.id.browser_bottom_layout).setVisibility(mShowBottomBar ? View.VISIBLE : View.GONE);

        // Settings and clients go in before cookies are synced and the URL loaded, so the first
        // request already carries the user agent and cookies.
        createWeb(new WandaBrowserWebViewClient(), new WandaBrowserChromeClient());
        if (mCookieBundle != null)
        {
            syncCookies(mCookieBundle);
        }
        if (!TextUtils.isEmpty(mUrl))
        {
            mWebView.loadUrl(mUrl);
        }
        return view;
    }

    /**
     * Subclasses can pass their own clients. A suffix is joined to the default agent with one
     * space, e.g. default A with suffix B gives "A B".
     */
    protected void createWeb(WebViewClient wc, WebChromeClient cc)
    {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (!TextUtils.isEmpty(mUserAgentSuffix))
        {
            settings.setUserAgentString(settings.getUserAgentString() + " " + mUserAgentSuffix);
        }
        mWebView.setWebViewClient(wc);
        mWebView.setWebChromeClient(cc);
    }

    @Override
    public void onDestroyView()
    {
        // Loading stops before destroy, and the field is nulled so callbacks arriving later can
        // tell the view is gone.
        mWebView.stopLoading();
        mWebView.destroy();
        mWebView = null;
        super.onDestroyView();
    }

    public void setBrowserTitleUpdate(BrowserTitleUpdate titleUpdate)
    {
        mTitleUpdate = titleUpdate;
    }

    /**
     * True when the page went back in the WebView's history.
     */
    public boolean onBackPressed()
    {
        if (mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Each entry of the bundle is one cookie: its key is the domain and name, its value a
     * Set-Cookie line.
     */
    public static Bundle getCookiesBundle(List<Cookie> cookies)
    {
        Bundle bundle = new Bundle();
        for (Cookie cookie : cookies)
        {
            String domain = cookie.getDomain();
            // Example: domain ".d", name "n" and value "v" give key ".d|n" and value "n=v;
            // domain=.d; path=/"; an empty domain adds no domain attribute. A later cookie with
            // the same domain and name overwrites the earlier one.
            StringBuilder value = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
            if (!TextUtils.isEmpty(domain))
            {
                value.append("; domain=").append(domain);
            }
            value.append("; path=/");
            bundle.putString(domain + "|" + cookie.getName(), value.toString());
        }
        return bundle;
    }

    public void syncCookies(Bundle cookies)
    {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String key : cookies.keySet())
        {
            // Keys must contain '|', as getCookiesBundle makes them; without one, indexOf gives -1
            // and substring throws. The domain is the text before the first '|'.
            String domain = key.substring(0, key.indexOf('|'));
            if (domain.startsWith("."))
            {
                domain = domain.substring(1);
            }
            manager.setCookie("http://" + domain, cookies.getString(key));
        }
        manager.flush();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.browser_backward)
        {
            mWebView.goBack();
        }
        else if (id == R.id.browser_forward)
        {
            mWebView.goForward();
        }
        else if (id == R.id.browser_refresh)
        {
            mWebView.reload();
        }
    }

    private void updateNavigation()
    {
        // Called only from onPageFinished, so the buttons reflect the history as of the last
        // finished page.
        mBackward.setEnabled(mWebView.canGoBack());
        mForward.setEnabled(mWebView.canGoForward());
    }

    protected class WandaBrowserWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView web, String url)
        {
            if (!TextUtils.isEmpty(mSchemePrefix) && url.startsWith(mSchemePrefix + ":"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The VIEW intent is limited to this app's own package. Returning true stops the
                // WebView loading the URL; false lets it load as usual.
                intent.setPackage(web.getContext().getPackageName());
                startActivity(intent);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView web, String url, Bitmap favicon)
        {
            super.onPageStarted(web, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView web, String url)
        {
            super.onPageFinished(web, url);
            // The page can finish after onDestroyView, when the field is already null.
            if (mWebView != null)
            {
                mProgressBar.setVisibility(View.GONE);
                updateNavigation();
            }
        }
    }

    private class WandaBrowserChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView web, int newProgress)
        {
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView web, String title)
        {
            // With no listener set, titles are dropped.
            if (mTitleUpdate != null)
            {
                mTitleUpdate.updateTitle(title);
            }
        }
    }
}
