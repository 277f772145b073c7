package com.evrotia.ggheart.apps.desks.controler;

/**
 * The desktop screens' controller; holds the controller of their settings.
 */
public class ScreenControler {
	private final ScreenSettingControler mScreenSettingControler = new ScreenSettingControler();

	public ScreenSettingControler getScreenSettingControler() {
		return mScreenSettingControler;
	}
}
