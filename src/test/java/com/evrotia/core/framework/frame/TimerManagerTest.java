/*
 * Drives TimerManager on Robolectric's paused main looper. idleFor moves the clock by exact
 * milliseconds, so each run can be pinned to its delay, period and count. Starting a bean that is
 * already running is refused, and a cancelled bean can be started again.
 */
package com.evrotia.core.framework.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {
	private final TimerManager timers = new TimerManager();
	private int runs;

	private TimerBean bean(long delay, long period, int times) {
		TimerBean bean = new TimerBean();
		bean.mDelay = delay;
		bean.mPeriod = period;
		bean.mTimes = times;
		bean.mListeners.add(new ITimerListener() {
			public void onTimer(TimerBean b) {
				runs++;
			}
		});
		return bean;
	}

	private void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void delayPeriodAndCountOnTheMainLooper() {
		// Runs fall at 100, 150 and 200 ms. Advancing another 500 ms adds none, so mTimes caps the
		// count at 3.
		TimerBean bean = bean(100, 50, 3);
		assertTrue(timers.startTimer(bean));
		assertFalse("already running", timers.startTimer(bean));
		advance(99);
		assertEquals(0, runs);
		advance(1);
		assertEquals(1, runs);
		advance(50);
		assertEquals(2, runs);
		advance(500);
		assertEquals(3, runs);
		assertFalse("done after mTimes runs", timers.cancelTimer(bean));
	}

	@Test
	public void cancelStopsAndACancelledBeanStartsAgain() {
		assertFalse(timers.cancelTimer(null));
		// mTimes 0 sets no cap here: the runs at 10, 20 and 30 ms give 3 within 35 ms.
		TimerBean bean = bean(10, 10, 0);
		assertFalse("not started", timers.cancelTimer(bean));
		timers.startTimer(bean);
		advance(35);
		assertEquals(3, runs);
		assertTrue(timers.cancelTimer(bean));
		advance(100);
		assertEquals(3, runs);
		// A restart waits the full delay again, so the fourth run comes 10 ms later.
		assertTrue(timers.startTimer(bean));
		advance(10);
		assertEquals(4, runs);
	}
}
