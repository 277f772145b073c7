package com.evrotia.ggheart.apps.desks.model.dock;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.evrotia.ggheart.apps.desks.model.AppItemInfo;

/**
 * One dock slot: its own intent, and the installed app it stands for when there is one; the
 * intent of its swipe-up action; its icon, from a resource (type 0), a file (1) or the app (2).
 */
public class DockItemInfo {
	public Intent mIntent;
	public Intent mGestureIntent;
	public int mIconType;
	public int mIconResId;
	public String mIconPath;
	public BitmapDrawable mIcon;
	private AppItemInfo mAppItemInfo;

	public AppItemInfo getAppItemInfo() {
		return mAppItemInfo;
	}

	public void setAppItemInfo(AppItemInfo appItemInfo) {
		mAppItemInfo = appItemInfo;
	}
}
