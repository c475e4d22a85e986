/*
 * Robolectric tests that open the sound-effect picker, click one button and check the result it
 * finishes with. clickOn builds a fresh activity for every click. The preset test expects codes
 * 170 to 173 in button order, and the cancel test expects RESULT_CANCELED with no intent.
 */
package com.mirero.app.ktv.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mirero.app.ktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RemoteSoundEffectActivityTest {

    /**
     * A new activity per call means each button is pressed on a screen that has not yet finished.
     * Asserting isFinishing first means the shadow returned holds the result that was set.
     */
    private ShadowActivity clickOn(int buttonId) {
        RemoteSoundEffectActivity activity = Robolectric.setupActivity(RemoteSoundEffectActivity.class);
        activity.findViewById(buttonId).performClick();
        assertTrue(activity.isFinishing());
        return Shadows.shadowOf(activity);
    }

    @Test
    public void eachPresetReturnsItsCode() {
        int[] buttons = { R.id.btn_popular, R.id.btn_rock, R.id.btn_professional, R.id.btn_lyric };
        for (int i = 0; i < buttons.length; i++) {
            ShadowActivity shadow = clickOn(buttons[i]);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            // Codes follow the array order: popular 170, rock 171, professional 172, lyric 173.
            // They are read back through getSoundEffect.
            assertEquals(170 + i, RemoteSoundEffectActivity.getSoundEffect(shadow.getResultIntent()));
        }
    }

    @Test
    public void cancelReturnsNoResult() {
        ShadowActivity shadow = clickOn(R.id.btn_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertNull(shadow.getResultIntent());
    }
}
