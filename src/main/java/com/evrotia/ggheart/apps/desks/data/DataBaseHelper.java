package com.evrotia.ggheart.apps.desks.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database of the app. statistics: one value per statistics key. funitems: the drawer's
 * list in order (type 0 an app, 1 a folder, each named by its intent URI). funfolder: the apps of
 * each folder in order. dock: the dock's changed slots by position (intents as URIs). screenitems
 * and screensetting: the desktop's items and settings (see ScreenDataModel).
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static DataBaseHelper sInstance;

	public static synchronized DataBaseHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DataBaseHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	private DataBaseHelper(Context context) {
		super(context, "desks.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE statistics (key INTEGER PRIMARY KEY, value INTEGER)");
		db.execSQL("CREATE TABLE funitems (intent TEXT, type INTEGER, folderid INTEGER, title TEXT, idx INTEGER)");
		db.execSQL("CREATE TABLE funfolder (folderid INTEGER, intent TEXT, title TEXT, idx INTEGER)");
		db.execSQL("CREATE TABLE screenitems (id INTEGER PRIMARY KEY AUTOINCREMENT, folderid INTEGER, "
				+ "itemtype INTEGER, screen INTEGER, cellx INTEGER, celly INTEGER, spanx INTEGER, "
				+ "spany INTEGER, title TEXT, intent TEXT, appwidgetid INTEGER, uri TEXT, baseintent TEXT, "
				+ "iconintent TEXT)");
		db.execSQL("CREATE TABLE screensetting (id INTEGER PRIMARY KEY, screencount INTEGER, rows INTEGER, "
				+ "columns INTEGER, mainscreen INTEGER)");
		db.execSQL("CREATE TABLE dock (position INTEGER PRIMARY KEY, intent TEXT, gesture TEXT, icontype INTEGER, iconres INTEGER, iconpath TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE screenitems ADD COLUMN iconintent TEXT");
	}
}
