package com.evrotia.ggheart.apps.desks.model.fun;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evrotia.ggheart.apps.desks.data.FunDataModel;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.BroadCaster;

import java.util.List;

/**
 * An app in the drawer. Passes on its AppItemInfo's broadcasts (0 icon, 1 title) and sends 2 with
 * the new AppItemInfo when that is replaced.
 */
public class FunAppItemInfo extends FunItemInfo implements BroadCaster.BroadCasterObserver {
	private AppItemInfo mAppItemInfo;

	public FunAppItemInfo(FunDataModel dataModel, AppItemInfo appItemInfo) {
		setAppItemInfo(appItemInfo);
	}

	public AppItemInfo getAppItemInfo() {
		return mAppItemInfo;
	}

	public void setAppItemInfo(AppItemInfo appItemInfo) {
		if (mAppItemInfo != null) {
			mAppItemInfo.unRegisterObserver(this);
		}
		mAppItemInfo = appItemInfo;
		if (appItemInfo != null) {
			appItemInfo.registerObserver(this);
		}
		broadCast(2, 0, appItemInfo, null);
	}

	public boolean getIsSysApp() {
		return mAppItemInfo != null && mAppItemInfo.mIsSysApp;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public Intent getIntent() {
		return mAppItemInfo == null ? null : mAppItemInfo.mIntent;
	}

	@Override
	public String getTitle() {
		return mAppItemInfo == null ? null : mAppItemInfo.mTitle;
	}

	/** the first install time of the app's package, 0 when it is unknown */
	@Override
	public long getTime(PackageManager pm) {
		Intent intent = getIntent();
		ComponentName component = intent == null ? null : intent.getComponent();
		if (component == null) {
			return 0;
		}
		try {
			return pm.getPackageInfo(component.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	@Override
	public void onBCChange(int msgId, int param, Object obj, List objList) {
		broadCast(msgId, param, obj, objList);
	}
}
