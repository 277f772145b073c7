/*
 * Checks FrameManager against real views under Robolectric, using TestFrame logs to see what
 * reached each frame. It covers four things: the frame list and the root layout's children stay in
 * the same z-order; keys go to the top visible frame; messages are delivered at once, later or to
 * all frames; and key, touch, menu, animate and timer registrations are honoured until
 * cleanFrameWork tears everything down.
 */
package com.evrotia.core.framework.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameManagerTest {
	private Activity activity;
	private FrameLayout root;
	private FrameManager fm;
	private TestFrame a, b, c;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		fm = new FrameManager(root);
		a = new TestFrame(activity, fm, 1);
		b = new TestFrame(activity, fm, 2);
		c = new TestFrame(activity, fm, 3);
	}

	/**
	 * The manager's z-index and the view's child index in root must agree for every frame, so the
	 * frame list and the view hierarchy never drift apart.
	 */
	private void assertOrder(TestFrame... frames) {
		assertEquals(frames.length, fm.getFrameCount());
		assertEquals(frames.length, root.getChildCount());
		for (int i = 0; i < frames.length; i++) {
			assertEquals(i, fm.getZIndex(frames[i]));
			assertSame(frames[i].view, root.getChildAt(i));
		}
	}

	private static KeyEvent key(int code) {
		return new KeyEvent(KeyEvent.ACTION_DOWN, code);
	}

	@Test
	public void framesKeepZOrderAndViewsAndKeysGoToTheTop() {
		assertTrue(fm.addFrame(a));
		assertTrue(fm.addFrame(b));
		// Ids decide identity: a new object with an id already present is refused.
		assertFalse("same id twice", fm.addFrame(new TestFrame(activity, fm, 2)));
		// Index 0 inserts at the bottom, below a and b, giving c, a, b.
		assertTrue(fm.addFrame(c, 0));
		assertOrder(c, a, b);
		// c, put below the top, takes no keys from it.
		fm.onKeyDown(3, key(3));
		assertTrue(fm.resetFrameIndex(c, 2));
		assertOrder(a, b, c);
		assertSame(c, fm.getTopFrame());
		fm.onKeyDown(4, key(4));
		assertEquals(Arrays.asList("key 4"), c.log);
		// b logged "key 3" while it was the top, before c was raised above it.
		assertEquals(Arrays.asList("key 3"), b.log);
		// The top moved down hands the keys to the new top, and back.
		assertTrue(fm.resetFrameIndex(c, 1));
		fm.onKeyDown(6, key(6));
		assertTrue(fm.resetFrameIndex(c, 2));
		fm.onKeyDown(4, key(4));
		assertEquals(Arrays.asList("key 3", "key 6"), b.log);
		assertEquals(Arrays.asList("key 4", "key 4"), c.log);

		fm.setFrameVisiable(2, android.view.View.INVISIBLE);
		assertEquals(android.view.View.INVISIBLE, b.view.getVisibility());
		assertEquals(Arrays.asList(a, c), fm.getVisiableFrames());
		// For b's id the result is a, the visible frame under b.
		assertSame(a, fm.getNextVisiableFrame(2));
		// Hiding the top hands the keys to the visible frame below; showing it takes them back.
		fm.setFrameVisiable(3, android.view.View.INVISIBLE);
		// With both b and c hidden, key 7 goes to a, as a's log shows later.
		fm.onKeyDown(7, key(7));
		fm.setFrameVisiable(3, android.view.View.VISIBLE);
		fm.onKeyDown(8, key(8));
		// c's log was key 4 and key 4; key 7 never reached it while hidden, so key 8 is third.
		assertEquals("key 8", c.log.get(2));

		assertTrue(fm.removeFrame(3));
		assertEquals("removed", c.log.get(c.log.size() - 1));
		assertOrder(a, b);
		// b is still hidden, so a takes key 5 although b lies above it.
		fm.onKeyDown(5, key(5));
		assertEquals(Arrays.asList("key 7", "key 5"), a.log);
		assertFalse(fm.removeFrame(3));
	}

	@Test
	public void messagesReachTheirTargetNowLaterOrAll() {
		fm.addFrame(a);
		fm.addFrame(b);
		// handleMessage's return value becomes sendMessage's result, so b now refuses even though
		// it still logs the message.
		b.answer = false;
		// The first argument is the target's id, so frame 1 sends to itself here.
		assertTrue(fm.getFrame(1).sendMessage(1, 10, 7, null, null));
		assertFalse(a.sendMessage(2, 11, 0, null, null));
		assertFalse("no frame 5", a.sendMessage(5, 12, 0, null, null));
		assertEquals(Arrays.asList("msg 10 7"), a.log);

		// postMessage queues delivery on the main looper; b sees nothing until the looper is
		// idled.
		a.postMessage(2, 13, 0, null, null);
		assertEquals(1, b.log.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("msg 13 0", b.log.get(1));

		// b removes itself while the broadcast is delivered; a still gets it.
		fm.addFrame(c);
		a.sendBroadcastMessage(99, 2, null, null);
		assertOrder(a, c);
		assertTrue(a.log.contains("msg 99 2"));
		assertTrue(b.log.contains("removed"));
		// c sits after b, and it still gets the broadcast that made b remove itself midway.
		assertEquals("msg 99 2", c.log.get(0));
		assertFalse(a.sendMessage(2, 14, 0, null, null));
	}

	@Test
	public void eventsReachRegisteredHandlers() {
		// A handler that unregisters itself on key up leaves the others their turn.
		fm.registKey(new TestFrame(activity, fm, 4) {
			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				return frameManager.unRegistKey(this);
			}
		});
		fm.addFrame(a);
		fm.addFrame(b);
		assertTrue(fm.onKeyUp(4, key(4)));
		assertFalse(fm.onKeyUp(4, key(4)));
		MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
		assertFalse("not registered yet", fm.dispatchTouchEvent(touch));
		fm.registDispatchEvent(a);
		fm.registDispatchEvent(b);
		// Both a and b log the touch, so dispatch reaches every registered handler even after the
		// first returns true.
		assertTrue(fm.dispatchTouchEvent(touch));
		// TestFrame returns false for trackball events, so the combined result is false while both
		// frames still log the event.
		assertFalse(fm.dispatchTrackballEvent(touch));
		assertEquals(Arrays.asList("touch", "trackball"), a.log);
		assertEquals(Arrays.asList("touch", "trackball"), b.log);

		assertFalse(fm.hasAliveMenuHandler());
		fm.registMenuHandler(a);
		fm.registMenuHandler(b);
		assertTrue(fm.onPrepareOptionsMenu(null));
		// Only b, the last registered menu handler, logs "menu"; a's log keeps its two entries.
		assertEquals("menu", b.log.get(2));
		assertEquals(2, a.log.size());
	}

	@Test
	public void animateBeansNotifyOnRegistAndUnregist() {
		final StringBuilder heard = new StringBuilder();
		AnimateBean bean = new AnimateBean();
		bean.mAnimateCode = 1;
		bean.mAnimator = a;
		bean.mListeners.add(new IAnimateListener() {
			public void onAnimateStart(int code, IAnimator animator) {
				heard.append("start " + code + " " + animator.getId() + ";");
			}

			public void onAnimateEnd(int code, int result, IAnimator animator) {
				heard.append("end " + code + " " + result + ";");
			}
		});
		// Registering fires onAnimateStart with the bean's code and the animator's id, which is 1
		// for a.
		assertTrue(fm.registAnimate(bean));
		AnimateBean sameCode = new AnimateBean();
		sameCode.mAnimateCode = 1;
		assertFalse(fm.registAnimate(sameCode));
		bean.mResultCode = AnimateBean.RESULT_CANCEL;
		// Unregistering fires onAnimateEnd carrying the bean's mResultCode; the second unregister
		// returns false and fires nothing.
		assertTrue(fm.unRegistAnimate(bean));
		assertFalse(fm.unRegistAnimate(bean));
		assertEquals("start 1 1;end 1 1;", heard.toString());
	}

	@Test
	public void cleanFrameWorkTearsEveryManagerDown() {
		fm.addFrame(a);
		fm.addFrame(b);
		fm.registMenuHandler(a);
		TimerBean bean = new TimerBean();
		final int[] runs = new int[1];
		bean.mListeners.add(new ITimerListener() {
			public void onTimer(TimerBean t) {
				runs[0]++;
			}
		});
		// The timer is started before cleanup so the test can show that the cleanup also cancels
		// it: idling afterward runs it zero times.
		fm.startTimer(bean);
		fm.cleanFrameWork();
		assertEquals(0, root.getChildCount());
		assertTrue(a.log.contains("removed") && b.log.contains("removed"));
		assertNull(fm.getTopFrame());
		assertFalse(a.sendMessage(2, 1, 0, null, null));
		assertFalse(fm.hasAliveMenuHandler());
		assertFalse(fm.startTimer(new TimerBean()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, runs[0]);
	}
}
