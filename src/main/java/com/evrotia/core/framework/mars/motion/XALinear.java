package com.evrotia.core.framework.mars.motion;

import com.evrotia.core.framework.mars.effect.XMotion;

/**
 * Simple 2d linear motion effect. Supports constant speed, constant acceleration, horizontal,
 * vertical throw effect.
 */
public class XALinear extends XMotion {

    /*
     * Constant acceleration: starts with the given initial velocity and accelerates so that the
     * destination is reached when the duration ends.
     */
    public static final int XALINEAR_ECACCEL = 1;
    /*
     * Constant speed: the velocity is the distance divided by the duration.
     */
    public static final int XALINEAR_ECSPEED = 2;
    /*
     * Starts with the given initial velocity; acceleration and jerk are calculated backwards from
     * the distance and the duration.
     */
    public static final int XALINEAR_EBACCEL = 3;
    /*
     * Horizontal throw: constant speed along X, constant acceleration from the given initial
     * velocity along Y.
     */
    public static final int XALINEAR_EHTHROW = 4;
    /*
     * Vertical throw: constant acceleration from the given initial velocity along X, constant
     * speed along Y.
     */
    public static final int XALINEAR_EVTHROW = 5;
    // Velocity of motion.
    private float velocityX;
    private float velocityY;

    // Acceleration of motion.
    private float accelX;
    private float accelY;

    // Jerk of motion.
    private float jerkX;
    private float jerkY;

    // rounding offset, follows the sign of the destination coordinate.
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    // cubic multiplier.
    private float cubicFactor;

    /**
     * Constructor.
     * 
     * @param et effect type
     * @param x current X
     * @param y current Y
     * @param newX destination point X
     * @param newY destination point Y
     * @param duration duration in frames
     * @param velocityX initial velocity from X
     * @param velocityY initial velocity from Y
     */
    public XALinear(final int whole, final int et, final int x, final int y, final int newX,
            final int newY, final int duration, final float velocityX, final float velocityY) {
        // The motion types below solve v*t + a*t^2/2 + j*t^3/6 = distance at t = duration. Unknown
        // types leave velocity, acceleration and jerk at 0.
        super(whole, x, y, newX, newY, duration);
        int dx = newX - x, dy = newY - y;
        float inverse;

        switch (et) {
            case XALINEAR_ECACCEL:
                inverse = 1F / (duration * duration);
                this.velocityX = velocityX;
                this.velocityY = velocityY;
                if (dx != 0) {
                    // Solved from dx = v*T + a*T^2/2 so the motion lands on the destination at T.
                    // Example: dx=100, T=10, v=0 gives a=2.
                    accelX = ((dx << 1) - this.velocityX * duration * 2) * inverse;
                }
                if (dy != 0) {
                    accelY = ((dy << 1) - this.velocityY * duration * 2) * inverse;
                }
                break;
            case XALINEAR_ECSPEED:
                // The float reciprocal keeps the division fractional. Example: dx=100 over
                // duration 50 gives 2 per time unit.
                inverse = 1F / duration;
                this.velocityX = dx * inverse;
                this.velocityY = dy * inverse;
                break;
            case XALINEAR_EBACCEL:
                this.velocityX = velocityX;
                this.velocityY = velocityY;
                if (dx != 0) {
                    // Acceleration and jerk are chosen so that at T the position equals dx and the
                    // velocity is 0. Example: dx=100, T=10, v=0 gives a=6 and j=-1.2, and
                    // 300-200=100.
                    accelX = (6 * dx - 4 * duration * this.velocityX) / (duration * duration);
                    jerkX = (6 * duration * this.velocityX - 12 * dx) / (duration * duration * duration);
                } else {
                    // With no distance on this axis it stays still and the given velocity is
                    // dropped.
                    this.velocityX = accelX = jerkX = 0;
                }
                if (dy != 0) {
                    accelY = (6 * dy - 4 * duration * this.velocityY) / (duration * duration);
                    jerkY = (6 * duration * this.velocityY - 12 * dy) / (duration * duration * duration);
                } else {
                    this.velocityY = accelY = jerkY = 0;
                }
                break;
            case XALINEAR_EHTHROW:
                this.velocityX = (float) dx / duration;
                this.velocityY = velocityY;
                if (dy != 0) {
                    accelY = ((dy << 1) - this.velocityY * duration * 2) / (duration * duration);
                }
                break;
            case XALINEAR_EVTHROW:
                this.velocityX = velocityX;
                if (dx != 0) {
                    accelX = ((dx << 1) - this.velocityX * duration * 2) / (duration * duration);
                }
                this.velocityY = (float) dy / duration;
                break;
        }
        // 1/6 is the t^3 coefficient of the jerk term.
        cubicFactor = 1 / 6F;
        // Round towards the sign of the destination.
        if (newX < 0) {
            offsetX = -0.5f;
        }
        if (newY < 0) {
            offsetY = -0.5f;
        }
    }

    @Override
    protected void updatePosition() {
        if (!isFinished()) {
            // This is start + v*t + a*t^2/2 + j*t^3/6 in nested form. Once finished, the last
            // position is kept.
            currentX = (int) (startX + (velocityX + accelX * 0.5 * last_elapsed + jerkX
                    * last_elapsed * last_elapsed * cubicFactor)
                    * last_elapsed + offsetX);
            currentY = (int) (startY + (velocityY + accelY * 0.5 * last_elapsed + jerkY
                    * last_elapsed * last_elapsed * cubicFactor)
                    * last_elapsed + offsetY);
        }
    }
}
