/*
 * Runs ScreenDragHandler's timer results on the Handler's thread: message 1 opens the screen
 * preview, hides the trash and switches the frame to handler id 2; message 2 marks a shortcut for
 * uninstall and shows a hint toast.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.drag;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;

class ScreenMessageHandler extends Handler {

	final ScreenDragHandler handler;

	ScreenMessageHandler(ScreenDragHandler handler) {
		this.handler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				handler.frame.enterPreview();
				handler.trashStub.setVisibility(View.INVISIBLE);
				handler.frame.switchHandler(2);
				handler.frame.getContentView().invalidate();
				break;
			case 2:
				if (handler.dragView.getTag() instanceof ShortCutInfo) {
					handler.trashState = 2;
					handler.showTrashToast();
				}
		}
	}

}
