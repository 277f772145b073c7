/*
 * Drives a ScreenFrame with id 1000 under Robolectric with touches, key events and numbered
 * messages, then checks the workspace views, the rows kept by ScreenDataModel and the messages the
 * frame sends out. setUp registers recording handlers for the other frame ids, so every message
 * reaching them lands in the shared received list, which last() searches from the newest end. Each
 * test stores its items through the data model before calling showFrame, so the frame builds its
 * screens from them. The touch helpers dispatch events straight to the workspace and advance the
 * main looper after each one.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.LiveFolders;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.graphics.MSceneSwitcher;
import com.evrotia.ggheart.apps.desks.data.DataBaseHelper;
import com.evrotia.ggheart.apps.desks.data.DesktopSettingInfo;
import com.evrotia.ggheart.apps.desks.data.ScreenDataModel;
import com.evrotia.ggheart.apps.desks.diy.GlobalContext;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenAppWidgetInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenLiveFolderInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.UserFolderInfo;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ScreenFrameTest {
	private Activity activity;
	private FrameManager frameManager;
	private ScreenDataModel dataModel;
	/**
	 * Set by showFrame; it stays null in a test that never calls it.
	 */
	private ScreenFrame frame;
	/**
	 * Child 0 of the frame's content view, looked up by showFrame once the frame has been added
	 * and the looper has run.
	 */
	private Workspace workspace;
	/** target id, msgId, param, obj, copy of the list: what reached the stand-ins */
	private final List<Object[]> received = new ArrayList<Object[]>();

	/** Stands for the scheduler (7000) and the frames that 1000 talks to. */
	private class Recorder implements IMessageHandler {
		/**
		 * Written into slot 0 of each recorded message, so last() can tell apart messages with the
		 * same msgId sent to different frames.
		 */
		private final int id;

		Recorder(int id) {
			this.id = id;
		}

		/**
		 * Every message is recorded and answered with true. A null list stays null in slot 4; any
		 * other list is copied on arrival, so a later read of slot 4 sees the rects as they were
		 * at send time.
		 */
		public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
			received.add(new Object[] { id, msgId, param, obj, list == null ? null : new ArrayList(list) });
			return true;
		}

		public int getId() {
			return id;
		}
	}

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so views attached to it are
		// measured and laid out once the looper runs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		frameManager = new FrameManager(root);
		// These are exactly the targets that tests later pass to last(); a message sent to any
		// other id is not recorded.
		for (int id : new int[] { 7000, 1001, 1002, 2000, 9000 }) {
			frameManager.getMessageManager().registMsgHandler(new Recorder(id));
		}
		// Rows added through this model before showFrame are the ones the tests find on screen
		// with viewAt.
		dataModel = new ScreenDataModel(activity);
		// the helper is one per process and outlives a test's database
		SQLiteDatabase db = DataBaseHelper.getInstance(activity).getWritableDatabase();
		// Emptying both tables gives every test the default desktop: five screens with screen 2
		// current, as the first test checks.
		db.delete("screenitems", null, null);
		db.delete("screensetting", null, null);
	}

	private void showFrame() {
		// Id 1000 is the target of every frame.sendMessage call below.
		frame = new ScreenFrame(activity, frameManager, 1000, new GlobalContext(), new Theme());
		frameManager.addFrame(frame);
		// 100 ms of looper time lets the posted layout and loading work run before the workspace
		// is read.
		idle();
		workspace = (Workspace) ((ViewGroup) frame.getContentView()).getChildAt(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Stores a launcher shortcut whose title is the package name, so rename and folder tests can
	 * compare titles against pkg.
	 */
	private ShortCutInfo storeApp(int screen, int x, int y, String pkg) {
		ShortCutInfo info = new ShortCutInfo();
		info.mTitle = pkg;
		info.mIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main"));
		info.mScreenIndex = screen;
		info.mCellX = x;
		info.mCellY = y;
		dataModel.addScreenItem(info);
		return info;
	}

	/**
	 * Matches only a child's top-left cell, so a widget spanning two columns is found through its
	 * first cell; returns null for an empty cell.
	 */
	private View viewAt(int screen, int x, int y) {
		CellLayout layout = (CellLayout) workspace.getChildAt(screen);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
			if (lp.cellX == x && lp.cellY == y) {
				return child;
			}
		}
		return null;
	}

	/** the last message that reached target with msgId, or null */
	private Object[] last(int target, int msgId) {
		// Walking back from the end makes the newest match win when the same message arrived more
		// than once.
		for (int i = received.size() - 1; i >= 0; i--) {
			Object[] msg = received.get(i);
			if ((Integer) msg[0] == target && (Integer) msg[1] == msgId) {
				return msg;
			}
		}
		return null;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, and the 10 ms idle after each
		// event moves that clock on, so consecutive events of a gesture are 10 ms apart, which is
		// what the workspace sees as speed.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		workspace.dispatchTouchEvent(event);
		event.recycle();
		// Advancing the looper also runs posted work, such as scroll and long-press callbacks,
		// between events.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** a finger down at x0, moved in steps to x1 and y1, and lifted there */
	private void swipe(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 4; i++) {
			// For swipe(250, 200, 60, 200) the moves land at x 202.5, 155, 107.5 and 60: 47.5 px
			// every 10 ms before the lift.
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Nothing draws the workspace here, so computeScroll is called by hand to bring the scroll
		// position up to the finished scroller.
		workspace.computeScroll();
		workspace.computeScroll();
	}

	/** long press on view, then a move past the slop: the drag starts */
	private void startDrag(View view) {
		touch(MotionEvent.ACTION_DOWN, view.getLeft() + 5, view.getTop() + 5);
		// performLongClick runs the long-click handling at once instead of waiting out the
		// timeout; the assert fails if no listener takes it.
		assertTrue(view.performLongClick());
		// The finger moves 40 px to the right of the press point.
		touch(MotionEvent.ACTION_MOVE, view.getLeft() + 45, view.getTop() + 5);
		idle();
	}

	private Rect cellRect(int x, int y) {
		int[] xy = new int[2];
		workspace.getCurrentScreenView().cellToPixel(x, y, xy);
		// cellToPixel gives the top-left corner of the cell on the current screen; the 40 by 40
		// rect from there is the drop outline the drop tests pass in.
		return new Rect(xy[0], xy[1], xy[0] + 40, xy[1] + 40);
	}

	@Test
	public void screensPageByFlingAndComeHome() {
		showFrame();
		assertEquals(5, workspace.getChildCount());
		assertEquals(2, workspace.getCurrentScreen());
		int width = workspace.getWidth();
		// With screen 2 current, the workspace is scrolled by two screen widths.
		assertEquals(2 * width, workspace.getScrollX());

		// A 190 px right-to-left fling pages forward by one, from screen 2 to screen 3.
		swipe(250, 200, 60, 200);
		settle();
		assertEquals(3, workspace.getCurrentScreen());
		assertEquals(3 * width, workspace.getScrollX());
		// Screen 3's left edge at three widths is what puts it exactly in view at the new scrollX.
		assertEquals(3 * width, workspace.getChildAt(3).getLeft());
		// Slot 3 of the newest 7000 message to frame 2000 is a Bundle that reports the screen
		// count.
		Bundle offset = (Bundle) last(2000, 7000)[3];
		assertEquals(5, offset.getInt("screen_nums"));
		DesktopIndicator indicator = (DesktopIndicator) ((ViewGroup) frame.getContentView()).getChildAt(1);
		final RectF[] thumb = new RectF[1];
		// A Canvas whose drawRoundRect only records its rect shows where the indicator drew its
		// thumb, without reading pixels.
		indicator.getChildAt(0).draw(new Canvas() {
			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
				thumb[0] = new RectF(rect);
			}
		});
		// With 5 screens and screen 3 current, the thumb starts at 3/5 of the indicator width and
		// is 1/5 wide, to within 1 px; for a 320 px indicator that is left 192 and width 64.
		assertEquals(indicator.getWidth() * 3 / 5f, thumb[0].left, 1);
		assertEquals(indicator.getWidth() / 5f, thumb[0].width(), 1);

		// Message 2003 brings the workspace back to screen 2, the main screen, from wherever it
		// is.
		frame.sendMessage(1000, 2003, -1, null, null);
		settle();
		assertEquals(2, workspace.getCurrentScreen());
	}

	@Test
	public void currentScreenIsKeptInTheSavedState() {
		showFrame();
		workspace.setCurrentScreen(4);
		SparseArray<Parcelable> state = new SparseArray<Parcelable>();
		frame.getContentView().saveHierarchyState(state);
		// This second frame is never added to the manager; the current screen reaches it only
		// through the saved view state.
		ScreenFrame restored = new ScreenFrame(activity, frameManager, 1000, new GlobalContext(), new Theme());
		restored.getContentView().restoreHierarchyState(state);
		assertEquals(4, ((Workspace) ((ViewGroup) restored.getContentView()).getChildAt(0)).getCurrentScreen());
	}

	@Test
	public void homeScreenMovedByARemovedScreenIsKept() {
		showFrame();
		// Removing screen 0 shifts every later screen down by one, so main screen 2 becomes 1, and
		// the stored setting follows.
		workspace.removeScreen(0);
		assertEquals(1, workspace.getMainScreen());
		assertEquals(1, dataModel.getDesktopSettingInfo().mMainScreen);
		// the current screen moved back with it, and stays in view
		assertEquals(1, workspace.getCurrentScreen());
		assertEquals(workspace.getWidth(), workspace.getScrollX());
	}

	@Test
	public void fullScreenTakesNoApplication() {
		for (int i = 0; i < 16; i++) {
			// i % 4 and i / 4 fill the 4 by 4 grid of screen 2 row by row; for example, i = 6 goes
			// to cell (2, 1).
			storeApp(2, i % 4, i / 4, "com.example.app" + i);
		}
		showFrame();
		ShortCutInfo notes = new ShortCutInfo();
		notes.mIntent = new Intent(Intent.ACTION_MAIN)
				.setComponent(new ComponentName("com.example.notes", "com.example.notes.Main"));
		// With no free cell on the current screen, message 2011 is refused and nothing more is
		// stored.
		assertFalse(frame.sendMessage(1000, 2011, -1, notes, null));
		assertEquals(16, dataModel.getScreenItems().size());
	}

	@Test
	public void longPressOpensThePopupWhoseResultsRenameAndUninstall() {
		storeApp(2, 0, 0, "com.example.mail");
		showFrame();
		View view = viewAt(2, 0, 0);
		touch(MotionEvent.ACTION_DOWN, view.getLeft() + 5, view.getTop() + 5);
		assertTrue(view.performLongClick());
		idle();
		// A long press sends the scheduler 1006 with param 1001, then sends frame 1001 a 4000
		// message carrying the pressed view.
		assertEquals(1001, last(7000, 1006)[2]);
		assertSame(view, last(1001, 4000)[3]);
		assertEquals(View.INVISIBLE, view.getVisibility());

		// Message 4001 carries the popup's choice in param: 0 shows the hidden view again, and 2
		// renames it to obj.
		assertTrue(frame.sendMessage(1000, 4001, 0, null, null));
		assertEquals(View.VISIBLE, view.getVisibility());
		frame.sendMessage(1000, 4001, 2, "Post", null);
		assertEquals("Post", ((TextView) view).getText().toString());
		// The new title is written through to the stored item as well as to the view.
		assertEquals("Post", ((ShortCutInfo) dataModel.getScreenItems().get(0)).mTitle);

		// Choice 4 starts an ACTION_DELETE activity for the package of the view's component.
		frame.sendMessage(1000, 4001, 4, view, null);
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.mail", uninstall.getDataString());
	}

	@Test
	public void deletingAnItemNeverStoredKeepsTheScreens() {
		storeApp(2, 0, 0, "com.example.mail");
		showFrame();
		View fromDrawer = new TextView(activity);
		// This tag is a ShortCutInfo that was never added to the data model.
		fromDrawer.setTag(new ShortCutInfo());
		// Choice 3 with this view leaves the one stored app in place.
		frame.sendMessage(1000, 4001, 3, fromDrawer, null);
		assertEquals(1, dataModel.getScreenItems().size());
	}

	@Test
	public void cancelledDragAndDropOnAFullScreenPutTheItemBack() {
		storeApp(2, 0, 0, "com.example.mail");
		for (int i = 0; i < 16; i++) {
			storeApp(3, i % 4, i / 4, "com.example.app" + i);
		}
		showFrame();
		View view = viewAt(2, 0, 0);
		startDrag(view);
		// Message 12003 ends the drag with no drop, and the dragged view shows again.
		frame.sendMessage(1000, 12003, -1, view, null);
		assertEquals(View.VISIBLE, view.getVisibility());

		startDrag(view);
		List<Rect> rects = new ArrayList<Rect>();
		rects.add(cellRect(1, 1));
		// Message 12002 with param 3 and a rect for cell (1, 1) is the drop onto full screen 3;
		// the item goes back to screen 2, is visible, and stays stored on screen 2.
		frame.sendMessage(1000, 12002, 3, view, rects);
		assertSame(workspace.getChildAt(2), view.getParent());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(2, dataModel.getScreenItems().get(0).mScreenIndex);
	}

	private UserFolderInfo storeFolder(int x, int y, ShortCutInfo app) {
		UserFolderInfo folder = new UserFolderInfo();
		folder.mTitle = "Tools";
		folder.mScreenIndex = 2;
		folder.mCellX = x;
		folder.mCellY = y;
		// The folder row is added first, then app is added as its content.
		dataModel.addScreenItem(folder);
		dataModel.addFolderItem(folder, app);
		return folder;
	}

	@Test
	public void folderOpensStartsAnAppAndClosesOnBack() {
		ShortCutInfo app = new ShortCutInfo();
		app.mTitle = "Mail";
		app.mIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.mail", "com.example.mail.Main"));
		storeFolder(1, 0, app);
		showFrame();
		View icon = viewAt(2, 1, 0);
		// A folder row shows on the screen as a FolderIcon.
		assertTrue(icon instanceof FolderIcon);

		icon.performClick();
		assertEquals(1, workspace.getAllOpenFolders().size());
		ViewGroup rows = rows((FolderView) workspace.getAllOpenFolders().get(0));
		assertEquals(1, rows.getChildCount());
		rows.getChildAt(0).performClick();
		// Clicking a folder row sends the scheduler 1013 with the app's intent as obj.
		assertEquals(app.mIntent.getComponent(), ((Intent) last(7000, 1013)[3]).getComponent());

		// Back is consumed while a folder is open, and closes it.
		assertTrue(frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(workspace.getAllOpenFolders().isEmpty());
		icon.performClick();
		// Broadcast 1020 closes an open folder too.
		frame.sendBroadcastMessage(1020, -1, null, null);
		assertTrue(workspace.getAllOpenFolders().isEmpty());
	}

	private static ViewGroup rows(FolderView folder) {
		// A folder's rows sit in child 0 of its child 1.
		return (ViewGroup) ((ViewGroup) folder.getChildAt(1)).getChildAt(0);
	}

	/** A live folder's rows: the first with its own intent, the second without one. */
	public static class RowsProvider extends ContentProvider {
		/**
		 * Static, so the test can check after the frame has read the rows that the cursor was
		 * closed; each query replaces it.
		 */
		static MatrixCursor cursor;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			cursor = new MatrixCursor(new String[] { LiveFolders._ID, LiveFolders.NAME, LiveFolders.INTENT });
			cursor.addRow(new Object[] { 1, "Inbox", new Intent(Intent.ACTION_VIEW, Uri.parse("content://mail/inbox")).toUri(0) });
			// The second row has no intent, so the folder has to build one from its base intent
			// and the row id.
			cursor.addRow(new Object[] { 2, "Sent", null });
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
	public void liveFolderShowsTheProviderRowsAndClosesTheCursor() {
		// The authority matches the host of the live folder's uri below.
		Robolectric.setupContentProvider(RowsProvider.class, "com.example.rows");
		// Running AsyncTask work on the calling thread lets the folder's query finish within the
		// click and idle, instead of on a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
		ScreenLiveFolderInfo info = new ScreenLiveFolderInfo();
		info.mTitle = "Mail";
		info.mUri = Uri.parse("content://com.example.rows/all");
		info.mBaseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://mail/messages"));
		info.mScreenIndex = 2;
		dataModel.addScreenItem(info);
		showFrame();
		viewAt(2, 0, 0).performClick();
		idle();

		ViewGroup rows = rows((FolderView) workspace.getAllOpenFolders().get(0));
		assertEquals(2, rows.getChildCount());
		assertTrue(RowsProvider.cursor.isClosed());
		rows.getChildAt(0).performClick();
		// A row with its own intent opens exactly that intent.
		assertEquals("content://mail/inbox", ((Intent) last(7000, 1013)[3]).getDataString());
		rows.getChildAt(1).performClick();
		assertEquals("content://mail/messages/2", ((Intent) last(7000, 1013)[3]).getDataString());
	}

	@Test
	public void storedWidgetAppearsAndItsLargeButtonOpensTheWidgetEditor() {
		ScreenAppWidgetInfo widget = new ScreenAppWidgetInfo();
		widget.mAppWidgetId = 7;
		widget.mScreenIndex = 2;
		widget.mSpanX = 2;
		dataModel.addScreenItem(widget);
		showFrame();
		AppWidgetHostView view = (AppWidgetHostView) viewAt(2, 0, 0);
		assertEquals(7, view.getAppWidgetId());
		// mSpanX 2 becomes a horizontal span of two cells.
		assertEquals(2, ((CellLayout.LayoutParams) view.getLayoutParams()).cellHSpan);

		// Choice 5 sends the scheduler 1006 with param 1002, then sends frame 1002 a 15000 message
		// carrying the widget view.
		frame.sendMessage(1000, 4001, 5, view, null);
		idle();
		assertEquals(1002, last(7000, 1006)[2]);
		assertSame(view, last(1002, 15000)[3]);
	}

	@Test
	public void widgetEditorOutlinesTheWidgetAndATapClosesIt() {
		storeApp(2, 1, 1, "com.example.mail");
		showFrame();
		View widget = viewAt(2, 1, 1);
		WidgetEditFrame editor = new WidgetEditFrame(activity, frameManager, 1002);
		frameManager.addFrame(editor);
		// The editor is handed 15000 directly, in the same shape the screen frame sends it.
		editor.handleMessage(0, 15000, -1, widget, null);
		idle();
		// The outline is child 0 of the editor's content view; it must match the widget's window
		// position and width.
		View outline = ((ViewGroup) editor.getContentView()).getChildAt(0);
		int[] widgetXY = new int[2];
		int[] outlineXY = new int[2];
		widget.getLocationInWindow(widgetXY);
		outline.getLocationInWindow(outlineXY);
		assertEquals(widgetXY[0], outlineXY[0]);
		assertEquals(widgetXY[1], outlineXY[1]);
		assertEquals(widget.getWidth(), outline.getWidth());

		long now = SystemClock.uptimeMillis();
		// A finger lift dispatched through the frame manager makes the editor send 1005 to the
		// scheduler with param 1002.
		frameManager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(1002, last(7000, 1005)[2]);
	}

	@Test
	public void shortcutDroppedOnAFolderGoesIntoIt() {
		ShortCutInfo app = new ShortCutInfo();
		app.mTitle = "Mail";
		storeFolder(1, 0, app);
		storeApp(2, 0, 0, "com.example.notes");
		showFrame();
		View icon = viewAt(2, 1, 0);
		View notes = viewAt(2, 0, 0);
		startDrag(notes);
		// Starting a drag sends frame 9000 a 2060 message whose list holds one rect, the folder
		// icon's.
		List rects = (List) last(9000, 2060)[4];
		assertEquals(1, rects.size());
		Rect folderRect = (Rect) rects.get(0);

		// Message 2061 with param 0 and the folder rect marks the icon as a target, giving it a
		// background.
		frame.sendMessage(1000, 2061, 0, folderRect, null);
		assertTrue(icon.getBackground() != null);
		List<Rect> drop = new ArrayList<Rect>();
		// A 40 by 40 outline centred on the folder is the drop.
		drop.add(new Rect(folderRect.centerX() - 20, folderRect.centerY() - 20, folderRect.centerX() + 20, folderRect.centerY() + 20));
		frame.sendMessage(1000, 12002, -1, notes, drop);

		// The dropped shortcut's view leaves the screen, and only the folder row stays stored,
		// with notes added after Mail.
		assertNull(notes.getParent());
		List<ItemInfo> kept = dataModel.getScreenItems();
		assertEquals(1, kept.size());
		List<ShortCutInfo> contents = ((UserFolderInfo) kept.get(0)).mContents;
		assertEquals(2, contents.size());
		assertEquals("com.example.notes", contents.get(1).mTitle);
	}

	@Test
	public void swipeUpGoesToTheScheduler() {
		showFrame();
		// An upward swipe of 100 px sends the scheduler 2000, not 2001.
		swipe(160, 300, 160, 200);
		assertNotNull(last(7000, 2000));
		assertNull(last(7000, 2001));
	}

	@Test
	public void pinchInGoesToTheScheduler() {
		showFrame();
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Both pointers would otherwise have id 0.
		props[1].id = 1;
		workspace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		float[][] steps = { { 100, 220 }, { 130, 190 } };
		// The second finger goes down at index 1; the move then brings the fingers from x 100 and
		// 220 to 130 and 190, which shrinks their gap from 120 px to 60 px.
		int[] actions = { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE };
		for (int i = 0; i < 2; i++) {
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			coords[0].x = steps[i][0];
			coords[1].x = steps[i][1];
			coords[0].y = coords[1].y = 200;
			// The remaining arguments are meta state, button state, x and y precision of 1, then
			// device id, edge flags, source and flags, all 0.
			workspace.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * (i + 1), actions[i], 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		assertNotNull(last(7000, 2002));
	}

	@Test
	public void aSingleScreenWithASceneSwitcherTakesASwipe() {
		DesktopSettingInfo setting = dataModel.getDesktopSettingInfo();
		setting.mScreenCount = 1;
		setting.mMainScreen = 0;
		// One screen, which is also the main one, is stored before the frame reads the settings.
		dataModel.updateDesktopSettingInfo(setting);
		showFrame();
		workspace.setSwitcher(new MSceneSwitcher(activity));
		touch(MotionEvent.ACTION_DOWN, 250, 200);
		// A 190 px leftward drag with no lift; a single screen has no page to move to.
		touch(MotionEvent.ACTION_MOVE, 150, 200);
		touch(MotionEvent.ACTION_MOVE, 60, 200);
		// the switcher shows the motion in the workspace's place
		assertEquals(View.INVISIBLE, workspace.getVisibility());
	}

	@Test
	public void tapOnAnEmptyCellGoesToTheWallpaper() {
		showFrame();
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// the screen's tag holds the empty cell pressed, with its room for larger items
		ScreenCellInfo pressed = workspace.getCurrentScreenView().getTag();
		int[] cell = new int[2];
		// pixelToCell gives the cell that the pressed point should map to.
		workspace.getCurrentScreenView().pixelToCell(100, 100, cell);
		assertNull(pressed.view);
		assertEquals(cell[0], pressed.cellX);
		assertEquals(cell[1], pressed.cellY);
		assertFalse(pressed.vacantCells.isEmpty());
		touch(MotionEvent.ACTION_UP, 100, 100);
		// Lifting on an empty cell sends frame 2000 a 7002 message whose Bundle carries the tap's
		// x.
		Bundle tap = (Bundle) last(2000, 7002)[3];
		assertEquals(100, tap.getInt("x"));
	}
}
