/*
 * A key handler that relays key callbacks to registered handlers, with teardown.
 */
package com.evrotia.core.framework.frame;

public interface IKeyManager extends ICleanable, IKeyHandler {
	boolean registKey(IKeyHandler keyHandler);

	boolean unRegistKey(IKeyHandler keyHandler);
}
