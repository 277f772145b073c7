package com.evrotia.ggheart.apps.desks.diy.mode;

import android.content.Intent;

/**
 * An item on a desktop screen, the tag of its view. Item types: 1 application, 2 shortcut,
 * 3 widget, 4 user folder, 5 live folder.
 */
public class ItemInfo {
	public int mItemType;
	/** the item's own id on the screens */
	public long mInScreenId;
	/** the screen and the cell of its top left corner */
	public int mScreenIndex;
	public int mCellX;
	public int mCellY;
	/** cells taken across and down */
	public int mSpanX = 1;
	public int mSpanY = 1;
	/** the app whose icon the user chose for the item, null for its own icon */
	public Intent mIconIntent;
}
