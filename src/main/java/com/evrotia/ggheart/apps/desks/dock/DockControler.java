package com.evrotia.ggheart.apps.desks.dock;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrotia.ggheart.apps.apputils.ConvertUtils;
import com.evrotia.ggheart.apps.desks.controler.Controler;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.core.AppDataEngine;
import com.evrotia.ggheart.apps.desks.data.DataBaseHelper;
import com.evrotia.ggheart.apps.desks.data.ShortCutSettingInfo;
import com.evrotia.ggheart.apps.desks.diy.ICustomAction;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.model.dock.DockItemInfo;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dock's items (table dock, one row per changed slot) and settings (PreferencesManager).
 * Broadcasts 1000 when settings and items are loaded, after the app engine's first scan (event 4)
 * and to each observer that registers later; 1011 with the unread mail count; 1100 when the
 * settings change. The slots of uninstalled apps (event 3) become blank.
 */
public class DockControler extends Controler {
	private static final int ICONS_PER_ROW = 5;

	private final AppDataEngine mAppDataEngine;
	private final DataBaseHelper mHelper;
	private ShortCutSettingInfo mSetting;
	private final ArrayList mItems = new ArrayList(); // DockItemInfo by slot
	private boolean mLoaded;

	public DockControler(Context context, AppDataEngine appDataEngine) {
		super(context);
		mAppDataEngine = appDataEngine;
		mHelper = DataBaseHelper.getInstance(context);
	}

	@Override
	protected void handleEvent(int what, int arg1, Object obj, List objList) {
		if (what == 4) {
			loadItems();
			broadCast(1000, 0, null, null);
		} else if (what == 3) {
			// Apps gone (3) leave blank slots; an update that keeps the app and an SD card gone send no 3.
			for (int i = 0; i < mItems.size(); i++) {
				if (objList.contains(((DockItemInfo) mItems.get(i)).getAppItemInfo())) {
					mItems.set(i, createItem(-1)); // -1: never the drawer's slot
					saveItem(i, (DockItemInfo) mItems.get(i));
				}
			}
		}
	}

