/*
 * Hosts the top-list screen: a fragment group whose primary area shows either a browser page (type
 * 6) or a top list (any other type). Its MainTopListRefreshHandler callbacks drive it.
 * refreshMainTopList stores the type and URL, then either switches the primary fragment, whose
 * class and arguments are built from those fields, or asks the top list already shown to refresh
 * in place. Advertisement refreshes are forwarded to the secondary fragment.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.boye.httpclientandroidlib.cookie.Cookie;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.constants.NetConstants;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.activity.browser.WandaBrowser;
import com.mirero.uicomp.fragment.FragmentGroup;

import java.util.List;

public class MainTopFragmentGroup
        extends FragmentGroup
        implements View.OnClickListener,
        MainTopSongTabSectionFragment.MainTopListRefreshHandler {
    /**
     * The type starts at 1. mUrl stays null until refreshMainTopList sets it, and it becomes the
     * browser URL for type 6.
     */
    private int mMainTopListType = 1;
    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        KTVMainActivity.setupFragment(this,
                "", 0,
                null,
                true,
                R.drawable.title_play,
                this,
                true);

        View view = inflater.inflate(R.layout.main_toplist_fragment, container,
                false);
        return view;
    }

    @Override
    protected void initPrimaryFragment() {
        // The first switch uses id 0, which maps to the top list with topListType set from
        // mMainTopListType, i.e. 1 at start.
        switchPrimaryFragment(0);
    }

    // Type 6 is shown in a browser, every other type as a top list
    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int id) {
        return (6 == id) ? KTVBrowserFragmentStub.class :
                MainTopListFragmentGroup.class;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int id) {
        // Type 6 gets the browser URL, the KTV-domain cookies and no bottom bar. Other types get
        // topListType. Every type also gets section_selected_type from the current field, not from
        // the id.
        Bundle bundle = new Bundle();
        if(6 == id){

            Bundle cookieBundle = null;
            // The cookie bundle stays null when the domain has no cookies, and null is what is
            // stored under cookie_bundle.
            List<Cookie> cookies = WandaRestClient.getCookies(NetConstants.getKtvDomain());
            if (cookies != null && !cookies.isEmpty()) {
                cookieBundle = WandaBrowser.getCookiesBundle(cookies);
            }

            bundle.putString("browser_url", mUrl);
            bundle.putString("override_scheme_prefix", null);
            bundle.putString("user_agent_suffix", null);
            bundle.putBundle("cookie_bundle", cookieBundle);
            bundle.putBoolean("is_show_browser_bottom_bar", false);
        }else{
            bundle.putInt("topListType", mMainTopListType);
        }

        bundle.putInt("section_selected_type", mMainTopListType);
        return bundle;
    }

    @Override
    protected int getPrimaryFragmentStubId(int id) {
        return R.id.fragment_stub2;
    }

    @Override
    public void refreshMainTopList(int id, String url) {
        boolean useDefaultPopBackBehavior = true;
        mUrl = url;
        mMainTopListType = id;
        if(null != mCurrentPrimaryFragment) {
            if (6 == id && mCurrentPrimaryFragment instanceof MainTopListFragmentGroup) {
                useDefaultPopBackBehavior = true;
            } else if (6 != id && mCurrentPrimaryFragment instanceof KTVBrowserFragmentStub) {
                useDefaultPopBackBehavior = true;
            } else {
                useDefaultPopBackBehavior = false;
            }
        }else{
            useDefaultPopBackBehavior = true;
        }

        if (useDefaultPopBackBehavior) {
            switchPrimaryFragment(id);
        } else {
                if (!(6 == id) && null != mCurrentPrimaryFragment &&
                mCurrentPrimaryFragment instanceof MainTopListFragmentGroup) {
                ((MainTopListFragmentGroup) mCurrentPrimaryFragment).refreshMainTopList(id);
            }
        }
    }

    @Override
    public void refreshAdvertise() {
        // Forwarded only when the secondary fragment is a MainTopSongTabSectionFragment; otherwise
        // it is ignored.
        if (null != mCurrentSecondaryFragment && mCurrentSecondaryFragment instanceof MainTopSongTabSectionFragment) {
            ((MainTopSongTabSectionFragment)mCurrentSecondaryFragment).refreshAdvertise();
        }
    }

    @Override
    public void onClick(View v) {
        // The right title button opens the player without a song.
        switch (v.getId()) {
        case R.id.right_btn:
            startActivity(KTVMainActivity.buildStartPlayerIntent(KTVApplication.getInst()));
            break;
        default:
            break;
        }
    }

}
