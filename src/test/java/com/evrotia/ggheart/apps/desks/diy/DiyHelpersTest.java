/*
 * Checks two small helpers under Robolectric. The PreferencesManager singleton must write to the
 * SharedPreferences file named in setPreferences, and must switch to the activity's own
 * preferences when the name is null. OutOfMemoryHandler.handle must let an unreachable array be
 * collected. The preference test depends on call order, because each setPreferences call redirects
 * every later put and get.
 */
package com.evrotia.ggheart.apps.desks.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class DiyHelpersTest {
	@Test
	public void preferencesGoToTheChosenFile() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PreferencesManager prefs = PreferencesManager.getInstance();
		assertSame(prefs, PreferencesManager.getInstance());
		prefs.setPreferences(activity, Activity.MODE_PRIVATE, "DIY");
		assertTrue(prefs.putInt("dock_tip", 3));
		assertTrue(prefs.putString("cur_special_version", "2"));
		SharedPreferences file = activity.getSharedPreferences("DIY", Activity.MODE_PRIVATE);
		assertEquals(3, file.getInt("dock_tip", 0));
		assertEquals("2", prefs.getString("cur_special_version", null));
		// Two entries, because the file holds only the two keys written just above.
		assertEquals(2, prefs.getAll().size());

		prefs.setPreferences(activity, Activity.MODE_PRIVATE, null);
		// With a null name the manager uses the activity's default preferences, which is another
		// file, so the key written to "DIY" is not there.
		assertFalse(prefs.contains("dock_tip"));
		prefs.putBoolean("tip_frame_time", true);
		assertTrue(activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("tip_frame_time", false));
	}

	@Test
	public void outOfMemoryHandlerCollectsGarbage() {
		// 1 << 20 is 1,048,576 bytes. The only reference to the array is weak, so get returns null
		// once it has been collected.
		WeakReference<Object> garbage = new WeakReference<Object>(new byte[1 << 20]);
		OutOfMemoryHandler.handle();
		assertNull(garbage.get());
	}
}
