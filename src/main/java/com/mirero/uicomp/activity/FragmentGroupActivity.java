package com.mirero.uicomp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * An activity with one swappable primary fragment. Subclasses set their content view after
 * super.onCreate, so the first fragment is placed in onPostCreate; after a restart the fragment
 * manager restores it instead.
 */
public abstract class FragmentGroupActivity extends FragmentActivity
{
    protected abstract void initPrimaryFragment();

    protected abstract Class<? extends Fragment> getPrimaryFragmentClass(int id);

    protected abstract Bundle getPrimaryFragmentArguments(int id);

    protected abstract int getPrimaryFragmentStubId(int id);

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            initPrimaryFragment();
        }
    }

    /**
     * Also called from delayed runnables, so it commits allowing state loss and skips a finishing
     * activity.
     */
    protected void switchPrimaryFragment(int id)
    {
        if (isFinishing())
        {
            return;
        }
        Fragment fragment = Fragment.instantiate(this, getPrimaryFragmentClass(id).getName(),
                getPrimaryFragmentArguments(id));
        getSupportFragmentManager().beginTransaction().replace(getPrimaryFragmentStubId(id), fragment)
                .commitAllowingStateLoss();
    }
}
