/*
 * Draws a button with its background, a title, and a second line made of a fixed prefix joined to
 * an updatable suffix. setSize sizes and centres both lines, and onDraw uses those stored
 * positions. In orientation 1 the text is upright. In any other orientation the canvas is rotated
 * by -90 degrees and shifted by -height, so the layout maths swaps width and height. Only the
 * background is drawn until title, staticText and dynamicText are all set.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrotia.ggheart.common.components.button.MButton;

public class ProManageBtn extends MButton {

	private int textSize;
	private Paint textPaint = new Paint();

	String staticText;
	String dynamicText;

	private int textWidth;
	private int dynamicTextX;
	private int dynamicTextY;

	public ProManageBtn(Context context, int width, int height, int orientation,
			int layer, int status) {
		super(context, width, height, orientation, layer, status);
		textPaint.setColor(0xffffffff);
		textPaint.setAlpha(200);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		background.draw(canvas);
		// The save/rotate/restore pair keeps the rotation from leaking into later drawing on the
		// shared canvas.
		if (title != null && staticText != null && dynamicText != null) {
			if (1 == orientation) {
				canvas.drawText(title, titleX, titleY, titlePaint);
				canvas.drawText(staticText + dynamicText, dynamicTextX, dynamicTextY, textPaint);
			} else {
				canvas.save();
				canvas.rotate(-90f);
				canvas.translate(-height, 0);
				canvas.drawText(title, titleX, titleY, titlePaint);
				canvas.drawText(staticText + dynamicText, dynamicTextX, dynamicTextY, textPaint);
				canvas.restore();
			}
		}
	}

	public void setStaticText(String text) {
		staticText = text;
	}

	/**
	 * Only the suffix is stored here, so a new suffix is not re-measured or re-centred until
	 * setSize runs again.
	 */
	public void updateDynText(String text) {
		dynamicText = text;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// Layout is skipped while there is no title, which leaves every text position at zero.
		if (titlePaint == null || title == null) {
			return;
		}

		if (1 == orientation) {
			// Text sizes follow the short side of the button; for example, a height of 60 gives
			// textSize 15 and titleSize 20.
			textSize = height / 4;
			titleSize = height / 3;
		} else {
			textSize = width / 4;
			titleSize = width / 3;
		}
		textPaint.setTextSize(textSize);
		textWidth = (int) textPaint.measureText(staticText + dynamicText);

		titlePaint.setTextSize(titleSize);
		titleWidth = (int) titlePaint.measureText(title);
		if (1 == orientation) {
			titleX = (this.width - titleWidth) / 2;
			titleY = this.height / 2;

			dynamicTextX = (this.width - textWidth) / 2;
			// The second line's baseline sits between the title and the bottom; for example,
			// height 60, titleY 30 and textSize 15 give (60+30+15)/2 = 52.
			dynamicTextY = (this.height + titleY + textSize) / 2;
		} else {
			titleX = (this.height - titleWidth) / 2;
			titleY = this.width / 2;

			dynamicTextX = (this.height - textWidth) / 2;
			dynamicTextY = (this.width + titleY + textSize) / 2;
		}

	}

}
