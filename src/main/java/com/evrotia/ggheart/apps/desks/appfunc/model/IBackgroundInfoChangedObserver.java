package com.evrotia.ggheart.apps.desks.appfunc.model;

import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants.MessageID;

/**
 * <br>类描述:背景图片改变通知
 * <br>功能详细描述:
 * 
 */
public interface IBackgroundInfoChangedObserver {
	/**
	 * <br>功能简述:背景图片改变通知
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param id
	 * @param param
	 * @param object
	 * @return
	 */
	public boolean handleChanges(MessageID id, Object param, Object object);

}
