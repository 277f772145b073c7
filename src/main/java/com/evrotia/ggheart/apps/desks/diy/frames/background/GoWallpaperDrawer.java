/*
 * Draws a bitmap wallpaper itself in dispatchDraw instead of laying out children. setWallpaper
 * stores the bitmap and its intrinsic size. updateWallpaper turns the launcher's scroll offset and
 * page count into a 0..1 scroll ratio. On each draw, that ratio picks a view-wide horizontal slice
 * of the wallpaper, centred vertically. When not full screen, extra rows are drawn above the view.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evrotia.core.util.DrawUtils;

public class GoWallpaperDrawer extends ViewGroup {
	/**
	 * 显示的图像
	 */
	private BitmapDrawable wallpaper;
	/**
	 * 是否已设置壁纸
	 */
	private boolean hasWallpaperSet;
	/**
	 * 是否全屏
	 */
	private boolean fullScreen;
	/**
	 * 画笔
	 */
	private Paint paint;
	/**
	 * 图像滚动比例
	 */
	private float scrollRatio;
	/**
	 * 图像宽高
	 */
	private int wallpaperWidth, wallpaperHeight;
	/**
	 * 壁纸页数
	 */
	private int count;
	/**
	 * 滚动偏移量
	 */
	private int offset;	

	/**
	 * 当前页码
	 */
	private int pageIndex;
	/**
	 * 壁纸图额外透出的高度
	 */
	private int extraHeight;
	
	public GoWallpaperDrawer(Context context) {
		this(context, null);
	}

	public GoWallpaperDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint = new Paint();
		paint.setDither(false); // no dither

		// The extra height above the view is 25 dp, converted to pixels once for this context's
		// density.
		extraHeight = DrawUtils.dip2px(context, 25);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cached size is refreshed from the drawable on each measure, but only after
		// setWallpaper has run with a bitmap.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (hasWallpaperSet && wallpaper != null) {
			wallpaperWidth = wallpaper.getIntrinsicWidth();
			wallpaperHeight = wallpaper.getIntrinsicHeight();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (wallpaper != null) {
			int width = getWidth();
			int height = getHeight();

			float xPos = 0;
			if (offset == 0 || offset != pageIndex) {
			
			} else {
				xPos = wallpaperWidth - width;
			}

			// Example: a wallpaper 960 px wide in a 480 px view at ratio 0.5 gives xPos = 0.5 *
			// 480 = 240. A wallpaper narrower than the view gives a negative value, which is
			// clamped to 0.
			xPos = scrollRatio * (wallpaperWidth - width);
			if (xPos < 0) {
				xPos = 0;
			}

			// In the drawBitmap call below, the rect named src is the screen area and the rect
			// named dst is the part of the bitmap that is sampled.
			Rect  src = new Rect(0, 0, width, getBottom());

			// Centres the slice vertically. A 854 px tall wallpaper in an 800 px view starts at
			// row 27.
			int spareY = (wallpaperHeight - height) / 2;
			
			Rect  dst = new Rect((int)xPos, spareY, (int)xPos + width, height + spareY);
				
			// When not full screen, the screen rect starts extraHeight above the view's top and
			// the sampled slice is extraHeight taller. The wallpaper therefore keeps a 1:1 scale
			// while reaching above the view.
			if (!fullScreen) {
				// 壁纸的额外高度
				int destHeight = height + extraHeight;
				src.set(0, -extraHeight, width, getBottom());

				int yPos = (wallpaperHeight - destHeight) / 2;
				dst.set((int)xPos, yPos, (int)xPos + width, destHeight + yPos);
			} 

			canvas.drawBitmap(wallpaper.getBitmap(), dst , src, paint);
			
		}
	}

	public void updateWallpaper(final int count, final int offset, final int index) {
		this.offset = offset;
		this.count = count;
		this.pageIndex = index;
		// The ratio is only recomputed when there are pages and the view has a width; otherwise
		// the previous ratio is kept. Example: 5 pages, width 480, offset 960 gives 960 / (4 *
		// 480) = 0.5.
		if (this.count > 0 && getWidth() > 0) {
			scrollRatio = ((float) offset / ((this.count - 1) * getWidth()));
		}
	}

	public void setWallpaper(final Drawable drawable) {
		// Only BitmapDrawable can be drawn here, because dispatchDraw needs its Bitmap. Any other
		// drawable, or null, clears the wallpaper.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			wallpaper = (BitmapDrawable) drawable;
			wallpaperWidth = wallpaper.getIntrinsicWidth();
			wallpaperHeight = wallpaper.getIntrinsicHeight();
		} else {
			wallpaper = null;
		}
		// This is set even when the wallpaper was cleared; onMeasure also checks the drawable for
		// null.
		hasWallpaperSet = true;
	}

	public void setFullScreen(final boolean fullScreen) {
		this.fullScreen = fullScreen;
	} 
	
}
