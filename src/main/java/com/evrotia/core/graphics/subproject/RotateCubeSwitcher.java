/*
 * Switches between two images by drawing them as neighbouring faces of a cube turning about the
 * vertical axis, driven by the base switcher's index, target index and transition fraction. Each
 * frame the current image turns by -90 times the fraction and the target by 90 more, both mapped
 * through Camera into matrices centred on the view. Horizontal scrolls move the fraction and a
 * fling animates toward the side of its direction.
 */
package com.evrotia.core.graphics.subproject;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.evrotia.core.graphics.MImage;
import com.evrotia.core.graphics.MSceneSwitcher;

public class RotateCubeSwitcher extends MSceneSwitcher {
	Camera camera = new Camera();
	Matrix frontMatrix = new Matrix();
	Matrix backMatrix = new Matrix();
	float radius;
	float rotation;
	
	public RotateCubeSwitcher(Context context) {
		super(context);
		setScale(0.6f);
	}

	/**
	 * Only values strictly between 0 and 1 change the radius. The constructor's 0.6 gives radius =
	 * 576 * 0.4 / 0.6 = 384.
	 */
	public void setScale(float scale) {
		float limit = 1f;
		if (scale > 0f && scale < limit) {
			radius = (576f * (limit - scale) / scale);
		}
	}
	
	void applyCubeTransform(MImage image, float rotation, Matrix matrix) {
		// dz is the full radius at 45 degrees and zero at 0 and 90, pushing the cube back
		// mid-turn. Example: rotation -30 gives |30 - 45| / 45 = 1/3, ar = 2/3, dz = 256 at radius
		// 384.
		float ar = Math.abs(rotation);
		ar = Math.abs(ar - 45f) / 45f;
		ar = 1f - ar;
		float dz = ar * radius;
		// the face rotates around an axis behind it at cube depth
		float depth = halfWidth - 0.9f;
		// Save and restore keep camera moves from piling up across calls.
		camera.save();
		camera.translate(0, 0, dz + depth);
		camera.rotateY(rotation);
		camera.translate(0, 0, -depth);
		camera.getMatrix(matrix);
		camera.restore();
		
		// The image is first centred on the origin and scaled to the view width by the pre-steps,
		// then turned, then moved to the view centre.
		matrix.postTranslate(halfWidth, halfHeight);
		
		float k = halfWidth * 2f / image.getWidth();
		matrix.preScale(k, k);
		matrix.preTranslate(-0.5f * image.getWidth(), -0.5f * image.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (count > 0) {
			rotation = -90f * getFraction();
			MImage curr = getImage(index);
			if (curr != null) {
				applyCubeTransform(curr, rotation, frontMatrix);
				if (index == targetIndex) {
					curr.draw(canvas, frontMatrix);
				} else {
					MImage next = getImage(targetIndex);
					if (next != null) {
						applyCubeTransform(next, rotation + 90f, backMatrix);
						// Past 70 degrees the current face is mostly turned away, so it is drawn
						// first and the target covers it; otherwise the order is reversed.
						if (Math.abs(rotation) > 70) {
							curr.draw(canvas, frontMatrix);
							next.draw(canvas, backMatrix);
						} else {
							next.draw(canvas, backMatrix);
							curr.draw(canvas, frontMatrix);
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (count <= 1) {
			return false;
		}
		
		// Scroll distance is passed as a share of the view width.
		moveBy(distanceX / (halfWidth * 2));
		invalidate();
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (count <= 1) {
			return false;
		}
		
		// A leftward fling, with negative velocity, passes true.
		animateDirection(velocityX < 0);
		return true;
	}
}
