/*
 * Builds the view of an open folder: a padded title above a scroll view that holds a vertical list
 * with one row per app. Each row is made by the static createItemView, which ties the row's click
 * to the given message handler. A UserFolderInfo fills the list from its contents while the view
 * is built. Any other folder info starts with an empty list, which is filled later through
 * addItemView, as LiveFolderItemsAdder does.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.UserFolderInfo;

/**
 * An open folder: laid over the whole grid of the current screen, its title above one row per
 * app. A click on an app goes to the message handler as 2008 (start it); a click on the folder
 * itself closes it.
 */
public class FolderView extends LinearLayout {
	private static final int BACKGROUND_COLOR = 0xE0202020;

	final IMessageHandler messageHandler;
	private final ItemInfo folderInfo;
	private final LinearLayout items;

	public FolderView(Context context, ItemInfo folderInfo, CharSequence title,
			IMessageHandler messageHandler) {
		super(context);
		this.folderInfo = folderInfo;
		this.messageHandler = messageHandler;
		setOrientation(VERTICAL);
		setBackgroundColor(BACKGROUND_COLOR);
		setFocusable(true);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int padding = DrawUtils.dip2px(context, 8);
		titleView.setPadding(padding, padding, padding, padding);
		addView(titleView);
		items = new LinearLayout(context);
		items.setOrientation(VERTICAL);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(items);
		// Height 0 with weight 1 gives the scroll view the height left under the title, so the
		// rows scroll when they do not fit.
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Only a UserFolderInfo gives rows here; a live folder's info leaves the list empty until
		// its cursor rows arrive.
		if (folderInfo instanceof UserFolderInfo) {
			for (ShortCutInfo app : ((UserFolderInfo) folderInfo).mContents) {
				addItemView(createItemView(context, app, messageHandler));
			}
		}
	}

	public ItemInfo getFolderInfo() {
		return folderInfo;
	}

	void addItemView(View itemView) {
		items.addView(itemView);
	}

	/** A row with the app's icon and title, tagged with the item. */
	static View createItemView(Context context, ShortCutInfo item,
			final IMessageHandler messageHandler) {
		TextView view = new TextView(context);
		view.setTag(item);
		view.setText(item.mTitle);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER_VERTICAL);
		int size = DrawUtils.dip2px(context, 40);
		android.graphics.drawable.Drawable icon = ScreenFrame.loadIcon(context, item.mIntent);
		// setCompoundDrawables draws with the bounds already set, so every icon is sized here to a
		// 40 dp square.
		icon.setBounds(0, 0, size, size);
		view.setCompoundDrawables(icon, null, null, null);
		view.setCompoundDrawablePadding(DrawUtils.dip2px(context, 8));
		int padding = DrawUtils.dip2px(context, 6);
		view.setPadding(padding, padding, padding, padding);
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The row view itself is passed as the object, so its tag carries the clicked
				// ShortCutInfo; who and param are 0.
				messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_CLICK_SHORTCUT, 0, v, null);
			}
		});
		return view;
	}
}
