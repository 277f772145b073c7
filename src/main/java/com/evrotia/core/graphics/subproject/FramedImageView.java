/*
 * An ImageView that, given a nine-patch background, does not use it as the view background but
 * shows the image wrapped in a FrameDrawable; any other background is passed through and drops the
 * frame. The unframed image is kept in sourceDrawable and returned by getDrawable even while the
 * view holds the frame. A new nine-patch background shows only on the next setImageDrawable or
 * setFrameType call.
 */
package com.evrotia.core.graphics.subproject;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FramedImageView extends ImageView {
	public static final int InsideFrame = 0;
	public static final int FillFrame = 1;
	public static final int WrapSource = 2;
	
	int frameType = InsideFrame;
	Drawable background;
	Drawable sourceDrawable;
	FrameDrawable frameDrawable;
	
	public FramedImageView(Context context) {
		super(context);
	}

	public FramedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FramedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Unknown types are ignored. Valid ones re-push the current drawables so the view re-measures
	 * and the frame lays out the content for the new type.
	 */
	public void setFrameType(int type) {
		switch (type) {
		case InsideFrame:
		case FillFrame:
		case WrapSource:
			frameType = type;
			if (frameDrawable == null) {
				super.setBackgroundDrawable(background);
				super.setImageDrawable(sourceDrawable);
			} else {
				super.setImageDrawable(null);
				super.setImageDrawable(frameDrawable);
			}
			break;
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		sourceDrawable = drawable;
		if (frameDrawable == null) {
			super.setImageDrawable(drawable);
		} else {
			frameDrawable.content = drawable;
			// Clearing first makes ImageView take the same FrameDrawable as a new drawable and
			// re-read its intrinsic size, which changes with the content.
			if (super.getDrawable() == frameDrawable) {
				super.setImageDrawable(null);
			}
			super.setImageDrawable(frameDrawable);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		background = d;
		if (d != null && d instanceof NinePatchDrawable) {
			// The frame wraps the current source image and replaces the background; it is shown
			// only once an image is set again.
			frameDrawable = new FrameDrawable(this, (NinePatchDrawable)d, getDrawable());
		} else {
			super.setBackgroundDrawable(d);			
			frameDrawable = null;
		}
	}
	
	/**
	 * Returns the unframed source, not the FrameDrawable the ImageView actually holds.
	 */
	@Override
	public Drawable getDrawable() {
		return sourceDrawable;
	}
}
