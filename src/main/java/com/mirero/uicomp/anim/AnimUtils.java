/*
 * Picks one of three enter/exit animation pairs with equal chance; the array returned is the
 * table's own row, {in, out}.
 */
package com.mirero.uicomp.anim;

import java.util.Random;

import com.mirero.uicomp.R;

public class AnimUtils
{
    private static final int[][] IN_OUT_ANIMATIONS = {
            {R.anim.fade_in, R.anim.fade_out},
            {R.anim.push_up_in, R.anim.push_up_out},
            {R.anim.slide_left_in, R.anim.slide_left_out},
    };

    private static final Random RANDOM = new Random();

    /**
     * A random pair of animation resources: {in, out}.
     */
    public static int[] getRandomInOutAnimation()
    {
        return IN_OUT_ANIMATIONS[RANDOM.nextInt(IN_OUT_ANIMATIONS.length)];
    }
}
