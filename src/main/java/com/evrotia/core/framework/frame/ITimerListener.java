/*
 * Callback for a timer that fires; AbstractFrame implements it as a no-op.
 */
package com.evrotia.core.framework.frame;

public interface ITimerListener {
	/**
	 * 定时任务要执行
	 */
	public void onTimer(TimerBean bean);
}
