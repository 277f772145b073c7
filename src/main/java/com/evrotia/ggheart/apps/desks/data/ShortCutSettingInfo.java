package com.evrotia.ggheart.apps.desks.data;

/**
 * The dock's settings. The three counters (unread messages, missed calls, unread mail) are shared
 * by every dock.
 */
public class ShortCutSettingInfo {
	public int mStyle;
	public int mRows;
	public boolean mAutoRevolve;
	public boolean mBgPicSwitch;
	public static boolean mAutoMessageStatistic;
	public static boolean mAutoMisscallStatistic;
	public static boolean mAutoMissmailStatistic;
}
