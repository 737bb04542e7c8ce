package priberio.media.custom;

import android.view.animation.Interpolator;

class Priberio_HesitateInterpolator implements Interpolator {
    /**
     * With 0.5, t = 0.125 gives sqrt(0.25) * 0.5 = 0.25, and 0, 0.5 and 1 map to themselves.
     */
    private static double POW = 0.5;

    @Override
    public float getInterpolation(float t) {
        // square-root curve on each half: fast start, slows around the middle, fast finish
        return t < 0.5 ? (float)Math.pow((t * 2.0f), POW) * 0.5f : (float)Math.pow((1.0f - t) * 2.0f, POW) * -0.5f + 1.0f;
    }

}
