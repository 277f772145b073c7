package com.evrotia.ggheart.apps.desks.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evrotia.ggheart.apps.apputils.ConvertUtils;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenAppWidgetInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenLiveFolderInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.UserFolderInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The desktop's items and settings. screenitems: one row per item, on a screen (folderid 0) or in
 * a user folder (folderid the folder's id); screensetting: the one row of the desktop settings.
 */
public class ScreenDataModel {
	private final DataBaseHelper mHelper;

	public ScreenDataModel(Context context) {
		mHelper = DataBaseHelper.getInstance(context);
	}

	/** the stored settings, or the defaults before any is stored */
	public DesktopSettingInfo getDesktopSettingInfo() {
		DesktopSettingInfo info = new DesktopSettingInfo();
		Cursor cursor = mHelper.getReadableDatabase().rawQuery(
				"SELECT screencount, rows, columns, mainscreen FROM screensetting", null);
		try {
			if (cursor.moveToFirst()) {
				info.mScreenCount = cursor.getInt(0);
				info.mRows = cursor.getInt(1);
				info.mColumns = cursor.getInt(2);
				info.mMainScreen = cursor.getInt(3);
			}
		} finally {
			cursor.close();
		}
		return info;
	}

	public void updateDesktopSettingInfo(DesktopSettingInfo info) {
		ContentValues values = new ContentValues();
		values.put("id", 0);
		values.put("screencount", info.mScreenCount);
		values.put("rows", info.mRows);
		values.put("columns", info.mColumns);
		values.put("mainscreen", info.mMainScreen);
		mHelper.getWritableDatabase().replace("screensetting", null, values);
	}

	/** the items on the screens, each user folder with its apps in order */
	public ArrayList<ItemInfo> getScreenItems() {
		ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		HashMap<Long, UserFolderInfo> folders = new HashMap<Long, UserFolderInfo>();
		ArrayList<ShortCutInfo> contents = new ArrayList<ShortCutInfo>();
		ArrayList<Long> contentFolderIds = new ArrayList<Long>();
		Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT id, folderid, itemtype, "
				+ "screen, cellx, celly, spanx, spany, title, intent, appwidgetid, uri, baseintent, iconintent "
				+ "FROM screenitems ORDER BY id", null);
		try {
			while (cursor.moveToNext()) {
				ItemInfo info = readItem(cursor);
				long folderId = cursor.getLong(1);
				if (folderId != 0) {
					contents.add((ShortCutInfo) info);
					contentFolderIds.add(folderId);
				} else {
					items.add(info);
					if (info instanceof UserFolderInfo) {
						folders.put(info.mInScreenId, (UserFolderInfo) info);
					}
				}
			}
		} finally {
			cursor.close();
		}
		for (int i = 0; i < contents.size(); i++) {
			UserFolderInfo folder = folders.get(contentFolderIds.get(i));
			if (folder != null) {
				folder.mContents.add(contents.get(i));
			}
		}
		return items;
	}

	private static ItemInfo readItem(Cursor cursor) {
		ItemInfo info;
		switch (cursor.getInt(2)) {
			case 3 :
				ScreenAppWidgetInfo widget = new ScreenAppWidgetInfo();
				widget.mAppWidgetId = cursor.getInt(10);
				info = widget;
				break;
			case 4 :
				UserFolderInfo folder = new UserFolderInfo();
				folder.mTitle = cursor.getString(8);
				info = folder;
				break;
			case 5 :
				ScreenLiveFolderInfo liveFolder = new ScreenLiveFolderInfo();
				liveFolder.mTitle = cursor.getString(8);
				liveFolder.mUri = cursor.isNull(11) ? null : Uri.parse(cursor.getString(11));
				liveFolder.mBaseIntent = ConvertUtils.toIntent(cursor.getString(12));
				info = liveFolder;
				break;
			default :
				ShortCutInfo shortcut = new ShortCutInfo();
				shortcut.mTitle = cursor.getString(8);
				shortcut.mIntent = ConvertUtils.toIntent(cursor.getString(9));
				info = shortcut;
				break;
		}
		info.mInScreenId = cursor.getLong(0);
		info.mItemType = cursor.getInt(2);
		info.mScreenIndex = cursor.getInt(3);
		info.mCellX = cursor.getInt(4);
		info.mCellY = cursor.getInt(5);
		info.mSpanX = cursor.getInt(6);
		info.mSpanY = cursor.getInt(7);
		info.mIconIntent = ConvertUtils.toIntent(cursor.getString(13));
		return info;
	}

	/** stores an item on a screen and gives it its id */
	public void addScreenItem(ItemInfo info) {
		info.mInScreenId = mHelper.getWritableDatabase().insert("screenitems", null,
				toValues(info, 0));
	}

	/** stores an app at the end of a user folder and gives it its id */
	public void addFolderItem(UserFolderInfo folder, ShortCutInfo item) {
		item.mInScreenId = mHelper.getWritableDatabase().insert("screenitems", null,
				toValues(item, folder.mInScreenId));
	}

	public void updateScreenItem(ItemInfo info) {
		ContentValues values = toValues(info, 0);
		values.remove("folderid");
		mHelper.getWritableDatabase().update("screenitems", values, "id = ?",
				new String[] { String.valueOf(info.mInScreenId) });
	}

	/** removes the item, and a folder's apps with it; an item never stored (id 0) removes nothing */
	public void removeScreenItem(ItemInfo info) {
		String[] id = { String.valueOf(info.mInScreenId) };
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.delete("screenitems", "id = ?", id);
		if (info instanceof UserFolderInfo) {
			db.delete("screenitems", "folderid = ?", id);
		}
	}

	private static ContentValues toValues(ItemInfo info, long folderId) {
		ContentValues values = new ContentValues();
		values.put("folderid", folderId);
		values.put("itemtype", info.mItemType);
		values.put("screen", info.mScreenIndex);
		values.put("cellx", info.mCellX);
		values.put("celly", info.mCellY);
		values.put("spanx", info.mSpanX);
		values.put("spany", info.mSpanY);
		values.put("iconintent", info.mIconIntent == null ? null : info.mIconIntent.toUri(0));
		if (info instanceof ShortCutInfo) {
			ShortCutInfo shortcut = (ShortCutInfo) info;
			values.put("title", shortcut.mTitle == null ? null : shortcut.mTitle.toString());
			values.put("intent", shortcut.mIntent == null ? null : shortcut.mIntent.toUri(0));
		} else if (info instanceof UserFolderInfo) {
			CharSequence title = ((UserFolderInfo) info).mTitle;
			values.put("title", title == null ? null : title.toString());
		} else if (info instanceof ScreenLiveFolderInfo) {
			ScreenLiveFolderInfo liveFolder = (ScreenLiveFolderInfo) info;
			values.put("title", liveFolder.mTitle == null ? null : liveFolder.mTitle.toString());
			values.put("uri", liveFolder.mUri == null ? null : liveFolder.mUri.toString());
			values.put("baseintent", liveFolder.mBaseIntent == null ? null
					: liveFolder.mBaseIntent.toUri(0));
		} else if (info instanceof ScreenAppWidgetInfo) {
			values.put("appwidgetid", ((ScreenAppWidgetInfo) info).mAppWidgetId);
		}
		return values;
	}
}
