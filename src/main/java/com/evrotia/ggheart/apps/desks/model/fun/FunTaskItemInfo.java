package com.evrotia.ggheart.apps.desks.model.fun;

import com.evrotia.ggheart.apps.desks.model.AppItemInfo;

/**
 * A running app: its process id and the app it belongs to.
 */
public class FunTaskItemInfo {
	private final AppItemInfo mAppItemInfo;
	private final int mPid;

	public FunTaskItemInfo(AppItemInfo appItemInfo, int pid) {
		mAppItemInfo = appItemInfo;
		mPid = pid;
	}

	public AppItemInfo getAppItemInfo() {
		return mAppItemInfo;
	}

	public int getPid() {
		return mPid;
	}
}
