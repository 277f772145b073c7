package com.evrotia.ggheart.apps.desks.appfunc.model;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

/**
 * An app dragged out of the drawer, as message 12004 hands it to the drag frame 9000: the app's
 * basic info and the touch point, in the drag layer's coordinates, where the drag starts.
 */
public class AppIconForMsg extends AppBasicInfo {

	public int mTouchX;
	public int mTouchY;

	public AppIconForMsg(BitmapDrawable image, String name, String pkg, Intent intent,
			int touchX, int touchY) {
		super(image, null, name, pkg, intent);
		mTouchX = touchX;
		mTouchY = touchY;
	}
}
