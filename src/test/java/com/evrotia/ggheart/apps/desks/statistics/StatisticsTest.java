/*
 * Checks that Statistics, reached through AppCore, adds up counters by rule, keeps them in storage
 * across a new AppCore, formats them into two texts, and decides when an upload is due from the
 * stored start time. setUp clears the static singletons of DataBaseHelper and AppCore by
 * reflection, so each test builds fresh ones, and points PreferencesManager at a new activity.
 * reset is also used within a test to force a reload from what was stored.
 */
package com.evrotia.ggheart.apps.desks.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.data.DataBaseHelper;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		reset(DataBaseHelper.class);
		reset(AppCore.class);
		PreferencesManager.getInstance().setPreferences(Robolectric.buildActivity(Activity.class).get(),
				Context.MODE_PRIVATE, null);
	}

	@Test
	public void countersAddUpAreStoredAndMakeTheUploadText() throws Exception {
		Statistics statistics = AppCore.getInstance(app).getStatistics();
		statistics.statistics(StatisticsFuncId.STATISTICSKEY_USERECENTLYLAUNCHTABCOUNT, StatisticsRule.STATISTICSRULE_INCREMENT, null);
		// Two increments leave this counter at 2.
		statistics.statistics(StatisticsFuncId.STATISTICSKEY_USERECENTLYLAUNCHTABCOUNT, StatisticsRule.STATISTICSRULE_INCREMENT, null);
		statistics.statistics(StatisticsFuncId.STATISTICSKEY_USEDHOURS, StatisticsRule.STATISTICSRULE_ADDVALUE, 60000L);
		// Two additions of 60000 ms give 120000 ms, shown as 120 seconds in the upload line.
		statistics.statistics(StatisticsFuncId.STATISTICSKEY_USEDHOURS, StatisticsRule.STATISTICSRULE_ADDVALUE, 60000L);
		statistics.statistics(StatisticsFuncId.STATISTICSKEY_DESKRCSYTLE, StatisticsRule.STATISTICSRULE_UPDATEVALUE, 3L);
		statistics.statistics(StatisticsFuncId.STATISTICSKEY_DESKUNINSTALL_MOVE, StatisticsRule.STATISTICSRULE_INCREMENT, null);
		// An unknown id or rule changes nothing.
		statistics.statistics(Statistics.STATICTISC_STARTTIME, StatisticsRule.STATISTICSRULE_INCREMENT, null);
		statistics.statistics(StatisticsFuncId.STATISTICSKEY_USERECENTLYLAUNCHTABCOUNT, StatisticsRule.STATISTICSRULE_COUNT, null);

		// A new AppCore reads the counters back from storage, which shows they were stored.
		reset(AppCore.class);
		statistics = AppCore.getInstance(app).getStatistics();
		// One row per counter, separated by CRLF, with fields split by ||.
		String counters = "5||2\r\n11||1||3\r\n12||1||3\r\n13||1||1\r\n14||1||1\r\n21||1";
		assertEquals(counters, statistics.getStatisticsInfo());

		// The upload text: device line (app name, version, used time in seconds), then the counters
		// with the settings' current values.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		String upload = statistics.getStatisticsInfo2();
		// A limit of 2 splits only at the first CRLF, so lines[1] holds all the counter rows.
		String[] lines = upload.split("\r\n", 2);
		assertTrue(lines[0], lines[0].endsWith("||Desks||1||1.0||120"));
		int rows = AppCore.getInstance(app).getDockControler().getShortCurSetting().mRows;
		// In the upload text rows 11 and 12 carry current settings instead of the stored 3: row 11
		// the dock's shortcut row count, row 12 the value 1.
		assertEquals(counters.replace("11||1||3", "11||1||" + rows).replace("12||1||3", "12||1||1"), lines[1]);
	}

	@Test
	public void needUploadAfterADayOrOnAnotherDay() throws Exception {
		Statistics statistics = AppCore.getInstance(app).getStatistics();
		statistics.resetStatistics();
		// Right after the reset, the start time is recent, so no upload is due.
		assertFalse(statistics.needUpload());

		// 25 hours ago is more than a day.
		assertTrue(restartedSince(System.currentTimeMillis() - 25 * 60 * 60 * 1000L).needUpload());
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		// Seconds are left as they are, so one minute before this time falls at 23:59 and some
		// seconds on the previous day.
		midnight.set(Calendar.MINUTE, 0);
		// Yesterday a minute before midnight: less than a day ago, but another day.
		assertTrue(restartedSince(midnight.getTimeInMillis() - 60 * 1000).needUpload());
	}

	/**
	 * Stores the start time, then drops AppCore so the new Statistics reads it.
	 */
	private Statistics restartedSince(long start) throws Exception {
		AppCore.getInstance(app).getDataModel().updateStatistics(Statistics.STATICTISC_STARTTIME, start);
		reset(AppCore.class);
		return AppCore.getInstance(app).getStatistics();
	}

	/**
	 * The class must declare a static field named sInstance, or getDeclaredField throws.
	 */
	private static void reset(Class type) throws Exception {
		Field field = type.getDeclaredField("sInstance");
		field.setAccessible(true);
		field.set(null, null);
	}
}
