package com.evrotia.core.framework.mars.motion;

/**
 * Easing that defines elastic motion. 
 *
 */
interface ElasticEasing {
    /**
     * Computes result of elastic motion.
     * @param elapsed elapsed time.
     * @param start start position.
     * @param ds distance.
     * @param whole duration of the elastic.
     * @param amplitude of harmonic.
     * @param period cycle period of harmonic.
     * @return resulting position.
     */
    int computeOffset(int elapsed, int start, int ds, int whole, float amplitude, float period);
}
