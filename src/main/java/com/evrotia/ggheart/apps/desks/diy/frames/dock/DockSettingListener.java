package com.evrotia.ggheart.apps.desks.diy.frames.dock;

import android.graphics.Bitmap;

/**
 * What the dock's dialogs call on the dock frame: DockSettingDialog and DockEditShortcut hand
 * their choices back here, and the icon choice reads the style and the app's own icon.
 */
public interface DockSettingListener {
	/**
	 * Flags 1 app drawer, 2 blank, 3 turn screen set the click action; 100 to 105 set the
	 * swipe-up action (none, main screen, main or preview, preview, app drawer, status bar).
	 */
	void OnDataChange(int flag);

	/**
	 * Opens the app picker: true for the click action, false for the swipe-up action.
	 */
	void selectShortCut(boolean changeStyle);

	int getStyle();

	Bitmap getAppDefaultIcon();
}
