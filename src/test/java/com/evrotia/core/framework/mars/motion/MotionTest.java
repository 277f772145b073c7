/*
 * Steps XALinear and XMElastic motions by hand through advance(), which returns true while a frame
 * moved and false once done. It checks end points, intermediate values and how many times the
 * finish listener is called. A second part ticks FrameTimer directly and then lets XAEngine's loop
 * run it in real time.
 */
package com.evrotia.core.framework.mars.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrotia.core.framework.mars.effect.XMotion;
import com.evrotia.core.framework.mars.listener.IAnimateListener;
import com.evrotia.core.framework.mars.listener.ITimerListener;
import com.evrotia.core.framework.mars.nucleus.FrameTimer;
import com.evrotia.core.framework.mars.nucleus.XAEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MotionTest {
	private int finished;

	private final IAnimateListener listener = new IAnimateListener() {
		public void onFinish(XMotion motion) {
			finished++;
		}
	};

	/** Advances until finished and returns the number of frames it took. */
	private int run(XMotion motion) {
		// run counts the true returns and fails past 100, so a motion that never ends fails the
		// test instead of hanging it.
		motion.setAnimateListener(listener);
		int frames = 0;
		while (motion.advance()) {
			frames++;
			assertTrue("runs away", frames < 100);
		}
		return frames;
	}

	@Test
	public void linearMovesFromStartToEndOverItsFrames() {
		XALinear linear = new XALinear(1, XALinear.XALINEAR_ECSPEED, 10, 20, 110, 60, 4, 0, 0);
		// The first of four frames moves a quarter of the way: 10 + 100 / 4 = 35 and 20 + 40 / 4 =
		// 30. run then counts the three remaining frames.
		linear.advance();
		assertEquals(35, linear.GetCurX());
		assertEquals(30, linear.GetCurY());
		assertEquals(3, run(linear));
		assertEquals(110, linear.GetCurX());
		assertEquals(60, linear.GetCurY());
		assertEquals(1, finished);

		// Throw modes divide distances that don't split evenly into the frames.
		XALinear thrown = new XALinear(1, XALinear.XALINEAR_EHTHROW, 0, 0, 100, 50, 3, 0, 0);
		// 100 and 50 do not split into three equal integer steps, yet the motion still lands
		// exactly on 100, 50.
		assertEquals(3, run(thrown));
		assertEquals(100, thrown.GetCurX());
		assertEquals(50, thrown.GetCurY());
		assertEquals(2, finished);
	}

	@Test
	public void elasticSettlesAtTheEnd() {
		XMElastic elastic = new XMElastic(1, XMElastic.XMElastic_EEaseOut, 0, 0, 80, 40, 10);
		assertEquals(10, run(elastic));
		assertEquals(80, elastic.GetCurX());
		assertEquals(40, elastic.GetCurY());
		assertEquals(1, finished);

		// A move toward a smaller coordinate mirrors the same move toward a larger one.
		for (float amplitude : new float[] {0.5f, 2f}) {
			XMElastic up = new XMElastic(1, XMElastic.XMElastic_EEaseOut, 0, 0, 80, 0, 10, 15f, amplitude);
			XMElastic down = new XMElastic(1, XMElastic.XMElastic_EEaseOut, 80, 0, 0, 0, 10, 15f, amplitude);
			for (int i = 0; i < 9; i++) {
				up.advance();
				down.advance();
				assertEquals(80 - up.GetCurX(), down.GetCurX());
			}
		}
	}

	@Test
	public void repeatingWobbleWaitsForItsDelayAndStopsSilently() {
		XMElastic wobble = new XMElastic(1, XMElastic.XMElastic_EBackForth, -4, 0, 4, 0, 16);
		wobble.SetRepeatMode(true);
		wobble.delay(1, 3);
		wobble.setAnimateListener(listener);
		// The three advances after delay(1, 3) leave it at its start of -4.
		for (int i = 0; i < 3; i++) {
			wobble.advance();
		}
		assertEquals(-4, wobble.GetCurX());
		// One swing takes eight advances, out to 4 and then back to -4. In repeat mode, 40 more
		// advances all return true.
		for (int i = 0; i < 8; i++) {
			wobble.advance();
		}
		assertEquals(4, wobble.GetCurX());
		for (int i = 0; i < 8; i++) {
			wobble.advance();
		}
		assertEquals(-4, wobble.GetCurX());
		for (int i = 0; i < 40; i++) {
			assertTrue(wobble.advance());
		}
		assertFalse(wobble.isFinished());
		wobble.stop();
		assertTrue(wobble.isFinished());
		assertFalse(wobble.advance());
		// stop ends the motion without calling onFinish, so finished stays 0.
		assertEquals(0, finished);
	}

	@Test
	public void frameTimerFiresThroughTheEngineLoop() throws Exception {
		// Ticks counted by hand: a repeating timer fires every delay ticks, a once-timer on its
		// delay-th tick only, and a listener may remove itself while the timer fires.
		final int[] heard = new int[1];
		ITimerListener counter = new ITimerListener() {
			public void onTime(FrameTimer t) {
				heard[0]++;
			}
		};
		FrameTimer every3 = new FrameTimer(3, false, counter);
		FrameTimer once3 = new FrameTimer(3, true, new ITimerListener() {
			public void onTime(FrameTimer t) {
				t.removeListener(this);
				heard[0] += 10;
			}
		});
		once3.addListener(counter);
		// On the third tick (i = 2) every3 adds 1. once3's first listener removes itself and adds
		// 10, and counter still runs, which gives 12. On the sixth tick only every3 fires again,
		// which gives 13.
		for (int i = 0; i < 6; i++) {
			every3.tick();
			once3.tick();
			assertEquals(i < 2 ? 0 : i < 5 ? 12 : 13, heard[0]);
		}

		final CountDownLatch fired = new CountDownLatch(3);
		FrameTimer timer = new FrameTimer(1, 2, new ITimerListener() {
			public void onTime(FrameTimer t) {
				fired.countDown();
			}
		});
		// Set before start so the loop ticks about every 5 ms.
		XAEngine.frameInterval = 5;
		XAEngine.addTicker(timer);
		XAEngine.start();
		try {
			// The latch needs three fires but gets two, so await times out and one count remains.
			assertFalse("stops after its repeat limit", fired.await(500, TimeUnit.MILLISECONDS));
			assertEquals(1, fired.getCount());
		} finally {
			// Stopped in finally so the engine loop does not keep running into later tests.
			XAEngine.stop();
		}
	}
}
