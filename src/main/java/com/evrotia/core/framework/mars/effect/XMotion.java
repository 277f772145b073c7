package com.evrotia.core.framework.mars.effect;

import com.evrotia.core.framework.mars.listener.IAnimateListener;

/**
 * A move from (startX, startY) to (endX, endY) in frames. Each advance() moves one frame:
 * last_elapsed grows by one and the subclass computes the position in updatePosition(). The call
 * after the `duration`th frame, whose end position callers read first, finishes the motion and
 * tells its listener, or starts over in repeat mode.
 */
public abstract class XMotion {
	protected int duration;
	protected int last_elapsed;
	protected int startX;
	protected int startY;
	protected int currentX;
	protected int currentY;
	protected int endX;
	protected int endY;

	private int delayFrames;
	private boolean repeat;
	private boolean finished;
	private IAnimateListener animateListener;

	/**
	 * @param whole always 1 in the callers; its use is not shown.
	 * @param duration length of the motion in frames.
	 */
	public XMotion(int whole, int x, int y, int newX, int newY, int duration) {
		this.duration = duration;
		startX = currentX = x;
		startY = currentY = y;
		endX = newX;
		endY = newY;
	}

	/**
	 * Moves one frame. Returns false once the motion is finished or stopped.
	 */
	public boolean advance() {
		if (finished) {
			return false;
		}
		if (delayFrames > 0) {
			delayFrames--;
			return true;
		}
		if (last_elapsed >= duration) {
			if (repeat) {
				last_elapsed = 0;
			} else {
				finished = true;
				if (animateListener != null) {
					animateListener.onFinish(this);
				}
				return false;
			}
		}
		last_elapsed++;
		updatePosition();
		return true;
	}

	protected void updatePosition() {
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Ends the motion where it stands, without telling the listener.
	 */
	public void stop() {
		finished = true;
	}

	/**
	 * Holds the start for step * times frames.
	 */
	public void delay(int step, int times) {
		delayFrames = step * times;
	}

	public void SetRepeatMode(boolean repeat) {
		this.repeat = repeat;
	}

	public void setAnimateListener(IAnimateListener listener) {
		animateListener = listener;
	}

	public int GetCurX() {
		return currentX;
	}

	public int GetCurY() {
		return currentY;
	}

	public int GetStartX() {
		return startX;
	}

	public int GetStartY() {
		return startY;
	}

	public int GetEndX() {
		return endX;
	}

	public int GetEndY() {
		return endY;
	}
}
