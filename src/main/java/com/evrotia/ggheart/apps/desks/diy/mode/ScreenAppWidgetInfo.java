package com.evrotia.ggheart.apps.desks.diy.mode;

/**
 * An app widget on the desktop.
 */
public class ScreenAppWidgetInfo extends ItemInfo {
	public int mAppWidgetId;

	public ScreenAppWidgetInfo() {
		mItemType = 3;
	}
}
