package com.evrotia.ggheart.apps.desks.diy.mode;

import android.content.Intent;

/**
 * An application (type 1) or a shortcut (type 2) on the desktop.
 */
public class ShortCutInfo extends ItemInfo {
	public Intent mIntent;
	public CharSequence mTitle;

	public ShortCutInfo() {
		mItemType = 1;
	}
}
