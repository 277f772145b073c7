package com.evrotia.core.framework.mars.nucleus;

import com.evrotia.core.framework.mars.listener.ITimerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame based timer. Notifies its listeners every delayFrames ticks and removes itself from the
 * engine when done.
 * 
 */
public class FrameTimer implements ITicker {
    /*
     * Frames counted since the last notification.
     */
    protected int frameCount;

    /*
     * Frames to wait between notifications.
     */
    protected int delayFrames;

    protected int repeatLimit;

    protected int firedCount;

    protected List listeners = new ArrayList();

    protected boolean timeOnce;

    /**
     * Create timer that notifies the listener until it has fired repeatLimit times.
     */
    public FrameTimer(int delayFrames, int repeatLimit, ITimerListener listener) {

        // Every constructor and setDelayFrames reject delayFrames below 1.
        if (delayFrames < 1) {
            throw new IllegalArgumentException("delayFrames must > 0");
        }
        this.delayFrames = delayFrames;
        this.repeatLimit = repeatLimit;
        firedCount = 0;
        listeners.add(listener);
    }

    /**
     * Create timer that will trigger every delayFrames ticks.
     * 
     * @param delayFrames
     * @param timeOnce
     *            whether to trigger once and dispose timer.
     */
    public FrameTimer(int delayFrames, boolean timeOnce) {

        if (delayFrames < 1) {
            throw new IllegalArgumentException("delayFrames must > 0");
        }
        this.delayFrames = delayFrames;
        this.timeOnce = timeOnce;
    }

    /**
     * Create timer that will trigger every delayFrames ticks.
     * 
     * @param delayFrames
     * @param timeOnce
     *            whether to trigger once and dispose timer.
     * @param listener
     */
    public FrameTimer(int delayFrames, boolean timeOnce, ITimerListener listener) {

        if (delayFrames < 1) {
            throw new IllegalArgumentException("delayFrames must > 0");
        }
        this.delayFrames = delayFrames;
        this.timeOnce = timeOnce;

        listeners.add(listener);
    }

    /**
     * add time listener.
     * 
     * @param listener
     */
    public synchronized void addListener(ITimerListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        listeners.add(listener);
    }

    /**
     * remove time listener.
     * 
     * @param listener
     */
    public synchronized void removeListener(ITimerListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        listeners.remove(listener);
    }

    @Override
    public void tick() {
        // A once-timer fires on its delayFrames-th tick, then disposes.
        if (timeOnce) {
            if (++frameCount == delayFrames) {
                notifyListeners();
                dispose();
            }
        } else {
            // frameCount counts the ticks before this one since the last notification, so
            // notifications come every delayFrames ticks. With delayFrames 2 they fire on ticks 2,
            // 4 and 6.
            if (frameCount == delayFrames - 1) {
                firedCount++;

                notifyListeners();
                // This is checked after incrementing, so a repeatLimit of 0 or below never matches
                // and the timer keeps firing. The timeOnce constructors leave it at 0.
                if (repeatLimit == firedCount) {
                    dispose();
                }
                frameCount = 0;
            } else {
                frameCount++;
            }
        }

    }

    protected synchronized void dispose() {
        // Listeners are cleared before unregistering, so a later tick notifies no one.
        listeners.clear();
        XAEngine.removeTicker(this);

    }

    protected void notifyListeners() {
        // A copy, taken under the lock that add and remove use, is walked in insertion order, so a
        // listener may remove itself during the call.
        Object[] all;
        synchronized (this) {
            all = listeners.toArray();
        }
        for (int i = 0, mi = all.length; i < mi; i++) {
            ((ITimerListener) all[i]).onTime(this);
        }
    }

    /**
     * set it timer go only once.
     * 
     * @param timeOnce
     */
    public void setTimeOnce(boolean timeOnce) {
        this.timeOnce = timeOnce;
    }

    public boolean getIsTimeOnce() {
        return timeOnce;
    }

    public void setDelayFrames(int _delayFrames) {

        if (_delayFrames < 1) {
            throw new IllegalArgumentException("delayFrames must > 0");
        }
        this.delayFrames = _delayFrames;
        // Restart the count so the new interval is measured from zero.
        frameCount = 0;
    }
}
