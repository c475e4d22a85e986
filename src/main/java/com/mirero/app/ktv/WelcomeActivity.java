/*
 * Waits one second after creation, then runs a LaunchMainRunnable built from this activity through
 * a Handler.
 */
package com.mirero.app.ktv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class WelcomeActivity extends Activity
{
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        handler.postDelayed(new LaunchMainRunnable(this), 1000);
    }
}
