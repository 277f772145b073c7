/*
 * Intent action strings for desktop commands, all sharing one prefix and differing only in the
 * last segment. They cover turning screens, preview, main screen, the function menu and the status
 * bar. ACTION_NONE and ACTION_BLANK are separate values, so code comparing actions must treat them
 * as distinct.
 */
package com.evrotia.ggheart.apps.desks.diy;

public interface ICustomAction {
	/**
	 * 切换屏幕
	 */
	final public static String ACTION_TURN_SCREEN = "com.evrotia.intent.action.TURN_SCREEN";
	
	/**
	 * 显示或隐藏预览
	 */
	final public static String ACTION_SHOW_PREVIEW = "com.evrotia.intent.action.SHOW_PREVIEW";
	
	/**
	 * 回到主屏幕
	 */
	final public static String ACTION_SHOW_MAIN_SCREEN = "com.evrotia.intent.action.SHOW_MAIN_SCREEN";
	
	/**
	 * 显示或隐藏功能表菜单
	 */
	final public static String ACTION_SHOW_FUNCMENU = "com.evrotia.intent.action.SHOW_FUNCMENU";
	
	/**
	 * 不做任何事情
	 */
	final public static String ACTION_NONE = "com.evrotia.intent.action.NONE";
	
	/**
	 * 显示或隐藏主屏幕或预览
	 */
	final public static String ACTION_SHOW_MAIN_OR_PREVIEW = "com.evrotia.intent.action.SHOW_MAIN_OR_PREVIEW";
	
	/**
	 * 空白动作
	 */
	final public static String ACTION_BLANK = "com.evrotia.intent.action.BLANK";
	
	/**
	 * 显示或隐藏状态栏
	 */
	final public static String ACTION_SHOW_HIDE_STATUSBAR = "com.evrotia.intent.action.SHOW_HIDE_STATUSBAR";
}
