package com.evrotia.core.framework.mars.ui;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evrotia.core.framework.mars.effect.XMotion;
import com.evrotia.core.framework.mars.listener.IComponentEventListener;

import java.util.ArrayList;

/**
 * One node of the drawer's frame-stepped drawing tree. Positions are relative to the panel the
 * component is attached to; getAbsX and getAbsY add up the panels above it. Each frame the host
 * calls tick, which steps the attached motions and reports whether anything changed.
 */
public class XComponent {
	public int mX;
	public int mY;
	public int width;
	public int height;
	protected boolean mPressed;
	protected IComponentEventListener mEventListener;
	XPanel mParent;
	private boolean mVisible = true;
	private boolean mSelected;
	private boolean mDirty = true;
	private final ArrayList<XMotion> mAnimators = new ArrayList<XMotion>();
	// the motion that moves the component itself (setMotionFilter)
	private XMotion mMotionFilter;

	public XComponent(int x, int y, int w, int h, int layer) {
		mX = x;
		mY = y;
		width = w;
		height = h;
	}

	public void setEventListener(IComponentEventListener listener) {
		mEventListener = listener;
	}

	public void setXY(int x, int y) {
		mX = x;
		mY = y;
		invalidate();
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
		invalidate();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getAbsX() {
		return mParent == null ? mX : mParent.getAbsX() + mX;
	}

	public int getAbsY() {
		return mParent == null ? mY : mParent.getAbsY() + mY;
	}

	public XPanel getAttachPanel() {
		return mParent;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
		invalidate();
	}

	/** Visible and attached to a panel (or the root). */
	public boolean isShow() {
		return mVisible && (mParent == null || mParent.isShow());
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
		invalidate();
	}

	/** Marks the component, and the panels above it, for a redraw on the next frame. */
	public void invalidate() {
		markDirty();
	}

	final void markDirty() {
		mDirty = true;
		if (mParent != null) {
			mParent.markDirty();
		}
	}

	/** Draws the component with its origin at (x, y) of the canvas. */
	public void paintCurrentFrame(Canvas canvas, int x, int y) {
		if (!mVisible) {
			return;
		}
		canvas.save();
		canvas.translate(x, y);
		onDraw(canvas);
		canvas.restore();
	}

	protected void onDraw(Canvas canvas) {
	}

	/** Steps one frame; true when the component must be drawn again. */
	public boolean tick() {
		boolean changed = mDirty;
		mDirty = false;
		for (XMotion motion : new ArrayList<XMotion>(mAnimators)) {
			motion.advance();
			changed = true;
		}
		if (mMotionFilter != null) {
			mX = mMotionFilter.GetCurX();
			mY = mMotionFilter.GetCurY();
		}
		return advanceFrame() | changed;
	}

	/** Hook: true when the component changed since the last frame. */
	protected boolean advanceFrame() {
		return false;
	}

	/** Steps the motion with each frame until it is detached. */
	public void attachAnimator(XMotion motion) {
		if (motion != null && !mAnimators.contains(motion)) {
			mAnimators.add(motion);
		}
	}

	/** Steps the motion with each frame, and the motion moves the component. */
	public void setMotionFilter(XMotion motion) {
		attachAnimator(motion);
		mMotionFilter = motion;
	}

	public void detachAnimator(XMotion motion) {
		mAnimators.remove(motion);
		if (mMotionFilter == motion) {
			mMotionFilter = null;
		}
	}

	protected boolean canDrag() {
		return true;
	}

	public final boolean isDraggable() {
		return canDrag();
	}

	public boolean XYInRange(int x, int y) {
		int absX = getAbsX();
		int absY = getAbsY();
		return x >= absX && x < absX + width && y >= absY && y < absY + height;
	}

	public boolean onTouch(MotionEvent event) {
		return false;
	}

	public boolean onKey(KeyEvent event) {
		return false;
	}
}
