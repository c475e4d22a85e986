package com.mirero.uicomp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment with two child slots, primary and secondary. Subclasses inflate the stubs in
 * onCreateView; both slots are filled the first time the activity is created. The current children
 * are known as soon as a switch returns, even while the commit waits for its stub.
 */
public abstract class FragmentGroup extends Fragment
{
    protected Fragment mCurrentPrimaryFragment;
    protected Fragment mCurrentSecondaryFragment;

    protected abstract void initPrimaryFragment();

    protected abstract Class<? extends Fragment> getPrimaryFragmentClass(int id);

    protected abstract Bundle getPrimaryFragmentArguments(int id);

    protected abstract int getPrimaryFragmentStubId(int id);

    protected void initSecondaryFragment()
    {
    }

    protected Class<? extends Fragment> getSecondaryFragmentClass(int id)
    {
        return null;
    }

    protected Bundle getSecondaryFragmentArguments(int id)
    {
        return null;
    }

    protected int getSecondaryFragmentStubId(int id)
    {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (mCurrentPrimaryFragment == null)
        {
            initPrimaryFragment();
        }
        if (mCurrentSecondaryFragment == null)
        {
            initSecondaryFragment();
        }
    }

    /**
     * The children's results come here (see SlidingFragmentActivity); each child picks out its own
     * request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentPrimaryFragment != null)
        {
            mCurrentPrimaryFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mCurrentSecondaryFragment != null)
        {
            mCurrentSecondaryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void switchPrimaryFragment(int id)
    {
        mCurrentPrimaryFragment = FragmentSlot.replace(this, getPrimaryFragmentStubId(id),
                getPrimaryFragmentClass(id), getPrimaryFragmentArguments(id));
    }

    protected void switchSecondaryFragment(int id)
    {
        mCurrentSecondaryFragment = FragmentSlot.replace(this, getSecondaryFragmentStubId(id),
                getSecondaryFragmentClass(id), getSecondaryFragmentArguments(id));
    }
}
