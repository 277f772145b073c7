package com.evrotia.ggheart.apps.desks.diy.frames.dock;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the dock's first layout on the main thread once DockControler's settings and items are
 * loaded (message 0, sent after broadcast 1000).
 */
public class DockFrameHandler extends Handler {
	private final DockFrame frame;

	public DockFrameHandler(DockFrame frame) {
		this.frame = frame;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			frame.initDock();
		}
	}
}
