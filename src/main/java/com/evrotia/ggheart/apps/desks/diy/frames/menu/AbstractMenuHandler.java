/*
 * Shows a popup edit menu anchored to a desktop item, places it, picks its arrow background and
 * closes it again. A subclass sets menuWidth and anchorY in its constructor. Its addPopupMenu then
 * inflates a layout and calls updateBackground, which runs computeVerticalPlacement and
 * computeHorizontalPlacement to fill offsetX and offsetY before they become the scroll view's
 * margins. A title tap, the back key or a frame message goes through closeMenu to onMenuDismissed,
 * which frees button bitmaps and asks for the menu frame's removal.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPopupMenuEvent;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;
import com.gau.go.launcher.R;

/**
 * 
 * <br>类描述:标记菜单的父类
 */
public abstract class AbstractMenuHandler implements DialogInterface.OnClickListener, View.OnClickListener, View.OnTouchListener {

	protected Activity activity;
	protected MenuFrame menuFrame;
	protected View anchorView;
	protected RelativeLayout parentLayout;
	protected RelativeLayout menuLayout;
	protected ViewStub menuStub;
	protected HorizontalScrollView menuScrollView;
	protected TextView titleView;
	/**
	 * offsetX and offsetY are written only by the compute*Placement methods and are used as the
	 * scroll view's left and top margins.
	 */
	protected int menuWidth;
	protected int offsetX;
	protected int offsetY;
	protected Rect anchorRect;
	/**
	 * Vertical space the menu needs; each shown subclass sets it to 110dp, and
	 * computeVerticalPlacement compares it with the room above and below the anchor.
	 */
	protected int anchorY;
	protected LayoutInflater inflater;
	
	/**
	 * Row 0 is for a menu below the anchor and row 1 for one above. The column comes from
	 * computeHorizontalPlacement: 0 for an anchor near the left screen edge up to 4 near the
	 * right.
	 */
	protected final int[][] backgroundResIds = {
			{ R.drawable.menu_bg_below_0, R.drawable.menu_bg_below_1, R.drawable.menu_bg_below_2, R.drawable.menu_bg_below_3, R.drawable.menu_bg_below_4 },
			{ R.drawable.menu_bg_above_0, R.drawable.menu_bg_above_1, R.drawable.menu_bg_above_2, R.drawable.menu_bg_above_3, R.drawable.menu_bg_above_4 } };
	/**
	 * <br>功能简述:构造函数
	 */
	public AbstractMenuHandler(Activity activity, RelativeLayout parentLayout,
			MenuFrame menuFrame, View anchorView) {
		this.activity = activity;
		this.parentLayout = parentLayout;
		this.menuFrame = menuFrame;
		this.anchorView = anchorView;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The rect is taken once here; reLayout refreshes it when the anchor has moved.
		updateAnchorRect(anchorView);
	} 
	
	/**
	 * <br>功能简述:更新anchor的位置信息
	 */
	protected void updateAnchorRect(View anchorView) {
		int left = anchorView.getLeft();
		int top = anchorView.getTop();
		int right = anchorView.getRight();
		int bottom = anchorView.getBottom();
		// These are the anchor's coordinates within its own parent, not screen coordinates.
		this.anchorRect = new Rect(left, top, right, bottom);
	}
	
	public abstract void addPopupMenu();
	
	/**
	 * 重新Layout
	 */
	public void reLayout(){
		// Order matters: the rect must be fresh before updateBackground recomputes the offsets,
		// which the layout call then applies at once without a new layout pass.
		updateAnchorRect(anchorView);
		updateBackground();
		if(menuScrollView != null){
			menuScrollView.layout(offsetX, offsetY, offsetX + menuScrollView.getWidth(), offsetY + menuScrollView.getHeight());
		}
	}
	
	/**
	 * 
	 * <br>功能简述:显示layout包含的ViewStub
	 */
	protected void inflateStub() {
		if (menuLayout != null) {
			// Only a stub with the id trash_stub is inflated; a layout without one is left
			// unchanged.
			this.menuStub = (ViewStub) menuLayout.findViewById(R.id.trash_stub);
			if (menuStub != null) {
				menuStub.inflate();
			}
		}
	}
	/**
	 * 
	 * <br>功能简述:隐藏ViewStub
	 */
	protected void hideStub() {
		if (menuStub != null) {
			// Once inflated, ViewStub passes the visibility on to the inflated view, which keeps
			// its space while hidden.
			menuStub.setVisibility(View.INVISIBLE);	
		}
	}
	
