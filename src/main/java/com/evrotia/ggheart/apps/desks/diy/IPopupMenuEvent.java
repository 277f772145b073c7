/*
 * Popup menu event codes: -1 cancels, 0 marks the scale icon invisible, and 1 to 5 are menu
 * clicks.
 */
package com.evrotia.ggheart.apps.desks.diy;

public interface IPopupMenuEvent {
	public final static int CANCEL = -1;
	/**
	 * 当移动缩放图标不可见时 
	 */
	public final static int SCALE_ICON_INVISIBLE = 0;
	public final static int CLICK_CHANGE_ICON = 1;
	public final static int CLICK_RENAME = 2;
	public final static int CLICK_DEL = 3;
	public final static int CLICK_UNINSTALL = 4;
	public final static int CLICK_ZOOM = 5;
}
