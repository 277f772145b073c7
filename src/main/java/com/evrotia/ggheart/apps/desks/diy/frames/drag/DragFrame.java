package com.evrotia.ggheart.apps.desks.diy.frames.drag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.ggheart.apps.desks.appfunc.model.AppIconForMsg;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.gau.go.launcher.R;

import java.util.List;

/**
 * The drag layer (frame 9000). 12000 starts the drag of a desktop item, 12004 the drag of an app
 * out of the drawer; a floating image of the item then follows the finger. The current handler,
 * ScreenDragHandler (1) or PreviewDragHandler (2), gets the touch, key and message events, in the
 * content view's coordinates.
 */
public class DragFrame extends AbstractFrame {

	private RelativeLayout contentView;
	private ImageView dragImage;
	private View dragView;
	private AbstractDragHandler dragHandler;
	private int offsetX;
	private int offsetY;
	private boolean fromDrawer;
	private Handler handler = new DragFrameHandler(this);

	public DragFrame(Activity activity, FrameManager frameManager, int id) {
		super(activity, frameManager, id);
		contentView = new RelativeLayout(activity) {
			// The handlers move the floating image with View.layout; a later layout pass keeps it
			// where they put it.
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				ImageView image = dragImage;
				boolean placed = image != null && image.getWidth() > 0;
				int left = placed ? image.getLeft() : 0;
				int top = placed ? image.getTop() : 0;
				super.onLayout(changed, l, t, r, b);
				if (placed) {
					image.layout(left, top, left + image.getWidth(), top + image.getHeight());
				}
			}
		};
		contentView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ViewStub trashStub = new ViewStub(activity, R.layout.trash_bar);
		trashStub.setId(R.id.trash_stub);
		contentView.addView(trashStub, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getContentView() {
		return contentView;
	}

	public Activity getActivity() {
		return activity;
	}

	public DisplayMetrics getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public void removeView(View view) {
		contentView.removeView(view);
	}

	public void onForeground() {
		super.onForeground();
		frameManager.registDispatchEvent(this);
	}

	public void onBackground() {
		super.onBackground();
		frameManager.unRegistDispatchEvent(this);
	}

	public void onRemove() {
		super.onRemove();
		// stops the handler's timers, so that a drop made before the edge delay ran out does not
		// enter the preview afterwards
		if (dragHandler != null) {
			dragHandler.resetState();
		}
		dragHandler = null;
		handler.removeMessages(IDiyMsgIds.APPFUNC_DRAG_START);
	}

	public boolean handleMessage(int who, int msgId, int param, Object object, List objects) {
		switch (msgId) {
		case IDiyMsgIds.DRAG_START:
			return startScreenDrag((View) object, objects);
		case IDiyMsgIds.APPFUNC_DRAG_START:
			handler.sendMessage(handler.obtainMessage(IDiyMsgIds.APPFUNC_DRAG_START, param, 0, object));
			return true;
		default:
			return dragHandler != null && dragHandler.handleMessage(who, msgId, param, object, objects);
		}
	}

	/**
	 * Workspace gives the down point in its own coordinates, and it is the parent of the item's
	 * screen; the offsets keep the point of the item that was touched under the finger.
	 */
	private boolean startScreenDrag(View itemView, List points) {
		int width = itemView.getWidth();
		int height = itemView.getHeight();
		Bitmap snapshot = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
				Bitmap.Config.ARGB_8888);
		itemView.draw(new Canvas(snapshot));
		int[] item = locationInContent(itemView);
		ViewParent screen = itemView.getParent();
		if (points != null && !points.isEmpty() && screen != null
				&& screen.getParent() instanceof View) {
			Bundle down = (Bundle) points.get(0);
			int[] workspace = locationInContent((View) screen.getParent());
			offsetX = workspace[0] + down.getInt("x") - (item[0] + width / 2);
			offsetY = workspace[1] + down.getInt("y") - (item[1] + height / 2);
		}
		startDrag(itemView, new BitmapDrawable(activity.getResources(), snapshot), item[0], item[1],
				width, height);
		return true;
	}

	/**
	 * Starts the drag of an app out of the drawer (12004, module = the frame it comes from): a
	 * new item view, tagged with the app's desktop info, follows the finger from the touch point.
	 */
	void handleFreeVerify(int module, AppIconForMsg appIcon) {
		fromDrawer = true;
		ShortCutInfo info = new ShortCutInfo();
		info.mIntent = appIcon.getIntent();
		info.mTitle = appIcon.getName();
		ImageView itemView = new ImageView(activity);
		Drawable icon = appIcon.getMImage();
		itemView.setImageDrawable(icon);
		itemView.setTag(info);
		int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();
		itemView.layout(0, 0, width, height);
		offsetX = 0;
		offsetY = 0;
		startDrag(itemView, icon, appIcon.mTouchX - width / 2, appIcon.mTouchY - height / 2, width,
				height);
	}

	/**
	 * An app from the drawer is not on a screen yet: its drop asks the screen frame to add it
	 * (2011, param = the target screen, -1 for the current one, list = the drop Rect) instead of
	 * moving an item.
	 */
	public boolean sendMessage(int targetId, int msgId, int param, Object obj, List list) {
		if (msgId == IDiyMsgIds.DRAG_OVER && fromDrawer) {
			return super.sendMessage(targetId, IDiyMsgIds.SCREEN_ADD_SHORTCUT, param, dragView.getTag(), list);
		}
		return super.sendMessage(targetId, msgId, param, obj, list);
	}

	private void startDrag(View itemView, Drawable image, int left, int top, int width, int height) {
		dragView = itemView;
		dragImage = new ImageView(activity);
		dragImage.setImageDrawable(image);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		contentView.addView(dragImage, params);
		dragImage.layout(left, top, left + width, top + height);
		switchHandler(1);
	}

	private int[] locationInContent(View view) {
		int[] location = new int[2];
		int[] content = new int[2];
		view.getLocationInWindow(location);
		contentView.getLocationInWindow(content);
		location[0] -= content[0];
		location[1] -= content[1];
		return location;
	}

	/**
	 * Hands the drag to ScreenDragHandler (1) or PreviewDragHandler (2).
	 */
	public void switchHandler(int handlerId) {
		if (dragHandler != null) {
			dragHandler.resetState();
		}
		if (handlerId == 2) {
			dragHandler = new PreviewDragHandler(this, frameManager, dragImage, dragView);
		} else {
			dragHandler = new ScreenDragHandler(this, frameManager, dragImage, dragView, offsetX,
					offsetY);
		}
	}

	/**
	 * Shows the screen preview 3000 and keeps this layer above it, so that the floating image
	 * stays in sight over the cards.
	 */
	public void enterPreview() {
		sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 3000, null, null);
		frameManager.resetFrameIndex(this, frameManager.getFrameCount() - 1);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dragHandler == null) {
			return false;
		}
		int[] content = new int[2];
		contentView.getLocationInWindow(content);
		ev.offsetLocation(-content[0], -content[1]);
		boolean handled = dragHandler.dispatchTouchEvent(ev);
		ev.offsetLocation(content[0], content[1]);
		return handled;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return dragHandler != null && dragHandler.dispatchKeyEvent(event);
	}

	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return dragHandler != null && dragHandler.dispatchTrackballEvent(ev);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return dragHandler != null && dragHandler.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return dragHandler != null && dragHandler.onKeyUp(keyCode, event);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return dragHandler != null && dragHandler.onKeyLongPress(keyCode, event);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return dragHandler != null && dragHandler.onKeyMultiple(keyCode, repeatCount, event);
	}
}
