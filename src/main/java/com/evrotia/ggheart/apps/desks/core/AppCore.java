/*
 * Builds, once per process, the app data engine and each controller and model that depends on it,
 * all under the application context. The constructor registers the drawer and dock controllers as
 * observers of the engine, so the engine's install, removal and SD card broadcasts reach them. The
 * engine in turn calls fireDataChanged to tell the listeners added through addDataChangeListener
 * when installed apps change.
 */
package com.evrotia.ggheart.apps.desks.core;

import android.content.Context;

import com.evrotia.ggheart.apps.appfunc.controler.FunControler;
import com.evrotia.ggheart.apps.appfunc.controler.TaskMgrControler;
import com.evrotia.ggheart.apps.appfunc.setting.FunAppSetting;
import com.evrotia.ggheart.apps.desks.controler.ScreenControler;
import com.evrotia.ggheart.apps.desks.data.DataModelTmp;
import com.evrotia.ggheart.apps.desks.dock.DockControler;
import com.evrotia.ggheart.apps.desks.dock.MonitorSver;
import com.evrotia.ggheart.apps.desks.statistics.Statistics;
import com.evrotia.ggheart.apps.desks.net.VersionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide owner of the data and its controllers. The drawer's controller follows the app
 * engine's events.
 */
public class AppCore {
	private static AppCore sInstance;

	private final AppDataEngine mAppDataEngine;
	private final DataModelTmp mDataModel;
	private final FunControler mFunControler;
	private final Statistics mStatistics;
	private final FunAppSetting mFunAppSetting;
	private final ScreenControler mScreenControler;
	private final DockControler mDockControler;
	private final MonitorSver mMonitorSver;
	private final TaskMgrControler mTaskMgrControler;
	private final VersionManager mVersionManager = new VersionManager();
	private final ArrayList mDataChangeListeners = new ArrayList();

	public static synchronized AppCore getInstance(Context context) {
		if (sInstance == null) {
			// Only the first call's context counts; later calls ignore theirs and get the same
			// instance.
			sInstance = new AppCore(context.getApplicationContext());
		}
		return sInstance;
	}

	private AppCore(Context context) {
		// The engine is made first because the data model, the controllers and the dock take it,
		// and it takes this core so it can call fireDataChanged.
		mAppDataEngine = new AppDataEngine(context, this);
		mDataModel = new DataModelTmp(context, mAppDataEngine);
		mFunControler = new FunControler(context, mAppDataEngine);
		// Through this registration FunControler gets the engine's broadcasts as events: apps
		// installed, apps removed, first scan done, SD card apps come and gone.
		mAppDataEngine.registerObserver(mFunControler);
		mStatistics = new Statistics(context, this, mDataModel);
		mFunAppSetting = new FunAppSetting();
		mScreenControler = new ScreenControler(context);
		mDockControler = new DockControler(context, mAppDataEngine);
		mAppDataEngine.registerObserver(mDockControler);
		mMonitorSver = new MonitorSver(context, mDockControler);
		mTaskMgrControler = new TaskMgrControler(context);
	}

	public AppDataEngine getAppDataEngine() {
		return mAppDataEngine;
	}

	public DataModelTmp getDataModel() {
		return mDataModel;
	}

	public FunControler getFunControler() {
		return mFunControler;
	}

	public Statistics getStatistics() {
		return mStatistics;
	}

	public FunAppSetting getFunAppSetting() {
		return mFunAppSetting;
	}

	public ScreenControler getScreenControler() {
		return mScreenControler;
	}

	public DockControler getDockControler() {
		return mDockControler;
	}

	public MonitorSver getMonitorSver() {
		return mMonitorSver;
	}

	public TaskMgrControler getTaskMgrControler() {
		return mTaskMgrControler;
	}

	public VersionManager getVersionManager() {
		return mVersionManager;
	}

	public void addDataChangeListener(DataChangeListener listener) {
		synchronized (mDataChangeListeners) {
			mDataChangeListeners.add(listener);
		}
	}

	void fireDataChanged(int dataType, int msgType, Object obj, List list) {
		// The listeners are copied under the lock and called outside it, so the lock is not held
		// while they run, and a listener added during delivery is told only from the next call on.
		Object[] listeners;
		synchronized (mDataChangeListeners) {
			listeners = mDataChangeListeners.toArray();
		}
		for (int i = 0; i < listeners.length; i++) {
			((DataChangeListener) listeners[i]).DataChanged(dataType, msgType, obj, list);
		}
	}
}
