/*
 * Popup menu for a folder item, 195dp wide, with change-icon, rename and delete buttons. It
 * follows the base flow: addPopupMenu inflates the layout, places it using the offsets
 * updateBackground computed and wires the buttons to onClick. Delete sends the choice to the frame
 * with the anchor view and dismisses. Change icon and rename dismiss first and then open a dialog;
 * the rename dialog's OK button sends the new name.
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
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPopupMenuEvent;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenLiveFolderInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.UserFolderInfo;
import com.evrotia.ggheart.apps.desks.diy.themescan.EditDialog;
import com.evrotia.ggheart.apps.desks.settings.diysetting.ChangeIconDialog;
import com.gau.go.launcher.R;

public class FolderMenuHandler extends AbstractMenuHandler {

	/**
	 * Created on the first rename and kept afterwards, because clearBackground here leaves it
	 * untouched.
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
	
	/**
	 * <br>功能简述:构造函数
	 */
	public FolderMenuHandler(Activity activity, RelativeLayout parentLayout,
			MenuFrame menuFrame, View anchorView) {
		super(activity, parentLayout, menuFrame, anchorView);
		// Read by the base class placement code; anchorY is the vertical space the menu needs.
		this.menuWidth = DrawUtils.dip2px(this.activity, 195);
		anchorY = DrawUtils.dip2px(this.activity, 110);
	}

	public void onClick(View view) {
		if (view == changeIconButton) {
			// Dismissal comes first; the icon dialog then receives the anchor view to change.
			onMenuDismissed();
			ChangeIconDialog changeIconDialog = new ChangeIconDialog(activity);
			changeIconDialog.setmFromWhichFrame(1000);
			changeIconDialog.setmScreenFramgeItemView(anchorView);
			changeIconDialog.show();
		} else if (view == editButton) {
			onMenuDismissed();
			// Unlike in the app menu, clearBackground does not reset this field, so a dialog built
			// for an earlier rename is reused.
			if (editDialog == null) {
				editDialog = new EditDialog(activity, activity.getResources()
						.getString(R.string.rename_title));
				editDialog.setPositiveButton(activity.getResources()
						.getString(R.string.ok), this);
				editDialog.setNegativeButton(activity.getResources()
						.getString(R.string.cancel), this);
			}
			// Two tag types give a title. For any other tag, title stays null and setText is
			// skipped.
			Object tagObject = anchorView.getTag();
			CharSequence title = null;
			if (tagObject instanceof ScreenLiveFolderInfo) {
				ScreenLiveFolderInfo info = (ScreenLiveFolderInfo) tagObject;
				title = info.mTitle;
			} else if (tagObject instanceof UserFolderInfo) {
				UserFolderInfo info = (UserFolderInfo) tagObject;
				title = info.mTitle;
			}

			if (title != null) {
				editDialog.setText(title.toString());
			}
			// A plain show, without the input method call used by the app menu.
			editDialog.show();
		} else if (view == deleteButton) {
			// The frame gets the anchor view to name the item; there is no statistics call, unlike
			// the app menu.
			menuFrame.sendMessage(1000,
					IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.CLICK_DEL, anchorView, null);
			onMenuDismissed();
		}
	}

	public void addPopupMenu() {
		menuLayout = (RelativeLayout) inflater.inflate(
				R.layout.menu_folder, null);
		// Inflated before the layout is added to the parent.
		inflateStub(); //显示ViewStub
		parentLayout.addView(menuLayout);
		menuScrollView = (HorizontalScrollView) menuLayout.findViewById(R.id.horizontal_scroll_view);

		// Fills offsetX and offsetY before they are copied into the margins below.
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

		changeIconButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		titleView.setOnTouchListener(this);
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only OK sends the entered text; cancel leaves the name as it was.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String newName = editDialog.getText();
			menuFrame.sendMessage(1000,
					IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.CLICK_RENAME, newName, null);
		}
	}

	protected void updateBackground() {
		// The menu overlaps the anchor's bottom by 20dp when below; the 10dp value is used when it
		// opens above.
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

		// An out-of-memory error here is handled and other errors are printed, so a failed
		// background does not stop the menu from opening.
		try {
			 menuScrollView.setBackgroundResource(backgroundResIds[backgroundVer][menuArrowdx]);
		} catch (OutOfMemoryError e) {
			OutOfMemoryHandler.handle();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases bitmaps and nulls the buttons, but keeps editDialog so a rename dialog opened
	 * during dismissal survives.
	 */
	protected void clearBackground(){
		super.clearBackground();
		releaseButton(changeIconButton);
		releaseButton(editButton);
		releaseButton(deleteButton);
		changeIconButton = null;
		editButton = null;
		deleteButton = null;		
	}
	
}
