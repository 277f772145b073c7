package com.evrotia.core.framework.mars.listener;

import com.evrotia.core.framework.mars.nucleus.FrameTimer;

/**
 * Called by a FrameTimer each time it fires.
 */
public interface ITimerListener {
	void onTime(FrameTimer timer);
}
