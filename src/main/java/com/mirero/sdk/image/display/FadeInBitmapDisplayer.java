/*
 * Static helper that cannot be instantiated; it fades an ImageView from transparent to opaque over
 * the given duration.
 */
package com.mirero.sdk.image.display;

import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class FadeInBitmapDisplayer {

    private FadeInBitmapDisplayer() {
    }

    /** Animates {@link ImageView} with "fade-in" effect */
    public static void animate(ImageView imageView, int durationMillis) {
        AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
        fadeImage.setDuration(durationMillis);
        // Decelerating, so the fade changes fastest at the start and eases into full opacity.
        fadeImage.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(fadeImage);
    }

}
