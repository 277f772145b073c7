package com.evrotia.ggheart.apps.desks.data;

/**
 * The desktop's settings.
 */
public class DesktopSettingInfo {
	public int mStyle = 1;
}
