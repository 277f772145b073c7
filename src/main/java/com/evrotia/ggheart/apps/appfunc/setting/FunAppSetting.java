package com.evrotia.ggheart.apps.appfunc.setting;

/**
 * The drawer's settings that the statistics report: its grid (rows and columns) and its style.
 */
public class FunAppSetting {
	private int mLineColumnNum = 1;
	private int mMenuAppStyle = 1;

	public int getLineColumnNum() {
		return mLineColumnNum;
	}

	public int getMenuAppStyle() {
		return mMenuAppStyle;
	}
}
