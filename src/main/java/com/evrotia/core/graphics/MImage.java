package com.evrotia.core.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @hide
 *
 * workflow: flip->anchor->scale->rotate
 * */

public class MImage {
	Bitmap bitmap;
	MImage savedState;

	int width;
	int height;
	/**
	 * Target drawn size in pixels, not a factor; reset() sets it to the bitmap size, so a fresh
	 * image draws at 1:1.
	 */
	float scaleX;
	float scaleY;
	float rotation;
	float anchorX;
	float anchorY;
	boolean flipX;
	boolean flipY;

	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	/**
	 * The matrix is rebuilt from the fields only while this is set.
	 */
	boolean dirty;

	/**
	 * Binding the bitmap into a image, the bitmap will be maintained.
	 * The ctor won't do the copy operation to the bitmap
	 * @param bmp
	 */
	public MImage(Bitmap bmp) {
		if (bmp == null) {
			throw new IllegalArgumentException();
		}
		bitmap = bmp;
		reset();
	}

	/**
	 * Creates an empty image used to hold saved attributes
	 */
	MImage(int flag) {

	}

	/**
	 * new a image from BitmapDrawable
	 * @param drawable
	 */
	public MImage(BitmapDrawable drawable) {
		if (drawable == null) {
			throw new IllegalArgumentException();
		}
		bitmap = drawable.getBitmap();
		reset();
	}

	/**
	 * @param res
	 * @param id
	 */
	public MImage(Resources res, int id) {
		bitmap = BitmapFactory.decodeResource(res, id);
		if (bitmap == null) {
			throw new IllegalArgumentException("cannot decode file by id " + id);
		}
		reset();
	}

	/**
	 * file path
	 * @param file
	 */
	public MImage(String file) {
		bitmap = BitmapFactory.decodeFile(file);
		if (bitmap == null) {
			throw new IllegalArgumentException("cannot decode file " + file);
		}
		reset();
	}

	/**
	 * @param is
	 */
	public MImage(InputStream is) {
		bitmap = BitmapFactory.decodeStream(is);
		if (bitmap == null) {
			throw new IllegalArgumentException("cannot decode file from inputstream");
		}
		reset();
	}

	/**
	 * @param width
	 * @param height
	 * @param argb , now it decide the color
	 * @param alpha , if equal to 0, don't need set the color
	 */
	public MImage(int width, int height, int argb, int alpha) {
		if (width <= 0 || height <= 0 || alpha < 0 || alpha > 100) {
			throw new IllegalArgumentException();
		}
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			throw new NullPointerException("cannot create bitmap");
		}
		if (0 != alpha) {
			// alpha is a percentage. Example: 50 gives 255*50/100 = 127 in the top byte, replacing
			// the alpha bits of argb; 0 leaves the bitmap as created.
			int alpha1 = (255*alpha/100) << 24;
			argb &= 0x00ffffff;
			argb |= alpha1;
			bitmap.eraseColor(argb);
		}

