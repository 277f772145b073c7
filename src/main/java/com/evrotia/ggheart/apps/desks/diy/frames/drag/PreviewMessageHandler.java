/*
 * Runs PreviewDragHandler's timer results on the Handler's thread: 1 restores any enlarged card
 * and snaps to the previous screen, 2 does the same for the next screen, and 3 shows the drag tip.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.drag;

import android.os.Handler;
import android.os.Message;

class PreviewMessageHandler extends Handler {

	final PreviewDragHandler handler;

	PreviewMessageHandler(PreviewDragHandler handler) {
		this.handler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				handler.resetPreviewTarget();
				handler.moveToPreviousScreen();
				break;
			case 2:
				handler.resetPreviewTarget();
				handler.moveToNextScreen();
				break;
			case 3:
				handler.showDragTip();
				break;
		}
	}

}
