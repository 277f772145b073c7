package com.evrotia.core.graphics;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * @hide
 */
public class MAnimation extends Animation {

	/**
	 * When set, start() hands off to this animation's start() instead of starting on the view.
	 */
	MAnimation delegate = null;

	protected int frameCount = 0;
	protected int frameIndex = -1;
	boolean playing;	// running & not stopped
	boolean running;	// running & not paused
	boolean mirrored;
	int interval = 1;
	int intervalCounter;
	int repeatCounter = -1;
	int startDelay = 0;

	AnimationListener listener;
	View view;

	/**
	 * @param interval The interval between two frames, range [1, INT_MAX]
	 * @param frameCount The count of frames
	 */
	public MAnimation(int interval, int frameCount) {
		setInterval(interval);

		this.frameCount = frameCount;
		if (this.frameCount <= 0) {
			// A non-positive count becomes -1, which frameIndex counting up from -1 never equals,
			// so frames never wrap and the end and repeat callbacks never run.
			this.frameCount = -1;
		}
	}



	/**
	 * Advances one tick per call; frames move only every interval ticks.
	 */
	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		// While paused no counter moves; returning playing keeps the host animation alive until
		// stop() or the end.
		if (!running) return playing;

		// startDelay counts down once per call, so onAnimationStart fires on call delay+1, the
		// same tick start() timed for the first frame.
		if (--startDelay == -1) {
			if (listener != null) {
				listener.onAnimationStart(this);
			}
		}

		if (++intervalCounter >= interval) {
			intervalCounter = 0;

			if (++frameIndex == frameCount) {
				// repeatCounter starts at -1, so with the default repeat count 0 the first wrap
				// ends the animation; INFINITE (-1) is never reached again.
				if (++repeatCounter == getRepeatCount()) {
					// the animation has finished
					playing = false;
					// Holds the last frame for getCurrentFrame() once finished.
					frameIndex = frameCount - 1;

					if (listener != null) {
						listener.onAnimationEnd(this);
					}
				}
				else {
					if (getRepeatMode() == REVERSE) {
						mirrored = !mirrored;

						// Frame 0 in the new direction is the frame just shown, so the pass
						// resumes at 1; a single frame is shown again.
						frameIndex = frameCount > 1 ? 1 : 0;
					}
					else {
						frameIndex = 0;
					}

					// The wrap shows a frame too.
					if (onAnimate()) {
						invalidate();
					}
					onFrameAdvance();

					if (listener != null) {
						listener.onAnimationRepeat(this);
					}
				}
			} else {
				// Returning false skips only the view invalidate; onFrameAdvance still runs.
				if (onAnimate()) {
					invalidate();
				}
				onFrameAdvance();
			}
		}

		return playing;
	}



	//*****Interfaces***************************************
	/**
	 * Binds the view that this animation invalidates and starts on.
	 */
	public void attachView(View v) {
		view = v;
	}

	/**
	 * invoke the attached view to update itself
	 */
	public void invalidate() {
		if (view != null) {
			view.invalidate();
		}
	}

	/**
	 * After the current frame changed, it will call this method
	 */
	protected void onFrameAdvance() {
	}

	/**
	 * Every time pass a frame(according the Interval and the intime elapsed between two frames),
	 * it will call this function.
	 * When the two continuous frame is sure the same, it can return false to req the outside View
	 * wouldn't update itself
	 *
	 * @return
	 * false: Needn't check update the View
	 *
	 * true: need it to check and update the View
	 *
	 */
	public boolean onAnimate() {
		return true;
	}


	//*****Attributes***************************************
	public final boolean isFinished() {
		return (!playing);
	}

	/**
	 * @param interval The interval between two frames. Range[1, INT_MAX]
	 */
	public final void setInterval(int interval) {
		this.interval = interval > 1 ? interval : 1;
	}


	//*****Control$Query************************************
	/**
	 * @param delay The delayed count of frames, negative values are treated as 0
	 * 0: No delayed, Takes effect immediately
	 */
	public void start(int delay) {
		if (delay < 0) {
			delay = 0;
		}

		startDelay = delay;
		frameIndex = -1;
		// Example: interval 3, delay 2 gives 0, and the third call raises it to 3 and shows frame
		// 0; with delay 0 the first call does.
		intervalCounter = interval - delay - 1;	// minus 1 used to show the first frame immediately
		repeatCounter = -1;
		mirrored = false;
		playing = true;
		running = true;

		if (delegate != null) {
			delegate.start();
		} else {
			if (view != null) {	// start automatically after binding to the View
				view.startAnimation(this);
			}
		}
	}

	@Override
	public void start() {
		start(0);
	}

	public void stop() {
		playing = false;
	}

	public void pause() {
		running = false;
	}

	public void resume() {
		running = true;
	}


	//*****Query********************************************
	@Override
	public boolean willChangeBounds () {
		return false;
	}

	@Override
	public boolean willChangeTransformationMatrix () {
		return false;
	}

	public int getCurrentFrame () {
		// Example: 5 frames, index 1 mirrored reads as 3; -1 before the first frame reads as 0.
		int frame = frameIndex == -1 ? 0 : frameIndex;
		return mirrored ? (frameCount - 1) - frame : frame;
	}

	//*****Delegation***************************************

	/**
	 * @return the current frame as a fraction of the frame count
	 */
	public float getInterpolatedTime() {
		return (float)(getCurrentFrame())/frameCount;
	}

	@Override
	public void setAnimationListener(AnimationListener aniListener) {
		this.listener = aniListener;
		super.setAnimationListener(listener);
	}

	/**
	 * @return true when the animation is paused or between two interval ticks
	 */
	public boolean isIdle() {
		return !running || intervalCounter != 0;
	}

	public int getRepeatedTime() {
		return repeatCounter;
	}
}
