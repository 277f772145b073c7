package com.evrotia.ggheart.apps.desks.data;

/**
 * The desktop's settings.
 */
public class DesktopSettingInfo {
	public int mStyle = 1;
	/** the screens, their grid and the home screen (kept by ScreenDataModel) */
	public int mScreenCount = 5;
	public int mRows = 4;
	public int mColumns = 4;
	public int mMainScreen = 2;
}
