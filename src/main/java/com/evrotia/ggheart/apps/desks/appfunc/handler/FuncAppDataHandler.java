package com.evrotia.ggheart.apps.desks.appfunc.handler;

import android.content.Context;

import com.evrotia.ggheart.apps.appfunc.controler.TaskMgrControler;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants.MessageID;
import com.evrotia.ggheart.apps.desks.appfunc.model.IBackgroundInfoChangedObserver;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.globalsettings.ISettingObserver;

import java.util.ArrayList;

/**
 * The drawer's data side: holds its settings, hears the task manager's and the recent apps'
 * broadcasts and passes them to the views that registered as background-info observers.
 */
public class FuncAppDataHandler {
	// settings kept under these preference keys, in the order of the setting types 2 to 7
	public static final String[] KEYS = { "appfunc_format", "appfunc_effect", "appfunc_orientation",
			"appfunc_bg", "appfunc_style", "appfunc_sort" };

	private static FuncAppDataHandler sInstance;

	/** One flag per setting type 1 to 7, set when it changed and not yet applied. */
	boolean[] mSettingChanged = new boolean[7];
	int mFormatSetting;
	int mEffectSetting;
	int mOrientationSetting;
	int mStyleSetting;
	int mSortType;
	String mBgSetting;
	/** Recent apps changed while the drawer was not shown. */
	boolean mRecentAppDirty;

	private final ArrayList<IBackgroundInfoChangedObserver> mObservers = new ArrayList<IBackgroundInfoChangedObserver>();
	private final ISettingObserver mSettingObserver = new FuncAppSettingObserver(this);
	private final TaskBroadcastObserver mTaskObserver = new TaskBroadcastObserver(this);
	private final RecentAppBroadcastObserver mRecentObserver = new RecentAppBroadcastObserver(this);
	private TaskMgrControler mTaskMgr;

	public static synchronized FuncAppDataHandler getInstance() {
		if (sInstance == null) {
			sInstance = new FuncAppDataHandler();
		}
		return sInstance;
	}

	/** Listens to the task manager of the context's AppCore and reads the settings. */
	public void init(Context context) {
		TaskMgrControler taskMgr = AppCore.getInstance(context).getTaskMgrControler();
		if (taskMgr != mTaskMgr) {
			if (mTaskMgr != null) {
				mTaskMgr.unRegisterObserver(mTaskObserver);
				mTaskMgr.unRegisterObserver(mRecentObserver);
			}
			mTaskMgr = taskMgr;
			mTaskMgr.registerObserver(mTaskObserver);
			mTaskMgr.registerObserver(mRecentObserver);
		}
		reloadAllSettings();
	}

	public ISettingObserver getSettingObserver() {
		return mSettingObserver;
	}

	/** Reads every setting from the preferences. */
	public void reloadAllSettings() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		mFormatSetting = prefs.getInt(KEYS[0], 0);
		mEffectSetting = prefs.getInt(KEYS[1], 0);
		mOrientationSetting = prefs.getInt(KEYS[2], 0);
		mBgSetting = prefs.getString(KEYS[3], null);
		mStyleSetting = prefs.getInt(KEYS[4], 0);
		mSortType = prefs.getInt(KEYS[5], 0);
	}

	void updateStringSetting(String value) {
		mBgSetting = value;
	}

	/** True once for each setting type (1 to 7) that changed since the last call. */
	public boolean consumeSettingChanged(int type) {
		boolean changed = mSettingChanged[type - 1];
		mSettingChanged[type - 1] = false;
		return changed;
	}

	/** Icons per row: 4, 5 or 6 by the format setting. */
	public int getColumns() {
		return 4 + Math.max(0, Math.min(2, mFormatSetting));
	}

	/** 1 shows the grid as one scrolling column, else in pages. */
	public int getEffectSetting() {
		return mEffectSetting;
	}

	public int getSortType() {
		return mSortType;
	}

	/** Label style; 3 shows the labels on one line. */
	public int getStandard() {
		return mStyleSetting;
	}

	public boolean consumeRecentAppDirty() {
		boolean dirty = mRecentAppDirty;
		mRecentAppDirty = false;
		return dirty;
	}

	public synchronized void registerBgInfoChangeObserver(IBackgroundInfoChangedObserver observer) {
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public synchronized void deRegisterBgInfoChangeObserver(IBackgroundInfoChangedObserver observer) {
		mObservers.remove(observer);
	}

	public void sendInfoToForeground(MessageID id, Object param, Object obj) {
		ArrayList<IBackgroundInfoChangedObserver> observers;
		synchronized (this) {
			observers = new ArrayList<IBackgroundInfoChangedObserver>(mObservers);
		}
		for (IBackgroundInfoChangedObserver observer : observers) {
			observer.handleChanges(id, param, obj);
		}
	}

	public void terminateApp(int pid) {
		if (mTaskMgr != null) {
			mTaskMgr.terminateApp(pid);
		}
	}
}
