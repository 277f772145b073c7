package com.evrotia.ggheart.apps.desks.model;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

/**
 * One launcher activity of an installed app. Broadcasts 0 with a new icon and 1 with a new title.
 */
public class AppItemInfo extends BroadCaster {
	public Intent mIntent;
	/** package: uri, for the uninstall screen */
	public Uri mUri;
	public BitmapDrawable mIcon;
	public String mTitle;
	public long mID;
	/** 1: an application, as the desktop counts item types */
	public int mItemType = 1;
	public boolean mIsSysApp;
	/** a stored entry whose app is not there now, such as an app on an unmounted SD card */
	public boolean mIsTemp;

	public boolean isTemp() {
		return mIsTemp;
	}

	public BitmapDrawable getIcon() {
		return mIcon;
	}

	public void setIcon(BitmapDrawable icon) {
		mIcon = icon;
		broadCast(0, 0, icon, null);
	}

	public void setTitle(String title) {
		mTitle = title;
		broadCast(1, 0, title, null);
	}
}
