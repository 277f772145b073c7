/*
 * Reads and writes the statistics table as one value per key, and looks up an installed app's icon
 * through the app data engine.
 */
package com.evrotia.ggheart.apps.desks.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;

import com.evrotia.ggheart.apps.desks.core.AppDataEngine;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;

/**
 * The statistics rows, and the apps' own icons.
 */
public class DataModelTmp {
	private final DataBaseHelper mHelper;
	private final AppDataEngine mAppDataEngine;

	public DataModelTmp(Context context, AppDataEngine appDataEngine) {
		mHelper = DataBaseHelper.getInstance(context);
		mAppDataEngine = appDataEngine;
	}

	/** columns: key, value */
	public Cursor queryStatistics() {
		// The caller owns the returned cursor and must close it.
		return mHelper.getReadableDatabase().rawQuery("SELECT key, value FROM statistics", null);
	}

	public void updateStatistics(int key, long value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// Since key is the primary key, replace overwrites an existing row, so writing key 3 twice
		// leaves one row holding the later value.
		mHelper.getWritableDatabase().replace("statistics", null, values);
	}

	/** the icon of the installed app, null when there is none */
	public BitmapDrawable getOriginalIcon(Intent intent) {
		AppItemInfo app = mAppDataEngine.getAppItem(intent);
		return app == null ? null : app.mIcon;
	}
}
