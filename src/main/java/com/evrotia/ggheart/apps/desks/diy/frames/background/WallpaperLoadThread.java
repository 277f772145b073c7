/*
 * Loads the flower frame's image off the UI thread and hands it back to the frame's handler. Type
 * 0 loads the resource resId and type 1 decodes the file at imagePath. In both cases the result is
 * scaled to the frame's width and height before being sent as message 0.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.background;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class WallpaperLoadThread extends Thread {
	final BgFlowerFrame frame;

	WallpaperLoadThread(BgFlowerFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public void run() {
		Drawable src = null;
		// type 0: 系统资源, type 1: 文件路径
		if (frame.type == 0 && frame.resId > 0) {
			src = frame.context.getResources().getDrawable(frame.resId);
			src = frame.scaleDrawable(src, frame.width, frame.height);
		} else if (1 == frame.type && frame.imagePath != null) {
			src = BitmapDrawable.createFromPath(frame.imagePath);
			src = frame.scaleDrawable(src, frame.width, frame.height);
		}
		// The message is sent even when nothing was loaded. FlowerFrameHandler ignores a null obj,
		// so the old image stays.
		frame.handler.sendMessage(frame.handler.obtainMessage(0, src));
	}
}
