package com.evrotia.ggheart.apps.desks.diy.mode;

import android.content.Intent;
import android.net.Uri;

/**
 * A live folder on the desktop.
 */
public class ScreenLiveFolderInfo extends ItemInfo {
	public CharSequence mTitle;
	/** the content provider of its rows */
	public Uri mUri;
	/** the intent of rows that have none, with the row id appended to its data */
	public Intent mBaseIntent;

	public ScreenLiveFolderInfo() {
		mItemType = 5;
	}
}
