/*
 * Receives broadcasts and, for any intent it gets, calls setWallpaper(true) on a background frame.
 * The frame is held only through a weak reference, so the receiver never keeps it alive; once the
 * frame has been collected, broadcasts are ignored.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.background;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

class BgFrameReceiver extends BroadcastReceiver {

	private WeakReference frameRef;

	BgFrameReceiver(Application app, BgFrame frame) {
		setFrame(frame);
	}

	void setFrame(BgFrame frame) {
		// Each call replaces the reference, so a receiver that stays registered can be pointed at
		// a new frame without registering again.
		frameRef = new WeakReference(frame);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (frameRef != null) {
			BgFrame frame = (BgFrame) frameRef.get();
			if (frame != null) {
				frame.setWallpaper(true);
			}
		}
	}
}
