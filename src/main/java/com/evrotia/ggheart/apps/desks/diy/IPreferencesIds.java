/*
 * String keys for stored preferences, mostly for tips, the function table and special-version
 * checks. The string, not the constant name, is the key, and several differ from their names:
 * ENTER_FUNC_EDIT holds ENTER_EDIT and Dock_PRESS_TIP holds dock_tip. After a string changes,
 * values saved under the old string are no longer found.
 */
package com.evrotia.ggheart.apps.desks.diy;

public interface IPreferencesIds {
	/**
	 * 进入功能表
	 */
	public final static String ENTER_FUNC = "ENTER_FUNC";
	/**
	 * 进入编辑模式
	 */
	public final static String ENTER_FUNC_EDIT = "ENTER_EDIT";
	
	/**
	 * 预览拖动提示
	 */
	public final static String PREVIEW_DRAG_TIP_TIME = "preview_drag_tip";
	/**
	 * 预览提示时间
	 */
	public final static String PREVIEW_TIP_TIME = "preview_tip_time";
	/**
	 * 屏幕长按提示
	 */
	public final static String SCREEN_LONG_PRESS_TIP = "screen_long_press_tip";
	/**
	 * dock提示
	 */
	public final static String Dock_PRESS_TIP = "dock_tip";
	/**
	 * 自定义背景
	 */
	public final static String SET_CUSTOM_BG = "set_custom_bg";
	
	/**
	 * 当前版本号
	 */
	public final static String CUR_SPECIAL_VERSION = "cur_special_version";

	/**
	 * Time keys like PREVIEW_TIP_TIME; the strings leave out the leading "show" of the constant
	 * names.
	 */
	public final static String SHOW_TIP_FRAME_TIME = "tip_frame_time";

	public final static String SHOW_SPECIAL_DIALOG_TIME = "special_dialog_time";

	/**
	 * Upper-case key, like APP_FUNC_NEW_FOLDER, unlike the lower-case keys above; the exact case
	 * must be kept when reading it.
	 */
	public final static String CUR_CHECK_SPECIAL_VERSION = "CUR_CHECK_SPECIAL_VERSION";

	public final static String APP_FUNC_NEW_FOLDER = "APP_FUNC_NEW_FOLDER";
	
	
}
