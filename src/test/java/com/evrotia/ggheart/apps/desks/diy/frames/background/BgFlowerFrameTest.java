/*
 * Checks that BgFlowerFrame loads an image off the main thread, scales it to the display and puts
 * it into flowerView. It is tried first with a colour resource and then with a PNG file. The
 * helper shown polls for the result: it sleeps 20 ms and idles the main looper so the posted
 * handover runs, for up to 250 rounds, about 5 s. Native graphics mode makes the pixels read back
 * real colours.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.core.framework.frame.FrameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgFlowerFrameTest {

	/** Waits until the load thread has handed over a drawable other than before; returns its bitmap. */
	private static Bitmap shown(BgFlowerFrame frame, Drawable before) throws Exception {
		// Ends early once flowerView exists and holds a drawable other than before. After 250
		// rounds it returns whatever is shown, and the asserts then report the mismatch.
		for (int i = 0; i < 250 && (frame.flowerView == null
				|| frame.flowerView.getDrawable() == before); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) frame.flowerView.getDrawable()).getBitmap();
	}

	@Test
	public void loadsAResourceAndAFileImageScaledAndShowsThem() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameManager frameManager = new FrameManager(new FrameLayout(activity));
		BgFlowerFrame frame = new BgFlowerFrame(activity, frameManager, 2200);
		frameManager.addFrame(frame);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

		// The resource load passes 0, a colour id and no path. The file load below passes 1, no
		// resource and a path.
		frame.loadFlower(0, android.R.color.holo_red_dark, null);
		Bitmap resource = shown(frame, null);
		// Scaled to the full display, so both width and height match the metrics.
		assertEquals(metrics.widthPixels, resource.getWidth());
		assertEquals(metrics.heightPixels, resource.getHeight());
		assertEquals(activity.getColor(android.R.color.holo_red_dark), resource.getPixel(10, 10));

		File file = File.createTempFile("flower", ".png");
		Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Kept so the test can confirm the second load reuses the same view, and can wait for a
		// drawable different from the first one.
		ImageView view = frame.flowerView;
		frame.loadFlower(1, 0, file.getPath());
		Bitmap image = shown(frame, view.getDrawable());
		assertSame(view, frame.flowerView);
		assertEquals(metrics.heightPixels, image.getHeight());
		// The 4x4 blue source still gives blue at the display's last column and last row, so the
		// scaled image covers the whole display.
		assertEquals(Color.BLUE, image.getPixel(metrics.widthPixels - 1, metrics.heightPixels - 1));
	}
}
