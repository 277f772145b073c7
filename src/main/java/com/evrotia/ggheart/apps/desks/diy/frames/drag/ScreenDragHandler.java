/*
 * Handles the first phase of dragging an item on the desktop: each move places the dragged view
 * under the finger, shifted by the given offsets, and checks the trash, folder areas and side
 * edges. Over the trash, the trash is highlighted and a two-second timer can mark a shortcut for
 * uninstall. Elsewhere, folder rects are highlighted for shortcuts, and a short hold at a side
 * edge vibrates and, through ScreenMessageHandler, switches the frame to the preview handler. On
 * release, trashState chooses between dropping the item back, deleting it or uninstalling it.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.drag;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.TimerBean;
import com.evrotia.core.util.DrawUtils;
import com.evrotia.core.util.OrientationControl;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPopupMenuEvent;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsFuncId;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsRule;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenDragHandler extends AbstractDragHandler {

	/**
	 * Milliseconds at a side edge before the screen preview opens.
	 */
	private static final int ENTER_PREVIEW_DELAY = 250;
	/**
	 * Milliseconds over the trash before the drop becomes an uninstall instead of a delete.
	 */
	private static final int REMOVE_SHORTCUT_DELAY = 2000;

	/**
	 * Package-visible so ScreenMessageHandler can hide the trash when the preview opens.
	 */
	ViewStub trashStub;

	private ImageView trashView;
	/**
	 * Fixed at construction from the requested orientation; it decides whether the trash is tested
	 * by its top edge or its left edge.
	 */
	private boolean portrait;

	private Drawable normalIcon;
	private Drawable focusedIcon;

	private boolean dragging = false;

	private TimerBean enterTimer;
	private TimerBean trashTimer;

	/**
	 * Subtracted from every layout position; the zone tests still use the unshifted finger
	 * position.
	 */
	private int offsetX;
	private int offsetY;

	// 0: not over the trash, 1: over the trash, 2: kept over the trash until the delay ran out
	int trashState = 0;
	/**
	 * The started flags mean a timer is pending, and the can flags mean one may start. canTrash
	 * returns to true whenever the finger leaves the trash, but canEnter is only ever set to false
	 * here, so the edge timer starts at most once per handler.
	 */
	private boolean enterStarted = false;
	private boolean trashStarted = false;
	private boolean canEnter = true;
	private boolean canTrash = true;

	/**
	 * Folder drop areas from SCREEN_FOLDER_AREA_LIST; until that message arrives the field is null
	 * and no folder is highlighted.
	 */
	private List targetRects;

	/**
	 * Folder rect last highlighted, kept so it can be reset when the finger leaves it or the drag
	 * ends.
	 */
	private Rect lastTargetRect;

	private Handler handler = new ScreenMessageHandler(this);


	protected ScreenDragHandler(DragFrame frame, FrameManager manager, View view, View dragView,
			int offsetX, int offsetY) {
		super(frame, manager, view, dragView);
		portrait = OrientationControl.getRequestOrientation(frame.getActivity()) == Configuration.ORIENTATION_PORTRAIT;
		targetId = 1000;
		if (trashStub == null) {
			// inflate() replaces the stub in the layout with the trash layout, and a ViewStub can
			// be inflated only once.
			trashStub = (ViewStub) frame.getContentView().findViewById(R.id.trash_stub);
		}
		trashView = (ImageView) trashStub.inflate()
				.findViewById(R.id.trash_icon);
		normalIcon = frame.getActivity().getResources().getDrawable(R.drawable.trash_normal);
		focusedIcon = frame.getActivity().getResources().getDrawable(R.drawable.trash_focused);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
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

	public void focusTrash() {
		trashView.setBackgroundDrawable(focusedIcon);
		if (view != null && view instanceof ImageView) {
			// The dragged image gets the trash tint while over the trash; unFocusTrash clears it
			// with colour 0.
			int colorFilter = frame.getActivity().getResources().getColor(R.color.trash_tint);
			((ImageView) view).setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
		}
	}

	public void unFocusTrash() {
		trashView.setBackgroundDrawable(normalIcon);
		if (view != null && view instanceof ImageView) {
			((ImageView) view).setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	private boolean handleDrag(MotionEvent event) {
		dragging = true;
		Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Example: a 100x100 view with the finger at (300,400) becomes (250,350,350,450); with
		// offsets 20 and 30, it is laid out at (230,320,330,420).
		rect.offset(x - rect.centerX(), y - rect.centerY());
		view.layout(rect.left - offsetX, rect.top - offsetY, rect.right - offsetX, rect.bottom- offsetY);
		// After the offset, the rect centre equals the finger position, so the zone tests use the
		// finger rather than the shifted view.
		int eX = rect.centerX();
		int eY = rect.centerY();
		if (isInTrash(eX, eY)) {
			focusTrash();
			// Only 0 moves to 1, so a state of 2 set by ScreenMessageHandler survives further
			// moves inside the trash.
			if (trashState == 0) {
				trashState = 1;
			}
			if (!trashStarted && canTrash) {
				if (trashTimer != null) {
					manager.cancelTimer(trashTimer);
					trashTimer = null;
				}
				trashStarted = true;
				trashTimer = new TimerBean();
				trashTimer.mTimes = 1;
				trashTimer.mDelay = REMOVE_SHORTCUT_DELAY;
				trashTimer.mPeriod = REMOVE_SHORTCUT_DELAY;
				trashTimer.mListeners.add(this);
				manager.startTimer(trashTimer);
				canTrash = false;
			}
		} else {
			unFocusTrash();
			trashState = 0;
			canTrash = true;
			// The first move out of the trash with a timer pending only cancels that timer; folder
			// and edge checks resume on the next move.
			if (trashStarted) {
				trashStarted = false;
				manager.cancelTimer(trashTimer);
			} else {
				// Only for shortcuts: the old folder rect gets state 1 once the finger is outside
				// it, and the first rect under the finger gets state 0 and is remembered.
				if (dragView.getTag() instanceof ShortCutInfo) {
					if (lastTargetRect != null) {
						if (!lastTargetRect.contains(eX, eY)) {
							frame.sendMessage(1000, IDiyMsgIds.SCREEN_FOLDER_ICON_STATE, 1, lastTargetRect, null);
						}
					}
					if (targetRects != null) {
						int size = targetRects.size();
						for (int i = 0; i < size; i++) {
							Rect targetRect = (Rect) targetRects.get(i);
							if (targetRect.contains(eX, eY)) {
								lastTargetRect = targetRect;
								frame.sendMessage(1000, IDiyMsgIds.SCREEN_FOLDER_ICON_STATE, 0, targetRect, null);
								break;
							}
						}
					}
				}
				// Moving off the edge before the delay cancels the timer, and since canEnter stays
				// false, the switch is not retried.
				if (isAtEdge(x)) {
					if (!enterStarted && canEnter) {
						if (enterTimer != null) {
							manager.cancelTimer(enterTimer);
						}
						enterStarted = true;
						enterTimer = new TimerBean();
						enterTimer.mTimes = 1;
						enterTimer.mDelay = ENTER_PREVIEW_DELAY;
						enterTimer.mPeriod = ENTER_PREVIEW_DELAY;
						enterTimer.mListeners.add(this);
						manager.startTimer(enterTimer);
						canEnter = false;
					}
				} else {
					if (enterStarted) {
						enterStarted = false;
						manager.cancelTimer(enterTimer);
					}
				}
			}
		}
		return true;
	}

	final void showTrashToast() {
		Toast.makeText(frame.getActivity(), R.string.trash_hold_uninstall, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * In portrait, anything at or below the trash view's top counts; in landscape, anything at or
	 * right of its left edge.
	 */
	private boolean isInTrash(int eX, int eY) {
		if (portrait) {
			int top = trashView.getTop();
			// A trash view not yet laid out has top or left 0 and never counts. In portrait with
			// the trash top at 700, y 720 is inside and y 690 is not.
			return top > 0 && eY >= top;
		} else {
			int left = trashView.getLeft();
			return left > 0 && eX >= left;
		}
	}

	private boolean isAtEdge(int x) {
		View contentView = frame.getContentView();
		int dis = DrawUtils.dip2px(contentView.getContext(), 15);
		// Example with content left 0, 15 dp = 30 px and width 480: x <= 30 or x >= 450 counts as
		// an edge.
		int left = contentView.getLeft() + dis;
		int right = contentView.getMeasuredWidth() + contentView.getLeft() - dis;
		if (contentView.getMeasuredWidth() > 0 && (x <= left || x >= right)) {
			return true;
		}
		return false;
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
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Moves drag the view and up ends the drag; down and every other action are left
		// unhandled.
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				handled = handleDrag(event);
				break;
			}
			case MotionEvent.ACTION_UP: {
				handled = true;
				endDrag();
				break;
			}
			default: {
				handled = false;
			}
		}
		return handled;
	}

	private void endDrag() {
		// Frame 6000 is shown again and this frame removed before the drop is acted on.
		frame.sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 6000, null, null);
		dragging = false;
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
		frame.sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, frame.getId(), null, null);
		// 0 drops the item back, 1 deletes it and 2 uninstalls it; any other value is treated as
		// 0.
		switch (trashState) {
			case 0: {
				restoreShortcut();
				break;
			}
			case 1: {
				recordTrashStatistics();
				break;
			}
			case 2: {
				recordDelayStatistics();
				break;
			}
			default: {
				restoreShortcut();
			}
		}
		trashState = 0;
	}

	private void restoreShortcut() {
		// A folder still highlighted is reset to state 1 before the drop.
		if (lastTargetRect != null) {
			if (dragView.getTag() instanceof ShortCutInfo) {
				frame.sendMessage(1000, IDiyMsgIds.SCREEN_FOLDER_ICON_STATE, 1, lastTargetRect, null);
				lastTargetRect = null;
			}
		}
		// The drop rect starts at the view's current top-left, already shifted by the offsets, and
		// takes dragView's size.
		Rect targetRect = new Rect();
		targetRect.left = view.getLeft();
		targetRect.top = view.getTop();
		targetRect.right = targetRect.left + dragView.getWidth();
		targetRect.bottom = targetRect.top + dragView.getHeight();
		List dropRects = new ArrayList();
		dropRects.add(targetRect);
		frame.sendMessage(targetId, IDiyMsgIds.DRAG_OVER, -1, dragView, dropRects);
	}

	private void recordTrashStatistics() {
		// The drag is cancelled first, then the delete is issued as an edit-popup click, and one
		// delete-by-move is counted.
		frame.sendMessage(targetId, IDiyMsgIds.DRAG_CANCEL, -1, dragView,
				null);
		frame.sendMessage(1000, IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.CLICK_DEL,
				dragView, null);
		AppCore.getInstance(frame.getActivity()).getStatistics()
				.statistics(StatisticsFuncId.STATISTICSKEY_DESKDELETE_MOVE, StatisticsRule.STATISTICSRULE_INCREMENT, null);
	}

	private void recordDelayStatistics() {
		frame.sendMessage(targetId, IDiyMsgIds.DRAG_CANCEL, -1, dragView,
				null);
		// Same sequence as recordTrashStatistics, but with the uninstall click and its own
		// counter.
		frame.sendMessage(1000, IDiyMsgIds.EDIT_POPUP_OVER,
				IPopupMenuEvent.CLICK_UNINSTALL, dragView, null);
		AppCore.getInstance(frame.getActivity()).getStatistics()
				.statistics(StatisticsFuncId.STATISTICSKEY_DESKUNINSTALL_MOVE, StatisticsRule.STATISTICSRULE_INCREMENT, null);
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Starts at once and vibrates for 50 ms; repeat index -1 plays the pattern once.
		vibrator.vibrate(new long[] { 0L, 50L }, -1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitTrash();
			handled = true;
		}
		return handled;
	}

	private void exitTrash() {
		// Used for Back and for messages that end the drag early.
		trashStub.setVisibility(View.INVISIBLE);
		frame.sendMessage(targetId, IDiyMsgIds.DRAG_CANCEL, -1, dragView,
				null);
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
		// Pending timers are cancelled and their started flags cleared; canEnter and canTrash keep
		// their values.
		if (enterTimer != null) {
			manager.cancelTimer(enterTimer);
			enterTimer = null;
		}
		if (trashTimer != null) {
			manager.cancelTimer(trashTimer);
			trashTimer = null;
		}
		trashStarted = false;
		enterStarted = false;
	}

	@Override
	public boolean handleMessage(int moduleId, int msgId, int subMsgId, Object message, List objects) {
		boolean handled = false;
		switch (msgId) {
			case IDiyMsgIds.BACK_TO_MAIN_SCREEN:
			case IDiyMsgIds.SHOW_UPDATE_DIALOG: {
				exitTrash();
				handled = true;
				break;
			}
			case IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED: {
				// Ends the drag but reports the message unhandled, unlike the two cases above.
				exitTrash();
				handled = false;
				break;
			}
			case IDiyMsgIds.SCREEN_FOLDER_AREA_LIST: {
				if (objects != null) {
					// The list object is kept as given and read on every move.
					targetRects = objects;
				} else {
					exitTrash();
					handled = true;
				}
				break;
			}
			default: {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public int getId() {
		return 1;
	}

	@Override
	public void onTimer(TimerBean timerBean) {
		// The enter timer always vibrates and opens the preview via message 1. The trash timer
		// acts only if trashState is still 1, meaning the finger never left the trash.
		if (timerBean == enterTimer) {
			enterStarted = false;
			canEnter = false;
			vibrate();
			handler.sendMessage(handler.obtainMessage(1));
		} else if (timerBean == trashTimer) {
			if (trashState == 1) {
				trashStarted = false;
				canTrash = false;
				vibrate();
				handler.sendMessage(handler.obtainMessage(2));
			}
		}
	}
}
