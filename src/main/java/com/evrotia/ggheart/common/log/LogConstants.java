package com.evrotia.ggheart.common.log;

/**
 * Shared tag strings for the log helpers. Each block holds the tag for one package area and is
 * passed as a tag argument.
 */
public interface LogConstants
{
	/**
	 * 全平台内的log级别误统一控制类
	 * */

	//=========================== ggheart  包内类和接口开始位置 ========================
	//ggheart TAG
	public static final String HEART_TAG = "ggheart";
	//=========================== ggheart  包内类和接口结束位置 ========================
	
	//=========================== themeManager 包内类和接口开始位置 ====================
	//theme TAG
	public static final String THEME_TAG = "theme";
	// 主题管理 mode TAG
	public static final String MODE_TAG = "mode";
	//=========================== themeManager  包内类和接口结束位置 ====================	

	//=========================== menuapp(plug & wallpaper)包内类和接口开始位置 =========
	//menuapp TAG
	public static final String MENUAPP_TAG = "menuapp";
	//=========================== menuapp(plug & wallpaper) 包内类和接口结束位置 =========
}
