/*
 * Exercises the drag layer frame 9000 under Robolectric. startDrag places one tagged item in a
 * workspace and hands it to the frame with message 12000 and the down point. Each test then drives
 * moves and ups through the frame manager. It checks what reaches the bed's screen and scheduler
 * recorders and the preview recorder 3000. settle advances the paused main looper, so the frame's
 * delayed steps (trash hold, edge hold, preview switch) run only when a test waits for them.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.ggheart.apps.desks.diy.frames.FrameTestBed;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.UserFolderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragFrameTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own bed and recorders.
	 * Their got and find calls see only that test's messages.
	 */
	private final FrameTestBed bed = new FrameTestBed();
	/** Stands for the screen preview 3000: one card on each page, and no page before the first. */
	private final FrameTestBed.Recorder preview = new FrameTestBed.Recorder(3000) {
		// Appends one card rect, (10,100)-(110,250) or 100 x 150 px, to any list the drag passes
		// in. So every rect request sees a single card.
		protected boolean answer(int msgId, int param, Object obj, List list) {
			if (list != null) {
				list.add(new Rect(10, 100, 110, 250));
			}
			return msgId != 8003;
		}
	};
	private DragFrame drag;
	private TextView item;
	private ImageView image;

	/**
	 * Runs the main-looper tasks that come due within ms. Timers the drag frame posts fire only
	 * here, which is why the tests wait 2000 ms over the trash, 250 ms at an edge and 500 ms at a
	 * preview edge.
	 */
	private void settle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Workspace hands the long-pressed item of its screen to the drag layer with the down point. */
	private void startDrag(ItemInfo info) {
		// Without this registration, the drag's messages to 3000 have no receiver and the preview
		// tests cannot see them.
		bed.frameManager.getMessageManager().registMsgHandler(preview);
		FrameLayout workspace = new FrameLayout(bed.activity);
		FrameLayout screen = new FrameLayout(bed.activity);
		workspace.addView(screen);
		bed.root.addView(workspace);
		item = new TextView(bed.activity);
		item.setTag(info);
		// The item spans (100,100)-(164,180) in the screen, so the down point (142,150) lies
		// inside it, 42 px from its left and 50 px from its top.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(64, 80);
		params.leftMargin = 100;
		params.topMargin = 100;
		screen.addView(item, params);
		// The frame must be added to the manager before 12000 is sent to id 9000.
		drag = new DragFrame(bed.activity, bed.frameManager, 9000);
		bed.frameManager.addFrame(drag);
		settle(20);
		Bundle down = new Bundle();
		down.putInt("x", 142);
		down.putInt("y", 150);
		assertTrue(bed.sender.sendMessage(9000, 12000, 1000, item, new ArrayList(Arrays.asList(down))));
		settle(20);
		// Read after the settle, so it is the dragged image the frame just added as its content's
		// last child.
		image = lastImage();
	}

	private ImageView lastImage() {
		ViewGroup content = (ViewGroup) drag.getContentView();
		return (ImageView) content.getChildAt(content.getChildCount() - 1);
	}

	/**
	 * Tests give points relative to the drag content view. Adding the content's window location
	 * turns them into the coordinates the frame manager dispatches.
	 */
	private void touch(int action, int x, int y) {
		int[] content = new int[2];
		drag.getContentView().getLocationInWindow(content);
		long now = SystemClock.uptimeMillis();
		bed.frameManager.dispatchTouchEvent(
				MotionEvent.obtain(now, now, action, x + content[0], y + content[1], 0));
	}

	private View trash() {
		// Looked up by raw resource id. Every trash drop aims 10 px in from the view's top-left
		// corner.
		return drag.getContentView().findViewById(0x7f0e005d);
	}

	private static ShortCutInfo app() {
		return new ShortCutInfo();
	}

	@Test
	public void droppedOnTrashIsDeleted() {
		startDrag(app());
		touch(MotionEvent.ACTION_MOVE, trash().getLeft() + 10, trash().getTop() + 10);
		// A colour filter on the dragged image is how entering the trash shows.
		assertNotNull(image.getColorFilter());
		touch(MotionEvent.ACTION_UP, trash().getLeft() + 10, trash().getTop() + 10);
		// A plain drop on the trash sends 12003 and a 4001 with param 3 whose object is the
		// dragged view. It sends no 12002, which a drop elsewhere sends.
		assertTrue(bed.screen.got(12003, -1));
		assertSame(item, bed.screen.find(4001, 3)[2]);
		assertNull(bed.screen.find(12002, -1));
	}

	@Test
	public void shortcutHeldOverTrashIsUninstalledFolderIsDeleted() {
		startDrag(app());
		touch(MotionEvent.ACTION_MOVE, trash().getLeft() + 10, trash().getTop() + 10);
		// Staying 2000 ms over the trash arms uninstall for a shortcut: the toast appears and the
		// drop becomes 4001 with param 4.
		settle(2000);
		assertEquals("Release to uninstall", ShadowToast.getTextOfLatestToast());
		touch(MotionEvent.ACTION_UP, trash().getLeft() + 10, trash().getTop() + 10);
		assertTrue(bed.screen.got(4001, 4));
		// Clearing the recorder, running leftover looper tasks and resetting toasts lets the
		// second drag's checks see only its own messages.
		bed.screen.messages.clear();
		settle(0);
		ShadowToast.reset();
		startDrag(new UserFolderInfo());
		touch(MotionEvent.ACTION_MOVE, trash().getLeft() + 10, trash().getTop() + 10);
		settle(2000);
		// For a folder the hold shows no toast, and the drop still deletes with param 3.
		assertNull(ShadowToast.getTextOfLatestToast());
		touch(MotionEvent.ACTION_UP, trash().getLeft() + 10, trash().getTop() + 10);
		assertTrue(bed.screen.got(4001, 3));
	}

	@Test
	public void leavingTrashStopsItsTimerAndRestores() {
		startDrag(app());
		touch(MotionEvent.ACTION_MOVE, trash().getLeft() + 10, trash().getTop() + 10);
		// Moving off the trash before the hold time cancels the pending uninstall. At (150,150)
		// the drop is a normal one: 12002 and no 4001 delete.
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		settle(2000);
		assertNull(ShadowToast.getTextOfLatestToast());
		touch(MotionEvent.ACTION_UP, 150, 150);
		assertNotNull(bed.screen.find(12002, -1));
		assertNull(bed.screen.find(4001, 3));
	}

	@Test
	public void folderAreasLightUpAndNullListEndsDrag() {
		startDrag(app());
		Rect folder = new Rect(20, 20, 80, 80);
		// Sending folder rects is not consumed (false). A null list, as at the end of this test,
		// is consumed and ends the drag.
		assertFalse(bed.sender.sendMessage(9000, 2060, 0, null, new ArrayList(Arrays.asList(folder))));
		touch(MotionEvent.ACTION_MOVE, 50, 50);
		// Entering (50,50), inside the folder rect, sends 2061 param 0 with that rect. Leaving it
		// sends param 1 with the same rect.
		assertSame(folder, bed.screen.find(2061, 0)[2]);
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		assertSame(folder, bed.screen.find(2061, 1)[2]);
		assertTrue(bed.sender.sendMessage(9000, 2060, 0, null, null));
		assertTrue(bed.screen.got(12003, -1));
		assertTrue(bed.scheduler.got(1005, 9000));
	}

	@Test
	public void backKeyCancelsDrag() {
		startDrag(app());
		bed.frameManager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back ends the drag with 12003 carrying the dragged view and asks the scheduler (1005) to
		// remove 9000.
		assertSame(item, bed.screen.find(12003, -1)[2]);
		assertTrue(bed.scheduler.got(1005, 9000));
	}

	/** Held at the screen's edge, the drag enters the preview and drops on the chosen card. */
	private void enterPreview() {
		startDrag(app());
		// x = 5 is at the content's left edge. After the 250 ms wait the drag asks for the preview
		// (1006 for 3000) and sends it 8009 with its own id.
		touch(MotionEvent.ACTION_MOVE, 5, 150);
		settle(250);
		assertTrue(bed.scheduler.got(1006, 3000));
		assertTrue(preview.got(8009, 9000));
		// The test sends 8010 by hand in the preview's place. After it the drag requests card
		// rects with 8004.
		bed.sender.sendMessage(9000, 8010, 0, null, null);
		assertTrue(preview.got(8004, -1));
	}

	@Test
	public void dropBeforeEdgeDelayDoesNotEnterPreview() {
		startDrag(app());
		touch(MotionEvent.ACTION_MOVE, 5, 150);
		touch(MotionEvent.ACTION_UP, 5, 150);
		settle(250);
		// An up before the edge delay removes the frame at once, and the preview is never asked
		// for.
		assertNull(bed.frameManager.getFrame(9000));
		assertFalse(bed.scheduler.got(1006, 3000));
	}

	@Test
	public void previewDropOutsideCardsCancels() {
		enterPreview();
		// (200,60) is outside the one card (10,100)-(110,250). So the drop closes both 3000 and
		// 9000, returns the item with 12003 and shows the toast.
		touch(MotionEvent.ACTION_MOVE, 200, 60);
		touch(MotionEvent.ACTION_UP, 200, 60);
		assertTrue(bed.scheduler.got(1005, 3000));
		assertTrue(bed.scheduler.got(1005, 9000));
		assertTrue(bed.screen.got(12003, -1));
		assertEquals("Drop the icon on a screen", ShadowToast.getTextOfLatestToast());
	}

	/** Left edge shows the screens before (8003), right edge those after (8002). */
	@Test
	public void previewEdgesSwitchScreens() {
		enterPreview();
		int width = drag.getContentView().getWidth();
		// Moving to the middle first makes each edge a fresh arrival, so its timer starts anew.
		touch(MotionEvent.ACTION_MOVE, 200, 60);
		touch(MotionEvent.ACTION_MOVE, width - 5, 60);
		settle(500);
		assertTrue(preview.got(8002, -1));
		// Only the right edge fired, so no 8003 was sent.
		assertNull(preview.find(8003, -1));
		touch(MotionEvent.ACTION_MOVE, 200, 60);
		touch(MotionEvent.ACTION_MOVE, 5, 60);
		settle(500);
		assertTrue(preview.got(8003, -1));
		// that switch failed, and the edges still switch
		preview.messages.clear();
		touch(MotionEvent.ACTION_MOVE, width - 5, 60);
		settle(500);
		assertTrue(preview.got(8002, -1));
	}
}
