package com.evrotia.ggheart.apps.desks.diy.mode;

/**
 * A live folder on the desktop.
 */
public class ScreenLiveFolderInfo extends ItemInfo {
	public CharSequence mTitle;

	public ScreenLiveFolderInfo() {
		mItemType = 5;
	}
}
