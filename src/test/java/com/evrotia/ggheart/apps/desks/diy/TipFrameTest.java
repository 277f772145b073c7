/*
 * Tests TipFrame inside a FrameManager whose message manager holds a recording handler with id
 * 7000, which stores each message as "msgId param". A TestFrame with id 1000 is added and
 * registered as the menu handler, so menu preparation can be checked while the tip is on top and
 * after it is removed. Dismissal is posted to the main looper, so nothing is recorded until the
 * looper is idled. assertDismissed checks this delay, the two messages that follow in order, and
 * the "tip_frame_time" flag in the "tip" preferences file.
 */
package com.evrotia.ggheart.apps.desks.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.framework.frame.TestFrame;
import com.gau.go.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipFrameTest {
	/**
	 * Each entry joins msgId and param with a space, so each check compares a whole ordered list
	 * of strings.
	 */
	private final List<String> scheduler = new ArrayList<String>();
	private Activity activity;
	private FrameManager fm;
	private TipFrame tip;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Points the preferences singleton at the "tip" file before the tip frame is built, so the
		// tip's flag is written there.
		PreferencesManager.getInstance().setPreferences(activity, Activity.MODE_PRIVATE, "tip");
		fm = new FrameManager(new FrameLayout(activity));
		fm.getMessageManager().registMsgHandler(new IMessageHandler() {
			public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
				scheduler.add(msgId + " " + param);
				return true;
			}

			public int getId() {
				return 7000;
			}
		});
		TestFrame screen = new TestFrame(activity, fm, 1000);
		fm.addFrame(screen);
		fm.registMenuHandler(screen);
		tip = new TipFrame(activity, fm, 11000);
		fm.addFrame(tip);
	}

	private void assertDismissed() {
		// The list is still empty before idling, which shows the dismissal is posted rather than
		// sent at once.
		assertTrue(scheduler.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("1025 -1", "1005 11000"), scheduler);
		assertTrue(PreferencesManager.getInstance().getBoolean("tip_frame_time", false));
		// Clearing lets the same helper check the next way of dismissing.
		scheduler.clear();
	}

	@Test
	public void closeButtonBackAndCenterDismissTheTip() {
		tip.getContentView().findViewById(R.id.close_button).performClick();
		assertDismissed();
		assertTrue(fm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
		assertDismissed();
		fm.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(0, KeyEvent.KEYCODE_DPAD_CENTER));
		assertDismissed();
		// Keys other than back and centre are not consumed.
		assertFalse(fm.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(0, KeyEvent.KEYCODE_A)));
		// A tap on the tip body itself sends nothing.
		tip.getContentView().findViewById(R.id.tip_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scheduler.isEmpty());
	}

	@Test
	public void optionsMenuStaysClosedWhileTheTipShows() {
		assertTrue(fm.hasAliveMenuHandler());
		// false keeps the options menu closed while the tip frame is present. Removing the tip
		// lets the menu prepare again.
		assertFalse(fm.onPrepareOptionsMenu(null));
		fm.removeFrame(tip);
		assertTrue(fm.onPrepareOptionsMenu(null));
	}

	@Test
	public void configurationChangeRecreatesTheTip() {
		// The 5000 broadcast reaches the recorder first. After idling, the tip's removal (1005)
		// and re-creation (1006) requests follow, both carrying its id 11000.
		tip.sendBroadcastMessage(5000, 0, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("5000 0", "1005 11000", "1006 11000"), scheduler);
	}
}
