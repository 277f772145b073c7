package com.evrotia.core.framework.mars.motion;

import com.evrotia.core.framework.mars.effect.XMotion;

/**
 * Elastic movement effect. There are several choices for type of movement effects: ease out
 * elastic, ease in elastic, ease in out elastic, simple harmonic, backforth.
 */
public class XMElastic extends XMotion {

    /*
     * Moves linearly to the destination in the first half of the duration and back to the start
     * in the second half.
     */
    public static final int XMElastic_EBackForth = 5;

    /*
     * Ease in elastic result: the sine oscillation grows exponentially towards the end of the
     * motion.
     */
    public static final int XMElastic_EEaseIn = 1;

    /*
     * Ease in out elastic result: ease in for the first half of the duration, ease out for the
     * second half.
     */
    public static final int XMElastic_EEaseInOut = 3;

    /*
     * Ease out elastic result: the sine oscillation around the destination decays exponentially
     * with increasing time.
     */
    public static final int XMElastic_EEaseOut = 2;

    /*
     * Simple harmonic motion: one full cycle from the start to the destination and back.
     */
    public static final int XMElastic_ESimpleHarm = 4;

    // period of the oscillation.
    float period;

    // phase of the axis being computed.
    float phase;

    // easing for this transition.
    private ElasticEasing easing;
    
    // distance along x.
    private int deltaX;
    
    // distance along y.
    private int deltaY;

    // current amplitudeX.
    float amplitudeX;
    
    // current amplitudeY.
    float amplitudeY;
    
    // current phaseX.
    float phaseX;
    
    // current phaseY.
    float phaseY;

    /**
     * Constructor.
     * 
     * @param et effect type
     * @param x current X
     * @param y current Y
     * @param newX destination point X
     * @param newY destination point Y
     * @param duration duration in frames
     * @param period (values below 0.001 fall back to 15).
     * @param amplitude amplitude relative to the distance.
     */
    public XMElastic(final int whole, final int et, final int x, final int y, final int newX,
            final int newY, final int duration, final float period, final float amplitude) {
        super(whole, x, y, newX, newY, duration);
        // Periods below 0.001 are treated as unset, since the sine terms divide by period.
        this.period = (period < 0.001) ? 15f : period;

        switch (et) {
            case XMElastic_EEaseIn:
                easing = new EaseInEasing(this);
                break;
            case XMElastic_EEaseInOut:
                easing = new EaseInOutEasing(this);
                break;
            case XMElastic_ESimpleHarm:
                easing = new SimpleHarmonicEasing(this);
                break;
            case XMElastic_EBackForth:
                easing = new BackForthEasing(this);
                break;
            case XMElastic_EEaseOut:
            // Unknown effect types fall back to ease out.
            default:
                easing = new EaseOutEasing(this);
                break;
        }

        deltaX = newX - x;
        deltaY = newY - y;
        
        // Amplitudes scale with the distance; the start phases satisfy sin(phase) = distance / amplitude.
        amplitudeX = deltaX * amplitude;
        amplitudeY = deltaY * amplitude;
        // This equals asin(1/amplitude), so the default amplitude 1 gives PI/2 and magnitudes
        // below 1 give NaN. A zero distance also gives NaN, but then the amplitude is 0, so the
        // easings use their fallback phase.
        phaseX = (float) Math.asin(deltaX / amplitudeX);
        phaseY = (float) Math.asin(deltaY / amplitudeY);
    }

    /**
     * Constructor using default period and amplitude.
     */
    public XMElastic(final int whole, final int et, final int x, final int y, final int newX,
            final int newY, final int duration) {
        // Period 15 and amplitude 1 make the start phase PI/2.
        this(whole, et, x, y, newX, newY, duration, 15f, 1f);
    }

    @Override
    protected void updatePosition() {
        if (!isFinished()) {
            // phase is shared by both axes. Each axis's phase must be stored just before its
            // computeOffset call, because the easings read motion.phase.
            phase = phaseX;
            currentX = easing.computeOffset(last_elapsed, startX, deltaX, duration, amplitudeX, period);
            phase = phaseY;
            currentY = easing.computeOffset(last_elapsed, startY, deltaY, duration, amplitudeY, period);
        }
    }
}
