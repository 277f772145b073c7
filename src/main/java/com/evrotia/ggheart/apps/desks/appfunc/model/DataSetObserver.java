package com.evrotia.ggheart.apps.desks.appfunc.model;

import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants.MessageID;

/**
 * <br>
 * 类描述: 监听数据观察者
 * <br>功能详细描述:
 * 
 */
public abstract class DataSetObserver {
	/**
	 * This method is called when the entire data set has changed.
	 */
	public void onChanged() {
		// Do nothing
	}

	/**
	 * This method is called when the entire data becomes invalid.
	 */
	public void onInvalidated() {
		// Do nothing
	}

	/**
	 * notify 事件需特殊处理的事件
	 * <br>功能简述: 
	 * <br>功能详细描述: 
	 * <br>注意: 
	 * @param id
	 * @param param
	 * @param object
	 */
	public void onNotify(MessageID id, Object param, Object object) {

	}
}