	/**
	 * 
	 * <br>功能简述:点标题时关闭菜单
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if (titleView != null && view == titleView) {
			if (menuFrame != null) {
				// Masking strips the pointer index bits, so only a plain first-finger down closes
				// the menu.
				int what = event.getAction() & MotionEvent.ACTION_MASK;
				if (what == MotionEvent.ACTION_DOWN) {
					closeMenu();
				}
			}
		}
		// Returns true for every view, so each touch this listener receives is consumed even when
		// the menu stays open.
		return true;
	}

	protected void closeMenu(){
		menuFrame.sendMessage(1000, IDiyMsgIds.EDIT_POPUP_OVER, IPopupMenuEvent.CANCEL, null, null); // 关标签，无效参数
		onMenuDismissed();
	}

	/**
	 * 
	 * <br>功能简述:菜单被关闭
	 */
	void onMenuDismissed() {
		// The subclass frees and drops its buttons first. The gc check then runs before the frame
		// is removed and the frame hidden by MenuFrame.showMenuFor is shown again.
		clearBackground();
		OutOfMemoryHandler.gcIfAllocateOutOfHeapSize();
		menuFrame.sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, menuFrame.getId(), null, null);
		menuFrame.sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 6000, null, null);		
	}
	
	protected void clearBackground(){
		if (menuScrollView != null) {
			menuScrollView.setBackgroundDrawable(null);
		}
	}
	
	protected static void releaseButton(ImageButton button) {
		if(button != null) {
			// Only the background is detached; only the foreground drawable's bitmap is recycled.
			button.setBackgroundDrawable(null);
			releaseDrawable(button.getDrawable());			
		}
	}
	
	protected static void releaseDrawable(Drawable drawable) {
		if(drawable != null) {
			if(drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				// Skipping bitmaps that are already recycled lets the same drawable be released
				// more than once.
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}				
			}
			else if(drawable instanceof StateListDrawable) {
				// Only the state drawable shown at this moment is followed; bitmaps of other
				// states are not recycled.
				Drawable current = ((StateListDrawable)drawable).getCurrent();
				releaseDrawable(current);			
			}
		}
	}
	
	/**
	 * 计算菜单位置并更新背景
	 */
	protected abstract void updateBackground();
	
	/**
	 * 计算菜单的横向位置offsetX，返回箭头所在背景的列下标(0~4)
	 */
	protected int computeHorizontalPlacement(int menuWidth, int anchorLeft, int anchorW, int screenWidth) {
		int index = 0;
		int dis2ScreenEdge = DrawUtils.dip2px(activity, 5);
		int size = DrawUtils.dip2px(activity, 20);
		int bg5Dis = DrawUtils.dip2px(activity, 7);
		int bg1Dis = DrawUtils.dip2px(activity, 10);
		// Column 2 centers the menu on the anchor when it fits on both sides. For example, taking
		// dp as pixels, with menuWidth 255, anchorW 80 and screenWidth 480, anchorLeft must lie
		// between 87 and 313. At 200 this gives offsetX = 200 + 40 - 127 = 113.
		if (anchorLeft > (menuWidth - anchorW) / 2
				&& anchorLeft < (screenWidth - (menuWidth + anchorW) / 2)) {
			index = 2;
			offsetX = anchorLeft + anchorW / 2 - menuWidth / 2;
		} else if (anchorLeft < menuWidth / 3 - dis2ScreenEdge) {
			index = 0;
			offsetX = anchorLeft + anchorW / 2 - size - bg1Dis;
		} else if (anchorLeft >= menuWidth / 3 - dis2ScreenEdge && anchorLeft <= (menuWidth - anchorW) / 2) {
			index = 1;
			offsetX = anchorLeft + anchorW / 2 - menuWidth / 3 - size;
		} else if (anchorLeft >= screenWidth - (menuWidth + anchorW) / 2 && anchorLeft <= screenWidth - menuWidth / 3 - size) {
			
			index = 3;
			offsetX = anchorLeft + anchorW / 2 - menuWidth * 2 / 3;
		} else {
			// Everything else, chiefly anchors near the right edge, puts the menu's right end
			// bg5Dis past the anchor's right edge.
			index = 4;
			offsetX = anchorLeft + anchorW - menuWidth + bg5Dis;
		}
		return index;
	}
	
	/**
	 * 计算菜单的纵向位置offsetY，返回背景的行下标(0:菜单在下方，1:菜单在上方)
	 */
	protected int computeVerticalPlacement(int bg5Dis, int bg4Dis) {
		int index = 0;	
		DisplayMetrics dm = new DisplayMetrics();
		menuFrame.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int deviceHeight = dm.heightPixels;
		// With 800 screen pixels, anchorY 110 and an anchor spanning 50 to 130, there is room
		// above and below, so the menu opens below at 130 - 20 = 110. The menu top sits bg4Dis
		// above the anchor's bottom.
		if (anchorY > anchorRect.top && anchorY < deviceHeight - anchorRect.bottom) {
			index = 0;
			offsetY = anchorRect.bottom - bg4Dis;
		} else if (anchorY >= deviceHeight - anchorRect.bottom && anchorY > anchorRect.top) {
			index = 0;
			offsetY = deviceHeight - anchorY - bg4Dis;
		} else {
			// Reached when anchorY is no more than anchorRect.top. An anchor spanning 300 to 380
			// gives row 1 and offsetY = 300 - 110 + 10 = 200.
			index = 1;
			offsetY = anchorRect.top - anchorY + bg5Dis;
		}
		return index;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The keyCode argument is ignored and the event's own code decides. Back closes and is
		// consumed; any other key returns false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			closeMenu();
			return true;
		}
		return false;
	}
}
