/*
 * Static drawing helpers over MImage and Canvas: a four-way mirrored tiling, an image with a
 * fading reflection, an offscreen image holding such a reflection, and vertical or horizontal
 * gradient fills. Helpers that change an MImage's attributes bracket the changes with
 * saveAttributes and restoreAttributes, and those that swap a Paint's shader put the old shader
 * back afterwards.
 */
package com.evrotia.core.graphics.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;

import com.evrotia.core.graphics.MImage;

public class ImageUtil {
	/**
	 * Draws four copies centred in the four quadrants of the target, with flip flags set by row i
	 * and column j so the copies mirror each other across the centre lines. Example: x 0 and width
	 * 100 give centres at 25 and 75.
	 */
	public static void drawImage2x2(MImage src, Canvas canvas, int x, int y, int targetWidth, int targetHeight) {
		src.saveAttributes();
		src.setRotation(0);
		src.setScale(targetWidth * 0.5f, targetHeight * 0.5f);
		src.setAnchor(MImage.HCENTER | MImage.VCENTER);
		
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < 2; ++j) {
				src.setFlip(i != 0, j != 0);
				src.draw(canvas, x + targetWidth * 0.25f * (j * 2 + 1), y + targetHeight * 0.25f * (i * 2 + 1));
			}
		}
		
		src.restoreAttributes();
	}
	
	public static void drawImageWithMirror(MImage src, Canvas canvas, float x, float y, int gradientStartAlpha, float gradientHeight, float reflectionGap) {
		// The start alpha must lie in 0..255 and the gradient height is a 0..1 share of the image
		// height.
		if (gradientStartAlpha < 0 || gradientStartAlpha > 255 || gradientHeight < 0 || gradientHeight > 1) {
			throw new IllegalArgumentException();
		}
		// Scaled by the image's own alpha: 200 at image alpha 128 gives 100.
		gradientStartAlpha = gradientStartAlpha * src.getAlpha() / 255;
		
		canvas.save();
		canvas.translate(x, y);
		// From here the canvas works in the image's own pixels, so w and h are unscaled sizes.
		canvas.concat(src.getMatrix());
		
		Bitmap srcBitmap = src.getBitmap();
		Paint paint = src.getPaint();
		int w = src.getWidth();
		int h = src.getHeight();
		int gradientEnd = h + (int) (gradientHeight * h);
		Shader old = paint.getShader();
		// MIRROR tiling makes the rows under the image a flipped copy; the gradient multiplies in
		// alpha fading from the start value to zero. Example: h 100 and gradient height 0.5 give a
		// reflection over rows 100 to 150.
		Shader shader1 = new BitmapShader(srcBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
		Shader shader2 = new LinearGradient(0, h, 0, gradientEnd, (gradientStartAlpha << 24) | 0x00FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		ComposeShader comp = new ComposeShader(shader1, shader2, PorterDuff.Mode.MULTIPLY);
		paint.setShader(comp);
		// The gap is given in drawn size and converted to image pixels by h over the scaled
		// height.
		float realGap = reflectionGap * h / src.getScaleHeight();
		canvas.translate(0, realGap);
		canvas.drawRect(0, h, w, gradientEnd, paint);
		
		paint.setShader(old);
		canvas.translate(0, -realGap);
		// The original is drawn last, with the caller's shader restored.
		canvas.drawBitmap(srcBitmap, 0, 0, paint);
		
		canvas.restore();
	}
	
	/**
	 * Returns null for a null source. With the source anchored at its bottom on y 0, only its
	 * reflection falls inside the new canvas, which is sized to the scaled width and
	 * gradientHeight of the scaled height.
	 */
	public static MImage createImageMirror(MImage src, int gradientStartAlpha, float gradientHeight) {
		MImage mirror = null;
		if (src != null) {
			src.saveAttributes();
			src.setAnchor(MImage.HCENTER | MImage.BOTTOM);
			src.setRotation(0);
			
			float w = src.getScaleWidth();
			float h = src.getScaleHeight() * gradientHeight;
			mirror = new MImage((int) Math.ceil(w), (int) Math.ceil(h), 0, 0);
			if (mirror != null) {
				drawImageWithMirror(src, mirror.getCanvas(), w * 0.5f, 0, gradientStartAlpha, gradientHeight, 0);
				mirror.setAnchor(MImage.HCENTER | MImage.TOP);
			}
			
			src.restoreAttributes();
		}
		
		return mirror;
	}
	
	/**
	 * The gradient runs from y1 to y2 down x1; sort lets the corners arrive in any order.
	 */
	public static void drawGradientColorVertical(Canvas canvas, int x1, int y1, int color1, int x2, int y2, int color2, Paint paint) {
		Shader s = new LinearGradient(x1, y1, x1, y2, color1, color2, Shader.TileMode.CLAMP);
		Shader oriShader = paint.getShader();
		
		paint.setShader(s);
		Rect r = new Rect(x1, y1, x2, y2);
		r.sort();
		canvas.drawRect(r, paint);
		
		paint.setShader(oriShader);
	}
	
	public static void drawGradientColorHorizontal(Canvas canvas, int x1, int y1, int color1, int x2, int y2, int color2, Paint paint) {
		// Same as the vertical fill, but the gradient runs from x1 to x2 along y1.
		Shader s = new LinearGradient(x1, y1, x2, y1, color1, color2, Shader.TileMode.CLAMP);

		Shader oriShader = paint.getShader();
		paint.setShader(s);
		
		Rect r = new Rect(x1, y1, x2, y2);
		r.sort();
		canvas.drawRect(r, paint);
		
		paint.setShader(oriShader);
	}
}