		reset();
	}

	/**
	 * Only checks the bitmap; the image is left without a bitmap.
	 * @param bmp
	 * @param flag
	 */
	public MImage(Bitmap bmp, boolean flag) {
		// bitmap stays null and width and height stay 0; reset() dereferences bitmap, so it must
		// not run before setBitmap().
		if (bmp == null) {
			throw new IllegalArgumentException();
		}
	}

	//layout: left, top, right, bottom
	public MImage(Drawable drawable, int l, int t, int r, int b) {
		if (drawable == null) {
			throw new IllegalArgumentException();
		}
		int width = r - l;
		int height = b - t;
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException();
		}

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			throw new NullPointerException("cannot create bitmap");
		}

		Canvas canvas = getCanvas();
		canvas.translate(-l, -t);
		drawable.draw(canvas);

		reset();
	}

	/**
	 * Shares the bitmap of img and copies its attributes
	 * @param img
	 */
	public MImage(MImage img) {
		if (img == null) {
			throw new IllegalArgumentException();
		}
		this.bitmap = img.bitmap; // only reference, do not copy
		copyFrom(img); // copy properties from img
	}

	/**
	 * Only checks the source image; the image is left without a bitmap.
	 * @param img
	 * @param flag
	 */
	public MImage(MImage img, boolean flag) {
		if (img == null) {
			throw new IllegalArgumentException();
		}
	}

	//*****Attributes***************************************
	/**
	 * @return the pixel width of the image, NOT including scaling factor
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the pixel height of the image, NOT including scaling factor
	 */
	public int getHeight() {
		return height;
	}

	public float getScaleWidth() {
		return scaleX;
	}

	public float getScaleHeight() {
		return scaleY;
	}

	public float getRotation () {
		return rotation;
	}

	public boolean getFlipAlongX () {
		return flipX;
	}

	public boolean getFlipAlongY() {
		return flipY;
	}

	/**
	 * Get alpha, return the alpha after restoreAtt
	 */
	public int getAlpha() {
		return paint.getAlpha();
	}

	public float getAnchorX() {
		return anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}

	public void setBitmap (Bitmap newBmp) {
		bitmap = newBmp;
	}

	public void setDrawable (BitmapDrawable drawable) {
		bitmap = drawable.getBitmap();
	}

	/**
	 * @param alpha The new alpha, range:[0, 255], if the alpha less than 0, paint.alpha will be set to 0 (100% transparency).
	 * If alpha is greater than 255, paint.alpha will be set to 255 (100% opaque). Otherwise, paint.alpha will be set to the received arguments.
	 */
	public void setAlpha (int alpha) {
		paint.setAlpha(alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha));
	}

	public void setRotation (float degrees) {
		if (degrees != rotation) {
			dirty = true;
			rotation = degrees;
		}
	}

	public void setFlip (boolean xAxis, boolean yAxis) {
		if (xAxis != flipX || yAxis != flipY) {
			dirty = true;
			flipX = xAxis;
			flipY = yAxis;
		}
	}

	public void setScale (float scaleX_local, float scaleY_local) {
		// Signs are dropped; mirroring is done only through setFlip().
		if (scaleX_local < 0) {
			scaleX_local = -scaleX_local;
		}

		if (scaleY_local < 0) {
			scaleY_local = -scaleY_local;
		}

		if (scaleY_local != this.scaleY || scaleX_local != this.scaleX) {
			dirty = true;
			scaleX = scaleX_local;
			scaleY = scaleY_local;
		}
	}

	/**
	 * @param scale, the scal rate
	 */
	public void setScale (float scale) {
		if (scale < 0) {
			scale = -scale;
		}
		// The factor is applied to the pixel size. Example: 0.5 on 200x100 gives a 100x50 target.
		// Always marks the matrix dirty.
		dirty = true;
		scaleX = width * scale;
		scaleY = height * scale;
	}

	/**
	 * Set anchor inside the bitmap, and corresponds to Canvas.drawBitmap()
	 * @param anchor
	 */
	public void setAnchor (int anchor) {
		dirty = true;
		// Per axis the first flag in the order LEFT, HCENTER, RIGHT (TOP, VCENTER, BOTTOM) wins;
		// an axis with no flag keeps its old anchor. Example: HCENTER | VCENTER on 200x100 gives
		// (100, 50).
		if ((anchor & LEFT) != 0) {
			anchorX = 0;
		} else if ((anchor & HCENTER) != 0) {
			anchorX = width * 0.5f;
		} else if ((anchor & RIGHT) != 0) {
			anchorX = width;
		}

		if ((anchor & TOP) != 0) {
			anchorY = 0;
		} else if ((anchor & VCENTER) != 0) {
			anchorY = height * 0.5f;
		} else if ((anchor & BOTTOM) != 0) {
			anchorY = height;
		}
	}

	public void setAnchor (float x, float y) {
		if (x != anchorX || y != anchorY) {
			dirty = true;
			anchorX = x;
			anchorY = y;
		}
	}

	public void setRenderQuality(int quality) {
		// FILTER_BEST turns on bitmap filtering and anti-aliasing, FILTER_EDGE only anti-aliasing,
		// FILTER_NONE neither.
		paint.setFilterBitmap(quality >= FILTER_BEST ? true : false);
		paint.setAntiAlias(quality >= FILTER_EDGE ? true : false);
	}

	//*****Quick-Drawing************************************
	/**
	 * Draw the image on (x, y) position
	 * @param g
	 * @param x horizontal position on canvas
	 * @param y vertical position on canvas
	 */
	public void draw (Canvas g, float x, float y) {
		updateMatrix();
		// The translation is undone after drawing, so the caller's canvas comes back unchanged.
		g.translate(x, y);
		g.drawBitmap(bitmap, matrix, paint);
		g.translate(-x, -y);
	}

	/**
	 * Draw the image according to the given matrix.
	 * @param g
	 * @param m
	 *
	 */
	public void draw (Canvas g, Matrix m) {
		// Uses only m and the paint; this image's own transform fields are ignored.
		g.drawBitmap(bitmap, m, paint);
	}

	/**
	 * Reset the all attributes of image
	 */
	public void reset() {
		// bitmap must be non-null here.
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		scaleX = width;
		scaleY = height;
		rotation = 0;
		anchorX = 0;
		anchorY = 0;
		flipX = false;
		flipY = false;

		dirty = false;
		matrix.reset();
		paint.setColorFilter(null);
		paint.setAlpha(255);
		setRenderQuality(FILTER_BEST);
	}

	void copyFrom(MImage source) {
		width = source.width;
		height = source.height;
		scaleX = source.scaleX;
		scaleY = source.scaleY;
		rotation = source.rotation;
		anchorX = source.anchorX;
		anchorY = source.anchorY;
		flipX = source.flipX;
		flipY = source.flipY;
		// dirty travels with the matrix so the copy rebuilds exactly when the source would have.
		dirty = source.dirty;
		matrix.set(source.matrix);
		paint.set(source.paint);
	}

	//*****Transformation***********************************
	/**
	 * update the matrix, using the flip, anchor, scale and rotation to update matrix
	 * It use the following workflow: flip->anchor->scale->rotate
	 */
	void updateMatrix() {
		// Each step is post-concatenated, so scaling and rotation happen about the anchor, which
		// the translate step has moved to the origin.
		if (dirty) {
			dirty = false;
			// flipY negates x and flipX negates y, both about the image center; the anchor is then
			// taken from the flipped side so it stays on the same bitmap pixel. Example: width
			// 200, anchorX 50, flipY: pixel 50 lands at 150, and the shift of 50 - 200 = -150 puts
			// it at the origin.
			matrix.reset();
			// Flip image if necessary
			matrix.postScale(flipY ? -1 : 1, flipX ? -1 : 1, width * 0.5f, height * 0.5f);

			// Transform the anchor, from left-top origin to image center origin
			matrix.postTranslate(flipY ? (anchorX - width) : -anchorX,
								 flipX ? (anchorY - height) : -anchorY);

			// Scale to desired size
			matrix.postScale(scaleX/width, scaleY/height);

			// Rotate
			matrix.postRotate(rotation);
		}
	}

	/**
	 * Scale to fit the given bounds, with regard to rotation
	 * @param limitWidth, the width you want to scale
	 * @param limitHeight, the height you want to scale
	 */
	public void scaleToFit(int limitWidth, int limitHeight) {
		if (limitWidth < 0) {
			limitWidth = -limitWidth;
		}
		if (limitHeight < 0) {
			limitHeight = -limitHeight;
		}

		dirty = true;

		// Convert to radians
		double r = Math.toRadians(rotation);

		// Vertical & horizontal directions after rotation
		double vx = Math.abs(Math.sin(r));
		double vy = Math.abs(Math.cos(r));

		// Size after rotation
		double w = vy * width + vx * height;
		double h = vx * width + vy * height;

		// Compares aspect ratios by cross-multiplying. Example: 200x100 rotated 90 degrees covers
		// 100x200; for a 50x50 limit 5000 > 10000 is false, so the scale is 50/200 = 0.25, a 50x25
		// target covering 25x50 on screen.
		if (limitHeight * w > limitWidth * h) {
			setScale((float)(limitWidth/w));
		} else {
			setScale((float)(limitHeight/h));
		}
	}

	/**
	 * @return the raw bitmap
	 */
	public final Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * @return A new image whose bitmap has this image's transformation applied
	 */
	public MImage getDrawingCache() {
		updateMatrix();
		boolean filter = (paint.getFlags() & Paint.FILTER_BITMAP_FLAG) != 0;
		// The result is sized to the transformed bounds, so the matrix translation, including the
		// anchor shift, is not kept in the pixels.
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, filter);
		if (bmp == null) {
			return null;
		}
		MImage image = new MImage(bmp);

		float[] points = new float[2];
		points[0] = width * 0.5f;
		points[1] = height * 0.5f;

		matrix.mapPoints(points);
		// The new anchor puts the new image's center where this matrix sends the old center, so
		// drawing either image at the same point lines up.
		image.setAnchor(image.width * 0.5f - points[0], image.height * 0.5f - points[1]);

		// Only alpha carries over; color filter and render quality return to reset() defaults.
		int alpha = paint.getAlpha();
		image.setAlpha(alpha);

		return image;
	}

	public void getDrawingCache(MImage target) {
		if (target == null) {
			return;
		}

		MImage temp = new MImage(this);
		temp.setAnchor(HCENTER | VCENTER);
		temp.scaleToFit(target.width, target.height);

		// Clears old pixels so transparent areas of the new drawing don't show them.
		target.bitmap.eraseColor(Color.TRANSPARENT);

		temp.draw(target.getCanvas(), target.width * 0.5f, target.height * 0.5f);
		// Drops the target's own transform before the anchor is set from this image's matrix,
		// brought up to date first, as getDrawingCache() does.
		target.reset();

		float[] points = new float[2];
		points[0] = width * 0.5f;
		points[1] = height * 0.5f;
		getMatrix().mapPoints(points);
		target.setAnchor(target.width * 0.5f - points[0], target.height * 0.5f - points[1]);
	}

	/**
	 * @return canvas built on current bitmap
	 */
	public Canvas getCanvas() {
		// A new canvas each call; Canvas accepts only a mutable bitmap.
		return new Canvas(bitmap);
	}

	/**
	 * @return current paint
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * Replace current paint with given paint
	 * @param newPaint
	 */
	public void setPaint(Paint newPaint) {
		if (newPaint != null) {
			// Copies the settings, so later changes to newPaint don't reach this image; null is
			// ignored.
			paint.set(newPaint);
		}
	}

	/**
	 * @return Current transformation matrix
	 */
	public final Matrix getMatrix() {
		updateMatrix();
		// Returns the internal matrix; changes to it are discarded the next time a setter marks it
		// dirty.
		return matrix;
	}

	public boolean savePng(String filename) {
		try {
			FileOutputStream out = new FileOutputStream(filename);
			if (out != null) {
				// PNG is lossless, so the encoder ignores the quality value.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean saveJpg(String filename, int quality) {
		if (quality < 0) {
			quality = 0;
		}

		if (quality > 100) {
			quality = 100;
		}

		try {
			FileOutputStream out = new FileOutputStream(filename);
			if (out != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.close();
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * @param argb
	 */
	public void setColorFilter(int argb) {
		// A zero alpha byte removes the filter; any other color is painted over the image with its
		// own alpha, e.g. 0x80FF0000 tints about half red.
		if (argb >>> 24 == 0) {
			paint.setColorFilter(null);
		} else {
			paint.setColorFilter(new PorterDuffColorFilter(argb, PorterDuff.Mode.SRC_OVER));
		}
	}

	/**
	 * Only used by the image who want to save its attributes, and need to be
	 * called before the restoreAttributes().
	 */
	public void saveAttributes() {
		savedState = new MImage(1);
		// Only one snapshot is kept; each call replaces the last. The bitmap is not part of it.
		savedState.copyFrom(this);
	}

	/**
	 * Used to restore the attributes that saved by the saveAttributes().
	 * Only used by the image that want to restore its attributes, must be followed
	 * with the saveAttributes().
	 */
	public void restoreAttributes() {
		// Needs a prior saveAttributes(); savedState is null before that. The same snapshot can be
		// restored more than once.
		this.copyFrom(savedState);
	}

	//*****Constants****************************************
	public static final int LEFT = 1;
	public static final int HCENTER = 2;
	public static final int RIGHT = 4;
	public static final int TOP = 8;
	public static final int VCENTER = 16;
	public static final int BOTTOM = 32;

	/**
	 * Ordered so setRenderQuality can compare with >=.
	 */
	public static final int FILTER_NONE = 1;
	public static final int FILTER_EDGE = 2;
	public static final int FILTER_BEST = 3;
}
