/*
 * Draws a non-draggable line from its top-left corner to (width, height); a height of zero gives a
 * horizontal line.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrotia.core.framework.mars.ui.XComponent;

public class XLine extends XComponent{

	/**
	 * The paint keeps its default settings, since nothing here sets its colour or stroke.
	 */
	private Paint linePaint = new Paint();

	public XLine(int x, int y, int width, int height, int layer) {
		super(x, y, width, height, layer);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawLine(0, 0, width, height, linePaint);
	}

	@Override
	protected boolean canDrag() {
		return false;
	}
	
}
