/*
 * A full-screen frame that shows the edit menu for a pressed desktop item. An EDIT_POPUP_MENU
 * message with the item view first adds an enlarged snapshot of that view at its place. Then, if
 * the view's tag is an ItemInfo, it sends HIDE_FRAME with 6000 and builds the handler for the item
 * type, which adds the popup to contentLayout. While in the foreground the frame receives
 * dispatched touches; configuration change, resume and stop messages close the menu. onRemove
 * recycles the snapshot this frame created.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.menu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPopupMenuEvent;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;

import java.util.List;

public class MenuFrame extends AbstractFrame {
	private ImageView dragImage;
	private Bitmap snapshot;
	/**
	 * Reset in addDragImage so that only the first ACTION_UP after a menu opens tries to hide the
	 * snapshot.
	 */
	private boolean touchHandled = false;
	/**
	 * Set once createSnapshot made a bitmap; onRemove recycles the snapshot only in that case.
	 */
	private boolean ownsSnapshot = false;
	/**
	 * Half the extra width and height of the enlarged snapshot, subtracted from the item's
	 * position to keep the snapshot centered on it.
	 */
	private int snapshotOffsetX;
	private int snapshotOffsetY;
	private AbstractMenuHandler menuHandler;
	private RelativeLayout contentLayout;

	public MenuFrame(Activity activity, 
			FrameManager frameManager, int id) {
		super(activity, frameManager, id);
		// One layout holds both the snapshot and the menu; getContentView hands it out.
		contentLayout = new RelativeLayout(activity);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}	

	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			if (!touchHandled) {
				touchHandled = true;
				// The snapshot is hidden only when the send reports true, and it stays in the
				// layout.
				if (sendMessage(1000, IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.SCALE_ICON_INVISIBLE, null, null)) {
					if(dragImage != null) {
						dragImage.setVisibility(View.INVISIBLE);	// 隐藏但不移除
					}					
				}
			}
			
			if (menuHandler != null) {
				// This and the SHOW_FRAME below run on every up, not just the first.
				menuHandler.hideStub();	// 隐藏ViewStub
			}
		
			sendMessage(7000, 
					IDiyMsgIds.SHOW_FRAME,	
					6000, 
					null, null);
			break;

		default:
			break;
		}
		// Every event is left unconsumed.
		return false;
	}

	public void onForeground() {
		super.onForeground();
		// Pairs with the unregistration in onBackground, which ends dispatched touches to this
		// frame.
		frameManager.registDispatchEvent(this);
	}

	public void onBackground() {
		super.onBackground();
		frameManager.unRegistDispatchEvent(this);
	}

	public boolean handleMessage(int frameId, int msgId,
			int param, Object object, List objects) {
		boolean toRet = false;
		
		switch (msgId) {
		case IDiyMsgIds.EDIT_POPUP_MENU:
			// A request while a menu is already open is reported as handled and otherwise ignored.
			if (menuHandler != null) { //已有菜单时不再显示
				toRet = true;
				break;
			}
			if (object != null && object instanceof View) {
				View itemView = (View) object;
				// The snapshot is added before the menu, so the later menu layout draws above it.
				// A snapshot is added even when no menu follows.
				toRet = addDragImage(itemView);
				showMenuFor(itemView);
			}			
			break;

		case IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED:
		case IDiyMsgIds.SYSTEM_ON_RESUME:
		case IDiyMsgIds.SYSTEM_ON_STOP:											
			if (menuHandler != null) {
				// Closing sends the cancel event and removes this frame.
				menuHandler.closeMenu();
			}
			break;

		default:
			break;
		}
		return toRet;
	}

	public void onRemove() {
		super.onRemove();
		// A snapshot is recycled only if this frame made it and has not recycled it already.
		if (ownsSnapshot && (snapshot != null) && !snapshot.isRecycled()) {
			snapshot.recycle();
			snapshot = null;
		}
		if (dragImage != null) {
			dragImage.setImageDrawable(null);
			dragImage = null;
		}
		// With the handler cleared, onKeyDown no longer consumes keys.
		menuHandler = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// menuHandler is null before showMenuFor runs, after onRemove and for a view without an
		// ItemInfo tag; then the key is not taken.
		return menuHandler != null && menuHandler.onKeyDown(keyCode, event);
	}

	public Activity getActivity(){
		return activity;
	}
	
	private void showMenuFor(View clickedView) {
		Object tag = clickedView.getTag();
		// A view without an ItemInfo tag gets only the snapshot, and menuHandler stays null.
		if (tag != null && tag instanceof ItemInfo) { //有Tag时才有菜单
			sendMessage(7000, IDiyMsgIds.HIDE_FRAME, 6000, null, null);
			
			// The item type chooses the handler, and addPopupMenu must follow at once to build and
			// place it.
			menuHandler = createHandler(clickedView, ((ItemInfo) tag).mItemType);
			menuHandler.addPopupMenu();
		}
	}

	public View getContentView() {	
		return contentLayout;
	}

	/**
	 * Types 1, 2 and any unknown type get the app menu. Type 3 gets the widget menu (large and
	 * delete). Types 4 and 5 get the folder menu.
	 */
	private AbstractMenuHandler createHandler(View anchorView, int type) {
		AbstractMenuHandler handler;
		switch (type) {
		case 1:
		case 2:
			handler = new AppMenuHandler(activity, contentLayout, this,	anchorView);			
			break;
		case 3:
			handler = new WidgetMenuHandler(activity, contentLayout, this, anchorView);
			break;

		case 4:
		case 5:
			handler = new FolderMenuHandler(activity, contentLayout, this,
					anchorView);
			break;

		default:
			handler =new AppMenuHandler(activity, contentLayout, this,	anchorView);
		}
		return handler;
	}

	private boolean addDragImage(View anchorView) {
		boolean toRet = false;
		if (anchorView != null) {
			snapshot = createSnapshot(anchorView);
			// On failure the ImageView gets a null bitmap and shows nothing, but it is still
			// added.
			if (snapshot == null) { // 如果截图失败了
				ownsSnapshot = false;
			}
			touchHandled = false;
			dragImage = new ImageView(activity);
			dragImage.setImageBitmap(snapshot);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// With a 100 by 100 item and 24 extra pixels, the snapshot is 124 by 124, so both
			// margins move 12 pixels up and left.
			params.leftMargin = anchorView.getLeft() - snapshotOffsetX;
			params.topMargin = anchorView.getTop() - snapshotOffsetY;

			dragImage.setLayoutParams(params);
			contentLayout.addView(dragImage);
		}
		return toRet;
	}
	
	private Bitmap createSnapshot(View anchor) {
		Bitmap bitmap = null;
		if (anchor == null)
			return null;
		
		int w = anchor.getWidth();
		int h = anchor.getHeight();
		int addW = DrawUtils.dip2px(activity, 24);
		// The height is scaled by the same ratio as the width, which keeps the aspect ratio.
		float ratio = ((float)(w + addW)) / w;
		int newW = w + addW;
		int newH = (int)(h * ratio);
		// The drawing cache is used when the view has one. Otherwise the view is drawn through a
		// scaling matrix into a new bitmap.
		anchor.buildDrawingCache(true);
		Bitmap drawingCache = anchor.getDrawingCache(true);
		if(drawingCache != null) {
			try {
				bitmap =  Bitmap.createScaledBitmap(drawingCache, newW, newH, true);
				ownsSnapshot = true;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				OutOfMemoryHandler.handle();
			}
		} else {
			try {
				bitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Matrix matrix = new Matrix();
				matrix.setScale(ratio, ratio);
				canvas.concat(matrix);
				anchor.draw(canvas);
				ownsSnapshot = true;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				OutOfMemoryHandler.handle();
			}
		}
		// The cache is destroyed on both paths, because the snapshot is a separate scaled bitmap.
		anchor.destroyDrawingCache();
		snapshotOffsetX = (newW - w) / 2;
		snapshotOffsetY = (newH - h) / 2;
		return bitmap;
	}
}
