/*
 * Handles message 0 on the handler's thread by showing the drawable carried in msg.obj in the
 * frame's flower image view. The view is created and added to the frame's container the first time
 * a drawable arrives, and is reused after that.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.background;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class FlowerFrameHandler extends Handler {
	final BgFlowerFrame frame;
	
	FlowerFrameHandler(BgFlowerFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0 :
			Object obj = msg.obj;
			// Anything that is not a Drawable, including null, is dropped, so a failed load leaves
			// the current image in place.
			if (obj != null && obj instanceof Drawable) {
				Drawable drawable = (Drawable) obj;
				// The view is created lazily here, so the container holds no flower view until the
				// first successful load.
				if (frame.flowerView == null) {
					frame.flowerView = new ImageView(frame.context);
					frame.container.addView(frame.flowerView);
				}
				frame.flowerView.setImageDrawable(drawable);
			}
			break;
		}
	}
	
}
