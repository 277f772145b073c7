/*
 * Wraps a content drawable in a nine-patch frame: the nine-patch padding is cached as insets, the
 * content is laid out inside them and drawn first, and the frame is drawn over it. Layout and
 * intrinsic size both read the owner's frame type each time they run, so a type change shows only
 * after new bounds are set. Alpha and colour filter reach only the content, never the frame.
 */
package com.evrotia.core.graphics.subproject;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

class FrameDrawable extends Drawable {
	/**
	 * Padding insets of the current nine-patch, recomputed by setNinePatch.
	 */
	int left;
	int top;
	int right;
	int bottom;
	
	final FramedImageView owner;
	private NinePatchDrawable ninePatch;
	Drawable content;

	FrameDrawable(FramedImageView owner, NinePatchDrawable drawable, Drawable content) {
		this.owner = owner;
		setNinePatch(drawable);
		this.content = content;
	}
	
	public void setNinePatch(NinePatchDrawable ninePatch) {
		this.ninePatch = ninePatch;
		// A new Rect holds zeros, so a null nine-patch sets every inset to zero.
		final Rect pad = new Rect();
		if (this.ninePatch != null) {
			this.ninePatch.getPadding(pad);
		}
		left = pad.left;
		top = pad.top;
		right = pad.right;
		bottom = pad.bottom;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (content != null) {
			content.draw(canvas);
		}
		// Drawn after the content so the frame lies on top of it.
		if (ninePatch != null) {
			ninePatch.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		if (content != null) {
			content.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (content != null) {
			content.setColorFilter(cf);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		if (ninePatch != null) {
			ninePatch.setBounds(left, top, right, bottom);	
		}
		if (content != null) {
			// FillFrame and WrapSource stretch the content over the whole area inside the insets.
			if (owner.frameType != FramedImageView.InsideFrame) {
				content.setBounds(this.left + left, this.top + top, right - this.right, bottom - this.bottom);
			} else {
				// InsideFrame fits the content into the inner area, keeping its aspect ratio, and
				// centres it. Example: inner 200x100 with 50x50 content gives 200*50 > 50*100, so
				// height limits: h2 = 100, w2 = 100, and the 100 spare pixels of width split 50
				// per side.
				int width = right - left - this.left - this.right;
				int height = bottom - top - this.top - this.bottom;
				int w1 = content.getIntrinsicWidth();
				int h1 = content.getIntrinsicHeight();
				// Clamping to 1 keeps a content with no intrinsic size from dividing by zero; such
				// content is then treated as square.
				w1 = w1 < 1 ? 1 : w1;
				h1 = h1 < 1 ? 1 : h1;
				int w2, h2;
				if (width * h1 > w1 * height) {
					h2 = height;
					w2 = w1 * h2 / h1;
				} else {
					w2 = width;
					h2 = h1 * w2 / w1;
				}
				width -= w2;
				height -= h2;
				content.setBounds(this.left + left + width / 2, this.top + top + height / 2, 
								  right - this.right - width / 2, bottom - this.bottom - height / 2);
			}
		}
	}
	
	@Override
	public int getIntrinsicWidth() {
		// InsideFrame and FillFrame report the frame's own size, while WrapSource adds the insets
		// to the content's size; a missing nine-patch or content breaks out to the base class
		// value.
		switch (owner.frameType) {
		case FramedImageView.InsideFrame:
		case FramedImageView.FillFrame:
			if (ninePatch != null) {
				return ninePatch.getIntrinsicWidth();
			} else {
				break;
			}
		case FramedImageView.WrapSource:
			if (content != null) {
				return content.getIntrinsicWidth() + left + right;
			} else {
				break;
			}
		}
		return super.getIntrinsicWidth();
	}
	
	@Override
	public int getIntrinsicHeight() {
		switch (owner.frameType) {
		case FramedImageView.InsideFrame:
		case FramedImageView.FillFrame:
			if (ninePatch != null) {
				return ninePatch.getIntrinsicHeight();
			} else {
				break;
			}
		case FramedImageView.WrapSource:
			if (content != null) {
				return content.getIntrinsicHeight() + top + bottom;
			} else {
				break;
			}
		}
		return super.getIntrinsicHeight();
	}
}
