/*
 * Computes one axis of an ease-in elastic motion: the oscillation grows as
 * 2^(pi*(elapsed-whole)/whole) and reaches full amplitude at the end. It reads the axis phase from
 * the owning XMElastic, so that field must hold the right axis before each call.
 */
package com.evrotia.core.framework.mars.motion;

/**
 * Ease in elastic easing: the sine oscillation grows exponentially towards the destination.
 * 
 */
class EaseInEasing implements ElasticEasing {
    final XMElastic motion;

    EaseInEasing(final XMElastic motion) {
        this.motion = motion;
    }

    @Override
    public int computeOffset(final int elapsed, final int start, final int ds, final int whole,
            final float amplitude, final float period) {
        if (elapsed == 0) {
            return start;
        }
        // From the end on, the exact destination is returned, so rounding never leaves the motion
        // short of start + ds.
        if (elapsed >= whole) {
            return start + ds;
        } else {
            // -amplitude * 2^(PI * (elapsed - whole) / whole) * sin(2PI * elapsed / period - phase)
            float amp = amplitude, pha;
            // A near-zero amplitude, or one smaller than the distance, is replaced by the distance
            // with a fixed phase of 0.25.
            if (Math.abs(amp) < 0.0001 || Math.abs(amp) < Math.abs(ds)) {
                amp = ds;
                pha = 0.25f;
            } else {
                pha = motion.phase;
            }

            return (int) (-(amp * (float) Math.pow(2,
                    (Math.PI * ((float) (elapsed - whole) / whole))))
                    * (float) Math.sin(2 * Math.PI * elapsed / period - pha)) + start;
        }
    }
}
