/*
 * Computes one axis of an ease-out elastic motion: the position oscillates around start + ds, and
 * its amplitude falls as 2^(-2*pi*elapsed/whole), to about 1.3 percent of the amplitude just
 * before the end.
 */
package com.evrotia.core.framework.mars.motion;

/**
 * Ease out elastic easing: the sine oscillation around the destination decays exponentially.
 * 
 */
class EaseOutEasing implements ElasticEasing {
    final XMElastic motion;

    EaseOutEasing(final XMElastic motion) {
        this.motion = motion;
    }

    @Override
    public int computeOffset(final int elapsed, final int start, final int ds, final int whole,
            final float amplitude, final float period) {
        if (elapsed == 0) {
            return start;
        }
        if (elapsed >= whole) {
            return start + ds;
        } else {
            float amp = amplitude, pha;
            // With the fallback amplitude ds and phase pi/2, an elapsed near 0 gives ds *
            // sin(-pi/2) = -ds, so the motion begins near start.
            if (Math.abs(amp) < 0.0001 || Math.abs(amp) < Math.abs(ds)) {
                amp = ds;
                pha = (float) (Math.PI / 2);
            } else {
                pha = motion.phase;
            }

            return (int) (amp * (float) Math.pow(2, -2 * Math.PI * elapsed / whole)
                    * (float) Math.sin(2 * Math.PI * elapsed / period - pha)) + start + ds;
        }
    }
}
