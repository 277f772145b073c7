package com.evrotia.ggheart.apps.desks.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.ggheart.apps.apputils.ConvertUtils;
import com.evrotia.ggheart.apps.desks.core.AppDataEngine;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunItemInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The drawer's stored list and folders. Stored rows are kept in step with FunControler's list:
 * row idx n is the item at position n. Apps and folders are named by their intent's URI; an app's
 * title is kept for when the app is away (an SD card not mounted).
 */
public class FunDataModel {
	private final Context mContext;
	private final AppDataEngine mAppDataEngine;
	private final DataBaseHelper mHelper;
	private boolean mLanguageOk = true;
	/** the list last filled by getFunAppItems, and how */
	private ArrayList mFunItems;
	private boolean mChangedOrder;

	public FunDataModel(Context context, AppDataEngine appDataEngine) {
		mContext = context;
		mAppDataEngine = appDataEngine;
		mHelper = DataBaseHelper.getInstance(context);
	}

	/**
	 * False when the language saved at the last start (prefs "DIY", "language") is not the
	 * current one: the stored titles are then rewritten once the apps are loaded.
	 */
	public boolean checkLanguage() {
		Locale locale = Locale.getDefault();
		String current = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
		String saved = mContext.getSharedPreferences("DIY", Context.MODE_PRIVATE).getString(
				"language", current);
		mLanguageOk = current.equals(saved);
		return mLanguageOk;
	}

	/**
	 * The engine has loaded the apps: a list read before is read again, in place, so that it holds
	 * them.
	 */
	public void startLoadData() {
		if (!mLanguageOk) {
			ArrayList apps = getAllAppItemInfos();
			for (int i = 0; i < apps.size(); i++) {
				AppItemInfo app = (AppItemInfo) apps.get(i);
				updateFunAppItem(app.mIntent, app.mTitle);
			}
			mLanguageOk = true;
		}
		if (mFunItems != null) {
			getFunAppItems(mFunItems, mChangedOrder);
		}
	}

	public AppItemInfo getAppItem(Intent intent) {
		return mAppDataEngine.getAppItem(intent);
	}

	public ArrayList getAllAppItemInfos() {
		return mAppDataEngine.getAllAppItemInfos();
	}

	/**
	 * Fills out with the stored list, then the installed apps not stored yet, and stores the result.
	 * A stored app that is not installed becomes a placeholder, or is dropped when changedOrder.
	 */
	public synchronized void getFunAppItems(ArrayList out, boolean changedOrder) {
		mFunItems = out;
		mChangedOrder = changedOrder;
		out.clear();
		ArrayList left = getAllAppItemInfos();
		Cursor cursor = db().rawQuery("SELECT intent, type, folderid, title FROM funitems ORDER BY idx", null);
		while (cursor.moveToNext()) {
			if (1 == cursor.getInt(1)) {
				FunFolderItemInfo folder = new FunFolderItemInfo(this, cursor.getLong(2), cursor.getString(3));
				ArrayList apps = folder.getFunAppItemsInFolder();
				Cursor inFolder = db().rawQuery("SELECT intent, title FROM funfolder WHERE folderid = ? ORDER BY idx",
						new String[] { String.valueOf(folder.getFolderId()) });
				while (inFolder.moveToNext()) {
					AppItemInfo app = takeApp(left, inFolder.getString(0), inFolder.getString(1), changedOrder);
					if (app != null) {
						apps.add(new FunAppItemInfo(this, app));
					}
				}
				inFolder.close();
				out.add(folder);
			} else {
				AppItemInfo app = takeApp(left, cursor.getString(0), cursor.getString(3), changedOrder);
				if (app != null) {
					out.add(new FunAppItemInfo(this, app));
				}
			}
		}
		cursor.close();
		for (int i = 0; i < left.size(); i++) {
			out.add(new FunAppItemInfo(this, (AppItemInfo) left.get(i)));
		}
		for (int i = 0; i < out.size(); i++) {
			((FunItemInfo) out.get(i)).setIndex(i);
		}
		db().beginTransaction();
		try {
			clearFunAppItems();
			addFunAppItemInfos(out);
			db().setTransactionSuccessful();
		} finally {
			db().endTransaction();
		}
	}

