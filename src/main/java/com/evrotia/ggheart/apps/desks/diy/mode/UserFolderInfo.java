package com.evrotia.ggheart.apps.desks.diy.mode;

import java.util.ArrayList;

/**
 * A folder the user made on the desktop.
 */
public class UserFolderInfo extends ItemInfo {
	public CharSequence mTitle;
	/** the apps in the folder, in order */
	public final ArrayList<ShortCutInfo> mContents = new ArrayList<ShortCutInfo>();

	public UserFolderInfo() {
		mItemType = 4;
	}
}
