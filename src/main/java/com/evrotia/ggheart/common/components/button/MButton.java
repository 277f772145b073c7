/*
 * Lays out, draws and handles touches for a button with a title. setSize does the layout: it sets
 * the background bounds and, once a title exists, works out the text size, width and position.
 * That is why setTitle calls setSize again. onDraw only reads those fields, and onTouch sets
 * mPressed and invalidates so the next draw shows the press.
 */
package com.evrotia.ggheart.common.components.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.evrotia.core.framework.mars.ui.XComponent;

/**
 * A drawer button: a background and a title, horizontal when orientation is 1 and along the
 * height otherwise. A press darkens it; a release inside fires event 7 to its listener.
 */
public class MButton extends XComponent {
	protected Drawable background;
	protected String title;
	protected int titleX;
	protected int titleY;
	protected int titleSize;
	protected int titleWidth;
	protected Paint titlePaint = new Paint();
	protected int orientation;

	public MButton(Context context, int width, int height, int orientation, int layer, int status) {
		super(0, 0, width, height, layer);
		this.orientation = orientation;
		background = new ColorDrawable(0xff2a4d69);
		titlePaint.setColor(0xffffffff);
		titlePaint.setAntiAlias(true);
		setSize(width, height);
	}

	public void setTitle(String title) {
		this.title = title;
		setSize(width, height);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		background.setBounds(0, 0, width, height);
		if (title != null) {
			// Text is a third of the button's thickness and is centered along its length. Example:
			// a horizontal 90 by 30 button gets size 10, and a 40 px title gets titleX (90 - 40) /
			// 2 = 25 and baseline titleY (30 + 10) / 2 = 20.
			titleSize = (orientation == 1 ? height : width) / 3;
			titlePaint.setTextSize(titleSize);
			titleWidth = (int) titlePaint.measureText(title);
			titleX = ((orientation == 1 ? width : height) - titleWidth) / 2;
			titleY = ((orientation == 1 ? height : width) + titleSize) / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		background.setAlpha(mPressed ? 160 : 255);
		background.draw(canvas);
		if (title != null) {
			if (orientation == 1) {
				canvas.drawText(title, titleX, titleY, titlePaint);
			} else {
				canvas.save();
				// Rotating by -90 and then shifting by -height sends a drawing point (x, y) to
				// screen point (y, height - x). The text therefore reads upward from the bottom
				// edge, with titleX measured along the height and titleY across the width, as
				// setSize computed them.
				canvas.rotate(-90f);
				canvas.translate(-height, 0);
				canvas.drawText(title, titleX, titleY, titlePaint);
				canvas.restore();
			}
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Only a press that starts inside the button arms it, and the up fires the event only if
		// it also ends inside. A move, or an up with nothing armed, returns false.
		if (event.getAction() == MotionEvent.ACTION_DOWN && XYInRange(x, y)) {
			mPressed = true;
			invalidate();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP && mPressed) {
			mPressed = false;
			invalidate();
			if (XYInRange(x, y) && mEventListener != null) {
				mEventListener.onEventFired(this, (byte) 7, null, 0, null);
			}
			return true;
		}
		return false;
	}
}
