/*
 * Draws the page indicator as one rounded bar whose width is the view width divided by the screen
 * count. The bar slides horizontally when setOffsetX is called. Until the first layout, the bar is
 * 5 wide, and offset updates use the default width of 20.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

class IndicatorThumb extends View {
	final DesktopIndicator indicator;
	private int count = 5;
	private float itemWidth = 20;
	private float offsetX = 0;
	private Paint paint;
	private RectF bounds;

	public IndicatorThumb(DesktopIndicator indicator, Context context) {
		super(context);
		this.indicator = indicator;
		paint = new Paint();
		paint.setColor(indicator.indicatorColor);
		paint.setAntiAlias(true);
		bounds = new RectF(0, 0, 5, indicator.indicatorHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		//画出指示器
		canvas.drawRoundRect(bounds, 2, 2, paint);
	}

	/**
	 * 设置屏幕数
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 设置屏幕偏移距离
	 * @param offsetX
	 */
	public void setOffsetX(int offsetX) {
		// The right edge uses the width from the last layout; for example, itemWidth 60 and offset
		// 120 put the bar at 120 to 180.
		this.offsetX = offsetX;
		bounds.left = offsetX;
		bounds.right = offsetX + itemWidth;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A count of zero or less keeps the previous width instead of dividing by it.
		if (count > 0) {
			//设置每个屏幕的宽度
			itemWidth = (float) getWidth() / count;
			bounds.left = offsetX;
			bounds.right = offsetX + itemWidth;
		}
	}
}