	/**
	 * A dock built after the first load (a new activity) gets its own 1000 on the main looper.
	 */
	@Override
	public void registerObserver(final BroadCasterObserver observer) {
		super.registerObserver(observer);
		if (mLoaded) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					loadItems();
					observer.onBCChange(1000, 0, null, null);
				}
			});
		}
	}

	/**
	 * The slots of every row, the same list across calls.
	 */
	public ArrayList getShortCutItems() {
		return mItems;
	}

	/**
	 * Type 4 sets the slot's tap action, type 0 its swipe-up action. Flag 0 is an application,
	 * linked to the installed app of the intent; flag 1 an action of the desktop.
	 */
	public void updateShortCutItemIntent(int position, int type, Intent intent, int flag) {
		DockItemInfo item = getItem(position);
		if (type == 4) {
			item.mIntent = intent;
			item.setAppItemInfo(flag == 0 ? mAppDataEngine.getAppItem(intent) : null);
		} else {
			item.mGestureIntent = intent;
		}
		saveItem(position, item);
	}

	/**
	 * Type 0 a drawable resource, 1 an image file, 2 the app's own icon.
	 */
	public void updateShortCutItemIcon(int position, int type, int resId, String path) {
		DockItemInfo item = getItem(position);
		item.mIconType = type;
		item.mIconResId = resId;
		item.mIconPath = path;
		item.mIcon = loadIcon(item);
		saveItem(position, item);
	}

	public ShortCutSettingInfo getShortCurSetting() {
		if (mSetting == null) {
			PreferencesManager prefs = PreferencesManager.getInstance();
			ShortCutSettingInfo info = createCutSettingInfo();
			info.mStyle = prefs.getInt("dock_style", info.mStyle);
			info.mRows = prefs.getInt("dock_rows", info.mRows);
			info.mAutoRevolve = prefs.getBoolean("dock_auto_revolve", info.mAutoRevolve);
			info.mBgPicSwitch = prefs.getBoolean("dock_bg_pic", info.mBgPicSwitch);
			ShortCutSettingInfo.mAutoMessageStatistic = prefs.getBoolean("dock_sms_count", true);
			ShortCutSettingInfo.mAutoMisscallStatistic = prefs.getBoolean("dock_call_count", true);
			ShortCutSettingInfo.mAutoMissmailStatistic = prefs.getBoolean("dock_mail_count", true);
			mSetting = info;
			// Counts sent before the switches were known went unsent.
			AppCore.getInstance(mContext).getMonitorSver().sendCounts();
		}
		return mSetting;
	}

	/**
	 * The default settings: style 1, three rows that cycle, with the dock background.
	 */
	public ShortCutSettingInfo createCutSettingInfo() {
		ShortCutSettingInfo info = new ShortCutSettingInfo();
		info.mStyle = 1;
		info.mRows = 3;
		info.mAutoRevolve = true;
		info.mBgPicSwitch = true;
		return info;
	}

	public void updateShortCutSetting(ShortCutSettingInfo info) {
		PreferencesManager prefs = PreferencesManager.getInstance();
		prefs.putInt("dock_style", info.mStyle);
		prefs.putInt("dock_rows", info.mRows);
		prefs.putBoolean("dock_auto_revolve", info.mAutoRevolve);
		prefs.putBoolean("dock_bg_pic", info.mBgPicSwitch);
		prefs.putBoolean("dock_sms_count", ShortCutSettingInfo.mAutoMessageStatistic);
		prefs.putBoolean("dock_call_count", ShortCutSettingInfo.mAutoMisscallStatistic);
		prefs.putBoolean("dock_mail_count", ShortCutSettingInfo.mAutoMissmailStatistic);
		mSetting = info;
		fillRows();
		broadCast(1100, 0, info, null);
	}

	/**
	 * The icon of the installed app of intent, null when there is none.
	 */
	public BitmapDrawable getOriginalIcon(Intent intent) {
		com.evrotia.ggheart.apps.desks.model.AppItemInfo app = mAppDataEngine.getAppItem(intent);
		return app == null ? null : app.mIcon;
	}

	private DockItemInfo getItem(int position) {
		fillRows();
		return (DockItemInfo) mItems.get(position);
	}

	/**
	 * Reads the stored slots; a slot never changed is blank, except the middle of the first row,
	 * which opens the app drawer.
	 */
	private void loadItems() {
		mItems.clear();
		fillRows();
		Cursor cursor = mHelper.getReadableDatabase().rawQuery(
				"SELECT position, intent, gesture, icontype, iconres, iconpath FROM dock", null);
		try {
			while (cursor.moveToNext()) {
				int position = cursor.getInt(0);
				while (mItems.size() <= position) {
					mItems.add(createItem(mItems.size()));
				}
				DockItemInfo item = (DockItemInfo) mItems.get(position);
				item.mIntent = ConvertUtils.toIntent(cursor.getString(1));
				item.mGestureIntent = ConvertUtils.toIntent(cursor.getString(2));
				item.mIconType = cursor.getInt(3);
				item.mIconResId = cursor.getInt(4);
				item.mIconPath = cursor.getString(5);
				item.setAppItemInfo(mAppDataEngine.getAppItem(item.mIntent));
				item.mIcon = loadIcon(item);
			}
		} finally {
			cursor.close();
		}
		mLoaded = true;
	}

	private void fillRows() {
		int slots = getShortCurSetting().mRows * ICONS_PER_ROW;
		while (mItems.size() < slots) {
			mItems.add(createItem(mItems.size()));
		}
	}

	private DockItemInfo createItem(int position) {
		DockItemInfo item = new DockItemInfo();
		if (position == ICONS_PER_ROW / 2) {
			item.mIntent = new Intent(ICustomAction.ACTION_SHOW_FUNCMENU);
			item.mIconResId = R.drawable.dock_funcmenu_style1;
		} else {
			item.mIntent = new Intent(ICustomAction.ACTION_BLANK);
			item.mIconResId = R.drawable.dock_blank_style1;
		}
		item.mIcon = loadIcon(item);
		return item;
	}

	private BitmapDrawable loadIcon(DockItemInfo item) {
		if (item.mIconType == 0 && item.mIconResId != 0) {
			Drawable drawable = mContext.getResources().getDrawable(item.mIconResId);
			return drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
		}
		if (item.mIconType == 1 && item.mIconPath != null) {
			android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(item.mIconPath);
			return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
		}
		return getOriginalIcon(item.getAppItemInfo() != null ? item.getAppItemInfo().mIntent : item.mIntent);
	}

	private void saveItem(int position, DockItemInfo item) {
		ContentValues values = new ContentValues();
		values.put("position", position);
		values.put("intent", item.mIntent == null ? null : item.mIntent.toUri(0));
		values.put("gesture", item.mGestureIntent == null ? null : item.mGestureIntent.toUri(0));
		values.put("icontype", item.mIconType);
		values.put("iconres", item.mIconResId);
		values.put("iconpath", item.mIconPath);
		mHelper.getWritableDatabase().replace("dock", null, values);
	}
}
