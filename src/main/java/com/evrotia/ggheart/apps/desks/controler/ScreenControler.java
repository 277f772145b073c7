package com.evrotia.ggheart.apps.desks.controler;

import android.content.Context;

/**
 * The desktop screens' controller; holds the controller of their settings.
 */
public class ScreenControler {
	private final ScreenSettingControler mScreenSettingControler;

	public ScreenControler(Context context) {
		mScreenSettingControler = new ScreenSettingControler(context);
	}

	public ScreenSettingControler getScreenSettingControler() {
		return mScreenSettingControler;
	}
}
