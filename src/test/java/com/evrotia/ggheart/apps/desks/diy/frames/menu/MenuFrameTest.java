/*
 * Exercises the long-press menu frame 1001. open adds a new menu and sends it 4000 with a laid-out
 * item view whose tag decides which buttons appear. Clicks are checked by the 4001 message
 * reaching the screen recorder: its param picks the action and its object is the item view or the
 * new title. Closing is checked by the scheduler getting 1005 for 1001 and 1006 for 6000. Dialogs
 * are read through ShadowDialog, and placement through the scroll view's layout params.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.ggheart.apps.desks.diy.frames.FrameTestBed;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.UserFolderInfo;
import com.evrotia.ggheart.apps.desks.diy.themescan.EditDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuFrameTest {
	/**
	 * Raw resource ids of the menu's buttons, its title and the widget's large button. LARGE alone
	 * comes from the app's R class.
	 */
	private static final int CHANGE_ICON = 0x7f0e0048, RENAME = 0x7f0e004a, DELETE = 0x7f0e0041,
			UNINSTALL = 0x7f0e004d, TITLE = 0x7f0e0047, LARGE = com.gau.go.launcher.R.id.large_widget;

	private final FrameTestBed bed = new FrameTestBed();
	private MenuFrame menu;
	private TextView item;

	/** The screen frame shows 1001 and sends it 4000 with the long-pressed item's view. */
	private boolean open(ItemInfo info, int left) {
		// Runs what earlier steps left on the looper, such as a previous menu's removal that
		// closing only schedules, before a new 1001 is added.
		shadowOf(Looper.getMainLooper()).idle();
		menu = new MenuFrame(bed.activity, bed.frameManager, 1001);
		bed.frameManager.addFrame(menu);
		item = new TextView(bed.activity);
		item.setTag(info);
		// The item is 64 x 80 with its centre at left + 32 and its bottom at 180.
		// menuIsPlacedBelowItemByItsPosition computes from these.
		item.layout(left, 100, left + 64, 180);
		return bed.sender.sendMessage(1001, 4000, 0, item, null);
	}

	private View view(int id) {
		return menu.getContentView().findViewById(id);
	}

	private static ShortCutInfo app(String title) {
		ShortCutInfo info = new ShortCutInfo();
		info.mTitle = title;
		return info;
	}

	/**
	 * The frame is gone only after the looper runs, since the close itself only sends 1005 and
	 * 1006 to the scheduler.
	 */
	private void assertClosed() {
		assertTrue(bed.scheduler.got(1005, 1001));
		assertTrue(bed.scheduler.got(1006, 6000));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(bed.frameManager.getFrame(1001));
	}

	@Test
	public void appMenuUninstalls() {
		open(app("Mail"), 100);
		view(UNINSTALL).performClick();
		assertSame(item, bed.screen.find(4001, 4)[2]);
		assertClosed();
	}

	@Test
	public void renameShowsTitleAndSendsNewName() {
		open(app("Mail"), 100);
		view(RENAME).performClick();
		assertClosed();
		// The menu closes before the rename dialog is checked, so the dialog outlives the frame.
		EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Mail", dialog.getText());
		dialog.setText("Post");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The new title reaches the screen as 4001 param 2 only after the looper runs. A cancel,
		// as in the next test, sends none.
		assertEquals("Post", bed.screen.find(4001, 2)[2]);
	}

	@Test
	public void cancelledRenameSendsNothing() {
		open(app("Mail"), 100);
		view(RENAME).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(bed.screen.find(4001, 2));
	}

	@Test
	public void changeIconPutsChosenIconOnItem() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.Main");
		shadowOf(bed.activity.getPackageManager()).addActivityIfNotPresent(maps);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// One launcher activity in the package manager gives the icon chooser exactly one entry.
		shadowOf(bed.activity.getPackageManager()).addIntentFilterForActivity(maps, filter);
		open(app("Mail"), 100);
		view(CHANGE_ICON).performClick();
		assertClosed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView grid = FrameTestBed.find(dialog.getWindow().getDecorView(), GridView.class);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Picking it sets the item's top compound drawable and dismisses the dialog.
		assertNotNull(item.getCompoundDrawables()[1]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void folderMenuRenamesWithoutUninstall() {
		UserFolderInfo folder = new UserFolderInfo();
		folder.mTitle = "Games";
		open(folder, 100);
		// A folder gets no uninstall button, but it keeps change icon, rename and delete.
		assertNull(view(UNINSTALL));
		assertNotNull(view(CHANGE_ICON));
		view(RENAME).performClick();
		assertEquals("Games", ((EditDialog) ShadowDialog.getLatestDialog()).getText());
		// A second open is needed because each button closes the menu.
		open(folder, 100);
		view(DELETE).performClick();
		assertSame(item, bed.screen.find(4001, 3)[2]);
	}

	@Test
	public void widgetMenuSendsLargeAndDelete() {
		ItemInfo widget = new ItemInfo();
		// Item type 3 gets the large button, which sends 4001 param 5, and delete.
		widget.mItemType = 3;
		open(widget, 100);
		view(LARGE).performClick();
		assertSame(item, bed.screen.find(4001, 5)[2]);
		assertClosed();
		open(widget, 100);
		view(DELETE).performClick();
		assertSame(item, bed.screen.find(4001, 3)[2]);
	}

	@Test
	public void backTitleTapAndMessagesCloseTheMenu() {
		open(app("Mail"), 100);
		bed.frameManager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(bed.screen.got(4001, -1));
		assertClosed();
		open(app("Mail"), 100);
		view(TITLE).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertClosed();
		for (int msg : new int[] { 5000, 5003, 5006 }) {
			open(app("Mail"), 100);
			// Clearing the scheduler keeps assertClosed from passing on the previous close's 1005
			// and 1006.
			bed.scheduler.messages.clear();
			bed.sender.sendMessage(1001, msg, 0, null, null);
			assertClosed();
		}
	}

	@Test
	public void onlyOneMenuAndOnlyForItems() {
		open(app("Mail"), 100);
		bed.scheduler.messages.clear();
		assertTrue(bed.sender.sendMessage(1001, 4000, 0, item, null));
		// A second 4000 while the menu is open is still accepted, but 6000 gets no 1007.
		assertFalse(bed.scheduler.got(1007, 6000));
		bed.frameManager.removeFrame(1001);
		// A null tag gives a menu with no item buttons and again no 1007.
		open(null, 100);
		assertFalse(bed.scheduler.got(1007, 6000));
		assertNull(view(DELETE));
		// no menu to close: Back goes on to the frames below
		assertFalse(bed.frameManager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void firstFingerUpAsksScreenOnceAndHidesSnapshot() {
		FrameTestBed.Recorder screen = new FrameTestBed.Recorder(1000) {
			protected boolean answer(int msgId, int param, Object obj, List list) {
				return msgId == 4001 && param == 0;
			}
		};
		// The bed's screen recorder is swapped for one that accepts only 4001 with param 0.
		bed.frameManager.getMessageManager().unRegistMsgHandler(bed.screen);
		bed.frameManager.getMessageManager().registMsgHandler(screen);
		open(app("Mail"), 100);
		ImageView snapshot = (ImageView) ((ViewGroup) menu.getContentView()).getChildAt(0);
		// The same up event is dispatched twice. Only the first asks the screen with 4001 param 0,
		// and it is not consumed (false).
		MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0);
		assertFalse(bed.frameManager.dispatchTouchEvent(up));
		// The snapshot is the content view's first child. The first up hides it and sends 1006 for
		// 6000.
		assertEquals(View.INVISIBLE, snapshot.getVisibility());
		assertTrue(bed.scheduler.got(1006, 6000));
		screen.messages.clear();
		bed.frameManager.dispatchTouchEvent(up);
		assertNull(screen.find(4001, 0));
	}

	/** Centred over the item when it fits, else the arrow moves towards the screen's edge. */
	@Test
	public void menuIsPlacedBelowItemByItsPosition() {
		open(app("Mail"), 100);
		RelativeLayout.LayoutParams centred = params();
		open(app("Mail"), 0);
		RelativeLayout.LayoutParams atLeftEdge = params();
		int menuWidth = 255;
		// Centred: 100 + 32 - 255/2 = 132 - 127 = 5, with integer division. At left 0, centring
		// would give -95, so the margin is 32 - 20 - 10 = 2 instead.
		assertEquals(100 + 32 - menuWidth / 2, centred.leftMargin);
		assertEquals(0 + 32 - 20 - 10, atLeftEdge.leftMargin);
		// The top margin is 20 px above the item's bottom of 180, so 160.
		assertEquals(180 - 20, centred.topMargin);
	}

	/**
	 * The params object is read before the frame is removed, so the next open can add 1001 again
	 * while the test keeps the values.
	 */
	private RelativeLayout.LayoutParams params() {
		HorizontalScrollView scroll = (HorizontalScrollView) view(0x7f0e0011);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
		bed.frameManager.removeFrame(1001);
		return params;
	}
}
