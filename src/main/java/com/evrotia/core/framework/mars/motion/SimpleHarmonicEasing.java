package com.evrotia.core.framework.mars.motion;

/**
 * Simple harmonic easing: one full cycle from the start to the destination and back.
 */
class SimpleHarmonicEasing implements ElasticEasing {
    final XMElastic motion;

    SimpleHarmonicEasing(XMElastic motion) {
        this.motion = motion;
    }

    @Override
    public int computeOffset(int elapsed, int start, int ds,
            int whole, float amplitude, float period) {
        // Cosine shape: the start at 0 and whole, start+distance at whole/2. Elapsed values past
        // whole are not clamped.
        return (elapsed == 0) ? start : (int) (ds / 2f
                * (float) Math.sin(Math.PI * 2 * elapsed / whole - Math.PI / 2) + ds / 2f + start);

    }
}
