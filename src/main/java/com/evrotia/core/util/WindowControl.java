package com.evrotia.core.util;

import android.app.Activity;

public class WindowControl {
	/**
	 * Pulls down the notification shade through the status bar service. The service's method is
	 * not public, so it is called by reflection and any failure is thrown to the caller.
	 */
	public static void expendNotification(Activity activity) throws Exception {
		Object statusBar = activity.getSystemService("statusbar");
		statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
	}
}
