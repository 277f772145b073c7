package com.evrotia.core.framework.mars.listener;

import com.evrotia.core.framework.mars.effect.XMotion;

/**
 * Told when a motion has run its last frame.
 */
public interface IAnimateListener {
	void onFinish(XMotion motion);
}
