/*
 * Runs the drawer's controller against Robolectric's package manager, real broadcasts and a real
 * database. Before each test and at each simulated restart, static singletons are cleared by
 * reflection. start() scans the apps and waits for the load, and every controller broadcast is
 * recorded in heard; waitFor polls that record because loading runs on helper threads. restart()
 * drops the receivers and AppCore but keeps the database, so a second start reads back what the
 * first one saved.
 */
package com.evrotia.ggheart.apps.appfunc.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.evrotia.core.framework.frame.TimerManager;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.core.DataChangeListener;
import com.evrotia.ggheart.apps.desks.data.DataBaseHelper;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunControlerTest {
	private Application app;
	/** each broadcast of the controller: {msgId, param, obj, list} */
	private final List<Object[]> heard = new ArrayList<Object[]>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clearing DataBaseHelper also clears AppCore, so each test begins with a new core and
		// database helper.
		reset(DataBaseHelper.class);
		// As the start does, before the dock reads its settings.
		PreferencesManager.getInstance().setPreferences(Robolectric.buildActivity(Activity.class).get(),
				Context.MODE_PRIVATE, null);
	}

	@Test
	public void appsLoadAndFollowInstallsAndUninstalls() {
		install(app, "pkg.a", "Alpha", 1);
		install(app, "pkg.b", "Beta", 2);
		// The drawer may take the list before the apps are read.
		ArrayList items = AppCore.getInstance(app).getFunControler().getFunAppItems();
		final List<String> changes = new ArrayList<String>();
		AppCore.getInstance(app).addDataChangeListener(new DataChangeListener() {
			public void DataChanged(int dataType, int msgType, Object obj, List list) {
				changes.add(dataType + " " + msgType + " " + list.size());
			}
		});
		FunControler funs = start();
		assertTrue(funs.getIsLoadFinish());
		assertEquals("[Alpha, Beta]", titles(items).toString());

		// A changed app tells its drawer entry's observers its new title.
		final List<Object> titleChanges = new ArrayList<Object>();
		((FunItemInfo) items.get(0)).registerObserver(new BroadCasterObserver() {
			public void onBCChange(int msgId, int param, Object obj, List list) {
				if (msgId == 1) {
					titleChanges.add(obj);
				}
			}
		});
		install(app, "pkg.a", "Alpha two", 1);
		send(Intent.ACTION_PACKAGE_CHANGED, "pkg.a");
		// The change is delivered through the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Alpha two]", titleChanges.toString());

		install(app, "pkg.c", "Gamma", 3);
		send(Intent.ACTION_PACKAGE_ADDED, "pkg.c");
		// Element 3 of a heard broadcast is its list, here just the newly installed app.
		List installed = (List) waitFor(FunControler.INSTALL_APPS)[3];
		assertEquals("[Gamma]", titles(installed).toString());
		assertEquals("[Alpha two, Beta, Gamma]", titles(funs.getFunAppItems()).toString());

		// A folder above the removed app must not hide it from the observers.
		funs.addFunFolderItemInfo(0, "F", null);
		uninstall("pkg.a");
		send(Intent.ACTION_PACKAGE_REMOVED, "pkg.a");
		List removed = (List) waitFor(FunControler.UNINSTALL_APPS)[3];
		assertEquals("[Alpha two]", titles(removed).toString());
		assertEquals("[F, Beta, Gamma]", titles(funs.getFunAppItems()).toString());
		// One data change for the install and one for the uninstall, each with a one-app list, in
		// that order.
		assertEquals("[6 0 1, 6 -1 1]", changes.toString());

		// One app told on its own (1 out, 0 in) leaves the list and comes back.
		AppItemInfo gamma = ((FunAppItemInfo) funs.getFunAppItems().get(2)).getAppItemInfo();
		funs.onBCChange(1, 0, gamma, null);
		funs.onBCChange(0, 0, gamma, null);
		assertEquals("[F, Beta, Gamma]", titles(funs.getFunAppItems()).toString());
	}

	@Test
	public void sdCardAppsKeepTheirPlaceAndComeBack() throws Exception {
		install(app, "pkg.a", "Alpha", 1);
		install(app, "pkg.sd", "Card", 2);
		// A first start saves the list, so after the restart the database still names the app
		// whose package is now gone.
		start().getFunAppItems();
		// Restart while the card is away: its app stays as a placeholder.
		uninstall("pkg.sd");
		restart();
		FunControler funs = start();
		ArrayList items = funs.getFunAppItems();
		assertEquals("[Alpha, Card]", titles(items).toString());
		assertTrue(((FunAppItemInfo) items.get(1)).getAppItemInfo().isTemp());

		install(app, "pkg.sd", "Card", 2);
		install(app, "pkg.sd2", "Card two", 3);
		Intent mounted = new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		mounted.putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { "pkg.sd", "pkg.sd2" });
		app.sendBroadcast(mounted);
		// The mount broadcast names both packages. The placeholder becomes real, and the new
		// package is appended.
		waitFor(FunControler.FINISHLOADINGSDCARD);
		assertEquals("[Alpha, Card, Card two]", titles(items).toString());
		assertFalse(((FunAppItemInfo) items.get(1)).getAppItemInfo().isTemp());

		// Unmounting leaves the list as it is.
		heard.clear();
		Intent unmounted = new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		unmounted.putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { "pkg.sd2" });
		app.sendBroadcast(unmounted);
		waitFor(FunControler.FINISHLOADINGSDCARD);
		assertEquals(3, items.size());
	}

	@Test
	public void foldersAreStoredAndReadBack() throws Exception {
		install(app, "pkg.a", "Alpha", 1);
		install(app, "pkg.b", "Beta", 2);
		install(app, "pkg.c", "Gamma", 3);
		FunControler funs = start();
		ArrayList items = funs.getFunAppItems();
		FunFolderItemInfo folder = funs.addFunFolderItemInfo(99, "F", null);
		// ADDITEM tells where the item went, not the index asked for.
		assertEquals(3, waitFor(FunControler.ADDITEM)[1]);
		// Beta leaves the top level for the folder, leaving Alpha, Gamma and then the folder.
		funs.moveFunAppItemToFolder(folder, 0, (FunAppItemInfo) items.get(1));
		folder.setTitle("Tools");
		assertEquals("[Alpha, Gamma, Tools]", titles(items).toString());

		restart();
		funs = start();
		items = funs.getFunAppItems();
		assertEquals("[Alpha, Gamma, Tools]", titles(items).toString());
		folder = (FunFolderItemInfo) items.get(2);
		assertEquals("[Beta]", titles(folder.getFunAppItemsInFolder()).toString());

		// Taking Beta out to index 0 puts it first and empties the folder.
		funs.moveFunAppItemFromFolder(folder, 0, (FunAppItemInfo) folder.getFunAppItemsInFolder().get(0));
		assertEquals("[Beta, Alpha, Gamma, Tools]", titles(items).toString());
		assertTrue(folder.getFunAppItemsInFolder().isEmpty());
		funs.moveFunAppItemToFolder(folder, 0, (FunAppItemInfo) items.get(1));
		funs.removeFolder(folder);
		// Removing the folder puts its one app, Alpha, in the folder's place.
		assertEquals("[Beta, Gamma, Alpha]", titles(items).toString());

		restart();
		assertEquals("[Beta, Gamma, Alpha]", titles(start().getFunAppItems()).toString());
	}

	@Test
	public void sortsByTitleAndByTimeAndSaves() throws Exception {
		install(app, "pkg.b", "beta", 30);
		install(app, "pkg.a", "Alpha", 20);
		install(app, "pkg.c", "Gamma", 10);
		FunControler funs = start();
		ArrayList items = funs.getFunAppItems();
		funs.sortByLetterAndSave("ASC");
		waitFor(FunControler.SORTFINISH);
		// Titles compare without regard to case: a plain String comparison would put "Gamma"
		// before "beta".
		assertEquals("[Alpha, beta, Gamma]", titles(items).toString());
		funs.sortByTimeAndSave("DESC");
		// Install times are 30, 20 and 10, so descending time gives beta, Alpha, Gamma. Each
		// item's index is then renumbered to match its position.
		assertEquals("[beta, Alpha, Gamma]", titles(items).toString());
		for (int i = 0; i < items.size(); i++) {
			assertEquals(i, ((FunItemInfo) items.get(i)).getIndex());
		}

		restart();
		assertEquals("[beta, Alpha, Gamma]", titles(start().getFunAppItems()).toString());
	}

	private FunControler start() {
		AppCore core = AppCore.getInstance(app);
		// Cleared and re-observed on each start, because after a restart the controller comes from
		// a new AppCore.
		heard.clear();
		core.getFunControler().registerObserver(new BroadCasterObserver() {
			public void onBCChange(int msgId, int param, Object obj, List list) {
				heard.add(new Object[] { msgId, param, obj, list });
			}
		});
		// The scan is handed its own TimerManager; LOAD_FINISH marks the end of loading.
		core.getAppDataEngine().scanInitAllAppItems(new TimerManager());
		waitFor(FunControler.LOAD_FINISH);
		return core.getFunControler();
	}

	/** Installs a launcher app with one MAIN activity, pkg + ".Main". */
	public static void install(Context context, String pkg, String label, long installTime) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// firstInstallTime is what the time sort orders by.
		info.firstInstallTime = installTime;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = info.applicationInfo;
		shadowOf(context.getPackageManager()).installPackage(info);
		shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
		// MAIN and LAUNCHER make the activity show up as a launchable app. Calling this again for
		// a package updates its label.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(
					new ComponentName(pkg, activity.name), filter);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void uninstall(String pkg) {
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName(pkg, pkg + ".Main"));
		shadowOf(app.getPackageManager()).removePackage(pkg);
	}

	private void send(String action, String pkg) {
		// Package broadcasts carry the package name in a "package:" URI.
		app.sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
	}

	/** the first broadcast msgId heard, waiting for it while the helper threads run */
	private Object[] waitFor(final int msgId) {
		// Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, before
		// failing.
		for (int n = 0; n < 500; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (heard) {
				// Scans a copy of heard, since loader threads may add to it meanwhile.
				for (Object[] each : new ArrayList<Object[]>(heard)) {
					if (each[0].equals(msgId)) {
						return each;
					}
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no broadcast " + msgId);
	}

	static List<String> titles(List items) {
		List<String> titles = new ArrayList<String>();
		for (Object item : items) {
			// Non-FunItemInfo entries show as null, so a stray element still keeps its place in
			// the list.
			titles.add(item instanceof FunItemInfo ? ((FunItemInfo) item).getTitle() : null);
		}
		return titles;
	}

	/** a new process on the same database: the old engine hears no more broadcasts */
	private void restart() throws Exception {
		// A receiver registered for several filters appears in several wrappers, so the set makes
		// each one unregister only once.
		Set<BroadcastReceiver> receivers = new HashSet<BroadcastReceiver>();
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			receivers.add(wrapper.getBroadcastReceiver());
		}
		for (BroadcastReceiver receiver : receivers) {
			app.unregisterReceiver(receiver);
		}
		// Only AppCore is cleared here; the DataBaseHelper is kept so the next start reads the
		// stored data.
		reset(AppCore.class);
	}

	static void reset(Class type) throws Exception {
		// Each reset class is expected to keep its singleton in a static field named sInstance.
		Field field = type.getDeclaredField("sInstance");
		field.setAccessible(true);
		field.set(null, null);
		if (type == DataBaseHelper.class) {
			reset(AppCore.class);
		}
	}
}
