package com.evrotia.ggheart.apps.appfunc.controler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evrotia.ggheart.apps.desks.controler.Controler;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunTaskItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's task manager: the running apps (from ActivityManager), the ignore (lock) list of
 * apps that ending all apps spares, ending an app, and the recently started apps. It broadcasts 0 one task
 * ended (param pid), 1 all tasks changed, 2 an app added to and 3 removed from the ignore list,
 * and 5 the recent apps, param 0 changed and 2 cleared.
 */
public class TaskMgrControler extends Controler {
	private static final String IGNORE_KEY = "appfunc_ignore_list";
	private static final int MAX_RECENT = 12;

	private final ActivityManager mActivityManager;
	private final ArrayList<Intent> mRecentApps = new ArrayList<Intent>();

	public TaskMgrControler(Context context) {
		super(context);
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** The running apps that have a launcher entry, one per package. */
	public ArrayList<FunTaskItemInfo> getRunningTasks() {
		ArrayList<FunTaskItemInfo> tasks = new ArrayList<FunTaskItemInfo>();
		ArrayList<String> seen = new ArrayList<String>();
		List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
		if (processes == null) {
			return tasks;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			String[] packages = process.pkgList != null ? process.pkgList : new String[] { process.processName };
			for (String pkg : packages) {
				if (pkg == null || seen.contains(pkg) || pkg.equals(mContext.getPackageName())) {
					continue;
				}
				AppItemInfo app = getAppItem(pkg);
				if (app != null) {
					seen.add(pkg);
					tasks.add(new FunTaskItemInfo(app, process.pid));
				}
			}
		}
		return tasks;
	}

	private AppItemInfo getAppItem(String pkg) {
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
		return intent == null ? null : AppCore.getInstance(mContext).getFunControler().getAppItem(intent);
	}

	/** Ends the process and its package's background processes. */
	public void terminateApp(int pid) {
		kill(pid);
		broadCast(0, pid, null, null);
	}

	/** Ends every running app that is not on the ignore list, and tells of it once. */
	public void terminateAll() {
		for (FunTaskItemInfo task : getRunningTasks()) {
			if (!isIgnoreTask(task.getAppItemInfo().mIntent)) {
				kill(task.getPid());
			}
		}
		broadCast(1, -1, null, null);
	}

	private void kill(int pid) {
		List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == pid && process.pkgList != null) {
					for (String pkg : process.pkgList) {
						mActivityManager.killBackgroundProcesses(pkg);
					}
				}
			}
		}
		android.os.Process.killProcess(pid);
	}

	private static String keyOf(Intent intent) {
		return intent.getComponent() != null ? intent.getComponent().flattenToString() : intent.toUri(0);
	}

	public ArrayList<String> getIgnoreList() {
		ArrayList<String> list = new ArrayList<String>();
		String stored = PreferencesManager.getInstance().getString(IGNORE_KEY, "");
		for (String key : stored.split("\n")) {
			if (key.length() > 0) {
				list.add(key);
			}
		}
		return list;
	}

	private void saveIgnoreList(ArrayList<String> list) {
		StringBuilder builder = new StringBuilder();
		for (String key : list) {
			builder.append(key).append('\n');
		}
		PreferencesManager.getInstance().putString(IGNORE_KEY, builder.toString());
	}

	public boolean isIgnoreTask(Intent intent) {
		return intent != null && getIgnoreList().contains(keyOf(intent));
	}

	public void addIgnoreAppItem(Intent intent) {
		ArrayList<String> list = getIgnoreList();
		if (!list.contains(keyOf(intent))) {
			list.add(keyOf(intent));
			saveIgnoreList(list);
			broadCast(2, -1, intent, null);
		}
	}

	public void delIgnoreAppItem(Intent intent) {
		delIgnoreAppItem(keyOf(intent));
	}

	/** Removes the entry with the given component name from the ignore list. */
	public void delIgnoreAppItem(String key) {
		ArrayList<String> list = getIgnoreList();
		if (list.remove(key)) {
			saveIgnoreList(list);
			broadCast(3, -1, key, null);
		}
	}

	/** Opens the system's information screen of the app. */
	public void skipAppInfobyIntent(Intent intent) {
		if (intent == null || intent.getComponent() == null) {
			return;
		}
		Intent info = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", intent.getComponent().getPackageName(), null));
		info.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(info);
	}

	/** Puts a started app first among the recent apps. */
	public void addRecentApp(Intent intent) {
		synchronized (mRecentApps) {
			for (int i = mRecentApps.size() - 1; i >= 0; i--) {
				if (keyOf(mRecentApps.get(i)).equals(keyOf(intent))) {
					mRecentApps.remove(i);
				}
			}
			mRecentApps.add(0, intent);
			while (mRecentApps.size() > MAX_RECENT) {
				mRecentApps.remove(MAX_RECENT);
			}
		}
		broadCast(5, 0, intent, null);
	}

	/** The recent apps that are still installed, the latest first. */
	public ArrayList<AppItemInfo> getRecentApps() {
		ArrayList<AppItemInfo> apps = new ArrayList<AppItemInfo>();
		synchronized (mRecentApps) {
			for (Intent intent : mRecentApps) {
				AppItemInfo app = AppCore.getInstance(mContext).getFunControler().getAppItem(intent);
				if (app != null) {
					apps.add(app);
				}
			}
		}
		return apps;
	}

	public void clearRecentApps() {
		synchronized (mRecentApps) {
			mRecentApps.clear();
		}
		broadCast(5, 2, null, null);
	}

	@Override
	protected void handleEvent(int what, int arg1, Object obj, List list) {
	}
}
