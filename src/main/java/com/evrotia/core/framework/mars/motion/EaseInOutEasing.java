/*
 * Computes one axis of an ease-in-out elastic motion: the first half grows like ease-in around
 * start and the second half decays like ease-out around start + ds, both at half amplitude. The
 * phase comes from the owning XMElastic unless the fallback applies.
 */
package com.evrotia.core.framework.mars.motion;

/**
 * Ease in out elastic easing: ease in for the first half of the duration, ease out for the
 * second half.
 * 
 */
class EaseInOutEasing implements ElasticEasing {
    final XMElastic motion;

    EaseInOutEasing(final XMElastic motion) {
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
            // exp runs from 0 to 2 over the duration: with whole 10 and elapsed 5, exp is 1 and
            // sub is 0, so the second half starts.
            float exp = (float) elapsed / (whole >> 1);

            float powExp, amp = amplitude, pha, sub = exp - 1;
            // A near-zero amplitude, or one smaller than the distance, is replaced by the distance
            // with phase pi/2.
            if (Math.abs(amp) < 0.0001 || Math.abs(amp) < Math.abs(ds)) {
                pha = (float) (Math.PI / 2);
                amp = ds;
            } else {
                pha = motion.phase;
            }

            if (sub < 0) {
                powExp = (float) Math.pow(2, (Math.PI * sub));

                return (int) (-0.5 * amp * powExp
                        * (float) Math.sin(whole * sub * (2 * Math.PI) / period - pha) + start);
            } else {
                // The second half decays twice as fast as the first half grows, by 2^(-2*pi*sub).
                powExp = (float) Math.pow(2, -((Math.PI * 2 * sub)));

                return (int) (0.5 * amp * powExp
                        * (float) Math.sin(whole * sub * (2 * Math.PI) / period - pha) + ds + start);
            }
        }
    }
}
