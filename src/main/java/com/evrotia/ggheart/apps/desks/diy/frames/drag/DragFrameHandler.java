/*
 * Forwards APPFUNC_DRAG_START messages to DragFrame.handleFreeVerify, passing arg1 as the module
 * and obj as the AppIconForMsg; any other message id is ignored.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.drag;

import android.os.Handler;
import android.os.Message;

import com.evrotia.ggheart.apps.desks.appfunc.model.AppIconForMsg;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;

class DragFrameHandler extends Handler {

	final DragFrame frame;

	DragFrameHandler(DragFrame frame) {
		this.frame = frame;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case IDiyMsgIds.APPFUNC_DRAG_START: {
				int module = msg.arg1;
				AppIconForMsg appIconForMsg = (AppIconForMsg) msg.obj;
				frame.handleFreeVerify(module, appIconForMsg);
				break;
			}
		}
	}

}
