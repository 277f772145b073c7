/*
 * Receives key down, up, long-press and multiple-repeat events, with the same signatures as
 * Android's Activity key callbacks.
 */
package com.evrotia.core.framework.frame;

import android.view.KeyEvent;

public interface IKeyHandler {
	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	boolean onKeyLongPress(int keyCode, KeyEvent event);

	boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);
}
