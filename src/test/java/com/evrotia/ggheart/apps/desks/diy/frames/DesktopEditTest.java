/*
 * Exercises the real desktop ScreenFrame (id 1000) on a FrameTestBed. An app shortcut is stored in
 * the database and the frame is built to show it. A long press then opens the menu frame 1001, and
 * a move starts a drag on layer 9000. Touches go either straight to the Workspace in its own
 * coordinates, or through FrameManager.dispatchTouchEvent shifted by the Workspace's window
 * position, as the activity passes them. The main looper is idled after each step, so posted frame
 * removals and other queued work run before the asserts. The bed's 7000 recorder shows which show
 * and hide requests the frames sent.
 */
package com.evrotia.ggheart.apps.desks.diy.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.ggheart.apps.desks.appfunc.model.AppIconForMsg;
import com.evrotia.ggheart.apps.desks.data.DataBaseHelper;
import com.evrotia.ggheart.apps.desks.data.ScreenDataModel;
import com.evrotia.ggheart.apps.desks.diy.GlobalContext;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.CellLayout;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.ScreenFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.Workspace;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The popup menu and the drag layer with the real desktop screens (1000). */
@RunWith(RobolectricTestRunner.class)
public class DesktopEditTest {
	private final FrameTestBed bed = new FrameTestBed();
	/**
	 * Built on the bed's activity, so it uses the same DataBaseHelper database that the screen
	 * frame loads from.
	 */
	private final ScreenDataModel dataModel = new ScreenDataModel(bed.activity);
	private Workspace workspace;
	private View item;

