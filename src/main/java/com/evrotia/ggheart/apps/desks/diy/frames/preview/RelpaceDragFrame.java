/*
 * A full-screen overlay frame that lets the user drag one screen card and drop it on another.
 * REPLACE_DRAG_INIT passes in the source view and the list of card rects. startDrag then puts a
 * snapshot, enlarged by 5%, over the source position. Move events go through a GestureDetector.
 * onScroll re-centres the image on the finger, and updateDropTarget either asks for a swap and
 * blocks more swaps until SCREEN_PREVIEW_REPLACE_COMPLETE, or starts a timer near an edge so
 * DragFrameHandler can page. A touch up, the back key and several messages all end the drag in
 * finishDrag, which unregisters and removes this frame.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.TimerBean;
import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <br>类描述:编辑模式中交换屏幕的View的拖动框架
 */
public class RelpaceDragFrame extends AbstractFrame implements
		GestureDetector.OnGestureListener {
	protected View sourceView;
	protected ImageView dragImage;
	private Handler handler;
	protected GestureDetector gestureDetector;
	private RelativeLayout contentLayout;
	private boolean hasScrolled = false;
	private Bitmap dragBitmap = null;
	/**
	 * True from starting the edge timer until onTimer receives it.
	 */
	private boolean timerPending = false;
	private TimerBean scrollTimer;
	/**
	 * False from starting the edge timer until a page move is tried, so only one timer is pending
	 * at a time.
	 */
	private boolean canStartTimer = true;
	/**
	 * Cleared after a successful page move and set again once the pointer leaves both edge zones,
	 * so a finger held at an edge pages only once.
	 */
	private boolean edgeArmed = true;
	/**
	 * Card rects on the current page. Entry i stands for screen startIndex + i.
	 */
	private List screenRects = new ArrayList();
	/**
	 * Blocks new swap requests until the swap-complete message arrives.
	 */
	private boolean dropPending = false;
	/**
	 * Half the growth in width from scaleBitmap, used to centre the larger image over the source.
	 */
	private int offsetX;
	private int offsetY;
	private int startIndex;

	/**
	 * The content layout fills the parent so the drag image can move anywhere. The frame then
	 * registers itself with the screen preview as the replace listener.
	 */
	public RelpaceDragFrame(Activity activity, FrameManager frameManager,
			int frameId) {
		super(activity, frameManager, frameId);
		handler = new DragFrameHandler(this);
		gestureDetector = new GestureDetector(this);
		contentLayout = new RelativeLayout(this.activity);
		contentLayout
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_REGISTER_REPLACE_LISTENER, this.frameId, null, null);
	}

	/**
	 * Receives dispatched touch and key events only while in the foreground.
	 */
	public void onForeground() {
		super.onForeground();
		frameManager.registDispatchEvent(this);
	}

	public void onBackground() {
		super.onBackground();
		frameManager.unRegistDispatchEvent(this);
	}

	@Override
	public boolean handleMessage(int receiver, int msgId, int param,
			Object object, List objects) {
		switch (msgId) {
		case IDiyMsgIds.REPLACE_DRAG_INIT:
			// A start needs a View and a non-empty rect list. The Bundle is filled during
			// sendMessage, and its "screen_count" value, 0 if absent, becomes the horizontal
			// scroll offset.
			if (object != null && object instanceof View && objects != null
					&& objects.size() > 0) {
				Bundle bundle = new Bundle();
				sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_GET_START_SCREEN_WIDTH, -1, bundle, null);
				return startDrag(bundle.getInt("screen_count"), param,
						(View) object, objects);
			}
			break;
		case IDiyMsgIds.BACK_TO_MAIN_SCREEN:
		// Each of these ends the drag and removes the frame.
		case IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED:
		case IDiyMsgIds.SHOW_UPDATE_DIALOG:
			finishDrag();
			return true;
		case IDiyMsgIds.SCREEN_PREVIEW_REPLACE_COMPLETE:
			dropPending = false;
			break;
		}
		return false;
	}

	/**
	 * Scales by 1.05 and records the centring offsets. For example, 200x300 gives 210x315 with
	 * offsets 5 and 7. If memory runs out, the original bitmap is returned.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int scaledWidth = (int) (1.05F * bitmap.getWidth());
		int scaledHeight = (int) (1.05F * bitmap.getHeight());
		Bitmap result = null;
		try {
			result = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		} catch (OutOfMemoryError er) {
			OutOfMemoryHandler.handle();
			result = bitmap;
		}

		offsetX = (scaledWidth - width) / 2;
		offsetY = (scaledHeight - height) / 2;
		return result;
	}

	/**
	 * Returns false and shows nothing when the source has no drawing cache. Otherwise it places
	 * the drag image, tagged with the source view, at the source bounds shifted left by the scroll
	 * offset.
	 */
	private boolean startDrag(int scroolX, int firstIndex, View view, List rects) {
		boolean ret = false;
		startIndex = firstIndex;
		sourceView = view;
		if (!sourceView.isDrawingCacheEnabled()) {
			sourceView.setDrawingCacheEnabled(true);
		}

		Bitmap sourceBitmap = sourceView.getDrawingCache();

		if (sourceBitmap != null) {
			screenRects = rects;
			dragBitmap = scaleBitmap(sourceBitmap);
			Rect difference = new Rect(sourceView.getLeft() - scroolX,
					sourceView.getTop(), sourceView.getRight() - scroolX,
					sourceView.getBottom());

			dragImage = new ImageView(activity);

			if (dragBitmap != null) {
				dragImage.setImageBitmap(dragBitmap);
			} else {
				dragImage.setImageBitmap(sourceBitmap);
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Subtracting the offsets centres the enlarged image over the source card.
			params.leftMargin = difference.left - offsetX;
			params.topMargin = difference.top - offsetY;
			dragImage.setLayoutParams(params);
			dragImage.setTag(sourceView);
			contentLayout.addView(dragImage);
			contentLayout.invalidate();
			ret = true;
		}

		return ret;
	}

	@Override
	public View getContentView() {
		return contentLayout;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		hasScrolled = true;
		if (dragImage != null) {
			// Moves the image so its centre sits under the finger. For example, left 100, width
			// 210 and touch x 300 give dx=95 and a new left of 195.
			int dx = (int) e2.getX() - dragImage.getLeft()
					- dragImage.getWidth() / 2;
			int dy = (int) e2.getY() - dragImage.getTop()
					- dragImage.getHeight() / 2;
			dragImage.layout(dragImage.getLeft() + dx, dragImage.getTop() + dy,
					dx + dragImage.getRight(), dy + dragImage.getBottom());
		}
		updateDropTarget((int) e2.getX());
		return true;
	}

	public void onShowPress(MotionEvent e) {

	}

	private void updateDropTarget(int x) {
		// While a swap is pending, neither hit testing nor edge paging happens.
		if (dropPending)
			return;
		if (dragImage != null) {
			Rect dropRect = new Rect(dragImage.getLeft(), dragImage.getTop(),
					dragImage.getRight(), dragImage.getBottom());
			int index;
			int length = screenRects.size();
			for (index = 0; index < length; index++) {
				// The first rect that contains the image centre wins, unless it is the card's own
				// screen. The source view's id is compared as a screen index.
				if (((Rect) screenRects.get(index)).contains(dropRect
						.centerX(), dropRect.centerY())
						&& startIndex + index != sourceView.getId()) {
					Bundle bundle = new Bundle();
					bundle.putInt("src_screen", sourceView.getId());
					bundle.putInt("dest_screen", startIndex + index);
					sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_REPLACE_CARD, -1, bundle, screenRects);
					dropPending = true;
					return;
				}
			}
			// Edge paging is checked only when no swap was requested.
			if (isNearLeftEdge(x) || isNearRightEdge(x)) {
				if (edgeArmed) {
					if (canStartTimer && (!timerPending)) {
						if (scrollTimer != null) {
							frameManager.cancelTimer(scrollTimer);
						}
						timerPending = true;
						scrollTimer = new TimerBean();
						scrollTimer.mTimes = 1;
						scrollTimer.mDelay = 500;
						scrollTimer.mPeriod = 500;
						scrollTimer.mListeners.add(this);
						if (isNearLeftEdge(x)) {
							// Request code 1 marks the left edge and 2 the right. onTimer passes
							// the code on to the handler.
							scrollTimer.mRequestCode = 1;
						} else {
							scrollTimer.mRequestCode = 2;
						}
						frameManager.startTimer(scrollTimer);
						// Stays false until the page move has been tried, which re-allows it.
						canStartTimer = false;
					}
				}
				return;
			}
			// Leaving both edge zones re-arms paging.
			if (!edgeArmed) {
				edgeArmed = true;
			}
		}
	}

	private boolean isNearLeftEdge(int x) {
		View container = getContentView();
		// True within 25 dp of the container's left edge. For example, at density 2 that is x <=
		// left + 50. Before measuring, the width is 0 and the result is false.
		int leftW = container.getLeft() + DrawUtils.dip2px(container.getContext(), 25);
		int vewWidth = container.getMeasuredWidth();
		if (vewWidth > 0 && x <= leftW) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isNearRightEdge(int x) {
		View container = getContentView();
		int rightW = DrawUtils.dip2px(container.getContext(), 25);
		int viewWidth = container.getMeasuredWidth();
		int leftWidth = container.getLeft();
		// True within 25 dp of the right edge. For example, width 720 at density 2 gives x >= left
		// + 670.
		if (viewWidth > 0 && x >= leftWidth + viewWidth - rightW) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handle = false;
		// Only up and move are handled. Up always ends the drag, and move goes to the gesture
		// detector.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			finishDrag();
			break;
		case MotionEvent.ACTION_MOVE:
			handle = gestureDetector.onTouchEvent(ev);
			break;
		}
		return handle;
	}

	private void finishDrag() {
		// Cancels edge paging, unregisters from the preview, reports the source id as finished and
		// asks for this frame to be removed.
		frameManager.cancelTimer(scrollTimer);
		sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_UNREGISTER_REPLACE_LISTENER, frameId, null, null);
		sendMessage(3000, IDiyMsgIds.REPLACE_DRAG_OVER, sourceView.getId(), null, null);
		sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, frameId, null, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the drag and is consumed. Other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishDrag();
			return true;
		} else {
			return false;
		}
	}

	public void onTimer(TimerBean timer) {
		// Stale timers are ignored. canStartTimer stays false until the move method resets it.
		if (timer == scrollTimer) {
			timerPending = false;
			canStartTimer = false;
			handler.sendEmptyMessage(timer.mRequestCode);
		}
	}

	final void moveToNextScreen() {
		Bundle bundle = new Bundle();
		boolean hasMoved = sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_SNAP_NEXT, -1, bundle,
				screenRects);
		// The timer is re-allowed either way. After a successful move, the new start index is
		// taken from the bundle, and the edge stays disarmed until the pointer leaves it.
		canStartTimer = true;
		// If the move fails or the rect list is empty, startIndex and edgeArmed are left
		// unchanged.
		if (hasMoved && screenRects.size() > 0) {
			startIndex = bundle.getInt("start_index");
			edgeArmed = false;
		}
	}

	/**
	 * The same as moveToNextScreen, but for the previous page.
	 */
	final void moveToPreviousScreen() {
		Bundle bundle = new Bundle();
		boolean hasMoved = sendMessage(3000, IDiyMsgIds.SCREEN_PREVIEW_SNAP_PRE, -1, bundle,
				screenRects);
		canStartTimer = true;
		if (hasMoved && screenRects.size() > 0) {
			startIndex = bundle.getInt("start_index");
			edgeArmed = false;
		}
	}

	
}
