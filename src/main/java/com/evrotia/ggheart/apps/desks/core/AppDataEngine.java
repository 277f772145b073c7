/*
 * Keeps the installed launcher activities as AppItemInfo objects and keeps the list current from
 * package broadcasts. scanInitAllAppItems must run first: it fills the list, registers the
 * receiver and schedules broadcast 4. After that onPackageBroadcast compares each changed
 * package's fresh query with the stored items, updates the list, tells AppCore's data listeners
 * through changeApps and then broadcasts to observers. Every read and write of the list holds its
 * lock, and readers get copies.
 */
package com.evrotia.ggheart.apps.desks.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.evrotia.core.framework.frame.ITimerListener;
import com.evrotia.core.framework.frame.TimerBean;
import com.evrotia.core.framework.frame.TimerManager;
import com.evrotia.ggheart.apps.apputils.ConvertUtils;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.BroadCaster;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed launcher activities as AppItemInfo. Broadcasts what FunControler.handleEvent takes:
 * 2 apps installed and 3 apps removed (list), 4 the first scan is done, 100 the SD card's apps came
 * (list), 101 the SD card's apps went (list). An app's changed title or icon goes out on its own
 * AppItemInfo.
 */
public class AppDataEngine extends BroadCaster implements ITimerListener {
	private final Context mContext;
	private final AppCore mAppCore;
	private final ArrayList mApps = new ArrayList();
	private long mLastId;
	private BroadcastReceiver mReceiver;

	public AppDataEngine(Context context, AppCore appCore) {
		mContext = context;
		mAppCore = appCore;
	}