	private AppItemInfo takeApp(ArrayList apps, String uri, String title, boolean changedOrder) {
		Intent intent = ConvertUtils.toIntent(uri);
		for (int i = 0; i < apps.size(); i++) {
			if (ConvertUtils.equal(((AppItemInfo) apps.get(i)).mIntent, intent)) {
				return (AppItemInfo) apps.remove(i);
			}
		}
		if (changedOrder || intent == null) {
			return null;
		}
		AppItemInfo temp = new AppItemInfo();
		temp.mIntent = intent;
		temp.mTitle = title;
		temp.mIsTemp = true;
		return temp;
	}

	/** Long ids of the stored folders */
	public ArrayList getFolderIds() {
		ArrayList ids = new ArrayList();
		Cursor cursor = db().rawQuery("SELECT folderid FROM funitems WHERE type = 1 ORDER BY idx", null);
		while (cursor.moveToNext()) {
			ids.add(Long.valueOf(cursor.getLong(0)));
		}
		cursor.close();
		return ids;
	}

	/**
	 * Appends to funItems, and to the stored list when save, each app that is neither in funItems,
	 * nor stored, nor in one of the folders.
	 */
	public synchronized void addInList(ArrayList funItems, ArrayList folderIds, ArrayList apps, boolean save) {
		for (int i = 0; i < apps.size(); i++) {
			AppItemInfo app = (AppItemInfo) apps.get(i);
			boolean known = getAppItemIndex(app.mIntent) >= 0;
			for (int n = 0; n < funItems.size() && !known; n++) {
				known = ConvertUtils.equal(((FunItemInfo) funItems.get(n)).getIntent(), app.mIntent);
			}
			for (int n = 0; n < folderIds.size() && !known; n++) {
				known = DatabaseUtils.queryNumEntries(db(), "funfolder", "folderid = ? AND intent = ?",
						new String[] { String.valueOf(folderIds.get(n)), app.mIntent.toUri(0) }) > 0;
			}
			if (!known) {
				FunAppItemInfo item = new FunAppItemInfo(this, app);
				item.setIndex(getSizeOfApps());
				funItems.add(item);
				if (save) {
					addFunAppItemInfo(item);
				}
			}
		}
	}

	public void removeFunAppFromFolder(long folderId, Intent intent) {
		db().delete("funfolder", "folderid = ? AND intent = ?",
				new String[] { String.valueOf(folderId), intent.toUri(0) });
	}

	/**
	 * The installed apps stored in the folder. With refresh, the stored apps that are not
	 * installed are dropped.
	 */
	public ArrayList getAppsInFolder(Long folderId, boolean refresh) {
		ArrayList apps = new ArrayList();
		String[] args = new String[] { String.valueOf(folderId) };
		Cursor cursor = db().rawQuery("SELECT intent FROM funfolder WHERE folderid = ? ORDER BY idx", args);
		while (cursor.moveToNext()) {
			AppItemInfo app = getAppItem(ConvertUtils.toIntent(cursor.getString(0)));
			if (app != null) {
				apps.add(app);
			} else if (refresh) {
				db().delete("funfolder", "folderid = ? AND intent = ?",
						new String[] { args[0], cursor.getString(0) });
			}
		}
		cursor.close();
		return apps;
	}

