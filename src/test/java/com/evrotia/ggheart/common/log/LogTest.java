/*
 * Checks that LogUnit writes e messages through Log only while isShowErrorText is on and drops i
 * and w, and that Loger and LogConfig stay off with no config file.
 */
package com.evrotia.ggheart.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
	@Test
	public void logUnitPrintsOnlyTheLevelsSwitchedOn() {
		LogUnit.i("hidden");
		LogUnit.isShowErrorText = true;
		try {
			LogUnit.e("shown");
			LogUnit.e("theme", "tagged");
			LogUnit.w("hidden");
		} finally {
			// Restored in finally, so a failing call does not leave error text on for later tests.
			LogUnit.isShowErrorText = false;
		}
		// Only "shown" lands under FUNINFO, the tag used when none is given.
		assertEquals(1, ShadowLog.getLogsForTag("FUNINFO").size());
		assertEquals("shown", ShadowLog.getLogsForTag("FUNINFO").get(0).msg);
		assertEquals("tagged", ShadowLog.getLogsForTag("theme").get(0).msg);
	}

	@Test
	public void logerStaysSilentWithoutAConfigFile() {
		assertFalse(new LogConfig().isLoggable(Log.ASSERT));
		Loger.e(LogConstants.HEART_TAG, "off", this);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// No line at all is written under a tag starting with com.evrotia.log.
			assertFalse(item.tag.startsWith("com.evrotia.log"));
		}
	}
}