	/**
	 * Reads every launcher activity, starts following installs, and broadcasts 4 on the main looper
	 * through timerManager.
	 */
	public void scanInitAllAppItems(TimerManager timerManager) {
		// The query runs before the lock is taken; a rescan replaces the whole list, and every app
		// gets a new id.
		ArrayList apps = queryApps(null);
		synchronized (mApps) {
			mApps.clear();
			mApps.addAll(apps);
		}
		// The receiver is registered only once, so repeated scans do not deliver each package
		// broadcast twice.
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onPackageBroadcast(intent);
				}
			};
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			// Package actions carry the package name as a package: URI, so their filter needs this
			// scheme; the SD card actions carry no data, so they get a filter of their own without
			// one.
			filter.addDataScheme("package");
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
			filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
			filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
		}
		TimerBean bean = new TimerBean();
		bean.mListeners.add(this);
		timerManager.startTimer(bean);
	}

	@Override
	public void onTimer(TimerBean bean) {
		broadCast(4, 0, null, null);
	}

	/** the installed app with this intent, null when there is none */
	public AppItemInfo getAppItem(Intent intent) {
		synchronized (mApps) {
			for (int i = 0; i < mApps.size(); i++) {
				AppItemInfo app = (AppItemInfo) mApps.get(i);
				if (ConvertUtils.equal(app.mIntent, intent)) {
					return app;
				}
			}
		}
		return null;
	}

	public ArrayList getAllAppItemInfos() {
		synchronized (mApps) {
			// A copy, so callers can iterate without the lock while installs change the list.
			return new ArrayList(mApps);
		}
	}

	void onPackageBroadcast(Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
				|| Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
			boolean available = Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action);
			ArrayList apps = new ArrayList();
			for (int i = 0; packages != null && i < packages.length; i++) {
				// Returning apps are queried fresh, with new ids; leaving apps are taken from the
				// stored list instead.
				apps.addAll(available ? queryApps(packages[i]) : appsOf(packages[i]));
			}
			// The apps stay stored and on the desktop while the card is away: no data change.
			synchronized (mApps) {
				mApps.removeAll(apps);
				if (available) {
					mApps.addAll(apps);
				}
			}
			// Observers get the affected items as the list; a missing package list still sends 100
			// or 101, with an empty list.
			broadCast(available ? 100 : 101, 0, null, apps);
			return;
		}
		Uri data = intent.getData();
		if (data == null) {
			return;
		}
		String pkg = data.getSchemeSpecificPart();
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// An update removes and then adds the package again: the add is handled as a change.
			if (!replacing) {
				ArrayList removed = appsOf(pkg);
				changeApps(new ArrayList(), removed);
				broadCast(3, 0, null, removed);
			}
			return;
		}

		// Stored items of the package start as removed; each fresh activity whose intent matches
		// one is taken out of that list and updates the stored item in place, keeping its id, and
		// the unmatched are added. For example, stored A and B against fresh A and C give added
		// [C] and removed [B].
		ArrayList added = new ArrayList();
		ArrayList removed = appsOf(pkg);
		ArrayList fresh = queryApps(pkg);
		for (int i = 0; i < fresh.size(); i++) {
			AppItemInfo app = (AppItemInfo) fresh.get(i);
			AppItemInfo old = null;
			for (int j = 0; j < removed.size() && old == null; j++) {
				if (ConvertUtils.equal(((AppItemInfo) removed.get(j)).mIntent, app.mIntent)) {
					old = (AppItemInfo) removed.remove(j);
				}
			}
			if (old == null) {
				added.add(app);
			} else {
				// Only a differing title is set, but the fresh icon is set every time, since icons
				// are not compared.
				if (!app.mTitle.equals(old.mTitle)) {
					old.setTitle(app.mTitle);
				}
				old.setIcon(app.mIcon);
			}
		}
		// The list and AppCore's listeners change before observers hear 2 or 3, so an observer
		// reading getAllAppItemInfos already sees the new state.
		changeApps(added, removed);
		if (!added.isEmpty()) {
			broadCast(2, 0, null, added);
		}
		if (!removed.isEmpty()) {
			broadCast(3, 0, null, removed);
		}
	}

	private void changeApps(ArrayList added, ArrayList removed) {
		synchronized (mApps) {
			mApps.addAll(added);
			mApps.removeAll(removed);
		}
		// Removals reach AppCore's listeners as msgType -1 before additions as 0; empty lists are
		// not reported.
		if (!removed.isEmpty()) {
			mAppCore.fireDataChanged(6, -1, null, removed);
		}
		if (!added.isEmpty()) {
			mAppCore.fireDataChanged(6, 0, null, added);
		}
	}

	private ArrayList appsOf(String pkg) {
		ArrayList apps = new ArrayList();
		synchronized (mApps) {
			for (int i = 0; i < mApps.size(); i++) {
				AppItemInfo app = (AppItemInfo) mApps.get(i);
				if (pkg.equals(app.mIntent.getComponent().getPackageName())) {
					apps.add(app);
				}
			}
		}
		return apps;
	}

	/** the launcher activities of pkg, or of every package when pkg is null */
	private ArrayList queryApps(String pkg) {
		PackageManager pm = mContext.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		main.setPackage(pkg);
		List infos = pm.queryIntentActivities(main, 0);
		ArrayList apps = new ArrayList();
		for (int i = 0; i < infos.size(); i++) {
			ResolveInfo info = (ResolveInfo) infos.get(i);
			ActivityInfo activity = info.activityInfo;
			AppItemInfo app = new AppItemInfo();
			app.mIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setComponent(new ComponentName(activity.packageName, activity.name))
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			app.mUri = Uri.fromParts("package", activity.packageName, null);
			CharSequence label = info.loadLabel(pm);
			app.mTitle = label == null ? activity.name : label.toString();
			app.mIcon = toBitmapDrawable(info.loadIcon(pm));
			app.mIsSysApp = activity.applicationInfo != null
					&& (activity.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			// Ids come from one counter under the engine's lock, so they stay unique and rising
			// across threads and rescans; the first app gets 1.
			synchronized (this) {
				app.mID = ++mLastId;
			}
			apps.add(app);
		}
		return apps;
	}

	private BitmapDrawable toBitmapDrawable(Drawable icon) {
		// Bitmap icons and null pass through unchanged; any other drawable is drawn into a new
		// bitmap.
		if (icon instanceof BitmapDrawable || icon == null) {
			return (BitmapDrawable) icon;
		}
		// A drawable without an intrinsic size reports -1; the clamp gives a 1x1 bitmap instead of
		// a failing createBitmap.
		int width = Math.max(1, icon.getIntrinsicWidth());
		int height = Math.max(1, icon.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, width, height);
		icon.draw(new Canvas(bitmap));
		return new BitmapDrawable(mContext.getResources(), bitmap);
	}
}
