package com.evrotia.ggheart.apps.desks.diy.frames.dock;

import android.content.Intent;
import android.view.View;

import com.evrotia.ggheart.apps.desks.model.dock.DockItemInfo;

/**
 * What DockView calls on the dock frame: taps and long presses on its icons, and the swipe-up
 * action of an icon.
 */
public interface OperationHandler extends View.OnClickListener, View.OnLongClickListener {
	void startActivitySafely(DockItemInfo info);

	void respondClick();

	void respondGesture(Intent intent);
}
