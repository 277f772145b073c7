package com.evrotia.core.graphics;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * @hide
 */
public class MSceneSwitcher extends View {
	/**
	 * Holds MImage items; after setImageList it is the caller's list, and count is kept separately
	 * from its size.
	 */
	ArrayList images = new ArrayList();
	protected int count;
	protected int index;			// Scene #current
	protected int targetIndex;		// Scene #moving to
	protected float halfWidth;
	protected float halfHeight;

	protected long duration = 1000;	// Time to slide from 0 to 1
	float position;					// Position in [0, count), occupied by scene #index
	float startPosition;			// Scroll start position. Handle switching next/prev
	float fraction;					// Position inside a scene, range [0, 1)
	int lastIndex;					// To check if index is changed

	protected AnimationSet animationSet =
		new SceneAnimationSet(this, true);

	boolean stopRequested;
	boolean forward;				// Move direction of the current animation

	OnSwitchEndListener switchEndListener;

	boolean animating;

	public MSceneSwitcher (Context c) {
		super(c);
		setInterpolator(new DecelerateInterpolator());
	}

	/**
	 * Not copy the list, but the image that in the list, it must have elements in the images list,
	 * and the left and right side is the first and the last element of the images list.
	 * @param images
	 */
	public void setImageList(ArrayList images) {
		if (null != images) {
			this.images = images;
			// The new list starts on its first scene; no position in the old list is kept.
			targetIndex = index = 0;
			position = startPosition = fraction = 0;
			count = this.images.size();
		}
	}

	/**
	 * For each scene, different image can be set.
	 * @param index
	 * @param img
	 */
	public void setImage(int index, MImage img) {
		if (index < 0 || index >= count || img == null) return;
		this.images.set(index, img);
	}

	/**
	 * Append a image to the end of the images list.
	 * @param img
	 */
	public void appendImage(MImage img) {
		if (null != img) {
			images.add(img);
			count++;
		}
	}

	/**
	 * Remove image that specified by the index, and reset the index to 0 when the current
	 * index is out of range.
	 * @param index
	 */
	public void removeImage(int index) {
		if (index < 0 || index >= count) return;

		images.remove(index);
		count--;

		if (this.index >= count) {
			setIndex(0);
		}
	}

	public void removeImage(MImage img) {
		images.remove(img);
		count = images.size();

		if (index >= count) {
			setIndex(0);
		}
	}

	/**
	 * @param i
	 */
	public void setIndex(int i) {
		if (i >= 0 && i < count) {
			targetIndex = index = i;
			position = startPosition = i;
			fraction = 0;
		}
	}

	public int getIndex() {
		return index;
	}

	public int getCount() {
		return count;
	}

	public MImage getImage(int i) {
		return (i >= 0 && i < count) ? (MImage)images.get(i) : null;
	}

	public void setOnSwitchEndListener(OnSwitchEndListener listener) {
		switchEndListener = listener;
	}

	//*****Override*****************************************

