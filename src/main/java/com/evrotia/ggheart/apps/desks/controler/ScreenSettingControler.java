package com.evrotia.ggheart.apps.desks.controler;

import com.evrotia.ggheart.apps.desks.data.DesktopSettingInfo;

/**
 * Holds the desktop's settings.
 */
public class ScreenSettingControler {
	private final DesktopSettingInfo mDesktopSettingInfo = new DesktopSettingInfo();

	public DesktopSettingInfo getDesktopSettingInfo() {
		return mDesktopSettingInfo;
	}
}
