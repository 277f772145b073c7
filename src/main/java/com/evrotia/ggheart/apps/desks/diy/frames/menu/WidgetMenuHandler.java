/*
 * Popup menu for a widget item, 130dp wide, with an enlarge button and a delete button. It follows
 * the base flow: addPopupMenu inflates its layout, lets updateBackground compute placement and
 * background, sets the margins and wires the buttons. Each click reports to the frame with the
 * anchor view and then dismisses the menu.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gau.go.launcher.R;
import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPopupMenuEvent;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;

/**
 * Popup menu offering to enlarge or to delete a widget; both buttons send the same message and
 * differ only in its third argument.
 */
public class WidgetMenuHandler extends AbstractMenuHandler {
	private ImageButton largeButton;
	private ImageButton deleteButton;

	/**
	 * <br>功能简述:构造函数
	 */
	public WidgetMenuHandler(Activity activity, RelativeLayout parentLayout,
			MenuFrame menuFrame, View anchorView) {
		super(activity, parentLayout, menuFrame, anchorView);
		menuWidth = DrawUtils.dip2px(this.activity, 130);
		anchorY = DrawUtils.dip2px(this.activity, 110);
	}

	/**
	 * This menu opens no dialog, so the dialog callback does nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onClick(View v) {
		// third argument: 5 to enlarge the widget, 3 to delete it
		if (v == largeButton) {
			menuFrame.sendMessage(1000, IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.CLICK_ZOOM, anchorView, null);
			// The menu closes only after a button was chosen; clicks on other views leave it open.
			onMenuDismissed();
		} else if (v == deleteButton) {
			menuFrame.sendMessage(1000, IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.CLICK_DEL, anchorView, null);
			onMenuDismissed();
		}
	}

	@Override
	public void addPopupMenu() {
		// The stub is inflated before the layout is added to the parent, as in the other menus.
		menuLayout = (RelativeLayout)inflater.inflate(R.layout.widget_menu5x2, null);
		inflateStub();
		parentLayout.addView(menuLayout);
		menuScrollView = (HorizontalScrollView) menuLayout.findViewById(R.id.horizontal_scroll_view);
		// Must come before the params, since it fills offsetX and offsetY.
		updateBackground();

		//set scroll view pos:
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = offsetX;
		params.topMargin = offsetY;
		menuScrollView.setLayoutParams(params);

		titleView = (TextView) menuLayout.findViewById(R.id.menu_title);
		largeButton = (ImageButton) menuLayout.findViewById(R.id.large_widget);
		largeButton.setOnClickListener(this);
		deleteButton = (ImageButton) menuLayout.findViewById(R.id.card_delete);
		deleteButton.setOnClickListener(this);
		titleView.setOnTouchListener(this);
	}

	@Override
	protected void updateBackground() {
		// The same offsets as the other menus: a 20dp overlap below the anchor, and a 10dp
		// allowance when the menu opens above.
		int arrowHeight = DrawUtils.dip2px(activity, 20);
		int arrowOffset = DrawUtils.dip2px(activity, 10);
		int row = computeVerticalPlacement(arrowOffset, arrowHeight);
		DisplayMetrics dm = new DisplayMetrics();
		 activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int column = computeHorizontalPlacement(menuWidth, anchorRect.left, (anchorRect.right - anchorRect.left), screenWidth);
		// Only OutOfMemoryError is caught here; other throwables propagate, unlike in the app and
		// folder menus.
		try {
			menuScrollView.setBackgroundResource(backgroundResIds[row][column]);
		} catch (OutOfMemoryError er) {
			OutOfMemoryHandler.handle();
			er.printStackTrace();
		}
	}

	@Override
	protected void clearBackground() {
		// After this the button fields are null, so no later click matches either button.
		super.clearBackground();
		releaseButton(largeButton);
		releaseButton(deleteButton);
		largeButton = null;
		deleteButton = null;
	}
}
