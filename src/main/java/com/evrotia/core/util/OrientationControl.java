package com.evrotia.core.util;

import android.app.Activity;

public class OrientationControl {
	/**
	 * The orientation the activity shows, as Configuration's ORIENTATION_* code (1 portrait).
	 */
	public static int getRequestOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}
}
