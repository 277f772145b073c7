/*
 * Raw touch, key and trackball events; a true result means the handler consumed the event.
 */
package com.evrotia.core.framework.frame;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IDispatchEventHandler {
	boolean dispatchTouchEvent(MotionEvent ev);

	boolean dispatchKeyEvent(KeyEvent event);

	boolean dispatchTrackballEvent(MotionEvent ev);
}
