package com.evrotia.ggheart.apps.desks.diy.frames.preview;

import android.os.Handler;
import android.os.Message;

/**
 * Codes match the scroll timer's mRequestCode: 1 (left edge) pages back through
 * moveToPreviousScreen, which sends 8003; 2 (right edge) pages on through moveToNextScreen, which
 * sends 8002. Other codes are ignored.
 */
class DragFrameHandler extends Handler {

	final RelpaceDragFrame frame;

	DragFrameHandler(RelpaceDragFrame frame) {
		this.frame = frame;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				frame.moveToPreviousScreen();
				break;
			case 2:
				frame.moveToNextScreen();
				break;
		}
	}

}
