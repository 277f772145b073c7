package com.evrotia.ggheart.apps.desks.appfunc.model;

/**
 * <br>
 * 类描述: 消息处理接口
 * <br>功能详细描述:
 * 
 */
public interface IMsgHandler {
	/**
	 * 通知消息
	 * 
	 * @param msgId
	 *            :消息的ID
	 * @param obj
	 *            :与消息类型对应的数据
	 */
	void notify(int msgId, Object obj);
}
