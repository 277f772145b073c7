/*
 * Popup menu for an app shortcut, 255dp wide, with change-icon, rename, delete and uninstall
 * buttons. addPopupMenu inflates the layout into the frame's content layout, places the scroll
 * view at the offsets updateBackground computed, and wires each button to onClick. Delete and
 * uninstall send the choice with the anchor view and count a statistics event before dismissing.
 * Change icon and rename dismiss first and then open a dialog; the rename dialog's OK button sends
 * the new name through onClick(DialogInterface, int).
 */
package com.evrotia.ggheart.apps.desks.diy.frames.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPopupMenuEvent;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.themescan.EditDialog;
import com.evrotia.ggheart.apps.desks.settings.diysetting.ChangeIconDialog;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsFuncId;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsRule;
import com.gau.go.launcher.R;

public class AppMenuHandler extends AbstractMenuHandler {

	/**
	 * Held so the dialog callback can read the entered text; clearBackground cancels it and sets
	 * it to null.
	 */
	private EditDialog editDialog;

	private static final int[] iconResIds = { 2130837565, 2130837576, 2130837587, 2130837598,
			2130837604, 2130837605, 2130837606, 2130837607, 2130837608, 2130837566, 2130837567,
			2130837568, 2130837569, 2130837570, 2130837571, 2130837572, 2130837573, 2130837574,
			2130837575, 2130837577, 2130837578, 2130837579, 2130837580, 2130837581, 2130837582,
			2130837583, 2130837584, 2130837585, 2130837586, 2130837588, 2130837589, 2130837590,
			2130837591, 2130837592, 2130837593, 2130837594, 2130837595, 2130837596, 2130837597,
			2130837599, 2130837600, 2130837601, 2130837602, 2130837603 };

	private ImageButton changeIconButton;
	private ImageButton editButton;
	private ImageButton deleteButton;
	private ImageButton uninstallButton;
	
	/**
	 * <br>功能简述:构造函数
	 */
	public AppMenuHandler(Activity activity, RelativeLayout parentLayout,
			MenuFrame menuFrame, View anchorView) {
		super(activity, parentLayout, menuFrame, anchorView);
		// Both values are read by the base class placement code: the width for the column and
		// anchorY for the row.
		this.menuWidth = DrawUtils.dip2px(this.activity, 255);
		anchorY = DrawUtils.dip2px(this.activity, 110);
	}

	public void onClick(View view) {
		if (view == changeIconButton) {
			// The menu is dismissed before the dialog opens. The dialog gets the anchor view as
			// the item it changes.
			onMenuDismissed();
			ChangeIconDialog changeIconDialog = new ChangeIconDialog(activity);
			changeIconDialog.setmFromWhichFrame(1000);
			changeIconDialog.setmScreenFramgeItemView(anchorView);
			changeIconDialog.show();
		} else if (view == editButton) {
			// onMenuDismissed runs clearBackground, which sets editDialog to null, so the check
			// below builds a fresh dialog on each rename.
			onMenuDismissed();
			if (editDialog == null) {
				editDialog = new EditDialog(activity, activity.getResources()
						.getString(R.string.rename_title));
				editDialog.setPositiveButton(activity.getResources()
						.getString(R.string.ok), this);
				editDialog.setNegativeButton(activity.getResources()
						.getString(R.string.cancel), this);
			}
			// The tag is expected to be a ShortCutInfo; its title, when present, prefills the
			// field.
			ShortCutInfo info = (ShortCutInfo) anchorView.getTag();
			CharSequence title = info.mTitle;
			
			if (title != null) {
				editDialog.setText(title.toString());
			}
			editDialog.showWithInputMethod();
		} else if (view == deleteButton) {
			// The anchor view travels as the message object to name the item; the click is then
			// counted and the menu dismissed.
			menuFrame.sendMessage(1000, IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.CLICK_DEL, anchorView, null);
			AppCore.getInstance(activity).getStatistics().statistics(StatisticsFuncId.STATISTICSKEY_DESKDELETE_CLICK, StatisticsRule.STATISTICSRULE_INCREMENT, null);
			onMenuDismissed();
		} else if (view == uninstallButton) {
			menuFrame.sendMessage(1000,
					IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.CLICK_UNINSTALL, anchorView, null);
			AppCore.getInstance(activity).getStatistics()
					.statistics(StatisticsFuncId.STATISTICSKEY_DESKUNINSTALL_CLICK, StatisticsRule.STATISTICSRULE_INCREMENT, null);
			onMenuDismissed();
		}
	}

	public void addPopupMenu() {
		menuLayout = (RelativeLayout) inflater.inflate(
				R.layout.menu_app, null);
		// The stub is inflated before the layout joins the parent.
		inflateStub(); //显示ViewStub
		parentLayout.addView(menuLayout);
		menuScrollView = (HorizontalScrollView) menuLayout
				.findViewById(R.id.horizontal_scroll_view);

		// Must run before the params below, since it fills offsetX and offsetY.
		updateBackground(); //画背景

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = offsetX;
		params.topMargin = offsetY;
		menuScrollView.setLayoutParams(params);

		titleView = (TextView) menuLayout.findViewById(R.id.menu_title);
		changeIconButton = (ImageButton) menuLayout
				.findViewById(R.id.menu_change_icon);
		editButton = (ImageButton) menuLayout.findViewById(R.id.menu_rename);
		deleteButton = (ImageButton) menuLayout.findViewById(R.id.card_delete);
		uninstallButton = (ImageButton) menuLayout.findViewById(R.id.menu_uninstall);

		changeIconButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		uninstallButton.setOnClickListener(this);
		titleView.setOnTouchListener(this);
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the OK button sends; cancel does nothing. The message carries the new name, not the
		// anchor view.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String newName = editDialog.getText();
			menuFrame.sendMessage(1000, IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.CLICK_RENAME, newName, null);
		}
	}

	protected void updateBackground() {
		// The menu overlaps the anchor's bottom by 20dp when below. When above, it gets a 10dp
		// allowance.
		int bg4Distance = DrawUtils.dip2px(activity, 20);
		int bg5Distance = DrawUtils.dip2px(activity, 10);

		int backgroundVer = 0;
		backgroundVer = computeVerticalPlacement(bg5Distance, bg4Distance);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int deviceWidth = dm.widthPixels;

		int menuArrowdx = computeHorizontalPlacement(menuWidth,
				anchorRect.left, anchorRect.right - anchorRect.left,
				deviceWidth);

		// Running out of memory while loading the background is handled rather than thrown; any
		// other error is printed and the menu keeps no new background.
		try {
			 menuScrollView.setBackgroundResource(backgroundResIds[backgroundVer][menuArrowdx]);
		} catch (OutOfMemoryError e) {
			OutOfMemoryHandler.handle();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After this the button fields are null, so no later click matches them, and an open rename
	 * dialog is cancelled.
	 */
	protected void clearBackground(){
		super.clearBackground();
		releaseButton(changeIconButton);
		releaseButton(editButton);
		releaseButton(deleteButton);
		releaseButton(uninstallButton);
		changeIconButton = null;
		editButton = null;
		deleteButton = null;
		uninstallButton = null;
		if(editDialog != null){
			editDialog.cancel();
		}
		editDialog = null;
	}
}
