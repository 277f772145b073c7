package com.evrotia.ggheart.apps.desks.globalsettings;

/**
 * Told when a setting changes: the setting's type, its new value, and a value that is no number.
 */
public interface ISettingObserver {
	void onSettingChange(int type, int value, Object obj);
}
