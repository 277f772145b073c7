/*
 * Runs the engine frame loop on its own thread: each pass calls XAEngine.update, sleeps out the
 * rest of the frame interval, and, while the engine is paused, waits on this thread object until
 * it is notified.
 */
package com.evrotia.core.framework.mars.nucleus;

import android.os.Looper;

//----------------------------------------------------------------------
//                          TimerLoopThread
//----------------------------------------------------------------------
final class TimerLoopThread extends Thread {
    
    @Override
    public void run() {
        Looper.prepare();
        while (!XAEngine.stopped) {
            long start = System.currentTimeMillis();
            XAEngine.update();
            // sleep for the rest of the frame, at least 1 ms.
            long sleepTime = XAEngine.frameInterval - (System.currentTimeMillis() - start);
            // With a 33 ms interval and a 40 ms update, sleepTime would be -7 and becomes 1.
            if (sleepTime < 1) {
                sleepTime = 1;
            }
            try {
                Thread.sleep(sleepTime);
                // wait while the engine is paused.
                synchronized (this) {
                    if (XAEngine.paused) {
                        this.wait();
                    }
                }
            } catch (InterruptedException ie) {
                // An interrupt only prints a trace, and the loop then checks stopped again.
                ie.printStackTrace();
            }
        }
        Looper.loop();
    }
}
