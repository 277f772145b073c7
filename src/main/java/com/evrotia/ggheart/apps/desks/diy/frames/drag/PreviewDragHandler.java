/*
 * Drives the second phase of a desktop drag, in which the dragged view follows the finger over a
 * preview of screen cards held by module 3000. In normal mode, each move tests the view's centre
 * against the card rects. Landing on a card asks module 3000 to enlarge it and switches to preview
 * mode, and leaving the enlarged rect switches back. Holding at a side edge for HOVER_DELAY snaps
 * the preview to the previous or next set of cards through PreviewMessageHandler. On release, the
 * item is dropped on the enlarged card's screen, or the drag is cancelled when no card is
 * selected.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.drag;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.TimerBean;
import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPreferencesIds;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewDragHandler extends AbstractDragHandler {
	/**
	 * Milliseconds the finger must stay in a side edge strip before the preview snaps to another
	 * set of cards.
	 */
	private static final int HOVER_DELAY = 500;
	private static final int TIP_DELAY = 2000;
	/**
	 * The tip toast is allowed while the count stored in preferences is below this, so it appears
	 * at most five times across all drags.
	 */
	private static final int MAX_TIP_SHOW = 5;
	private static final String PREFS_KEY_PREVIEW_DRAG_TIP = IPreferencesIds.PREVIEW_DRAG_TIP_TIME;
	private static final int MODE_NORMAL = 0;
	private static final int MODE_PREVIEW = 1;

	private boolean dragged = false;
	/**
	 * One-shot edge timer whose request code, 1 for left and 2 for right, becomes the
	 * PreviewMessageHandler message.
	 */
	private TimerBean hoverTimer;
	/**
	 * hoverStarted means a hover timer is pending, canHover means a new one may start, and
	 * wasOutside means the finger has left the edge strips since the last screen switch; together
	 * they keep the timer from restarting on every move event.
	 */
	private boolean hoverStarted = false;
	private boolean canHover = true;
	private boolean wasOutside = false;
	/**
	 * Card rects of the screens now shown in the preview; the list position is the index sent with
	 * ENLARGE_CARD, and the list stays empty until module 3000 fills it.
	 */
	private List targetRects = new ArrayList();
	/**
	 * Bounds of the enlarged card while in MODE_PREVIEW, null otherwise; drop positions are
	 * computed relative to it.
	 */
	private Rect previewRect;

	private int mode;
	/**
	 * Card index selected in preview mode, -1 when none; it is turned into an absolute screen
	 * index on drop.
	 */
	private int targetIndex = -1;

	/**
	 * Non-null only while the tip timer is pending; it is cleared when the timer fires or is
	 * cancelled.
	 */
	private TimerBean tipTimer;

	/**
	 * Created on the constructing thread, so timer callbacks relayed through it run on that
	 * thread's Looper.
	 */
	private Handler handler = new PreviewMessageHandler(this);


	protected PreviewDragHandler(DragFrame frame, FrameManager manager, View view,
			View dragView) {
		super(frame, manager, view, dragView);
		targetId = 1000;
		// Registers for the preview's load-complete notice; handleMessage then unregisters and
		// loads the card rects, so no card can be selected before that.
		frame.sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_REGISTER_LOAD_LISTENER, frame.getId(), null, null);
		// The tip fires once after TIP_DELAY with request code 3, which PreviewMessageHandler
		// turns into showDragTip.
		if (shouldShowDragTip()) {
			tipTimer = new TimerBean();
			tipTimer.mDelay = TIP_DELAY;
			tipTimer.mPeriod = TIP_DELAY;
			tipTimer.mTimes = 1;
			tipTimer.mListeners.add(this);
			tipTimer.mRequestCode = 3;
			manager.startTimer(tipTimer);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		dragged = true;
		// Centres the view under the finger: with left 100, width 80 and the finger at x 200, xDis
		// is 200 - 100 - 40 = 60, so the new left is 160 and the centre is 200.
		int xDis = (int) e2.getX() - view.getLeft() - view.getWidth() / 2;
		int yDis = (int) e2.getY() - view.getTop() - view.getHeight() / 2;
		view.layout(view.getLeft() + xDis, view.getTop() + yDis, view.getRight() + xDis, view.getBottom() + yDis);
		handleMove((int) e2.getX());
		return true;
	}

	boolean shouldShowDragTip() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		return prefs.getInt(PREFS_KEY_PREVIEW_DRAG_TIP, 0) < MAX_TIP_SHOW ? true : false;
	}

	synchronized void showDragTip() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		// Rechecks the stored count at display time and raises it by one after each toast shown.
		int hasShown = prefs.getInt(PREFS_KEY_PREVIEW_DRAG_TIP, 0);
		int left = MAX_TIP_SHOW - hasShown;
		if (left > 0) {
			Toast.makeText(frame.getActivity(), frame.getActivity().getString(R.string.preview_drag_tip), Toast.LENGTH_SHORT).show();
			prefs.putInt(PREFS_KEY_PREVIEW_DRAG_TIP, hasShown + 1);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	private void handleMove(int x) {
		Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		// Normal mode tests every card, while preview mode tests only the enlarged one; both then
		// run the edge-hover check.
		switch (mode) {
			case MODE_NORMAL:
				checkTargets(rect, x);
				break;
			case MODE_PREVIEW:
				checkPreviewBounds(rect, x);
			default:
				break;
		}
	}

	/**
	 * A one-shot timer starts only in an edge strip, only after the finger has been outside the
	 * strips, and only once per screen switch. Code 1 (left) leads to moveToPreviousScreen and code 2
	 * (right) to moveToNextScreen.
	 */
	private void updateHover(int x) {
		// Example with the content view at left 0, 15 dp equal to 30 px and a width of 480: x <=
		// 30 is the left strip and x >= 450 the right. Because wasOutside starts false, a drag
		// that begins inside a strip cannot start the timer until it has left.
		if (isInLeftEdge(x) || isInRightEdge(x)) {
			if (wasOutside && canHover) {
				if (!hoverStarted) {
					if (hoverTimer != null) {
						manager.cancelTimer(hoverTimer);
					}
					hoverStarted = true;
					hoverTimer = new TimerBean();
					hoverTimer.mTimes = 1;
					hoverTimer.mDelay = HOVER_DELAY;
					hoverTimer.mPeriod = HOVER_DELAY;
					hoverTimer.mListeners.add(this);
					if (isInLeftEdge(x)) {
						hoverTimer.mRequestCode = 1;
					} else {
						hoverTimer.mRequestCode = 2;
					}
					manager.startTimer(hoverTimer);
					// Stays false until moveToNextScreen or moveToPreviousScreen runs, so only one
					// snap can be pending.
					canHover = false;
				}
			}
		} else if (!wasOutside) {
			wasOutside = true;
		}
	}

	private void checkTargets(Rect rect, int x) {
		int size = targetRects.size();
		// The first rect containing the view centre is selected; later overlapping rects are not
		// considered.
		for (int i = 0; i < size; i++) {
			Rect targetRect = (Rect) targetRects.get(i);
			if (targetRect.contains(rect.centerX(), rect.centerY())) {
				selectTarget(i);
				break;
			}
		}
		updateHover(x);
	}

	private boolean isInLeftEdge(int x) {
		View contentView = frame.getContentView();
		// The strip is 15 dp in pixels from the content view's left edge; a content view not yet
		// measured (width 0) never counts as an edge.
		int dis = DrawUtils.dip2px(contentView.getContext(), 15) + contentView.getLeft();
		if (contentView.getMeasuredWidth() > 0 && x <= dis) {
			return true;
		}
		return false;
	}

	private boolean isInRightEdge(int x) {
		View contentView = frame.getContentView();
		int dis = DrawUtils.dip2px(contentView.getContext(), 15);
		// Mirror of the left strip: the last 15 dp before the content view's right edge.
		int right = contentView.getMeasuredWidth() + contentView.getLeft() - dis;
		if (contentView.getMeasuredWidth() > 0 && x >= right) {
			return true;
		}
		return false;
	}

	private void checkPreviewBounds(Rect rect, int x) {
		if (previewRect != null) {
			// Leaving the enlarged card restores it and returns to normal mode, so the next move
			// can select a card again.
			if (!previewRect.contains(rect.centerX(), rect.centerY())) {
				resetPreviewTarget();
			}
		}
		updateHover(x);
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Only moves feed the gesture detector, which calls onScroll; the up event finishes the
		// drag and falls through, so it is reported unhandled like every other action.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				handled = gestureDetector.onTouchEvent(event);
				break;
			}

			case MotionEvent.ACTION_UP:
				finishPreviewDrag();
			default: {
				handled = false;
				break;
			}
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelPreview();
			handled = true;
		}
		return handled;
	}

	private void finishPreviewDrag() {
		// Both timers are cancelled first, so no snap or tip fires after the drop.
		cancelTipTimer();
		manager.cancelTimer(hoverTimer);
		switch (mode) {
			case MODE_NORMAL: {
				// With no card selected, this frame and the preview frame 3000 are removed, module
				// 1000 cancels the drag, and a toast says the drop missed.
				frame.sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, frame.getId(), null, null);
				frame.sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, 3000, null, null);
				frame.sendMessage(1000, IDiyMsgIds.DRAG_CANCEL, -1, dragView, null);
				Toast.makeText(frame.getActivity(), frame.getActivity()
						.getString(R.string.drop_outside_card), Toast.LENGTH_SHORT).show();
				break;
			}
			case MODE_PREVIEW: {
				if (previewRect != null) {
					Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
					Rect dropRect = computeDropRect(previewRect, rect);
					Bundle bundle = new Bundle();
					// The bundle goes in holding the card index and comes back with the key
					// rewritten by module 3000; if the key is not written, the card index is used
					// as is.
					bundle.putInt("absolute_index", targetIndex);
					frame.sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_GET_ABS_SCREEN_INDEX, -1, bundle, null);
					int index = bundle.getInt("absolute_index");
					frame.sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, 9000, null, null);
					// The drag view is removed from this frame before DRAG_OVER hands it to module
					// 1000 with the absolute screen index and a one-item rect list.
					frame.removeView(dragView);
					List dropRects = new ArrayList();
					dropRects.add(dropRect);
					frame.sendMessage(1000, IDiyMsgIds.DRAG_OVER, index, dragView, dropRects);
					frame.sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_LEAVE_ANIMATE, index, null, null);
				} else {
					// Without an enlarged card, the drop is handled as a normal-mode drop; the
					// recursion ends because mode is now MODE_NORMAL.
					mode = MODE_NORMAL;
					finishPreviewDrag();
				}
				break;
			}
			default:
				break;
		}
	}

	void cancelTipTimer() {
		if (tipTimer != null) {
			manager.cancelTimer(tipTimer);
			tipTimer = null;
		}
	}

	private void cancelPreview() {
		cancelTipTimer();
		manager.cancelTimer(hoverTimer);
		// Same teardown as a normal-mode drop, but without the toast.
		frame.sendMessage(1000, IDiyMsgIds.DRAG_CANCEL, -1, dragView, null);
		frame.sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, 3000, null, null);
		frame.sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, frame.getId(), null, null);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	@Override
	protected void resetState() {
		super.resetState();
		targetRects.clear();
	}

	@Override
	public boolean handleMessage(int moduleId, int msgId, int subMsgId, Object message, List objects) {
		boolean handled = false;
		switch (msgId) {
			case IDiyMsgIds.SCREEN_PREVIEW_LOAD_COMPLETE: {
				frame.postMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_UNREGISTER_LOAD_LISTENER, frame.getId(), null, null);
				frame.sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_GET_CUR_CARDS_RECT, -1, null, targetRects);
				handled = true;
				break;
			}
			case IDiyMsgIds.BACK_TO_MAIN_SCREEN:
			case IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED:
			// Leaving the home screen, a configuration change or an update dialog each cancel the
			// drag just as the Back key does.
			case IDiyMsgIds.SHOW_UPDATE_DIALOG: {
				cancelPreview();
				handled = true;
				break;
			}

			default: {
				handled = false;
			}
		}
		return handled;
	}

	final Rect computeDropRect(Rect targetRect, Rect dragRect) {
		// The view centre's relative position inside the card is scaled to the full screen.
		// Example: card (100,200) 200x300, view centre (200,275), gives 0.5 and 0.25; on a 480x800
		// screen this is (240,200), and an 80x80 drag view yields the rect (200,160,280,240).
		float x = (float) (dragRect.left + dragRect.width() / 2 - targetRect.left)
				/ targetRect.width();
		float y = (float) (dragRect.top + dragRect.height() / 2 - targetRect.top)
				/ targetRect.height();
		DisplayMetrics metrics = frame.getScreenSize();
		int ix = (int) (x * metrics.widthPixels);
		int iy = (int) (y * metrics.heightPixels);
		int left = ix - dragView.getWidth() / 2;
		int top = iy - dragView.getHeight() / 2;
		return new Rect(left, top, left + dragView.getWidth(), top + dragView.getHeight());
	}

	private void selectTarget(int index) {
		List result = new ArrayList();
		// Module 3000 enlarges the card and returns its bounds as the first item of result; the
		// mode changes only when the message is handled and that item is a Rect, otherwise the
		// next move retries.
		if (frame.sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_ENLARGE_CARD, index, null, result)) {
			if (result.size() > 0) {
				if (result.get(0) instanceof Rect) {
					previewRect = (Rect) result.get(0);
					mode = MODE_PREVIEW;
					targetIndex = index;
				}
			}
		}
	}

	final void resetPreviewTarget() {
		// State is cleared only if module 3000 handles the restore; PreviewMessageHandler calls
		// this before every snap, even in normal mode when targetIndex is -1.
		if (frame.sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_RESUME_CARD, targetIndex, null, null)) {
			mode = MODE_NORMAL;
			previewRect = null;
			targetIndex = -1;
		}
	}

	/**
	 * The frame refills the list. Hovering is allowed again either way; the rest of the state
	 * resets only when the switch succeeds with a non-empty result.
	 */
	final void moveToNextScreen() {
		// Cleared first so the list holds only the new screen's card rects.
		targetRects.clear();
		canHover = true;
		if (frame.sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_SNAP_NEXT, -1, null, targetRects)) {
			// An empty result leaves wasOutside true, so while the finger stays in the strip
			// another hover timer can start straight away.
			if (targetRects.size() > 0) {
				mode = MODE_NORMAL;
				wasOutside = false;
			}
		}
	}

	final void moveToPreviousScreen() {
		targetRects.clear();
		canHover = true;
		if (frame.sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_SNAP_PRE, -1, null, targetRects)) {
			if (targetRects.size() > 0) {
				mode = MODE_NORMAL;
				wasOutside = false;
			}
		}
	}

	@Override
	public int getId() {
		// ScreenMessageHandler passes this id to frame.switchHandler to bring this handler in.
		return 2;
	}

	@Override
	public void onTimer(TimerBean timerBean) {
		// Callbacks are only relayed to PreviewMessageHandler; canHover stays false until the snap
		// resets it.
		if (timerBean == hoverTimer) {
			hoverStarted = false;
			canHover = false;
			handler.sendEmptyMessage(timerBean.mRequestCode);
		} else if (timerBean == tipTimer) {
			handler.sendEmptyMessage(timerBean.mRequestCode);
			tipTimer = null;
		}
	}
}
