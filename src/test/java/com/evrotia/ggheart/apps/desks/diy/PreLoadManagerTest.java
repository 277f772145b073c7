/*
 * Drives PreLoadManager with a real TimerManager on Robolectric's paused main looper. A registered
 * listener must fire once, either when every state in the loaded configuration has reported done
 * or when the load timer runs out, whichever comes first. The tests' listener adds to the
 * completions counter. The advance helper moves the main looper's clock, so timer callbacks run
 * without real waiting.
 */
package com.evrotia.ggheart.apps.desks.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Looper;

import com.evrotia.core.framework.frame.TimerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreLoadManagerTest {
	/**
	 * Counts listener calls. JUnit builds a fresh instance for each test, so the count starts at
	 * zero every time.
	 */
	private int completions;

	private PreLoadManager start() {
		PreLoadManager manager = new PreLoadManager(RuntimeEnvironment.getApplication(), new TimerManager());
		PreLoadManager.IPreLoadListener listener = new PreLoadManager.IPreLoadListener() {
			public void onPreLoadComplete() {
				completions++;
			}
		};
		assertTrue(manager.registListener(listener));
		// A second registration of the same listener is refused, so completion cannot be counted
		// twice.
		assertFalse(manager.registListener(listener));
		manager.startLoadTimer();
		return manager;
	}

	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void completesWhenEveryConfiguredStateIsDone() {
		PreLoadManager manager = start();
		// 99 is not a configured state, so nothing completes. Reporting state 1 next finishes the
		// set.
		manager.preLoadComplete(99);
		assertEquals(0, completions);
		assertFalse(manager.isPreLoadComplete());
		manager.preLoadComplete(1);
		assertEquals(1, completions);
		assertTrue(manager.isPreLoadComplete());
		// A minute later there is still one call, which shows that completion cancelled the
		// pending timer.
		advance(60000);
		assertEquals("timer cancelled", 1, completions);
	}

	@Test
	public void aConfigWithoutStatesIsCompleteAtOnce() {
		final Context app = RuntimeEnvironment.getApplication();
		final Resources res = app.getResources();
		Context noStates = new ContextWrapper(app) {
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					public XmlResourceParser getXml(int id) {
						// Every XML lookup returns the appfunc_menu resource, which gives a
						// configuration with no states. The manager is therefore complete as soon
						// as it is constructed.
						return super.getXml(com.gau.go.launcher.R.menu.appfunc_menu);
					}
				};
			}
		};
		PreLoadManager manager = new PreLoadManager(noStates, new TimerManager());
		assertTrue(manager.isPreLoadComplete());
		manager.preLoadComplete(1);
		assertTrue(manager.isPreLoadComplete());
	}

	@Test
	public void theTimerCompletesLoadingAfter45Seconds() {
		PreLoadManager manager = start();
		// 44999 ms leaves the timer one millisecond short. The next millisecond reaches 45000 and
		// the timer fires.
		advance(44999);
		assertEquals(0, completions);
		advance(1);
		assertEquals(1, completions);
		assertTrue(manager.isPreLoadComplete());
		manager.clearAll();
		// clearAll also resets the completed flag.
		assertFalse(manager.isPreLoadComplete());
	}
}
