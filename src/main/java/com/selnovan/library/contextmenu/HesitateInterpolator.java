/*
 * Cubic ease: fast at both ends, momentarily stopped at the midpoint (0.5 maps to 0.5).
 */
package com.selnovan.library.contextmenu;

import android.view.animation.Interpolator;

public class HesitateInterpolator implements Interpolator {

    public float getInterpolation(float input) {
        return (float)(0.5 * ((input * 2 - 1) * (input * 2 - 1) * (input * 2 - 1) + 1));
    }
}
