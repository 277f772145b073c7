/*
 * Computes one axis of a back-and-forth motion for XMElastic: the position rises linearly to start
 * + ds by half the duration, then falls back to start.
 */
package com.evrotia.core.framework.mars.motion;

/**
 * Backforth motion easing result.
 * 
 */
class BackForthEasing implements ElasticEasing {
    final XMElastic motion;

    BackForthEasing(final XMElastic motion) {
        this.motion = motion;
    }

    @Override
    public int computeOffset(final int elapsed, final int start, final int ds, final int whole,
            final float amplitude, final float period) {
        // Integer division truncates before the float cast: with ds 10, whole 10 and elapsed 3, 60
        // / 10 gives start + 6, and elapsed 7 gives 20 - 14, also start + 6.
        return (ds != 0 && elapsed != 0 && elapsed <= whole) ? (int) (start + ((elapsed <= whole >> 1) ? 
                (float) (ds * elapsed * 2 / whole) : ds * 2 - ds * elapsed * 2 / whole)) : start;
    }
}
