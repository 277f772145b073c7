/*
 * The list order sets both drawing and input priority. Each child gets its parent link, so
 * absolute positions and dirty marks climb to this panel. Each tick steps the panel's own motions,
 * then every child, and asks for a redraw if any of them changed.
 */
package com.evrotia.core.framework.mars.ui;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A component holding child components, drawn in mComponents order (the last on top) and
 * touched from the top down.
 */
public class XPanel extends XComponent {
	protected ArrayList<XComponent> mComponents = new ArrayList<XComponent>();

	public XPanel(int tick, int x, int y, int w, int h) {
		super(x, y, w, h, 0);
	}

	public void addComponent(XComponent component) {
		if (component != null && !mComponents.contains(component)) {
			// Set before adding, so the child's later invalidations also mark this panel dirty.
			component.mParent = this;
			mComponents.add(component);
			markDirty();
		}
	}

	public void removeComponent(XComponent component) {
		if (mComponents.remove(component)) {
			component.mParent = null;
			markDirty();
		}
	}

	public int indexOfComponent(XComponent component) {
		return mComponents.indexOf(component);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawComponents(canvas);
	}

	protected void drawComponents(Canvas canvas) {
		for (int i = 0; i < mComponents.size(); i++) {
			XComponent component = mComponents.get(i);
			component.paintCurrentFrame(canvas, component.mX, component.mY);
		}
	}

	@Override
	public boolean tick() {
		boolean changed = super.tick();
		// Ticks a copy, so a child's tick may add or remove components.
		for (XComponent component : new ArrayList<XComponent>(mComponents)) {
			changed |= component.tick();
		}
		// The non-short-circuit | runs the hook on every tick, even when something already
		// changed.
		return consumeFolderClosed() | changed;
	}

	/** Hook: true once after a folder overlay was closed, so the panel redraws. */
	protected boolean consumeFolderClosed() {
		return false;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		for (int i = mComponents.size() - 1; i >= 0; i--) {
			XComponent component = mComponents.get(i);
			// Hidden children get no touch, though onKey below offers keys to hidden children too.
			if (component.isVisible() && component.onTouch(event)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKey(KeyEvent event) {
		for (int i = mComponents.size() - 1; i >= 0; i--) {
			if (mComponents.get(i).onKey(event)) {
				return true;
			}
		}
		return false;
	}
}
