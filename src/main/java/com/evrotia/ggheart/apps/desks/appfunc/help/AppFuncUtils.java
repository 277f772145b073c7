package com.evrotia.ggheart.apps.desks.appfunc.help;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.evrotia.core.graphics.MImage;
import com.gau.go.launcher.R;

/**
 * Screen measures, images and key codes that the drawer's components share.
 */
public class AppFuncUtils {
	private static AppFuncUtils sInstance;

	private final Activity activity;
	private MImage bottomBg;

	private AppFuncUtils(Activity activity) {
		this.activity = activity;
	}

	/** One instance per activity; a new activity replaces the old one. */
	public static synchronized AppFuncUtils getInstance(Activity activity) {
		if (sInstance == null || (activity != null && sInstance.activity != activity)) {
			sInstance = new AppFuncUtils(activity);
		}
		return sInstance;
	}

	private DisplayMetrics metrics() {
		return activity.getResources().getDisplayMetrics();
	}

	public float getDensity() {
		return metrics().density;
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	/** Height available in landscape, below the status bar. */
	public int getScreenHeightForHorizon() {
		return metrics().heightPixels - getStatusBarHeight();
	}

	public int getSmallerBound() {
		return Math.min(metrics().widthPixels, metrics().heightPixels);
	}

	/** Portrait: the screen is at least as tall as it is wide. */
	public boolean isVertical() {
		return metrics().heightPixels >= metrics().widthPixels;
	}

	/**
	 * Keys of the tab bar: leave the tabs, go to the grid, previous tab, next tab. The tabs lie
	 * below the grid in portrait and right of it in landscape.
	 */
	public int[] getKeyCode() {
		if (isVertical()) {
			return new int[] { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP,
					KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT };
		}
		return new int[] { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT,
				KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN };
	}

	public int getStatusBarHeight() {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : (int) (25 * getDensity());
	}

	/** The image scaled to width x height. */
	public MImage convertImage(BitmapDrawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), Math.max(1, width),
				Math.max(1, height), true);
		return new MImage(bitmap);
	}

	/** Background of the tab bar: below the grid in portrait, right of it in landscape. */
	public MImage getBottomBg() {
		if (bottomBg == null) {
			BitmapDrawable drawable = (BitmapDrawable) activity.getResources().getDrawable(
					R.drawable.appfunc_bottom_bg);
			bottomBg = isVertical()
					? convertImage(drawable, getScreenWidth(), getSmallerBound() * 90 / 480)
					: convertImage(drawable, getSmallerBound() * 100 / 480, metrics().heightPixels);
		}
		return bottomBg;
	}

	public MImage getMoveToDeskBg() {
		return BitmapManager.getInstance(activity).getViewImage(R.drawable.appfunc_move_to_desk_bg);
	}

	/** The text, cut and ended with "..." to fit width; null when nothing fits. */
	public String cutString(String text, int width, Paint paint) {
		if (text == null || width <= 0) {
			return null;
		}
		if (paint.measureText(text) <= width) {
			return text;
		}
		for (int i = text.length() - 1; i > 0; i--) {
			String cut = text.substring(0, i) + "...";
			if (paint.measureText(cut) <= width) {
				return cut;
			}
		}
		return null;
	}
}
