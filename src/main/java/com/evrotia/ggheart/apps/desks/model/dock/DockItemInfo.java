package com.evrotia.ggheart.apps.desks.model.dock;

import android.content.Intent;

import com.evrotia.ggheart.apps.desks.model.AppItemInfo;

/**
 * One dock slot: its own intent, and the installed app it stands for when there is one.
 */
public class DockItemInfo {
	public Intent mIntent;
	private AppItemInfo mAppItemInfo;

	public AppItemInfo getAppItemInfo() {
		return mAppItemInfo;
	}

	public void setAppItemInfo(AppItemInfo appItemInfo) {
		mAppItemInfo = appItemInfo;
	}
}