	/** Stores the apps of a folder, in their order. */
	public synchronized void updateAppsInFolder(long folderId, ArrayList apps) {
		db().beginTransaction();
		try {
			db().delete("funfolder", "folderid = ?", new String[] { String.valueOf(folderId) });
			for (int i = 0; i < apps.size(); i++) {
				FunItemInfo item = (FunItemInfo) apps.get(i);
				ContentValues values = new ContentValues();
				values.put("folderid", folderId);
				values.put("intent", item.getIntent().toUri(0));
				values.put("title", item.getTitle());
				values.put("idx", i);
				db().insert("funfolder", null, values);
			}
			db().setTransactionSuccessful();
		} finally {
			db().endTransaction();
		}
	}

	/** Stores each item's getIndex(). */
	public synchronized void updateFunAppItemsIndex(ArrayList funItems) {
		db().beginTransaction();
		try {
			for (int i = 0; i < funItems.size(); i++) {
				FunItemInfo item = (FunItemInfo) funItems.get(i);
				ContentValues values = new ContentValues();
				values.put("idx", item.getIndex());
				db().update("funitems", values, "intent = ?", new String[] { item.getIntent().toUri(0) });
			}
			db().setTransactionSuccessful();
		} finally {
			db().endTransaction();
		}
	}

	public void clearFunAppItems() {
		db().delete("funitems", null, null);
	}

	public synchronized void addFunAppItemInfos(ArrayList funItems) {
		for (int i = 0; i < funItems.size(); i++) {
			addFunAppItemInfo((FunItemInfo) funItems.get(i));
		}
	}

	/** the stored position of the app or folder, -1 when it is not stored */
	public int getAppItemIndex(Intent intent) {
		if (intent == null) {
			return -1;
		}
		Cursor cursor = db().rawQuery("SELECT idx FROM funitems WHERE intent = ?",
				new String[] { intent.toUri(0) });
		int index = cursor.moveToFirst() ? cursor.getInt(0) : -1;
		cursor.close();
		return index;
	}

	/**
	 * Stores the item at its index, or at the end when it has none; the stored items from there
	 * move up by one. A folder's apps are stored with it.
	 */
	public synchronized void addFunAppItemInfo(FunItemInfo item) {
		int size = getSizeOfApps();
		int index = item.getIndex() < 0 || item.getIndex() > size ? size : item.getIndex();
		db().execSQL("UPDATE funitems SET idx = idx + 1 WHERE idx >= ?", new Object[] { index });
		ContentValues values = new ContentValues();
		values.put("intent", item.getIntent().toUri(0));
		values.put("type", item.getType());
		values.put("folderid", item.getFolderId());
		values.put("title", item.getTitle());
		values.put("idx", index);
		db().insert("funitems", null, values);
		if (1 == item.getType()) {
			updateAppsInFolder(item.getFolderId(), ((FunFolderItemInfo) item).getFunAppItemsInFolder());
		}
	}

	public void updateFunAppItem(Intent intent, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		String[] args = new String[] { intent.toUri(0) };
		db().update("funitems", values, "intent = ?", args);
		db().update("funfolder", values, "intent = ?", args);
	}

	/** Removes the stored item at index (a folder with its apps); the later ones move down. */
	public synchronized void removeFunappItemInfo(int index) {
		String[] args = new String[] { String.valueOf(index) };
		Cursor cursor = db().rawQuery("SELECT type, folderid FROM funitems WHERE idx = ?", args);
		if (cursor.moveToFirst() && 1 == cursor.getInt(0)) {
			db().delete("funfolder", "folderid = ?", new String[] { cursor.getString(1) });
		}
		cursor.close();
		db().delete("funitems", "idx = ?", args);
		db().execSQL("UPDATE funitems SET idx = idx - 1 WHERE idx > ?", new Object[] { index });
	}

	public synchronized void removeFunappItemInfo(Intent intent) {
		int index = getAppItemIndex(intent);
		if (index >= 0) {
			removeFunappItemInfo(index);
		}
	}

	/** the number of stored items, where new ones go */
	public int getSizeOfApps() {
		return (int) DatabaseUtils.queryNumEntries(db(), "funitems");
	}

	private SQLiteDatabase db() {
		return mHelper.getWritableDatabase();
	}
}
