package com.evrotia.ggheart.apps.desks.net;

import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;

/**
 * Keeps the user's answers to the update dialog. It calls no server.
 */
public class VersionManager {
	public static final String CHECK_VERSION = "check_version";
	public static final String CHECK_VERSION_TIME = "check_version_time";

	public void cancelCheckVersion() {
		PreferencesManager.getInstance().putBoolean(CHECK_VERSION, false);
	}

	public void saveCurTime() {
		PreferencesManager.getInstance().putLong(CHECK_VERSION_TIME, System.currentTimeMillis());
	}
}
