package com.evrotia.ggheart.apps.desks.diy.mode;

/**
 * A folder the user made on the desktop.
 */
public class UserFolderInfo extends ItemInfo {
	public CharSequence mTitle;

	public UserFolderInfo() {
		mItemType = 4;
	}
}
