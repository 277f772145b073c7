package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.desks.data.ScreenDataModel;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;

import java.util.List;

/**
 * Frame 1002, the widget edit layer: 15000 (obj the widget view) outlines the widget that the
 * popup menu's "large" button chose. Dragging an edge of the outline resizes it; at finger-up
 * 15001 takes the edges to whole cells and keeps them only on the screen and over no other item,
 * else the outline goes back. 15002, BACK or a tap outside the outline ends the edit: the widget
 * is laid out and stored at its new cells, and the layer closes.
 */
public class WidgetEditFrame extends AbstractFrame {
	private final FrameLayout mContentView;
	private final View mOutline;
	private View mWidget;
	/**
	 * Edges left, top, right, bottom: the widget's cells (right and bottom exclusive), the outline
	 * at them and as dragged, and the pixels from one cell to the next; the edge held, -1 none.
	 */
	private final int[] mCells = new int[4];
	private final int[] mBounds = new int[4];
	private final int[] mDragged = new int[4];
	private final int[] mSteps = new int[4];
	private int mEdge = -1;

	public WidgetEditFrame(Activity activity, FrameManager frameManager, int id) {
		super(activity, frameManager, id);
		mContentView = new FrameLayout(activity);
		mOutline = new View(activity);
		GradientDrawable outline = new GradientDrawable();
		outline.setColor(0x3033B5E5);
		outline.setStroke(DrawUtils.dip2px(activity, 2), Color.WHITE);
		mOutline.setBackgroundDrawable(outline);
		mOutline.setVisibility(View.INVISIBLE);
		mContentView.addView(mOutline, new FrameLayout.LayoutParams(0, 0));
	}

	@Override
	public View getContentView() {
		return mContentView;
	}

	@Override
	public void onForeground() {
		super.onForeground();
		frameManager.registDispatchEvent(this);
	}

	@Override
	public void onBackground() {
		super.onBackground();
		frameManager.unRegistDispatchEvent(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopEdit();
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int[] contentXY = new int[2];
		mContentView.getLocationInWindow(contentXY);
		int[] xy = { (int) ev.getX() - contentXY[0], (int) ev.getY() - contentXY[1] };
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				// the edge within 16dp of the finger, the nearest one
				int slop = DrawUtils.dip2px(activity, 16);
				for (int i = 0; i < 4; i++) {
					int distance = Math.abs(xy[i % 2] - mBounds[i]);
					if (distance < slop && xy[1 - i % 2] > mBounds[1 - i % 2] - slop
							&& xy[1 - i % 2] < mBounds[3 - i % 2] + slop) {
						slop = distance;
						mEdge = i;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE :
				if (mEdge >= 0) {
					mDragged[mEdge] = xy[mEdge % 2];
					show(mDragged);
				}
				break;
			case MotionEvent.ACTION_UP :
				if (mEdge >= 0) {
					validateRect();
				} else if (xy[0] < mBounds[0] || xy[1] < mBounds[1] || xy[0] > mBounds[2]
						|| xy[1] > mBounds[3]) {
					stopEdit();
				}
				mEdge = -1;
				break;
			default :
				break;
		}
		return true;
	}

	public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
		switch (msgId) {
			case IDiyMsgIds.WIDGET_EDIT_FRAME_SETUP :
				outline((View) obj);
				return true;
			case IDiyMsgIds.WIDGET_EDIT_FRAME_VALIDATE_RECT :
				validateRect();
				return true;
			case IDiyMsgIds.WIDGET_EDIT_FRAME_STOP_EIDT :
				stopEdit();
				return true;
			default :
				return false;
		}
	}

	private void outline(View widget) {
		mWidget = widget;
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
		int[] cells = { lp.cellX, lp.cellY, lp.cellX + lp.cellHSpan, lp.cellY + lp.cellVSpan };
		int[] origin = new int[2];
		int[] next = new int[2];
		((CellLayout) widget.getParent()).cellToPixel(0, 0, origin);
		((CellLayout) widget.getParent()).cellToPixel(1, 1, next);
		int[] widgetXY = new int[2];
		int[] contentXY = new int[2];
		widget.getLocationInWindow(widgetXY);
		mContentView.getLocationInWindow(contentXY);
		int[] size = { 0, 0, widget.getWidth(), widget.getHeight() };
		for (int i = 0; i < 4; i++) {
			mCells[i] = cells[i];
			mSteps[i] = next[i % 2] - origin[i % 2];
			mBounds[i] = mDragged[i] = widgetXY[i % 2] - contentXY[i % 2] + size[i];
		}
		show(mBounds);
		mOutline.setVisibility(View.VISIBLE);
	}

	/** The outline over the edges, in either order. */
	private void show(int[] edges) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				Math.abs(edges[2] - edges[0]), Math.abs(edges[3] - edges[1]));
		params.leftMargin = Math.min(edges[0], edges[2]);
		params.topMargin = Math.min(edges[1], edges[3]);
		mOutline.setLayoutParams(params);
	}

	/**
	 * 15001: each dragged edge moves by whole cells; the new cells are kept when they lie on the
	 * screen over no other item, else the outline goes back to the last kept ones.
	 */
	private void validateRect() {
		int[] cells = new int[4];
		for (int i = 0; i < 4; i++) {
			cells[i] = mCells[i] + Math.round((float) (mDragged[i] - mBounds[i]) / mSteps[i]);
		}
		CellLayout layout = (CellLayout) mWidget.getParent();
		layout.findCellInfo(null, mWidget).recycleAll();
		boolean[][] occupied = layout.occupied;
		if (cells[0] >= 0 && cells[1] >= 0 && cells[2] <= occupied.length
				&& cells[3] <= occupied[0].length && cells[0] < cells[2] && cells[1] < cells[3]
				&& CellLayout.isEmpty(cells[0], cells[2] - 1, cells[1], cells[3] - 1, occupied)) {
			for (int i = 0; i < 4; i++) {
				mBounds[i] += (cells[i] - mCells[i]) * mSteps[i];
				mCells[i] = cells[i];
			}
		}
		System.arraycopy(mBounds, 0, mDragged, 0, 4);
		show(mBounds);
	}

	private void stopEdit() {
		if (mWidget != null) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mWidget.getLayoutParams();
			ItemInfo info = (ItemInfo) mWidget.getTag();
			lp.cellX = info.mCellX = mCells[0];
			lp.cellY = info.mCellY = mCells[1];
			lp.cellHSpan = info.mSpanX = mCells[2] - mCells[0];
			lp.cellVSpan = info.mSpanY = mCells[3] - mCells[1];
			mWidget.requestLayout();
			new ScreenDataModel(activity).updateScreenItem(info);
		}
		mOutline.setVisibility(View.INVISIBLE);
		sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, getId(), null, null);
	}
}
