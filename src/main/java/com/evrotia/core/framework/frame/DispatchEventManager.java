/*
 * Sends touch, key and trackball events to every registered handler in registration order and
 * reports whether any of them consumed the event. FrameManager forwards its dispatch calls here.
 * After clearAll the handler list is null and the manager is finished.
 */
package com.evrotia.core.framework.frame;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class DispatchEventManager implements ICleanable, IDispatchEventManager {
	private List handlers = new ArrayList();

	public DispatchEventManager() {

	}

	/**
	 * Uses |= instead of stopping early, so every handler sees the event even after one returns
	 * true. For example, results false, true, false give true.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		int size = handlers.size();
		IDispatchEventHandler handler;
		for (int i = 0; i < size; i++) {
			handler = (IDispatchEventHandler) handlers.get(i);
			result |= handler.dispatchKeyEvent(event);
		}
		return result;
	}

	public boolean dispatchTrackballEvent(MotionEvent ev) {
		boolean result = false;
		int size = handlers.size();
		IDispatchEventHandler handler;
		for (int i = 0; i < size; i++) {
			handler = (IDispatchEventHandler) handlers.get(i);
			result |= handler.dispatchTrackballEvent(ev);
		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		int size = handlers.size();
		IDispatchEventHandler handler;
		for (int i = 0; i < size; i++) {
			handler = (IDispatchEventHandler) handlers.get(i);
			result |= handler.dispatchTouchEvent(ev);
		}
		return result;
	}

	@Override
	public boolean registDispatchEvent(IDispatchEventHandler eventHandler) {
		// Null and duplicate handlers are refused with false.
		if (eventHandler != null && !handlers.contains(eventHandler)) {
			return handlers.add(eventHandler);
		}
		return false;
	}

	@Override
	public boolean unRegistDispatchEvent(IDispatchEventHandler eventHandler) {
		return handlers.remove(eventHandler);
	}

	@Override
	public void clearAll() {
		handlers.clear();
		handlers = null;
	}

}
