/*
 * Schedules each started TimerBean as a task on a main-looper Handler, keyed by bean in the
 * running map, so a bean runs at most once at a time and can be cancelled. The task counts its
 * runs and posts itself again every mPeriod ms until mTimes is reached, then removes itself.
 */
package com.evrotia.core.framework.frame;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs TimerBeans on the main looper.
 */
public class TimerManager implements ICleanable {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Map running = new HashMap();

	public synchronized boolean startTimer(final TimerBean bean) {
		if (bean == null || running == null || running.containsKey(bean)) {
			return false;
		}
		Runnable task = new Runnable() {
			private int runs;

			public void run() {
				runs++;
				// With mTimes 3, the third run is the last; with mTimes 0 or less, the task never
				// ends by itself.
				boolean last = bean.mTimes > 0 && runs >= bean.mTimes;
				if (last) {
					cancelTimer(bean);
				} else {
					handler.postDelayed(this, bean.mPeriod);
				}
				// Listeners are called after the repost or cancel, on a copy, so onTimer may
				// cancel or restart the bean or change the list.
				Object[] listeners = bean.mListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					((ITimerListener) listeners[i]).onTimer(bean);
				}
			}
		};
		running.put(bean, task);
		handler.postDelayed(task, bean.mDelay);
		return true;
	}

	/**
	 * Accepts null and a bean that is not running; a cancelled bean can start again.
	 */
	public synchronized boolean cancelTimer(TimerBean bean) {
		Runnable task = running == null ? null : (Runnable) running.remove(bean);
		if (task != null) {
			handler.removeCallbacks(task);
		}
		return task != null;
	}

	@Override
	public synchronized void clearAll() {
		handler.removeCallbacksAndMessages(null);
		running.clear();
		running = null;
	}
}