	private void showDesktopWithApp() {
		SQLiteDatabase db = DataBaseHelper.getInstance(bed.activity).getWritableDatabase();
		// Empties both tables so each test starts from the single shortcut added below.
		db.delete("screenitems", null, null);
		db.delete("screensetting", null, null);
		ShortCutInfo info = new ShortCutInfo();
		info.mTitle = "Maps";
		info.mIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("org.example.maps", "org.example.maps.Main"));
		// The tests read the item as child 0 of the current screen, so they expect screen 2 to be
		// the one shown.
		info.mScreenIndex = 2;
		dataModel.addScreenItem(info);
		// The bed's recorder is also registered under 1000. It is removed so the real ScreenFrame
		// receives the screen's messages.
		bed.frameManager.getMessageManager().unRegistMsgHandler(bed.screen);
		ScreenFrame screenFrame = new ScreenFrame(bed.activity, bed.frameManager, 1000, new GlobalContext(), new Theme());
		bed.frameManager.addFrame(screenFrame);
		// 100 ms lets the frame load and lay out its items before the views are looked up.
		idle(100);
		workspace = FrameTestBed.find(screenFrame.getContentView(), Workspace.class);
		item = workspace.getCurrentScreenView().getChildAt(0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touchWorkspace(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		workspace.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle(10);
	}

	/** What the activity passes on to the frames, in window coordinates. */
	private void touchFrames(int action, int x, int y) {
		int[] origin = new int[2];
		// This is the Workspace origin in window coordinates. Adding it turns a workspace point
		// into the point the frame manager receives.
		workspace.getLocationInWindow(origin);
		long now = SystemClock.uptimeMillis();
		bed.frameManager.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x + origin[0], y + origin[1], 0));
		idle(10);
	}

	private void longPressAndMove() {
		// The down event comes before the long click, so the press has a position inside the item.
		touchWorkspace(MotionEvent.ACTION_DOWN, item.getLeft() + 5, item.getTop() + 5);
		assertTrue(item.performLongClick());
		idle(10);
		// A 40 px move from the press point starts the drag.
		touchWorkspace(MotionEvent.ACTION_MOVE, item.getLeft() + 45, item.getTop() + 5);
		idle(100);
	}

	@Test
	public void deleteFromMenuRemovesTheApp() {
		showDesktopWithApp();
		touchWorkspace(MotionEvent.ACTION_DOWN, item.getLeft() + 5, item.getTop() + 5);
		assertTrue(item.performLongClick());
		idle(10);
		View content = bed.frameManager.getFrame(1001).getContentView();
		// Once the long press is done, menu frame 1001 exists.
		assertTrue(bed.scheduler.got(1007, 6000)); // the menu hides the dock
		content.findViewById(0x7f0e0041).performClick();
		idle(10);
		// The view has left its parent and the database holds no items.
		assertNull(item.getParent());
		assertEquals(0, dataModel.getScreenItems().size());
	}

	@Test
	public void draggedAppMovesToTheCellItIsDroppedOn() {
		showDesktopWithApp();
		longPressAndMove();
		assertTrue(bed.scheduler.got(1005, 1001)); // the menu closes when the drag starts
		ViewGroup layer = (ViewGroup) bed.frameManager.getFrame(9000).getContentView();
		// The dragged image is the last child added to the drag layer.
		View image = layer.getChildAt(layer.getChildCount() - 1);
		// This point is two cells right and two cells down from the item. The finger goes 5 px
		// further in, as it did at the press (left + 5, top + 5), so the image's top-left should
		// land exactly on x, y.
		int x = item.getLeft() + item.getWidth() * 2, y = item.getTop() + item.getHeight() * 2;
		touchFrames(MotionEvent.ACTION_MOVE, x + 5, y + 5);
		// the image keeps the point it was held at under the finger
		assertEquals(x, image.getLeft());
		assertEquals(y, image.getTop());
		touchFrames(MotionEvent.ACTION_UP, x + 5, y + 5);
		idle(10);
		// The bed posts the 1005 removal, and idling runs it, so layer 9000 is gone.
		assertNull(bed.frameManager.getFrame(9000));
		assertTrue(bed.scheduler.got(1006, 6000)); // the dock comes back
		assertEquals(View.VISIBLE, item.getVisibility());
		CellLayout.LayoutParams cell = (CellLayout.LayoutParams) item.getLayoutParams();
		// Both cell coordinates have moved past 0, and the stored item must hold the same cell.
		assertTrue(cell.cellX > 0 && cell.cellY > 0);
		ItemInfo stored = dataModel.getScreenItems().get(0);
		assertEquals(cell.cellX, stored.mCellX);
		assertEquals(cell.cellY, stored.mCellY);
	}

	@Test
	public void appFromDrawerFollowsFingerAndLandsOnTheScreen() {
		showDesktopWithApp();
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("org.example.mail", "org.example.mail.Main"));
		BitmapDrawable icon = new BitmapDrawable(bed.activity.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
		// Has the bed show the drag layer (1006 with 9000), then sends that layer a 12004 message
		// carrying the icon at 100, 200.
		bed.sender.sendMessage(7000, 1006, 9000, null, null);
		bed.sender.sendMessage(9000, 12004, 4000, new AppIconForMsg(icon, "Mail", "org.example.mail", intent, 100, 200), null);
		idle(10);
		ViewGroup layer = (ViewGroup) bed.frameManager.getFrame(9000).getContentView();
		View image = layer.getChildAt(layer.getChildCount() - 1);
		// The icon is 48 px wide, so centring it on x = 100 puts its left edge at 100 - 24 = 76.
		// After the move to x = 150 the edge is at 126.
		assertEquals(100 - 24, image.getLeft());
		touchFrames(MotionEvent.ACTION_MOVE, 150, 250);
		assertEquals(150 - 24, image.getLeft());
		touchFrames(MotionEvent.ACTION_UP, 150, 250);
		idle(10);
		// There are two children, the Maps shortcut and the dropped Mail app, and Mail is the
		// second stored item.
		assertEquals(2, workspace.getCurrentScreenView().getChildCount());
		assertEquals("Mail", ((ShortCutInfo) dataModel.getScreenItems().get(1)).mTitle);
	}
}
