/*
 * Gives the desktop settings by building a new ScreenDataModel on the stored context at every
 * call, so each read goes to that model afresh and nothing is cached here.
 */
package com.evrotia.ggheart.apps.desks.controler;

import android.content.Context;

import com.evrotia.ggheart.apps.desks.data.DesktopSettingInfo;
import com.evrotia.ggheart.apps.desks.data.ScreenDataModel;

/**
 * Reads the desktop's settings as the screens stored them.
 */
public class ScreenSettingControler {
	private final Context mContext;

	public ScreenSettingControler(Context context) {
		mContext = context;
	}

	public DesktopSettingInfo getDesktopSettingInfo() {
		return new ScreenDataModel(mContext).getDesktopSettingInfo();
	}
}
