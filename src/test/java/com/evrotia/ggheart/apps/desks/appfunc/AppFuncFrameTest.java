/*
 * Robolectric tests that drive the app drawer end to end through DrawerHarness. Each test builds a
 * fresh drawer from a list of app labels, then feeds it synthetic touches, key presses and menu
 * selections, and advances the main looper in 40 ms frames. It then checks four things: the item
 * list held by AppCore's fun controller, the grid's icon components, the messages the harness
 * recorded for handler 7000, and any activities or dialogs that were started. The static helpers
 * titles, iconAlpha and lastOf turn item lists into strings or read private fields by reflection.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.ggheart.apps.appfunc.component.AppFuncFolder;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.ggheart.apps.appfunc.component.ApplicationIcon;
import com.evrotia.ggheart.apps.appfunc.component.BaseAppIcon;
import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.appfunc.component.RecentAppsIcon;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FolderNamingHandler;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FuncAppDataHandler;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.evrotia.ggheart.apps.desks.appfunc.model.AppIconForMsg;
import com.evrotia.ggheart.apps.desks.settings.moresetting.FunAppUISetting;
import com.evrotia.ggheart.apps.desks.diy.themescan.EditDialog;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;
import com.gau.go.launcher.R;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import com.android.internal.view.menu.MenuBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every test runs on a 480 by 800 dp portrait screen unless it overrides the qualifiers, as the
 * landscape test does. The touch coordinates used below assume this size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class AppFuncFrameTest {

	/**
	 * Renders an item list as "[A, B]" so a whole order can be checked in one assertion. Folders
	 * give their folder title and every other item is cast to FunAppItemInfo, so any other item
	 * type throws ClassCastException. The parameter is a raw List because the controller hands out
	 * a raw ArrayList.
	 */
	static String titles(List items) {
		List<String> titles = new ArrayList<String>();
		for (Object item : items) {
			titles.add(item instanceof FunFolderItemInfo ? ((FunFolderItemInfo) item).getTitle()
					: ((FunAppItemInfo) item).getAppItemInfo().mTitle);
		}
		return titles.toString();
	}

	@Test
	public void longPressEditsAndDraggingReordersOrMakesAFolder() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta", "Gamma", "Omega");
		XBaseGrid grid = drawer.grid();
		List<XComponent> icons = drawer.icons(grid);
		XComponent alpha = icons.get(0);
		XComponent gamma = icons.get(2);
		// A press with no movement, held for 15 frames (600 ms of looper time), becomes a long
		// press that puts the grid into drag status.
		drawer.touch(MotionEvent.ACTION_DOWN, alpha);
		drawer.frames(15);
		assertTrue(grid.isInDragStatus());
		// dropped on the edge of Gamma's cell: Alpha takes Gamma's place
		int x = gamma.getAbsX() + 2;
		int y = gamma.getAbsY() + gamma.getHeight() / 2;
		// Gamma's slot is saved before the drop because Gamma's component moves once the order
		// changes, and Alpha's move animation must end on this exact point.
		int slotX = gamma.mX;
		int slotY = gamma.mY;
		drawer.touch(MotionEvent.ACTION_MOVE, x, y);
		drawer.touch(MotionEvent.ACTION_UP, x, y);
		// The same list object is checked again after the second drop, so the test relies on the
		// controller changing it in place.
		ArrayList items = AppCore.getInstance(drawer.activity).getFunControler().getFunAppItems();
		assertEquals("[Beta, Gamma, Alpha, Omega]", titles(items));
		// Drag (edit) status stays on after a drop; only Back leaves it, as the folder test shows.
		assertTrue(grid.isInDragStatus());
		drawer.frames(10);
		// Once the settle animation has run for 10 frames, the dropped icon is drawn fully opaque
		// again.
		assertEquals(255, iconAlpha(alpha));
		// the motion ends exactly on the slot
		assertEquals(slotX, alpha.mX);
		assertEquals(slotY, alpha.mY);

		// dropped on the middle of Omega: both go into a new folder in Omega's place
		icons = drawer.icons(grid);
		drawer.touch(MotionEvent.ACTION_DOWN, icons.get(0));
		drawer.frames(15);
		drawer.touch(MotionEvent.ACTION_MOVE, icons.get(3));
		drawer.touch(MotionEvent.ACTION_UP, icons.get(3));
		// The new folder takes Omega's place. The icon dropped on holds the first slot inside it
		// and the dragged icon comes second.
		assertEquals("[Gamma, Alpha, Folder]", titles(items));
		FunFolderItemInfo folder = (FunFolderItemInfo) items.get(2);
		assertEquals("[Omega, Beta]", titles(folder.getFunAppItemsInFolder()));
		// The grid keeps three children: two app icons and the folder icon.
		assertEquals(3, drawer.icons(grid).size());
	}

	@Test
	public void aFolderFromTheMenuOpensIsRenamedAndLetsAnAppOut() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta");
		ArrayList items = AppCore.getInstance(drawer.activity).getFunControler().getFunAppItems();
		// MenuBuilder serves as a concrete Menu, so the frame's menu callbacks can be called
		// directly with no menu on screen.
		Menu menu = new MenuBuilder(drawer.activity);
		drawer.frame.onCreateOptionsMenu(menu);
		assertTrue(drawer.frame.onPrepareOptionsMenu(menu));
		// On the first tab, add-folder is offered and the lock item, which belongs to the process
		// tab, is hidden.
		assertTrue(menu.findItem(R.id.menuitem_addfolder).isVisible());
		assertFalse(menu.findItem(R.id.menuitem_lock).isVisible());
		drawer.frame.onOptionsItemSelected(menu.findItem(R.id.menuitem_addfolder));
		// A folder made from the menu is placed at the front of the list.
		assertEquals("[Folder, Alpha, Beta]", titles(items));
		FunFolderItemInfo folder = (FunFolderItemInfo) items.get(0);
		// Moves Beta (index 2) into the folder at position 0. The two frames that follow let the
		// grid rebuild its icons.
		AppCore.getInstance(drawer.activity).getFunControler().moveFunAppItemToFolder(folder, 0,
				(FunAppItemInfo) items.get(2));
		drawer.frames(2);

		XBaseGrid grid = drawer.grid();
		// A down and an up with no frames between them make a tap rather than a long press. The 10
		// frames after it let the folder's opening reach ENTERED.
		drawer.touch(MotionEvent.ACTION_DOWN, drawer.icons(grid).get(0));
		drawer.touch(MotionEvent.ACTION_UP, drawer.icons(grid).get(0));
		drawer.frames(10);
		AppFuncFolder open = drawer.tabs().currentFolder;
		assertEquals(AppFuncFolder.STATUS.ENTERED, open.getStatus());

		// a tap on the name renames the folder, in this activity even after a rename in one now gone
		ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
		// Shows a naming dialog from a second activity, which is then destroyed. This checks that
		// the next dialog is built on the drawer's activity, not on this one.
		FolderNamingHandler.getInstance(gone.get()).showEditDialog("Old", null);
		gone.destroy();
		// Half the folder's width, 10 px from its top, hits the folder's name.
		drawer.touch(MotionEvent.ACTION_DOWN, open.getWidth() / 2, 10);
		drawer.touch(MotionEvent.ACTION_UP, open.getWidth() / 2, 10);
		EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
		// The dialog's context is a ContextWrapper, and its base must be the drawer's activity.
		assertSame(drawer.activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
		dialog.setText("Tools");
		// The positive button commits the name; one frame lets the new title reach the folder
		// item.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		drawer.frames(1);
		assertEquals("Tools", folder.getTitle());

		// Beta held and let go below the folder leaves it
		XComponent beta = drawer.icons(open.getGrid()).get(0);
		// Beta is the only app in the folder, so it is the first child of the folder's grid.
		drawer.touch(MotionEvent.ACTION_DOWN, beta);
		drawer.frames(15);
		// The release point lies 100 px past the folder's height, outside the open folder.
		drawer.touch(MotionEvent.ACTION_MOVE, 100, open.getHeight() + 100);
		drawer.touch(MotionEvent.ACTION_UP, 100, open.getHeight() + 100);
		// The app that left the folder goes to the front of the drawer list, and the folder stays,
		// now empty.
		assertEquals("[Beta, Tools, Alpha]", titles(items));
		assertTrue(folder.getFunAppItemsInFolder().isEmpty());

		// Back leaves edit mode, then closes the folder, then the drawer
		drawer.key(KeyEvent.KEYCODE_BACK);
		// The second Back closes the folder; its component is gone from the tab component after
		// the closing frames.
		drawer.key(KeyEvent.KEYCODE_BACK);
		drawer.frames(10);
		assertTrue(drawer.tabs().indexOfComponent(open) < 0);
		// The third Back closes the drawer. An animation with code 2 starts, 1005 asks handler
		// 7000 to remove frame 4000 (the drawer's id), and sIsAdded is cleared.
		drawer.key(KeyEvent.KEYCODE_BACK);
		drawer.frames(10);
		assertTrue(drawer.animations.toString(), drawer.animations.contains("start 2"));
		assertEquals(4000, drawer.sent(1005).get(0)[1]);
		assertFalse(AppFuncFrame.sIsAdded);
	}

	@Test
	public void anIconDraggedOntoTheStripGoesOnAsADragOnTheDesktop() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta");
		final List<Object[]> dragLayer = new ArrayList<Object[]>();
		// A second handler with id 9000 records what the drawer sends to that id once a drag
		// leaves the drawer.
		drawer.frameManager.getMessageManager().registMsgHandler(new IMessageHandler() {
			public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
				dragLayer.add(new Object[] { msgId, param, obj });
				// Returning true reports the message as handled.
				return true;
			}

			public int getId() {
				return 9000;
			}
		});
		XComponent beta = drawer.icons(drawer.grid()).get(1);
		drawer.touch(MotionEvent.ACTION_DOWN, beta);
		drawer.frames(15);
		// Moving to y = 20 takes the held icon onto the strip at the top of the screen.
		drawer.touch(MotionEvent.ACTION_MOVE, 100, 20);
		// The drawer first asks handler 7000 to add frame 9000 (message 1006).
		assertEquals(9000, drawer.sent(1006).get(0)[1]);
		// It then sends 12004 to 9000 with its own id 4000 and an AppIconForMsg for Beta carrying
		// the touch y of 20.
		assertEquals(12004, dragLayer.get(0)[0]);
		assertEquals(4000, dragLayer.get(0)[1]);
		AppIconForMsg app = (AppIconForMsg) dragLayer.get(0)[2];
		assertEquals("Beta", app.getName());
		assertEquals(20, app.mTouchY);
		// After 10 frames the drawer removes itself with 1005 for frame 4000.
		drawer.frames(10);
		assertEquals(4000, drawer.sent(1005).get(0)[1]);
		// Adding the same frame back shows that it has left drag status instead of resuming the
		// drag.
		drawer.frameManager.addFrame(drawer.frame);
		assertFalse(drawer.grid().isInDragStatus());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void inLandscapeTheTabBarBackgroundRunsDownTheRightEdge() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha");
		// Only draws of this exact bitmap object are recorded.
		final Bitmap bar = AppFuncUtils.getInstance(drawer.activity).getBottomBg().getBitmap();
		final List<Float> tops = new ArrayList<Float>();
		View view = drawer.frame.getContentView();
		// Draws the whole content view into an offscreen bitmap of its size. The Canvas subclass
		// tracks the last vertical translate so that each draw of the bar can be tagged with it.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			// Holds the dy of the most recent translate only, not the sum of all translates.
			float y;

			@Override
			public void translate(float dx, float dy) {
				y = dy;
				super.translate(dx, dy);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				if (bitmap == bar) {
					tops.add(y);
				}
				super.drawBitmap(bitmap, matrix, paint);
			}
		});
		// The bar is drawn exactly once, at vertical offset 0: it starts at the top rather than
		// lying along the bottom.
		assertEquals("[0.0]", tops.toString());
	}

	/**
	 * Reads BaseAppIcon's private iconImage; the icon must be a BaseAppIcon or the read throws
	 * IllegalArgumentException.
	 */
	static int iconAlpha(XComponent icon) throws Exception {
		java.lang.reflect.Field field = BaseAppIcon.class.getDeclaredField("iconImage");
		field.setAccessible(true);
		return ((MImage) field.get(icon)).getAlpha();
	}

	@Test
	public void recentTabShowsStartedAppsUntilCleared() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta", "Gamma");
		List<XComponent> icons = drawer.icons(drawer.grid());
		// Starts Gamma, then Alpha, by tapping, so the recent tab lists Alpha, the latest, first.
		for (int i : new int[] { 2, 0 }) {
			drawer.touch(MotionEvent.ACTION_DOWN, icons.get(i));
			drawer.touch(MotionEvent.ACTION_UP, icons.get(i));
		}
		// Tab 1 is the recent tab.
		drawer.touch(MotionEvent.ACTION_DOWN, drawer.tab(1));
		drawer.touch(MotionEvent.ACTION_UP, drawer.tab(1));
		assertEquals(1, drawer.tabs().getSelectedIndex());
		List<XComponent> recent = drawer.icons(drawer.grid());
		assertEquals(2, recent.size());
		assertEquals("Alpha", ((RecentAppsIcon) recent.get(0)).getInfo().mTitle);
		// Beta started: the icons are reused, and each follows only the app it now shows
		drawer.frame.sendMessage(7000, 1013, -1, ((ApplicationIcon) icons.get(1)).getIntent(), null);
		// The component list read before is reused: its first icon now shows Beta.
		AppItemInfo beta = ((RecentAppsIcon) recent.get(0)).getInfo();
		BitmapDrawable betaIcon = beta.mIcon;
		// Gives new icons to the other two recent items. Beta's icon must not change, which shows
		// that each reused component follows only its own app.
		for (int i = 1; i < 3; i++) {
			((RecentAppsIcon) recent.get(i)).getInfo().setIcon(new BitmapDrawable(drawer.activity.getResources(),
					Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		}
		assertEquals("Beta", beta.mTitle);
		assertSame(betaIcon, beta.mIcon);

		// The clear button is the last child of the recent tab's panel.
		XComponent clear = drawer.tab(1).getPanel().getHeight() > 0 ? lastOf(drawer.tab(1)) : null;
		drawer.touch(MotionEvent.ACTION_DOWN, clear);
		drawer.touch(MotionEvent.ACTION_UP, clear);
		assertEquals(0, drawer.icons(drawer.grid()).size());
	}

	/**
	 * Reads XPanel's private mComponents from the tab's panel and returns its last child. The list
	 * is live, and an empty panel throws IndexOutOfBoundsException.
	 */
	static XComponent lastOf(AppFuncTabWidget tab) throws Exception {
		java.lang.reflect.Field field = com.evrotia.core.framework.mars.ui.XPanel.class.getDeclaredField("mComponents");
		field.setAccessible(true);
		List<XComponent> children = (List<XComponent>) field.get(tab.getPanel());
		return children.get(children.size() - 1);
	}

	@Test
	public void processTabOpensThePopupThatEndsLocksOrShowsAnApp() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta");
		// Robolectric's record of killed processes is static, so earlier tests could leave pids in
		// it.
		ShadowProcess.clearKilledProcesses();
		ActivityManager manager = (ActivityManager) drawer.activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Two running processes: Alpha with pid 1234 and Beta with pid 1235.
		shadowOf(manager).setProcesses(Arrays.asList(
				new ActivityManager.RunningAppProcessInfo("pkg.alpha", 1234, new String[] { "pkg.alpha" }),
				new ActivityManager.RunningAppProcessInfo("pkg.beta", 1235, new String[] { "pkg.beta" })));
		// Tab 2 is the process tab.
		drawer.touch(MotionEvent.ACTION_DOWN, drawer.tab(2));
		drawer.touch(MotionEvent.ACTION_UP, drawer.tab(2));
		List<XComponent> running = drawer.icons(drawer.grid());
		assertEquals(2, running.size());
		// Beta's intent is kept so its lock state can be checked in the task manager.
		Intent beta = ((RecentAppsIcon) running.get(1)).getInfo().mIntent;

		View panel = popup(drawer, running.get(1));
		// the icon in the top row stays visible above its popup
		int top = ((ViewGroup.MarginLayoutParams) panel.findViewById(R.id.running_app_item_scrollview).getLayoutParams()).topMargin;
		// The popup's list must begin below the bottom edge of Beta's icon.
		assertTrue(top >= running.get(1).getAbsY() + running.get(1).getHeight());
		// Locking Beta closes the popup, which is removed with 1005 for frame 4001.
		panel.findViewById(R.id.add_to_ignore_list).performClick();
		assertEquals(4001, drawer.sent(1005).get(0)[1]);
		assertTrue(AppCore.getInstance(drawer.activity).getTaskMgrControler().isIgnoreTask(beta));
		// kill-all spares the locked app
		XComponent killAll = lastOf(drawer.tab(2));
		// Kill-all is the last child of the process tab's panel.
		drawer.touch(MotionEvent.ACTION_DOWN, killAll);
		drawer.touch(MotionEvent.ACTION_UP, killAll);
		assertTrue(ShadowProcess.wasKilled(1234));
		assertFalse(ShadowProcess.wasKilled(1235));

		View locked = popup(drawer, running.get(1));
		// For a locked app the same button reads "Unlock", and a click unlocks it.
		assertEquals("Unlock", ((TextView) locked.findViewById(R.id.ignorelist_add_or_cancel)).getText().toString());
		locked.findViewById(R.id.add_to_ignore_list).performClick();
		assertFalse(AppCore.getInstance(drawer.activity).getTaskMgrControler().isIgnoreTask(beta));
		// The kill button asks the activity manager to kill Beta's background process.
		popup(drawer, running.get(1)).findViewById(R.id.kill_app).performClick();
		assertEquals("pkg.beta", shadowOf(manager).getBackgroundPackage());
		// The information button opens a details screen whose data is Alpha's package URI.
		popup(drawer, running.get(0)).findViewById(R.id.skip_information).performClick();
		assertEquals("package:pkg.alpha", shadowOf(drawer.activity.getApplication()).getNextStartedActivity().getDataString());
	}

	/** the running-app popup of a held icon */
	static View popup(DrawerHarness drawer, XComponent icon) {
		// The release after a 15-frame hold makes the drawer send 1006 with 4001, on which the
		// harness adds AppFuncRunningAppFrame. getFrame(4001) returns that frame.
		drawer.touch(MotionEvent.ACTION_DOWN, icon);
		drawer.frames(15);
		drawer.touch(MotionEvent.ACTION_UP, icon);
		return drawer.frameManager.getFrame(4001).getContentView();
	}

	@Test
	public void dpadMovesBetweenTabsAndIconsAndClicks() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta", "Gamma");
		XBaseGrid grid = drawer.grid();
		// Focus reaches the grid only after two presses of up.
		drawer.key(KeyEvent.KEYCODE_DPAD_UP);
		drawer.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(grid.isFocused());
		// Right moves the focus from the first icon to the second, which then shows its border.
		drawer.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(((ApplicationIcon) drawer.icons(grid).get(1)).showBorder);
		// Centre starts the focused app, and its intent reaches handler 7000 in message 1013.
		drawer.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("pkg.beta", ((Intent) drawer.sent(1013).get(0)[2]).getComponent().getPackageName());

		// down from the last row gives the focus back to the tabs; right and centre open the next tab
		drawer.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Down from the last row gives the focus back to the tab bar.
		assertFalse(grid.isFocused());
		drawer.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		drawer.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Right then centre on the tab bar selects tab 1.
		assertEquals(1, drawer.tabs().getSelectedIndex());
	}

	@Test
	public void eachTabHasItsMenuAndTheSettingsApplyToTheGrid() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta", "Gamma");
		Menu menu = new MenuBuilder(drawer.activity);
		drawer.frame.onCreateOptionsMenu(menu);
		drawer.touch(MotionEvent.ACTION_DOWN, drawer.tab(2));
		drawer.touch(MotionEvent.ACTION_UP, drawer.tab(2));
		drawer.frame.onPrepareOptionsMenu(menu);
		// The process tab's menu hides sorting and shows the lock item.
		assertFalse(menu.findItem(R.id.menuitem_sort).isVisible());
		assertTrue(menu.findItem(R.id.menuitem_lock).isVisible());
		drawer.frame.onOptionsItemSelected(menu.findItem(R.id.menuitem_lock));
		assertEquals(LockList.class.getName(),
				shadowOf(drawer.activity).getNextStartedActivity().getComponent().getClassName());
		drawer.frame.onOptionsItemSelected(menu.findItem(R.id.menuitem_setting));
		assertEquals(FunAppUISetting.class.getName(),
				shadowOf(drawer.activity).getNextStartedActivity().getComponent().getClassName());

		// 5 icons per row, sorted by install time
		FunAppUISetting settings = Robolectric.buildActivity(FunAppUISetting.class).setup().get();
		// The two item clicks on the settings list set five icons per row and sort by install
		// time.
		shadowOf(settings.getListView()).performItemClick(0);
		shadowOf(settings.getListView()).performItemClick(3);
		drawer.frames(2);
		ArrayList items = AppCore.getInstance(drawer.activity).getFunControler().getFunAppItems();
		// Apps are installed with n = 1, 2, 3 for Alpha, Beta, Gamma, and the newest comes first.
		assertEquals("[Gamma, Beta, Alpha]", titles(items));
		XBaseGrid grid = drawer.tab(0).getXGrid();
		// With five columns the second icon starts at one fifth of the grid's width.
		assertEquals(grid.getWidth() / 5, drawer.icons(grid).get(1).mX);
	}

	@Test
	public void pagesSwitchByFlingAndTheScrollingListStopsAtItsEnds() throws Exception {
		String[] apps = new String[30];
		for (int i = 0; i < apps.length; i++) {
			// The letters count in base 26: i / 26 gives the second letter and i % 26 the third,
			// e.g. 0 gives "Appaa" and 27 gives "Appbb".
			apps[i] = "App" + (char) ('a' + i / 26) + (char) ('a' + i % 26);
		}
		DrawerHarness drawer = new DrawerHarness(apps);
		XBaseGrid grid = drawer.grid();
		// Thirty icons fill two screens.
		assertEquals(2, grid.mScreenCount);
		int y = grid.getHeight() / 2;
		// Two leftward flings, each from x 400 to 50: the first goes from screen 0 to screen 1 and
		// the second stays on screen 1, the last one.
		for (int i = 0; i < 2; i++) {
			drawer.touch(MotionEvent.ACTION_DOWN, 400, y);
			drawer.touch(MotionEvent.ACTION_MOVE, 200, y);
			drawer.touch(MotionEvent.ACTION_UP, 50, y);
			drawer.frames(5);
			assertEquals(1, grid.mCurrentScreen);
		}

		// Changes setting 3 to 1, after which the grid must scroll vertically.
		FuncAppDataHandler.getInstance().getSettingObserver().onSettingChange(3, 1, null);
		drawer.frames(2);
		assertTrue(grid.mVerticalScroll);
		// Holding the first icon and dragging it to 2 px above the grid's bottom edge scrolls the
		// list. After 60 frames it has stopped at its lowest offset, which is negative.
		XComponent first = drawer.icons(grid).get(0);
		drawer.touch(MotionEvent.ACTION_DOWN, first);
		drawer.frames(15);
		drawer.touch(MotionEvent.ACTION_MOVE, 100, grid.getAbsY() + grid.getHeight() - 2);
		drawer.frames(60);
		assertEquals(grid.mMinScrollOffset, grid.mScrollOffset);
		assertTrue(grid.mMinScrollOffset < 0);
		drawer.touch(MotionEvent.ACTION_UP, 100, grid.getAbsY() + grid.getHeight() - 2);
		// a finger pulling the list down stops at its top
		drawer.touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The two moves pull the list 600 px down in total, but the offset stops at 0.
		drawer.touch(MotionEvent.ACTION_MOVE, 100, 300);
		drawer.touch(MotionEvent.ACTION_MOVE, 100, 700);
		drawer.touch(MotionEvent.ACTION_UP, 100, 700);
		assertEquals(0, grid.mScrollOffset);
	}

	@Test
	public void deleteButtonsUninstallAnAppAndRemoveAFolderAfterItsDialog() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta");
		// Adds an empty folder "F" at index 2, after both apps.
		AppCore.getInstance(drawer.activity).getFunControler().addFunFolderItemInfo(2, "F", null);
		drawer.frames(2);
		XBaseGrid grid = drawer.grid();
		// Edit mode is set directly so the delete buttons are shown without a long press.
		grid.setDragStatus(true);
		XComponent alpha = drawer.icons(grid).get(0);
		// 14 px left of the icon's right edge and 16 px below its top lands on the delete button
		// in its top-right corner.
		drawer.touch(MotionEvent.ACTION_DOWN, alpha.getAbsX() + alpha.getWidth() - 14, alpha.getAbsY() + 16);
		drawer.touch(MotionEvent.ACTION_UP, alpha.getAbsX() + alpha.getWidth() - 14, alpha.getAbsY() + 16);
		Intent uninstall = shadowOf(drawer.activity).getNextStartedActivity();
		// The uninstall request names pkg.alpha. Alpha stays in the list because nothing completes
		// the uninstall.
		assertEquals("package:pkg.alpha", uninstall.getDataString());

		XComponent folder = drawer.icons(grid).get(2);
		// A folder's delete button asks for confirmation first, and the folder goes only after the
		// positive button.
		drawer.touch(MotionEvent.ACTION_DOWN, folder.getAbsX() + folder.getWidth() - 14, folder.getAbsY() + 16);
		drawer.touch(MotionEvent.ACTION_UP, folder.getAbsX() + folder.getWidth() - 14, folder.getAbsY() + 16);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		drawer.frames(1);
		ArrayList items = AppCore.getInstance(drawer.activity).getFunControler().getFunAppItems();
		assertEquals("[Alpha, Beta]", titles(items));
		assertEquals(2, drawer.icons(grid).size());
	}
}
