package com.evrotia.core.graphics;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * It aim to move the position of the current scene, and not relate to the index of the scene.
 * \b delta is the moving step of the animation, it decided by the moving distance.
 *
 */
class SceneMoveAnimation extends Animation {
	float delta;
	final MSceneSwitcher owner;

	public SceneMoveAnimation (MSceneSwitcher sceneSwitcher, float distance) {
		owner = sceneSwitcher;
		delta = MSceneSwitcher.clamp(distance, sceneSwitcher.count - 1);
		// The most recently built move decides the owner's direction for a later settle.
		sceneSwitcher.forward = (delta > 0);

		// Keeps t at 0 before the start and 1 after the end, so a finished move still adds its
		// full delta.
		setFillBefore(true);
		setFillAfter(true);
	}

	public float getDelta () {
		return delta;
	}

	@Override
	protected void applyTransformation (float t, Transformation outAlpha) {
		// The set resets position to startPosition before each step, so every queued move adds its
		// own eased share.
		owner.position = owner.wrap(owner.position + delta * t, owner.count);
	}

	@Override
	public void setRepeatCount (int repeatCount) {
		// Silently ignore
	}

	@Override
	public boolean willChangeBounds () {
		return false;
	}

	@Override
	public boolean willChangeTransformationMatrix () {
		return false;
	}
}
