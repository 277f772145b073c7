/*
 * Tests BgFrame (id 2000), which draws the system wallpaper behind a 200 x 300 view and answers
 * messages. A 7000 with a screen offset scrolls the wallpaper, 7001 returns the wallpaper drawable
 * in the list, and 7002 forwards a tap to WallpaperManager. It also checks that the frame reloads
 * on the wallpaper-changed broadcast and stops listening once removed. Each test starts from a 400
 * x 300 wallpaper, red on the left and blue on the right, so the colour at the view's centre tells
 * which half is shown.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.core.framework.frame.FrameManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgFrameTest {
	private Activity activity;
	private FrameManager frameManager;
	private WallpaperManager wallpaperManager;
	private BgFrame frame;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		frameManager = new FrameManager(root);
		wallpaperManager = WallpaperManager.getInstance(activity);
		// Set before the frame is built, so the frame's first load gets the red and blue
		// wallpaper.
		wallpaperManager.setBitmap(halves(Color.RED, Color.BLUE));
		frame = new BgFrame(activity, frameManager, 2000);
		frameManager.addFrame(frame);
		// Laid out by hand with exact 200 x 300 specs, because the test draws the view itself
		// instead of through a window.
		layout(frame.getContentView());
	}

	/** A wallpaper twice the screen width (in 200 px steps): left half one colour, right half another. */
	private static Bitmap halves(int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Fills the whole bitmap with the right colour, then only the clipped left 200 px with the
		// left colour, which splits the image at x = 200.
		canvas.drawColor(right);
		canvas.clipRect(0, 0, 200, 300);
		canvas.drawColor(left);
		return bitmap;
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 300);
	}

	private int centre() {
		View view = frame.getContentView();
		Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// (100, 150) is the middle of the 200 x 300 view, so it samples one half of the wallpaper
		// and not the seam.
		return bitmap.getPixel(100, 150);
	}

	private boolean send(int msgId, Object obj, List list) {
		// Every message uses param -1. The return value tells whether the frame handled it.
		return frame.sendMessage(2000, msgId, -1, obj, list);
	}

	@Test
	public void drawsWallpaperAndMovesItWithTheScreenOffset() {
		assertEquals(Color.RED, centre());
		Bundle offset = new Bundle();
		// Two screens with a range of 200, scrolled by 200, means the last screen. The wallpaper
		// shifts by 200 px, so the centre samples x = 300 of the image, which is in the blue half.
		offset.putInt("screen_nums", 2);
		offset.putInt("scroll_x", 200);
		offset.putInt("range", 200);
		assertTrue(send(7000, offset, null));
		assertEquals(Color.BLUE, centre());
	}

	@Test
	public void wallpaperChangeReloadsIt() throws Exception {
		wallpaperManager.setBitmap(halves(Color.GREEN, Color.GREEN));
		// The new all-green wallpaper appears only after the broadcast is delivered on the main
		// looper.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.GREEN, centre());
	}

	@Test
	public void removingTheFrameStopsListeningForWallpaperChanges() {
		Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
		// Robolectric's receiver record on the application is checked before and after
		// removeFrame.
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(changed));
		frameManager.removeFrame(frame);
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(changed));
	}

	@Test
	public void handsBackTheCurrentWallpaper() {
		List list = new ArrayList();
		assertTrue(send(7001, null, list));
		// 400 is the full wallpaper width, so the returned drawable is not cut to the 200 px view.
		assertEquals(400, ((BitmapDrawable) list.get(0)).getBitmap().getWidth());
	}

	@Test
	public void sendsTapOnEmptyAreaToTheWallpaper() {
		Bundle tap = new Bundle();
		tap.putInt("x", 30);
		tap.putInt("y", 40);
		assertTrue(send(7002, tap, null));
		ShadowWallpaperManager shadow = shadowOf(wallpaperManager);
		ShadowWallpaperManager.WallpaperCommandRecord record = shadow.getWallpaperCommandRecords().get(0);
		// The tap reaches WallpaperManager as COMMAND_TAP, with the bundle's x and y unchanged.
		assertEquals(WallpaperManager.COMMAND_TAP, record.action);
		assertEquals(30, record.x);
		assertEquals(40, record.y);
	}
}
