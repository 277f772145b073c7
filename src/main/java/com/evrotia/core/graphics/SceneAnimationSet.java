/*
 * Moves an MSceneSwitcher's scroll position by running its queued SceneMoveAnimation children on
 * each frame. Each tick rebuilds position from startPosition, lets every child add its share, and
 * folds the deltas of finished children into startPosition. When no child is left running, a
 * near-whole position snaps to a scene; otherwise a settle move is queued in the last move
 * direction.
 */
package com.evrotia.core.graphics;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import java.util.List;

class SceneAnimationSet extends AnimationSet {
	final MSceneSwitcher owner;

	public SceneAnimationSet(MSceneSwitcher sceneSwitcher, boolean shareInterpolator) {
		super(shareInterpolator);
		owner = sceneSwitcher;
	}

	@Override
	public void setStartTime (long startTimeMillis) {
		// Take the base position when the set starts; the children add offsets to it.
		owner.startPosition = owner.position;
		owner.animating = true;
		owner.stopRequested = false;
		super.setStartTime(startTimeMillis);
	}

	/**
	 * Changing the fraction according to \b SceneMoveAnimation.delta .
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean getTransformation (long currentTimeMillis, Transformation outAlpha) {
		List<Animation> animations = getAnimations();

		if (owner.stopRequested) {
			animations.clear();
			owner.startPosition = owner.position;
			owner.animating = false;
			owner.stopRequested = false;
			return false; // Terminate this animation after stop
		} else {
			// Position is rebuilt from the base each tick because applyTransformation adds to it.
			owner.position = owner.startPosition;

			boolean running = false;

			// Walking backwards lets finished children be removed without skipping one.
			for (int i = animations.size() - 1; i >= 0; --i) {
				SceneMoveAnimation a = (SceneMoveAnimation)animations.get(i);
				boolean more = a.getTransformation(currentTimeMillis, null);

				if (!more) {
					// Don't interpolate any more. Just a animation end
					animations.remove(i);
					// A finished move's delta joins the base, wrapped into [0, count); e.g. count
					// 3, base 2.5, delta 0.5 gives 0.
					owner.startPosition = owner.wrap(owner.startPosition + a.getDelta(),
													 owner.count);
				}
				running |= more;
			}

			// Setting lastIndex first makes updatePosition report only the index changes from this
			// tick.
			owner.lastIndex = owner.index;
			owner.updatePosition();
			owner.onStep();

			if (!running) {
				// Within 0.01 of a scene counts as arrived; e.g. 1.995 snaps to targetIndex 2.
				if (owner.fraction < 0.01f) {
					owner.position = owner.targetIndex = owner.index;
					owner.fraction = 0;
				} else if ( owner.fraction > .99f ) {
					owner.position = owner.index = owner.targetIndex;
					owner.fraction = 0;
				} else { // Settle animation if needed
					if (owner.forward) {
						owner.animateTo(1 - owner.fraction, (long) ((1 - owner.fraction)
															* owner.duration));
					} else {
						owner.animateTo(-owner.fraction, (long) (owner.fraction * owner.duration));
					}
					// Returning true keeps the set alive for the newly queued settle move.
					return true;
				}
				owner.startPosition = owner.position;
				owner.animating = false;
				owner.onSettled();

				if (owner.switchEndListener != null) {
					owner.switchEndListener.onSwitchEnd(owner, owner.index);
				}
			}
			return running;
		}
	}
}
