/*
 * A dispatch handler that also sends events on to registered handlers and can be torn down.
 */
package com.evrotia.core.framework.frame;

public interface IDispatchEventManager extends ICleanable, IDispatchEventHandler {
	boolean registDispatchEvent(IDispatchEventHandler eventHandler);

	boolean unRegistDispatchEvent(IDispatchEventHandler eventHandler);
}
