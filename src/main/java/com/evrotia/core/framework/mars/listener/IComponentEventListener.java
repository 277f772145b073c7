package com.evrotia.core.framework.mars.listener;

import com.evrotia.core.framework.mars.ui.XComponent;

/**
 * Receives the events a component fires, such as a button click (type 7) or a text click (type 8).
 */
public interface IComponentEventListener {
	boolean onEventFired(XComponent src, byte type, Object target, int arg, Object extra);
}
