package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.view.MotionEvent;

/**
 * Two-finger tracker. When a second finger goes down it asks the canvas for the object under the
 * fingers, reads its position and scale, and selects it; every move then hands the canvas the
 * start scale times the change of the distance between the two fingers. Lifting a finger ends
 * the gesture and deselects the object.
 */
public class MultiTouchController {
	private final MultiTouchObjectCanvas objectCanvas;
	private final boolean handleSingleTouchEvents;
	private final PointInfo currentPoint = new PointInfo();
	private final PositionAndScale startPosAndScale = new PositionAndScale();
	private final PositionAndScale newPosAndScale = new PositionAndScale();
	private Object selectedObject;
	private float startSpan;

	public MultiTouchController(MultiTouchObjectCanvas objectCanvas, boolean handleSingleTouchEvents) {
		this.objectCanvas = objectCanvas;
		this.handleSingleTouchEvents = handleSingleTouchEvents;
	}

	/**
	 * Returns true for the events that belong to a gesture with two or more fingers (or with one,
	 * when single touches are handled).
	 */
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		final int pointerCount = event.getPointerCount();
		final boolean multi = pointerCount >= 2 || (handleSingleTouchEvents && pointerCount == 1);
		currentPoint.set(event);

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_POINTER_UP) {
			boolean wasActive = selectedObject != null;
			if (wasActive) {
				selectedObject = null;
				objectCanvas.selectObject(null, currentPoint);
			}
			return wasActive;
		}
		if (!multi) {
			return false;
		}
		if (selectedObject == null) {
			selectedObject = objectCanvas.getDraggableObjectAtPoint(currentPoint);
			if (selectedObject == null) {
				return false;
			}
			objectCanvas.getPositionAndScale(selectedObject, startPosAndScale);
			startSpan = currentPoint.span;
			objectCanvas.selectObject(selectedObject, currentPoint);
		} else if (action == MotionEvent.ACTION_MOVE && startSpan > 0) {
			float scale = startPosAndScale.scale * currentPoint.span / startSpan;
			newPosAndScale.set(startPosAndScale.xOff + currentPoint.x - currentPoint.startX,
					startPosAndScale.yOff + currentPoint.y - currentPoint.startY, true, scale,
					false, scale, scale, false, startPosAndScale.angle);
			objectCanvas.setPositionAndScale(selectedObject, newPosAndScale, currentPoint);
		}
		return true;
	}

	public interface MultiTouchObjectCanvas {
		/** The object under the fingers, or null to ignore the gesture. */
		Object getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(Object obj, PositionAndScale objPosAndScaleOut);

		/** obj is null when the gesture ends. */
		void selectObject(Object obj, PointInfo touchPoint);

		boolean setPositionAndScale(Object obj, PositionAndScale newObjPosAndScale,
				PointInfo touchPoint);
	}

	/** Midpoint of the fingers and the distance between the first two. */
	public static class PointInfo {
		float x, y, startX, startY, span;

		void set(MotionEvent event) {
			final int count = event.getPointerCount();
			float sumX = 0, sumY = 0;
			for (int i = 0; i < count; i++) {
				sumX += event.getX(i);
				sumY += event.getY(i);
			}
			x = sumX / count;
			y = sumY / count;
			if (count >= 2) {
				span = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
			}
			final int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action != MotionEvent.ACTION_MOVE) {
				startX = x;
				startY = y;
			}
		}
	}

	public static class PositionAndScale {
		float xOff, yOff, scale = 1, angle;

		/** The flags and the x and y scales are not tracked: only the uniform scale is used. */
		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.scale = scale;
			this.angle = angle;
		}

		public float getScale() {
			return scale;
		}
	}
}
