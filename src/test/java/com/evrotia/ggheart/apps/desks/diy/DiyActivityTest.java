/*
 * Robolectric tests that start DiyActivity with two fake launcher apps and drive it as a user
 * would, through clicks, raw touch sequences, Back keys, broadcasts and scheduler messages. Each
 * test then checks which frame FrameManager has on top, what the workspace and dock show, and what
 * ScreenDataModel or the preferences hold. setUp clears the AppCore and DataBaseHelper singletons
 * and registers the apps. start() builds the activity, reads its private frameManager and
 * scheduler by reflection and waits for preloading. A restart is done with pause, stop, destroy,
 * resetSingletons and start, so the new activity sees only what was stored.
 */
package com.evrotia.ggheart.apps.desks.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.framework.mars.ui.XPanel;
import com.evrotia.ggheart.apps.appfunc.component.ApplicationIcon;
import com.evrotia.ggheart.apps.desks.appfunc.AppFuncFrame;
import com.evrotia.ggheart.apps.desks.appfunc.AppFuncTabWidget;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.data.DataBaseHelper;
import com.evrotia.ggheart.apps.desks.data.ScreenDataModel;
import com.evrotia.ggheart.apps.desks.diy.frames.dock.DockIconView;
import com.evrotia.ggheart.apps.desks.diy.frames.dock.DockView;
import com.evrotia.ggheart.apps.desks.diy.frames.preview.CardLayout;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.CellLayout;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.Workspace;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenAppWidgetInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.UserFolderInfo;
import com.evrotia.ggheart.apps.desks.net.VersionInfo;
import com.gau.go.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start as a person meets it. Run alone, it also saves a picture of the window to
 * target/window.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyActivityTest {
	/**
	 * These two components are registered as launcher activities in setUp and used as shortcut and
	 * dock targets.
	 */
	private static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");
	private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");

	/**
	 * These four fields are filled by start() and replaced on every restart, so helpers always act
	 * on the newest activity.
	 */
	private ActivityController<DiyActivity> controller;
	private DiyActivity activity;
	private FrameManager frameManager;
	private DiyScheduler scheduler;

	@Before
	public void setUp() throws Exception {
		// Singletons are cleared before the apps are registered, so no core or database from an
		// earlier test carries over.
		resetSingletons();
		install(MAPS, "Maps");
		install(MAIL, "Mail");
	}

	/** Drops AppCore and the database helper, closing it, so a test starts on fresh ones. */
	public static void resetSingletons() throws Exception {
		// Both classes keep their instance in a static field named sInstance. Only the helper is
		// closed before the field is nulled; AppCore is just dropped.
		for (Class<?> type : new Class<?>[] {AppCore.class, DataBaseHelper.class}) {
			Field field = type.getDeclaredField("sInstance");
			field.setAccessible(true);
			if (field.get(null) instanceof DataBaseHelper) {
				((DataBaseHelper) field.get(null)).close();
			}
			field.set(null, null);
		}
	}

	/**
	 * Registers the component twice, for the plain launcher query and for the same query narrowed
	 * to its package, so both kinds of lookup find it.
	 */
	private void install(ComponentName component, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = component.getPackageName();
		info.activityInfo.name = component.getClassName();
		// The non-localized label is what the package manager gives as the app's name, for example
		// "Maps" in the drawer check.
		info.activityInfo.nonLocalizedLabel = label;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = component.getPackageName();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(main).setPackage(component.getPackageName()), info);
	}

	private void start() throws Exception {
		controller = Robolectric.buildActivity(DiyActivity.class).setup();
		activity = controller.get();
		// These private fields are read after setup, so they hold the objects this new activity
		// created.
		frameManager = (FrameManager) field("frameManager");
		scheduler = (DiyScheduler) field("scheduler");
		idle();
	}

	private Object field(String name) throws Exception {
		Field field = DiyActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	/** Lets the init thread scan the apps, then runs the main looper. */
	private void idle() throws Exception {
		// Preloading runs off the main thread, so this polls up to 50 times, 20 ms apart (about
		// one second), idling the looper each pass so results posted back get handled. If
		// preloading never finishes, the loop simply ends.
		for (int i = 0; i < 50 && !scheduler.preLoadManager.isPreLoadComplete(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final idle runs whatever the last preload step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int topId() {
		return frameManager.getTopFrame().getId();
	}

	/**
	 * Depth-first search for the first view of the given type whose tag is an instance of tagType,
	 * which must be a Class or null to accept any tag. Returns null when nothing matches.
	 */
	private static View find(View view, Class<?> type, Object tagType) {
		if (type.isInstance(view) && (tagType == null || ((Class<?>) tagType).isInstance(view.getTag()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, tagType);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Collects every DockIconView under frame 6000 and returns the one whose mPosition equals the
	 * argument, or null if none does.
	 */
	private DockIconView dockIcon(int position) {
		List<View> icons = new java.util.ArrayList<>();
		collect(frameManager.getFrame(6000).getContentView(), icons);
		for (View icon : icons) {
			// collect adds only DockIconView instances, so this cast cannot fail.
			if (((DockIconView) icon).mPosition == position) {
				return (DockIconView) icon;
			}
		}
		return null;
	}

	/**
	 * Does not search inside a DockIconView, even one that is a ViewGroup.
	 */
	private static void collect(View view, List<View> out) {
		if (view instanceof DockIconView) {
			out.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void startShowsWallpaperScreensDockAndTheTipOnTheFirstStartOnly() throws Exception {
		// A 960x800 wallpaper in a known colour; the pixel sampled at (240, 400) of the 480x800
		// window picture must show it.
		Bitmap wallpaper = Bitmap.createBitmap(960, 800, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(0xff2e6b5e);
		android.app.WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);
		start();
		List frames = frameManager.getVisiableFrames();
		// Exactly these four frames must be visible, in this order.
		int[] ids = {2000, 1000, 6000, 11000};
		assertEquals(ids.length, frames.size());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], ((AbstractFrame) frames.get(i)).getId());
		}
		// the loading dialog closed when the app list was loaded
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Closing the frame with close_button must leave frame 6000 on top.
		activity.findViewById(R.id.close_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6000, topId());
		assertEquals(0xff2e6b5e, savePicture().getPixel(240, 400));

		// After a full teardown and fresh singletons, the second start opens directly on 6000, so
		// the close from the first start is remembered.
		controller.pause().stop().destroy();
		resetSingletons();
		start();
		assertEquals(6000, topId());
	}

	private Bitmap savePicture() throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor is measured and laid out at a fixed 480x800 before drawing, so the picture
		// does not depend on the emulated screen size.
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		decor.draw(new Canvas(picture));
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream(new File("target", "window.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return picture;
	}

	/**
	 * Same start as the first test, ending with frame 6000 on top once close_button is clicked.
	 */
	private void startPastTheTip() throws Exception {
		start();
		activity.findViewById(R.id.close_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeBackAndTheOptionsMenuFollowTheTopFrame() throws Exception {
		// Stored before start, so the workspace loads the folder on screen 2.
		onHomeScreen(new UserFolderInfo());
		startPastTheTip();
		// the dock's middle slot is the drawer action
		dockIcon(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the drawer slot puts frame 4000 on top.
		assertEquals(4000, topId());
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
		// With frame 4000 on top, the options menu must still get items.
		activity.onCreateOptionsMenu(menu);
		assertTrue(menu.size() > 0);
		// Back on the running-app popup closes the popup alone
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
				new ActivityManager.RunningAppProcessInfo("com.example.maps", 1234, new String[] {"com.example.maps"})));
		// Reported by the ActivityManager as the only running process, maps is what the running
		// tab should list.
		AppFuncFrame drawer = (AppFuncFrame) frameManager.getFrame(4000);
		// Tab 2 is the running-app tab; a down and up on it switches the drawer to that tab.
		AppFuncTabWidget tab = drawerTab(2);
		touch(drawer, tab, MotionEvent.ACTION_DOWN);
		touch(drawer, tab, MotionEvent.ACTION_UP);
		XComponent icon = (XComponent) icons(tab).get(0);
		touch(drawer, icon, MotionEvent.ACTION_DOWN);
		// Holding one second between down and up makes a long press, which opens frame 4001.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(drawer, icon, MotionEvent.ACTION_UP);
		assertEquals(4001, topId());
		back();
		// Only 4001 closed: the drawer, 4000, is still on top.
		assertEquals(4000, topId());

		Workspace workspace = workspace();
		workspace.setCurrentScreen(4);
		// Starting on screen 4, the HOME intent must close the drawer, bring 6000 to the top and
		// scroll back to screen 2.
		activity.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(frameManager.getFrame(4000));
		assertEquals(6000, topId());
		// The scroll only completes once computeScroll runs, so the screen is read after settle.
		settle(workspace);
		assertEquals(2, workspace.getCurrentScreen());

		// Back closes an open desktop folder
		find(workspace, View.class, UserFolderInfo.class).performClick();
		assertEquals(1, workspace.getAllOpenFolders().size());
		back();
		assertEquals(0, workspace.getAllOpenFolders().size());

		// The message puts frame 3000 on top; Back then removes that frame, not just hides it.
		scheduler.sendMessage(1000, 2004, -1, null, null);
		assertEquals(3000, topId());
		back();
		assertNull(frameManager.getFrame(3000));
		assertEquals(6000, topId());
	}

	/**
	 * Sends a full down and up pair, then idles so frame changes posted by the handler take effect
	 * before the caller checks.
	 */
	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the item on the home screen (2 of 5) before the start. */
	private static <T extends ItemInfo> T onHomeScreen(T item) {
		// Screen index 2 is also the screen that HOME returns to in the Back test.
		item.mScreenIndex = 2;
		new ScreenDataModel(RuntimeEnvironment.getApplication()).addScreenItem(item);
		return item;
	}

	/**
	 * A shortcut to MAPS with no title or cell set.
	 */
	private static ShortCutInfo maps() {
		ShortCutInfo info = new ShortCutInfo();
		info.mIntent = new Intent(Intent.ACTION_MAIN).setComponent(MAPS);
		return info;
	}

	private Workspace workspace() {
		return (Workspace) find(frameManager.getFrame(1000).getContentView(), Workspace.class, null);
	}

	/**
	 * Coordinates are window coordinates. All events carry time 0, but the 20 ms of looper time
	 * after each one lets timers such as long press and edge holds run.
	 */
	private void touch(int action, int x, int y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void anAppDraggedOutOfTheDrawerLandsInTheCellItIsDroppedOn() throws Exception {
		startPastTheTip();
		dockIcon(2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppFuncFrame drawer = (AppFuncFrame) frameManager.getFrame(4000);
		// Tab 0 lists all apps; its first icon is picked up.
		XComponent icon = (XComponent) icons(drawerTab(0)).get(0);
		// a long press, then onto the move-to-desk strip
		int[] at = new int[2];
		// Icon positions are relative to the drawer's content view, so its window position is
		// added to reach window coordinates.
		drawer.getContentView().getLocationInWindow(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + icon.getAbsX() + icon.getWidth() / 2, at[1] + icon.getAbsY() + icon.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// picked up under the strip: it goes to the desktop once it has left the strip and come back
		touch(MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 200);
		touch(MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNotNull(frameManager.getFrame(9000));
		Workspace workspace = workspace();
		int[] origin = new int[2];
		workspace.getLocationInWindow(origin);
		// The drop point is 5/8 of the way across and down the workspace, for example (300, 500)
		// for a 480x800 workspace at the window origin.
		int x = origin[0] + workspace.getWidth() * 5 / 8;
		int y = origin[1] + workspace.getHeight() * 5 / 8;
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		View landed = find(workspace.getCurrentScreenView(), View.class, ShortCutInfo.class);
		Rect cell = new Rect();
		landed.getHitRect(cell);
		// The hit rect is in the parent's coordinates and is compared with the drop point made
		// relative to the workspace.
		assertTrue(cell.contains(x - origin[0], y - origin[1]));
	}

	@Test
	public void aDesktopIconHeldAtTheRightEdgeOpensThePreview() throws Exception {
		onHomeScreen(maps());
		startPastTheTip();
		View item = find(workspace(), View.class, ShortCutInfo.class);
		int[] at = new int[2];
		item.getLocationInWindow(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A 40 px move after a one-second hold starts the drag, which shows frame 9000.
		touch(MotionEvent.ACTION_MOVE, at[0] + 50, at[1] + 10);
		assertNotNull(frameManager.getFrame(9000));
		int width = activity.getWindow().getDecorView().getWidth();
		// Held 3 px from the right edge for 300 ms, the drag brings up frame 3000.
		touch(MotionEvent.ACTION_MOVE, width - 3, at[1] + 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNotNull(frameManager.getFrame(3000));
		// held on the first screen's card and let go there, it moves to that screen
		View card = ((ViewGroup) find(frameManager.getFrame(3000).getContentView(), CardLayout.class, null)).getChildAt(0);
		card.getLocationInWindow(at);
		touch(MotionEvent.ACTION_MOVE, at[0] + card.getWidth() / 2, at[1] + card.getHeight() / 2);
		// Two seconds over the card must show the preview_drag_tip toast before the drop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(activity.getString(R.string.preview_drag_tip), ShadowToast.getTextOfLatestToast());
		touch(MotionEvent.ACTION_UP, at[0] + card.getWidth() / 2, at[1] + card.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The move is checked both in the views, the item now under the workspace's first child,
		// and in storage, with screen index 0.
		assertSame(workspace().getChildAt(0), item.getParent());
		assertEquals(0, new ScreenDataModel(activity).getScreenItems().get(0).mScreenIndex);
	}

	@Test
	public void uninstallingAnAppTakesItsShortcutsOffTheDesktop() throws Exception {
		ScreenDataModel data = new ScreenDataModel(RuntimeEnvironment.getApplication());
		// onHomeScreen returns the folder, so it can be stored with a Maps shortcut inside; a
		// second Maps shortcut sits loose on screen 2.
		data.addFolderItem(onHomeScreen(new UserFolderInfo()), maps());
		onHomeScreen(maps());
		startPastTheTip();
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
				Uri.fromParts("package", MAPS.getPackageName(), null)));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(find(workspace(), View.class, ShortCutInfo.class));
		// Only the folder is left in storage, and it is empty both there and in the folder view's
		// tag.
		List<ItemInfo> stored = data.getScreenItems();
		assertEquals(1, stored.size());
		assertEquals(0, ((UserFolderInfo) stored.get(0)).mContents.size());
		assertEquals(0, ((UserFolderInfo) find(workspace(), View.class, UserFolderInfo.class).getTag()).mContents.size());
	}

	private void gesture(int action) {
		// Puts the action number into gesture slot 0, then sends message 2000 to frame 1000. The
		// assertions after each call show what that action did.
		PreferencesManager.getInstance().putInt("gesture_action_0", action);
		scheduler.sendMessage(1000, 2000, -1, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ends the screens' scroll: drawing would, and a scroll in progress drops a new snap. */
	private static void settle(View workspace) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		workspace.computeScroll();
		workspace.computeScroll();
	}

	@Test
	public void theEightGestureActionsEachDoTheirPart() throws Exception {
		startPastTheTip();
		com.evrotia.ggheart.apps.desks.diy.frames.screen.Workspace workspace =
				(com.evrotia.ggheart.apps.desks.diy.frames.screen.Workspace) find(
						frameManager.getFrame(1000).getContentView(),
						com.evrotia.ggheart.apps.desks.diy.frames.screen.Workspace.class, null);
		// Starts one screen past the main screen, so action 1 has to bring it back.
		workspace.setCurrentScreen(workspace.getMainScreen() + 1);
		gesture(1);
		settle(workspace);
		assertEquals(workspace.getMainScreen(), workspace.getCurrentScreen());
		gesture(2);
		assertEquals(3000, topId());
		gesture(1);
		assertEquals(6000, topId());
		gesture(3);
		assertEquals(3000, topId());
		assertEquals(activity.getString(R.string.screen_preview_tip), ShadowToast.getTextOfLatestToast());
		gesture(1);
		// Action 4 toggles the drawer: the first call opens frame 4000, the second removes it.
		gesture(4);
		assertEquals(4000, topId());
		gesture(4);
		assertNull(frameManager.getFrame(4000));
		// Action 5 toggles FLAG_FULLSCREEN on the window, on and then off.
		gesture(5);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		gesture(5);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		gesture(6);
		// Action 7 toggles the dock: first frame 6000 is made invisible, then it is back on top.
		gesture(7);
		assertEquals(View.INVISIBLE, frameManager.getFrame(6000).getVisibility());
		gesture(7);
		assertEquals(6000, topId());
		// Action 8 starts the intent stored as a URI in gesture_uri_0, here the MAIL component.
		PreferencesManager.getInstance().putString("gesture_uri_0", new Intent().setComponent(MAIL).toUri(0));
		gesture(8);
		assertEquals(MAIL, shadowOf(activity).getNextStartedActivity().getComponent());

		// the dock's turn-screen action goes on to the next screen
		settle(workspace);
		int screen = workspace.getCurrentScreen();
		scheduler.sendMessage(7000, 1013, -1, new Intent(ICustomAction.ACTION_TURN_SCREEN), null);
		settle(workspace);
		// The turn wraps around, for example from screen 4 of 5 to (4 + 1) % 5 = 0.
		assertEquals((screen + 1) % workspace.getChildCount(), workspace.getCurrentScreen());
	}

	@Test
	public void desktopDockAndDrawerIconsStartTheirApps() throws Exception {
		startPastTheTip();
		// Dock and desktop contents are changed in storage, then the activity is rebuilt, so the
		// checks below run on reloaded data.
		AppCore.getInstance(activity).getDockControler()
				.updateShortCutItemIntent(0, 4, new Intent(Intent.ACTION_MAIN).setComponent(MAIL), 0);
		AppCore.getInstance(activity).getDockControler().updateShortCutItemIcon(0, 2, 0, null);
		ShortCutInfo app = maps();
		app.mTitle = "Maps";
		new ScreenDataModel(activity).addScreenItem(app);
		controller.pause().stop().destroy();
		resetSingletons();
		start();
		TextView desk = (TextView) find(frameManager.getFrame(1000).getContentView(), View.class, ShortCutInfo.class);
		assertEquals("Maps", desk.getText().toString());
		desk.performClick();
		assertEquals(MAPS, shadowOf(activity).getNextStartedActivity().getComponent());

		dockIcon(0).performClick();
		assertEquals(MAIL, shadowOf(activity).getNextStartedActivity().getComponent());

		dockIcon(2).performClick();
		// One second lets the drawer open before its tabs are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppFuncFrame drawer = (AppFuncFrame) frameManager.getFrame(4000);
		List icons = icons(drawerTab(0));
		assertEquals(2, icons.size()); // the installed apps
		XComponent icon = (XComponent) icons.get(0);
		assertEquals("Maps", ((ApplicationIcon) icon).getTitle());
		touch(drawer, icon, MotionEvent.ACTION_DOWN);
		touch(drawer, icon, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MAPS, shadowOf(activity).getNextStartedActivity().getComponent());

		// uninstalled, the dock's app leaves a blank slot, and it stays blank
		shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), MAIL.getPackageName());
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
				Uri.fromParts("package", MAIL.getPackageName(), null)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(showsBlank(dockIcon(0)));
		controller.pause().stop().destroy();
		resetSingletons();
		start();
		// The blank slot is checked again after a restart, so it is what was stored.
		assertTrue(showsBlank(dockIcon(0)));
	}

	private boolean showsBlank(DockIconView icon) {
		DockView dock = (DockView) frameManager.getFrame(6000).getContentView();
		// Compares bitmap pixels with sameAs against the dock's plus icon, since the slot holds a
		// drawable of its own.
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(dock.getmPlusIcon());
	}

	/** The open drawer's tab: 0 all apps, 2 running apps. */
	private AppFuncTabWidget drawerTab(int index) throws Exception {
		// Names AppFuncFrame and then XPanel as the declaring classes, because getDeclaredField
		// does not see inherited fields.
		Object tabs = get(AppFuncFrame.class, frameManager.getFrame(4000), "mTabComponent");
		return (AppFuncTabWidget) ((List) get(XPanel.class, tabs, "mComponents")).get(index);
	}

	private static List icons(AppFuncTabWidget tab) throws Exception {
		return (List) get(XPanel.class, tab.getXGrid(), "mComponents");
	}

	private static void touch(AppFuncFrame drawer, XComponent target, int action) {
		// The event goes straight to the drawer's content view, so component-relative positions
		// from getAbsX and getAbsY are used without a window offset.
		drawer.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				target.getAbsX() + target.getWidth() / 2, target.getAbsY() + target.getHeight() / 2, 0));
	}

	private static Object get(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void updateDialogButtonsDoTheirPart() throws Exception {
		startPastTheTip();
		VersionInfo info = new VersionInfo();
		info.mDownloadUrl = "file:///sdcard/desks.apk";
		// The first dialog comes from broadcast 14000; later rounds send 14000 as a message to
		// 7000.
		scheduler.sendBroadcastMessage(14000, -1, info, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.update_ok).performClick();
		assertFalse(dialog.isShowing());
		// OK closes the dialog and starts an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		scheduler.sendMessage(7000, 14000, -1, info, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_later).performClick();
		// "Later" stores a positive check_version_time, and "cancel" then turns check_version off.
		assertTrue(PreferencesManager.getInstance().getLong("check_version_time", 0) > 0);
		scheduler.sendMessage(7000, 14000, -1, info, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel).performClick();
		assertFalse(PreferencesManager.getInstance().getBoolean("check_version", true));

		// a forced update that is refused ends the app
		info.mUpdateCode = VersionInfo.UPDATE_FORCE;
		scheduler.sendMessage(7000, 14000, -1, info, null);
		dialog = ShadowDialog.getLatestDialog();
		// For a forced update the "later" button is hidden, leaving only refusal or acceptance.
		assertEquals(View.GONE, dialog.findViewById(R.id.update_later).getVisibility());
		dialog.findViewById(R.id.update_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.force_quit), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		scheduler.sendMessage(7000, 14000, -1, info, null);
		// Cancelling stands in for Back; a second toast then appears, so Back on a forced dialog
		// is treated as a refusal too.
		ShadowDialog.getLatestDialog().cancel(); // Back
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void usageIsCountedWhileTheAppRuns() throws Exception {
		startPastTheTip();
		// Two minutes of looper time must be counted as exactly 120000 ms, both in the stored
		// statistics and in scheduler.usedTime.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		Cursor cursor = AppCore.getInstance(activity).getDataModel().queryStatistics();
		long used = -1;
		// The last row whose first column is 0 wins; used stays -1 if there is no such row.
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) == 0) {
				used = cursor.getLong(1);
			}
		}
		cursor.close();
		assertEquals(120000, used);
		assertEquals(120000, scheduler.usedTime);
	}

	@Test
	public void aFrameRemovedAndShownAgainIsRecreatedInOrder() throws Exception {
		// The activity is started without closing frame 11000, so it is present before the change.
		start();
		AbstractFrame tip = frameManager.getFrame(11000);
		// Even an identical configuration makes the frame get rebuilt: afterwards it exists again,
		// but as a new object.
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(frameManager.getFrame(11000));
		assertNotSame(tip, frameManager.getFrame(11000));
	}

	/**
	 * A held widget's "Large" opens its edit layer: its right edge dragged three cells would cover
	 * the app and goes back, two cells are kept; a tap outside ends the edit.
	 */
	@Test
	public void aWidgetResizedInItsEditLayerKeepsItsSpanAfterARestart() throws Exception {
		onHomeScreen(new ScreenAppWidgetInfo());
		ShortCutInfo app = new ShortCutInfo();
		app.mCellX = 3;
		// The app shortcut sits at cell x 3 on screen 2, beside the widget.
		onHomeScreen(app);
		startPastTheTip();
		View view = find(frameManager.getFrame(1000).getContentView(), AppWidgetHostView.class, null);
		longPress(view);
		// The long press opened frame 1001; large_widget there opens the edit layer, frame 1002.
		frameManager.getFrame(1001).getContentView().findViewById(R.id.large_widget).performClick();
		idle();
		View outline = ((ViewGroup) frameManager.getFrame(1002).getContentView()).getChildAt(0);
		int[] xy = new int[2];
		outline.getLocationInWindow(xy);
		// Each drag starts at the outline's right edge and moves by whole outline widths, first 3
		// and then 2.
		int right = xy[0] + outline.getWidth(), y = xy[1] + 10, width = outline.getWidth();
		for (int cells : new int[] {3, 2}) {
			touch(MotionEvent.ACTION_DOWN, right, y);
			touch(MotionEvent.ACTION_MOVE, right + cells * width, y);
			touch(MotionEvent.ACTION_UP, right + cells * width, y);
		}
		// A tap at y = 700, outside the outline, ends the edit.
		touch(MotionEvent.ACTION_DOWN, right, 700);
		touch(MotionEvent.ACTION_UP, right, 700);
		// A span of 3 is checked live and again after the restart, so the resize is stored.
		assertEquals(3, ((CellLayout.LayoutParams) view.getLayoutParams()).cellHSpan);
		controller.pause().stop().destroy();
		resetSingletons();
		start();
		view = find(frameManager.getFrame(1000).getContentView(), AppWidgetHostView.class, null);
		assertEquals(3, ((CellLayout.LayoutParams) view.getLayoutParams()).cellHSpan);
	}

	/** "Icon" in a desktop app's popup menu gives it another app's icon, which it keeps. */
	@Test
	public void aDesktopIconChosenFromThePopupMenuIsKeptAfterARestart() throws Exception {
		// A red ColorDrawable is registered as MAIL's icon, so the chosen icon can be matched by
		// identity.
		Drawable mailIcon = new ColorDrawable(0xffcc3333);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIcon(MAIL, mailIcon);
		onHomeScreen(maps());
		startPastTheTip();
		longPress(find(frameManager.getFrame(1000).getContentView(), TextView.class, ShortCutInfo.class));
		frameManager.getFrame(1001).getContentView().findViewById(0x7f0e0048).performClick();
		GridView grid = (GridView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class, null);
		// Grid position 1 is picked, which the assertion expects to be MAIL's icon.
		grid.performItemClick(null, 1, 1);
		controller.pause().stop().destroy();
		resetSingletons();
		start();
		TextView item = (TextView) find(frameManager.getFrame(1000).getContentView(), TextView.class, ShortCutInfo.class);
		// After the restart the top compound drawable must be the very drawable registered for
		// MAIL.
		assertSame(mailIcon, item.getCompoundDrawables()[1]);
	}

	/** A finger held on the view, then lifted. */
	private void longPress(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		touch(MotionEvent.ACTION_DOWN, xy[0] + 10, xy[1] + 10);
		// One second of holding is enough for the long press to fire before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_UP, xy[0] + 10, xy[1] + 10);
	}
}
