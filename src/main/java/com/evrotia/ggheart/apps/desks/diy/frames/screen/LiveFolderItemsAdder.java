package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.LiveFolders;

import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.ggheart.apps.apputils.ConvertUtils;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenLiveFolderInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;

/**
 * Turns the rows of a live folder's cursor into the folder's item views and closes the cursor.
 * A row without an intent URI gets the folder's base intent with the row id appended to its data,
 * as live folders do; a row whose intent does not parse gets none, and its click starts nothing.
 */
class LiveFolderItemsAdder {
	private final IMessageHandler messageHandler;
	private final Activity activity;
	private final ScreenLiveFolderInfo info;
	private final Cursor cursor;

	LiveFolderItemsAdder(IMessageHandler messageHandler, Activity activity,
			ScreenLiveFolderInfo info, Cursor cursor) {
		this.messageHandler = messageHandler;
		this.activity = activity;
		this.info = info;
		this.cursor = cursor;
	}

	void addItemsTo(FolderView folder) {
		try {
			int nameColumn = cursor.getColumnIndex(LiveFolders.NAME);
			int intentColumn = cursor.getColumnIndex(LiveFolders.INTENT);
			int idColumn = cursor.getColumnIndex(LiveFolders._ID);
			while (cursor.moveToNext()) {
				ShortCutInfo item = new ShortCutInfo();
				item.mItemType = 2;
				item.mTitle = cursor.getString(nameColumn);
				if (intentColumn >= 0 && !cursor.isNull(intentColumn)) {
					item.mIntent = ConvertUtils.toIntent(cursor.getString(intentColumn));
				} else if (info.mBaseIntent != null && idColumn >= 0) {
					item.mIntent = new Intent(info.mBaseIntent);
					item.mIntent.setData(Uri.withAppendedPath(info.mBaseIntent.getData(),
							cursor.getString(idColumn)));
				}
				folder.addItemView(FolderView.createItemView(activity, item, messageHandler));
			}
		} finally {
			cursor.close();
		}
	}
}
