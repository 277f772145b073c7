/*
 * Draws MImage, ImageUtil, MAnimation and two views onto a 100 by 100 ARGB bitmap under
 * Robolectric's native graphics, then reads back single pixels. A pixel of 0 means nothing was
 * drawn there. Each test builds its input images itself, mostly from redBlue, so each expected
 * color follows from the geometry of the case.
 */
package com.evrotia.core.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.evrotia.core.graphics.subproject.FramedImageView;
import com.evrotia.core.graphics.subproject.RotateCubeSwitcher;
import com.evrotia.core.graphics.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	/**
	 * Shared target; every test draws into it and reads pixels from it.
	 */
	private final Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(out);

	/** Red left half, blue right half. */
	private static MImage redBlue(int w, int h) {
		MImage image = new MImage(w, h, Color.RED, 100);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		// Fills only the right half with blue over the red image.
		image.getCanvas().drawRect(w / 2, 0, w, h, blue);
		return image;
	}

	@Test
	public void imageDrawsScaledAnchoredFlippedAndCached() {
		MImage image = redBlue(200, 100);
		image.setScale(0.5f);
		image.setAnchor(MImage.HCENTER | MImage.VCENTER);
		image.setFlip(false, true);
		// Half scale makes the image 100 by 50. Centered on (50, 50), it spans y 25 to 75, so y 20
		// is empty. The flip set here swaps the halves, putting blue at x 10 and red at x 90.
		image.draw(canvas, 50, 50);
		assertEquals(0, out.getPixel(50, 20));
		assertEquals(Color.BLUE, out.getPixel(10, 50));
		assertEquals(Color.RED, out.getPixel(90, 50));

		image.reset();
		image.setRotation(90);
		// Turned 90 degrees, the 200 by 100 image becomes 100 by 200, with its red left half now
		// on top.
		MImage cache = image.getDrawingCache();
		assertEquals(100, cache.getWidth());
		assertEquals(200, cache.getHeight());
		assertEquals(Color.RED, cache.getBitmap().getPixel(50, 10));

		MImage target = new MImage(50, 50, 0, 0);
		// Fitting 200 by 100 into the 50 by 50 target scales it to 50 wide. The rows near the top
		// stay empty, and the red and blue halves lie left and right.
		redBlue(200, 100).getDrawingCache(target);
		assertEquals(0, target.getBitmap().getPixel(25, 5));
		assertEquals(Color.RED, target.getBitmap().getPixel(5, 25));
		assertEquals(Color.BLUE, target.getBitmap().getPixel(45, 25));
		// The anchor puts the target's center where the turned image's center is drawn.
		MImage turned = redBlue(200, 100);
		turned.setRotation(90);
		turned.getDrawingCache(target);
		assertEquals(75f, target.getAnchorX(), 0.01f);
		assertEquals(-75f, target.getAnchorY(), 0.01f);

		// A drawable laid out at (20, 10) fills the image built from that layout.
		ColorDrawable green = new ColorDrawable(Color.GREEN);
		green.setBounds(20, 10, 40, 30);
		// The new image is 20 by 20. Its pixel (10, 10) is green only if the drawable, bounded at
		// (20, 10), is shifted back by that origin.
		assertEquals(Color.GREEN, new MImage(green, 20, 10, 40, 30).getBitmap().getPixel(10, 10));
	}

	@Test
	public void imageUtilDrawsTilesMirrorsAndGradients() {
		// Red appears at both outer edges and blue on both sides of the middle, so the right half
		// is the left half mirrored.
		ImageUtil.drawImage2x2(redBlue(20, 20), canvas, 0, 0, 100, 100);
		assertEquals(Color.RED, out.getPixel(10, 10));
		assertEquals(Color.BLUE, out.getPixel(40, 10));
		assertEquals(Color.BLUE, out.getPixel(60, 10));
		assertEquals(Color.RED, out.getPixel(90, 90));

		MImage mirror = ImageUtil.createImageMirror(new MImage(10, 10, Color.GREEN, 100), 255, 0.5f);
		// The reflection keeps half of the 10 px height, which is 5 rows, and its alpha falls from
		// top to bottom.
		assertEquals(5, mirror.getHeight());
		int top = mirror.getBitmap().getPixel(5, 0), bottom = mirror.getBitmap().getPixel(5, 4);
		assertEquals(255, Color.green(top));
		assertTrue(Color.alpha(top) > 200 && Color.alpha(bottom) < Color.alpha(top));

		// Black is given at y 100 and white at y 0, so the bottom is dark and the top light. The
		// horizontal call that follows goes from black at the left to white at the right.
		ImageUtil.drawGradientColorVertical(canvas, 0, 100, Color.BLACK, 50, 0, Color.WHITE, new Paint());
		assertTrue(Color.red(out.getPixel(25, 97)) < 10 && Color.red(out.getPixel(25, 2)) > 245);
		ImageUtil.drawGradientColorHorizontal(canvas, 0, 0, Color.BLACK, 100, 50, Color.WHITE, new Paint());
		assertTrue(Color.red(out.getPixel(2, 25)) < 10 && Color.red(out.getPixel(97, 25)) > 245);
	}

	@Test
	public void animationStepsFramesAndReversesOnRepeat() {
		final List<Integer> frames = new ArrayList<Integer>();
		final StringBuilder events = new StringBuilder();
		MAnimation animation = new MAnimation(2, 3) {
			protected void onFrameAdvance() {
				frames.add(getCurrentFrame());
			}
		};
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
				events.append("start;");
			}

			public void onAnimationEnd(Animation a) {
				events.append("end;");
			}

			public void onAnimationRepeat(Animation a) {
				events.append("repeat;");
			}
		});
		animation.start();
		int calls = 0;
		// Every call passes time 0, yet the frames still step, so frames advance per call and not
		// per elapsed time. Ten true returns play 0, 1, 2 and then back 1, 0.
		while (animation.getTransformation(0, new Transformation())) {
			calls++;
		}
		assertEquals(10, calls);
		assertEquals(Arrays.asList(0, 1, 2, 1, 0), frames);
		assertEquals("start;repeat;end;", events.toString());
		assertTrue(animation.isFinished());

		// A single frame played back and forth ends after its repeat too.
		MAnimation single = new MAnimation(1, 1);
		single.setRepeatCount(1);
		single.setRepeatMode(Animation.REVERSE);
		single.start();
		// A one-frame animation in reverse mode must still end within ten calls and stay on frame
		// 0.
		for (calls = 0; single.getTransformation(0, new Transformation()); calls++) {
			assertTrue(calls < 10);
		}
		assertEquals(0, single.getCurrentFrame());
	}

	@Test
	public void cubeSwitcherTurnsToTheNextScene() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RotateCubeSwitcher cube = new RotateCubeSwitcher(activity);
		final int[] ended = {-1};
		cube.setOnSwitchEndListener(new MSceneSwitcher.OnSwitchEndListener() {
			public void onScenceSwitched(MSceneSwitcher s, int index) {
			}

			public void onRequestScence(MSceneSwitcher s, int request) {
			}

			public void onSwitchEnd(MSceneSwitcher s, int index) {
				ended[0] = index;
			}
		});
		cube.setImageList(new ArrayList(Arrays.asList(new MImage(10, 10, Color.RED, 100),
				new MImage(10, 10, Color.BLUE, 100))));
		cube.layout(0, 0, 100, 100);
		cube.draw(canvas);
		assertEquals(Color.RED, out.getPixel(50, 50));

		// A 60 px drag on the 100 px wide cube is accepted. The release starts the turn, and the
		// loop steps it in 50 ms slices, failing past 5 s.
		assertTrue(cube.onScroll(null, null, 60, 0));
		cube.onActionUp();
		for (long t = 0; cube.animationSet.getTransformation(t, new Transformation()); t += 50) {
			assertTrue(t < 5000);
		}
		assertEquals(1, cube.getIndex());
		assertEquals(1, ended[0]);
		cube.draw(canvas);
		assertEquals(Color.BLUE, out.getPixel(50, 50));

		// A new, shorter list starts on its first scene, and a scroll after setIndex starts there.
		cube.setImageList(new ArrayList(Arrays.asList(new MImage(10, 10, Color.GREEN, 100))));
		cube.draw(canvas);
		assertEquals(Color.GREEN, out.getPixel(50, 50));
		cube.setImageList(new ArrayList(Arrays.asList(new MImage(10, 10, Color.RED, 100),
				new MImage(10, 10, Color.BLUE, 100))));
		cube.setIndex(1);
		// After setIndex(1), a 6 px scroll is accepted but leaves the index on 1.
		assertTrue(cube.onScroll(null, null, 6, 0));
		assertEquals(1, cube.getIndex());
	}

	@Test
	public void framedImageFitsItsContentInsideTheNinePatch() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A nine-patch chunk with one stretch area per axis and 10 px padding on each side.
		ByteBuffer chunk = ByteBuffer.allocate(52).order(ByteOrder.nativeOrder());
		chunk.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 1).putInt(0).putInt(0);
		chunk.putInt(10).putInt(10).putInt(10).putInt(10).putInt(0);
		chunk.putInt(1).putInt(2).putInt(1).putInt(2).putInt(1);
		Bitmap frameBitmap = Bitmap.createBitmap(120, 70, Bitmap.Config.ARGB_8888);
		NinePatchDrawable ninePatch = new NinePatchDrawable(activity.getResources(), frameBitmap,
				chunk.array(), new Rect(10, 10, 10, 10), null);
		Bitmap content = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		content.eraseColor(Color.RED);

		FramedImageView view = new FramedImageView(activity);
		view.setBackgroundDrawable(ninePatch);
		view.setImageDrawable(new BitmapDrawable(activity.getResources(), content));
		// Zero is an unspecified MeasureSpec, so the view reports the frame's own 120 px width.
		view.measure(0, 0);
		assertEquals(120, view.getMeasuredWidth());
		view.layout(0, 0, 120, 70);
		view.draw(canvas);
		// The padding leaves 100 by 50 inside. The 40 px square, fitted to the 50 px height, spans
		// x 35 to 85, so x 36 and 84 are red and x 20 is empty.
		assertEquals(Color.RED, out.getPixel(36, 30));
		assertEquals(Color.RED, out.getPixel(84, 30));
		assertEquals(0, out.getPixel(20, 30));

		view.setFrameType(FramedImageView.WrapSource);
		view.measure(0, 0);
		// WrapSource sizes the view to the content plus the padding: 40 + 10 + 10 = 60.
		assertEquals(60, view.getMeasuredWidth());
	}
}
