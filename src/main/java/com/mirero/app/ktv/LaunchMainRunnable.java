package com.mirero.app.ktv;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Opens the main screen and closes the welcome activity, unless that activity is already gone or
 * finishing. The activity is held weakly so a pending post does not keep it alive.
 */
public class LaunchMainRunnable implements Runnable
{
    private final WeakReference<Activity> mActivity;

    public LaunchMainRunnable(Activity activity)
    {
        mActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void run()
    {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        activity.startActivity(KTVMainActivity.buildMainFragment(activity));
        activity.finish();
    }
}
