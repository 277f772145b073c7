package com.evrotia.ggheart.apps.desks.diy.frames.background;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;

import java.util.List;

/**
 * 背景花海层 (frame 2200): an overlay that shows one image, a resource or a file, scaled to the
 * screen. WallpaperLoadThread loads it off the main thread and FlowerFrameHandler shows it.
 */
public class BgFlowerFrame extends AbstractFrame {
	Context context;
	ViewGroup container;
	ImageView flowerView;
	/**
	 * 0: resId is a resource, 1: imagePath is a file
	 */
	int type;
	int resId;
	String imagePath;
	int width;
	int height;
	Handler handler;

	public BgFlowerFrame(Activity activity, FrameManager frameManager, int id) {
		super(activity, frameManager, id);
		context = activity;
		container = new FrameLayout(activity);
		container.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		handler = new FlowerFrameHandler(this);
	}

	/**
	 * Loads the image of the given type (0 resource resId, 1 file imagePath), scaled to the
	 * screen, and shows it once it is loaded.
	 */
	public void loadFlower(int type, int resId, String imagePath) {
		this.type = type;
		this.resId = resId;
		this.imagePath = imagePath;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		new WallpaperLoadThread(this).start();
	}

	/**
	 * A copy of the drawable drawn at w x h; null for null.
	 */
	Drawable scaleDrawable(Drawable drawable, int w, int h) {
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	@Override
	public boolean handleMessage(int who, int msgId, int param, Object object, List list) {
		return false;
	}

	@Override
	public View getContentView() {
		return container;
	}
}
