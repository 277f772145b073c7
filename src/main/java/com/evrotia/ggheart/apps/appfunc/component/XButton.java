/*
 * Draws a button as one of two images, chosen by selection state. It fires event code 7 to its
 * listener when a touch that went down inside it also comes up inside it. Hit testing pads the
 * bounds by 5 pixels on each side.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.graphics.MImage;

public class XButton extends XComponent {

	private MImage icon;
	private MImage iconSelected;
	private Paint paint = new Paint();

	public XButton(int x, int y, int width, int height, int layer) {
		super(x, y, width, height, layer);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isSelected()) {
			// A missing image or a recycled bitmap draws nothing instead of drawing a released
			// bitmap.
			if (iconSelected != null && !iconSelected.getBitmap().isRecycled()) {
				iconSelected.draw(canvas, 0f, 0f);
			}
		} else {
			if (icon != null && !icon.getBitmap().isRecycled()) {
				icon.draw(canvas, 0f, 0f);
			}
		}
	}

	@Override
	protected boolean canDrag() {
		return false;
	}

	public MImage getIcon() {
		return icon;
	}

	public void setIcon(MImage icon) {
		this.icon = icon;
	}

	public MImage getIconSelected() {
		return iconSelected;
	}

	public void setIconSelected(MImage iconSelected) {
		this.iconSelected = iconSelected;
	}

	@Override
	public boolean onTouch(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (XYInRange((int) ev.getX(), (int) ev.getY())) {
				mPressed = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// An up event after a press here is always consumed and clears the press, but the
			// event fires only if the finger is still in range.
			if (mPressed) {
				if (XYInRange((int) ev.getX(), (int) ev.getY())) {
					mEventListener.onEventFired(this, (byte) 7, null, 0, null);
				}
				mPressed = false;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean XYInRange(int x, int y) {
		// 触摸区域扩大
		if (x >= (getAbsX() - 5) && x <= getAbsX() + width + 5 && y >= getAbsY() - 5
				&& y <= getAbsY() + height + 5) {
			return true;
		} else {
			return false;
		}
	}
}
