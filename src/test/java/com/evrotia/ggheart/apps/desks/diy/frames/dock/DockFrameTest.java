/*
 * Drives DockFrame (id 6000) against the real AppCore, DockControler and database. setUp resets
 * the singletons and the static dock state, points preferences at the activity's own file,
 * installs four apps, and registers a 7000 handler that records the frames' requests. startDock
 * builds the frame, sends the 5003 broadcast, runs the first app scan and lays the dock out at 500
 * x 80. Tests write settings and slots through the controller before startDock. reloadedItem reads
 * a slot back as a fresh process would, so both the views and storage are checked.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.framework.frame.MessageSender;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.data.ShortCutSettingInfo;
import com.evrotia.ggheart.apps.desks.diy.DiyActivityTest;
import com.evrotia.ggheart.apps.desks.diy.GlobalContext;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.diy.dock.DockData;
import com.evrotia.ggheart.apps.desks.diy.dock.DockOper;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;
import com.evrotia.ggheart.apps.desks.dock.DockControler;
import com.evrotia.ggheart.apps.desks.model.dock.DockItemInfo;
import com.gau.go.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DockFrameTest {
	/**
	 * Each app gets a launcher filter. All except MAPS also get a filter for SENDTO smsto, DIAL or
	 * SENDTO mailto, so lookups for those intents resolve to them.
	 */
	private static final ComponentName SMS = new ComponentName("com.example.sms", "com.example.sms.Main");
	private static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");
	private static final ComponentName PHONE = new ComponentName("com.example.phone", "com.example.phone.Main");
	private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");

	private Activity activity;
	private FrameManager frameManager;
	private DockFrame frame;
	/** what reached the scheduler stand-in 7000: msgId, then the obj */
	private final List<Object[]> toScheduler = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Clears static state from earlier tests: the singletons, the dock's current icon view and
		// its state.
		DiyActivityTest.resetSingletons();
		DockFrame.mCurrenDockIconView = null;
		DockFrame.setState(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null name selects the activity's default preferences, where the "dock_tip" counter is
		// later read back.
		PreferencesManager.getInstance().setPreferences(activity, Context.MODE_PRIVATE, null);
		installApp(SMS, Intent.ACTION_SENDTO, "smsto");
		installApp(MAPS, null, null);
		installApp(PHONE, Intent.ACTION_DIAL, null);
		installApp(MAIL, Intent.ACTION_SENDTO, "mailto");
		frameManager = new FrameManager(new FrameLayout(activity));
		frameManager.getMessageManager().registMsgHandler(new IMessageHandler() {
			public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
				if (msgId < 5000) { // not the broadcasts of the activity (5003) and the counts
					toScheduler.add(new Object[] {msgId, obj});
				}
				return false;
			}

			public int getId() {
				return 7000;
			}
		});
	}

	private void installApp(ComponentName app, String action, String scheme) {
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcher);
		// An app without an action, like MAPS, answers only the launcher intent.
		if (action != null) {
			IntentFilter filter = new IntentFilter(action);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			if (scheme != null) {
				filter.addDataScheme(scheme);
			}
			shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
		}
	}

	private static Intent launch(ComponentName app) {
		// The same launch intent is used both to store a slot and to look up the app's icon, so
		// the component is what ties a slot to an app.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(app);
	}

	private DockControler controler() {
		// Fetched anew on each call, because newProcess clears AppCore's instance and later calls
		// must see the rebuilt one.
		return AppCore.getInstance(activity).getDockControler();
	}

	/** As FrameFactory builds 6000, then DiyActivity's onResume (5003), then the app engine's first scan. */
	private void startDock() {
		DockData dockData = new DockData(null);
		frame = new DockFrame(activity, frameManager, 6000, new GlobalContext(), new Theme(), new DockOper(dockData));
		// The frame observes the DockData, so changes to the dock's data reach the frame.
		dockData.setDockDataObserver(frame);
		frameManager.addFrame(frame);
		new MessageSender(frameManager.getMessageManager()).sendBroadcastMessage(5003, -1, null, null);
		AppCore.getInstance(activity).getAppDataEngine().scanInitAllAppItems(frameManager.getTimerManager());
		idle();
		// Slot positions depend on this box: flings at x 100 to 300 and y 0 to 50 fall inside the
		// 500 x 80 dock.
		frame.dockView.measure(500, 80);
		frame.dockView.layout(0, 0, 500, 80);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private DockIconView icon(int position) {
		// Children are the slots of every row in order, hidden rows included.
		return (DockIconView) frame.dockView.getChildAt(position);
	}

	private AlertDialog clickDialogItem(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idles after the click, so work posted by the choice runs before the caller checks it.
		shadowOf(dialog).clickOnItem(which);
		idle();
		return dialog;
	}

	/** The slot as a new process reads it back from the database. */
	private DockItemInfo reloadedItem(int position) throws Exception {
		// Every in-memory copy is dropped first, so the item comes from storage and not from
		// objects the frame changed.
		newProcess();
		controler().onBCChange(4, 0, null, null);
		return (DockItemInfo) controler().getShortCutItems().get(position);
	}

	/** No AppCore, and the counters' switches not read yet. */
	private static void newProcess() throws Exception {
		Field field = AppCore.class.getDeclaredField("sInstance");
		field.setAccessible(true);
		// The static field is nulled by reflection, so the next AppCore.getInstance builds a new
		// instance.
		field.set(null, null);
		// The three switches are static and survive the AppCore reset. Clearing them lets the next
		// settings load set them again.
		ShortCutSettingInfo.mAutoMessageStatistic = ShortCutSettingInfo.mAutoMisscallStatistic = false;
		ShortCutSettingInfo.mAutoMissmailStatistic = false;
	}

	private Object[] lastToScheduler() {
		// Callers use this only after an action that sends something to 7000.
		return toScheduler.get(toScheduler.size() - 1);
	}

	@Test
	public void showsStoredItemsInTheRowsAndStyleOfItsSettings() {
		ShortCutSettingInfo settings = controler().createCutSettingInfo();
		settings.mRows = 2;
		settings.mStyle = 2;
		controler().updateShortCutSetting(settings);
		controler().updateShortCutItemIntent(1, 4, launch(MAPS), 0);
		controler().updateShortCutItemIcon(1, 2, 0, null);
		startDock();

		// Two rows give 10 slot views. Slot 4 ends the visible first row, and slot 5 in the hidden
		// second row is GONE (8).
		assertEquals(10, frame.dockView.getChildCount());
		assertEquals(0, icon(4).getVisibility());
		assertEquals(8, icon(5).getVisibility());
		// Slot 1 holds MAPS with icon type 2, so it shows the app's own icon bitmap from the data
		// model.
		assertSame(AppCore.getInstance(activity).getDataModel().getOriginalIcon(launch(MAPS)).getBitmap(),
				((BitmapDrawable) icon(1).getDrawable()).getBitmap());
		// The empty slot 0 shows the style 2 blank icon, compared pixel by pixel.
		assertTrue(((BitmapDrawable) icon(0).getDrawable()).getBitmap().sameAs(((BitmapDrawable) activity
				.getResources().getDrawable(R.drawable.dock_blank_style2)).getBitmap()));
	}

	@Test
	public void blankSlotTipsAtMostFiveTimesAndItsChoiceIsKept() throws Exception {
		startDock();
		// Six taps on the blank slot each open the chooser dialog, but only five toasts appear
		// because the "dock_tip" counter stops at 5.
		for (int i = 0; i < 6; i++) {
			icon(0).performClick();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		assertEquals(5, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.dock_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(5, PreferencesManager.getInstance().getInt("dock_tip", 0));

		icon(0).performClick();
		// Reading the slot back through a new process shows the app-drawer action was saved.
		clickDialogItem(1); // app drawer
		assertEquals("com.evrotia.intent.action.SHOW_FUNCMENU", reloadedItem(0).mIntent.getAction());
		icon(0).performClick();
		// Now the slot holds an action, so a tap sends that intent to 7000 instead of opening the
		// dialog.
		assertEquals("com.evrotia.intent.action.SHOW_FUNCMENU", ((Intent) lastToScheduler()[1]).getAction());
	}

	@Test
	public void pickingAnAppFillsTheSlotAndTheIconChoiceIsKept() throws Exception {
		startDock();
		// The 10000 broadcast with 2 sets a count before the slot is filled. The SMS app picked
		// below shows that count at once.
		new MessageSender(frameManager.getMessageManager()).sendBroadcastMessage(10000, 2, null, null);
		icon(0).performClick();
		clickDialogItem(0); // application: the picker is asked for
		// 3102 asks 7000 for the app picker, and the picked app comes back to the frame as a 3103
		// message.
		assertEquals(3102, lastToScheduler()[0]);

		ShortCutInfo picked = new ShortCutInfo();
		picked.mIntent = launch(SMS);
		frame.handleMessage(7000, 3103, -1, picked, null);
		assertEquals(2, icon(0).mMissCount); // the count known before
		AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the default app icon, which is stored as icon type 2.
		preview.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		assertEquals(frame.getAppDefaultIcon(), ((BitmapDrawable) icon(0).getDrawable()).getBitmap());
		DockItemInfo item = reloadedItem(0);
		assertEquals(SMS, item.mIntent.getComponent());
		assertEquals(2, item.mIconType);
	}

	@Test
	public void longPressEditsIconAndSwipeUpAction() {
		controler().getShortCurSetting();
		controler().updateShortCutItemIntent(0, 4, launch(MAPS), 0);
		startDock();

		assertTrue(icon(0).performLongClick());
		clickDialogItem(1); // change icon
		AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
		preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the app's own icon
		idle();
		assertEquals(2, ((DockItemInfo) controler().getShortCutItems().get(0)).mIconType);

		icon(0).performLongClick();
		clickDialogItem(1);
		android.widget.LinearLayout row = (android.widget.LinearLayout) shadowOf(
				ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Picking a style icon from the dialog's row switches the slot to type 0, with that
		// drawable's resource id.
		row.getChildAt(1).performClick(); // the style's app drawer icon
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		DockItemInfo item = (DockItemInfo) controler().getShortCutItems().get(0);
		assertEquals(0, item.mIconType);
		assertEquals(R.drawable.dock_funcmenu_style1, item.mIconResId);

		icon(0).performLongClick();
		clickDialogItem(2); // swipe-up action
		clickDialogItem(2); // main screen
		// item was fetched before the swipe-up change and still shows the new action, so the
		// controller's item is updated in place.
		assertEquals("com.evrotia.intent.action.SHOW_MAIN_SCREEN", item.mGestureIntent.getAction());
		fling(50, 50, 50, 0); // up over slot 0
		assertEquals("com.evrotia.intent.action.SHOW_MAIN_SCREEN", ((Intent) lastToScheduler()[1]).getAction());
	}

	/**
	 * Sends a down, a move to the midpoint and an up, each 10 ms apart and all with the same down
	 * time.
	 */
	private void fling(float x1, float y1, float x2, float y2) {
		long t = android.os.SystemClock.uptimeMillis();
		frame.dockView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		frame.dockView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE,
				(x1 + x2) / 2, (y1 + y2) / 2, 0));
		frame.dockView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	private int shownRow() {
		int i = 0;
		while (frame.dockView.getChildAt(i).getVisibility() != View.VISIBLE) {
			i++;
		}
		// The index of the first visible slot divided by ICONS_PER_ROW gives the row that is
		// shown.
		return i / DockView.ICONS_PER_ROW;
	}

	@Test
	public void sideFlingsChangeRowsAndWrapOnlyWithAutoCycle() {
		startDock(); // three rows that cycle
		// A right-to-left fling shows the next row, row 1. Two left-to-right flings then go back
		// to row 0 and wrap to the last row, 2, because the rows cycle.
		fling(300, 40, 100, 40);
		assertEquals(1, shownRow());
		icon(5).performClick(); // the click that ends a fling is no tap on the blank slot
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		fling(100, 40, 300, 40);
		fling(100, 40, 300, 40);
		assertEquals(2, shownRow());
		// Changing rows sends nothing to 7000.
		assertTrue(toScheduler.isEmpty());

		frame.dockView.setmIsAutoCycle(false);
		// With cycling off, a fling past the last row leaves the dock on row 2.
		fling(300, 40, 100, 40);
		assertEquals(2, shownRow());
	}

	/** The phone's SMS, call log and mail providers. */
	public static class CountProvider extends ContentProvider {
		/**
		 * Each authority maps to a count, and query returns that many one-column rows, so the dock
		 * reads the count as a row total.
		 */
		static final Map<String, Integer> COUNTS = new HashMap<>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
			for (int i = 0; i < COUNTS.get(uri.getAuthority()); i++) {
				cursor.addRow(new Object[] {i});
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void missedCountsShowOnTheirIconsWhileTheSettingsAskForThem() throws Exception {
		CountProvider.COUNTS.put("sms", 3);
		CountProvider.COUNTS.put("call_log", 2);
		CountProvider.COUNTS.put("com.android.email.provider", 4);
		for (String authority : CountProvider.COUNTS.keySet()) {
			// Registers the provider under each authority queried for missed messages, calls and
			// mail.
			Robolectric.setupContentProvider(CountProvider.class, authority);
		}
		controler().getShortCurSetting();
		controler().updateShortCutItemIntent(3, 4, launch(SMS), 0);
		controler().updateShortCutItemIntent(0, 4, launch(PHONE), 0);
		controler().updateShortCutItemIntent(4, 4, launch(MAIL), 0);
		controler().updateShortCutItemIntent(1, 4, launch(MAPS), 0);
		// Clears AppCore and the switches, so the settings, and with them the counts, load afresh
		// inside startDock.
		newProcess();
		startDock(); // the counts come as the dock's settings load, after the first 5003
		MessageSender system = new MessageSender(frameManager.getMessageManager());
		assertEquals(3, icon(3).mMissCount);
		assertEquals(2, icon(0).mMissCount);
		assertEquals(4, icon(4).mMissCount);
		// MAPS has no counter, so its count stays 0.
		assertEquals(0, icon(1).mMissCount);

		// With the message switch off, the next 5003 clears the SMS count, and a 10000 broadcast
		// of 7 no longer sets it.
		ShortCutSettingInfo.mAutoMessageStatistic = false;
		system.sendBroadcastMessage(5003, -1, null, null);
		assertEquals(0, icon(3).mMissCount);
		system.sendBroadcastMessage(10000, 7, null, null);
		assertEquals(0, icon(3).mMissCount);
	}

	@Test
	public void systemMessagesLayTheDockOutAgainAndDestroyFreesIt() {
		startDock();
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.getResources().updateConfiguration(config, null);
		// The 5000 broadcast after switching to landscape lays the dock out again, now anchored to
		// the right.
		new MessageSender(frameManager.getMessageManager()).sendBroadcastMessage(5000, -1, null, null);
		assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) frame.dockView.getLayoutParams()).gravity);

		icon(0).performLongClick();
		// 5008 after a long press clears the static current icon view and removes every slot view.
		new MessageSender(frameManager.getMessageManager()).sendBroadcastMessage(5008, -1, null, null);
		assertNull(DockFrame.mCurrenDockIconView);
		assertEquals(0, frame.dockView.getChildCount());
	}

	@Test
	public void settingChangeRestylesTheDock() {
		startDock();
		ShortCutSettingInfo settings = controler().createCutSettingInfo();
		settings.mStyle = 3;
		settings.mBgPicSwitch = false;
		controler().updateShortCutSetting(settings);
		// Style 3 with the background switch off leaves the dock with no background.
		assertNull(frame.dockView.getBackground());
		assertEquals(3, frame.getStyle());
		// The blank slot uses the dock's plus icon, which differs from the style 1 blank drawable.
		assertTrue(((BitmapDrawable) icon(0).getDrawable()).getBitmap().sameAs(frame.dockView.getmPlusIcon()));
		assertFalse(frame.dockView.getmPlusIcon().sameAs(
				((BitmapDrawable) activity.getResources().getDrawable(R.drawable.dock_blank_style1)).getBitmap()));
	}
}
