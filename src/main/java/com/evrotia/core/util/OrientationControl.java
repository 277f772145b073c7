package com.evrotia.core.util;

import android.app.Activity;

public class OrientationControl {
	/**
	 * The activity's requested orientation, as ActivityInfo's SCREEN_ORIENTATION_* code.
	 */
	public static int getRequestOrientation(Activity activity) {
		return activity.getRequestedOrientation();
	}
}
