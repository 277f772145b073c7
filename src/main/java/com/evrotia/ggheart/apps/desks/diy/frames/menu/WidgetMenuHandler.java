package com.evrotia.ggheart.apps.desks.diy.frames.menu;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Widgets get no popup, since both methods do nothing and no offsets are computed.
 */
public class WidgetMenuHandler extends AbstractMenuHandler {

	/**
	 * <br>功能简述:构造函数
	 */
	public WidgetMenuHandler(Activity activity, RelativeLayout parentLayout,
			MenuFrame menuFrame, View anchorView) {
		super(activity, parentLayout, menuFrame, anchorView);
	}

	public void addPopupMenu() {

	}

	protected void updateBackground() {
		
	}
}
