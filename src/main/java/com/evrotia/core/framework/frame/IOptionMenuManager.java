/*
 * Registers menu handlers and reports whether an active one exists; FrameManager delegates these
 * calls to it.
 */
package com.evrotia.core.framework.frame;

public interface IOptionMenuManager {
	/**
	 * 注册MenuHandler
	 */
	boolean registMenuHandler(IOptionMenuHandler menuHandler);

	/**
	 * 注销MenuHandler
	 */
	boolean unRegistMenuHandler(IOptionMenuHandler menuHandler);

	/**
	 * 是否存在活动的IOptionMenuHandler
	 */
	boolean hasAliveMenuHandler();

}