	 /**
	  * Calculate halfWidth and halfHeight when size changed.
	  * @param w
	  * @param h
	  */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		halfWidth = w * 0.5f;
		halfHeight = h * 0.5f;
	}

	/**
	 * According to the float \b position to update the scene \b index, and if the \b index is
	 * changed, the \b lastIndex should changed too and the switchEndListener should call
	 * onScenceSwitched.
	 */
	protected void updatePosition() {
		// Example: count 3, position 2.4 gives index 2, targetIndex 3 wrapped to 0, fraction 0.4.
		// On a whole number both indexes match.
		index = (int) Math.floor(position);
		targetIndex = (int) Math.ceil(position);

		if (targetIndex >= count) targetIndex -= count;
		fraction = position - index;

		// Callers set lastIndex first, so the listener fires only when this update crosses into
		// another scene.
		if (index != lastIndex) {
			if (null != switchEndListener) {
				switchEndListener.onScenceSwitched(this, index);
			}
			lastIndex = index;
		}
	}

	protected void moveBy (float distance) {
		// Manual moves are ignored while an animation runs.
		if (!animating) {
			// One move covers at most count-1 scenes, which keeps a single wrap enough. Example:
			// count 4, start 0.5, distance -2 gives 2.5.
			distance = clamp(distance, count - 1);
			lastIndex = index;
			position = startPosition = wrap(startPosition + distance, count);
			updatePosition();
		}
	}

	/**
	 * Add a animation to the end of the animationSet, so the current animation wouldn't be stoped
	 * when add more animation.
	 * @param pos
	 * @param dur
	 */
	protected void animateTo (float pos, long dur) {
		if (dur < 0) {
			dur = -dur;
		}
		SceneMoveAnimation animation = new SceneMoveAnimation(this, pos);
		animation.setDuration(dur);
		// Queued in the shared set; if it is already running, the new move starts now and adds to
		// the one in progress.
		animationSet.addAnimation(animation);

		if (!animating) {
			startAnimation(animationSet);
		} else {
			animation.startNow();
		}
	}

	/**
	 * @param scale Must be in [-1, 1]
	 */
	protected void animateBy (float scale) {
		// Time grows with distance; a negative scale gives a negative time that animateTo() flips.
		// Example: duration 1000, scale -0.3 moves back 0.3 in 300 ms.
		animateTo(scale, (long) (duration * scale));
	}

	public boolean onScroll (MotionEvent e1, MotionEvent e2,
							 float distanceX, float distanceY) {
		// Gestures are claimed only when there is more than one scene.
		return count > 1;
	}

	public boolean onFling (MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
		return count > 1;
	}

	public void onActionUp () {
		if (!animating) {
			settle();
		}
	}

	protected void settle() {
		// Snaps to the nearer scene. Example: fraction 0.3 goes back 0.3 in 300 ms with the
		// default duration.
		if (fraction < 0.5) {
			animateTo(-fraction, (long) (fraction * duration));
		} else {
			animateTo(1 - fraction, (long) ((1 - fraction) * duration));
		}
	}

	public void setDuration(long millis) {
		duration = millis < 0 ? 0 : millis;
	}

	/**
	 * At last, call this function when the animation is end.
	 */
	protected void onSettled() {

	}

	public boolean isOnAnimation() {
		return animating;
	}

	public void setInterpolator(Interpolator interpolator) {
		if (animationSet != null) {
			animationSet.setInterpolator(interpolator);
		}
	}

	/**
	 * Similar to onFling, \b forward is a boolean argument that align with \b onFling, so it will
	 * determine the early \b direction to fix the direction when animate, this action is to top the
	 * direction and prevent the opposite switching direction.
	 * @param forward
	 * @return true: animate, or false: no animate
	 */
	protected boolean animateDirection (boolean forward) {
		float fraction;

		if (animating) {
			// While animating, fraction is still moving, so a full scene step is queued instead of
			// the distance to the edge.
			fraction = (forward ? 1 : -1);
		} else {
			fraction = (forward ?1 - this.fraction : -this.fraction );
		}

		animateBy(fraction);
		return true;
	}


	protected void onStep() {

	}

	/**
	 * @return The fraction part of \b position. Range: [0, 1)
	 */
	protected float getFraction () {
		return fraction;
	}

	public void stopAnimation () {
		stopRequested = true;
	}


	static float wrap (float x, float bound) {	// bound is max(count-1) or count
		// Wraps only once, so x must be in [-bound, 2*bound). Example: wrap(-0.5, 3) = 2.5.
		return (x < 0) ? (x + bound) : ((x >= bound) ? (x - bound) : x);
	}

	static float clamp (float x, float bound) {	// bound is max(count-1)
		// Symmetric limit: the result lies in [-bound, bound].
		return (x > bound) ? bound : ((x < -bound) ? (-bound) : x);
	}

	/**
	 * Receives scene switching events of a MSceneSwitcher.
	 */
	public interface OnSwitchEndListener {
		/**
		 * Called when the current scene index changes.
		 * @param sceneSwitcher
		 * @param index
		 */
		void onScenceSwitched(MSceneSwitcher sceneSwitcher, int index);

		/**
		 * Called when a scene is requested.
		 * @param sceneSwitcher
		 * @param request
		 */
		void onRequestScence(MSceneSwitcher sceneSwitcher, int request);

		void onSwitchEnd(MSceneSwitcher sceneSwitcher, int index);
	}
}
