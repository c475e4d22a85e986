package com.mirero.uicomp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Puts a child fragment into a stub view of its host. A stub inside a ListView header only joins
 * the view tree when the list lays out, so the commit then waits for the first layout that shows
 * it.
 */
final class FragmentSlot
{
    private FragmentSlot()
    {
    }

    static Fragment replace(final Fragment host, final int stubId, Class<? extends Fragment> clazz, Bundle args)
    {
        final Fragment fragment = Fragment.instantiate(host.getActivity(), clazz.getName(), args);
        final View root = host.getView();
        if (root == null || root.findViewById(stubId) != null)
        {
            commit(host, stubId, fragment);
        }
        else
        {
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    if (root.findViewById(stubId) != null)
                    {
                        root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (host.isAdded())
                        {
                            commit(host, stubId, fragment);
                        }
                    }
                }
            });
        }
        return fragment;
    }

    private static void commit(Fragment host, int stubId, Fragment fragment)
    {
        host.getChildFragmentManager().beginTransaction().replace(stubId, fragment).commitAllowingStateLoss();
    }
}
