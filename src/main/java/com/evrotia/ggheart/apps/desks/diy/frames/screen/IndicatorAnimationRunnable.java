/*
 * Starts the indicator's fade-out animation on the indicator itself, loading the animation from
 * resources on the first run and reusing that one object on later runs.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.view.animation.AnimationUtils;

import com.gau.go.launcher.R;

class IndicatorAnimationRunnable implements Runnable {
	final DesktopIndicator indicator;

	IndicatorAnimationRunnable(DesktopIndicator indicator) {
		this.indicator = indicator;
	}

	public void run() {
		if (indicator.indicatorAnimation == null) {
			indicator.indicatorAnimation = AnimationUtils.loadAnimation(indicator
					.getContext(), R.anim.indicator_fade_out);
			// The indicator gets the animation callbacks, so it learns when the fade-out ends.
			indicator.indicatorAnimation.setAnimationListener(indicator);
		} else {
			// A NoSuchMethodError from the hasEnded check is swallowed, so the animation still
			// starts.
			try {
				if (!indicator.indicatorAnimation.hasEnded()) {
					indicator.indicatorAnimation.reset();
				}
			} catch (NoSuchMethodError e) {
			}
		}
		indicator.startAnimation(indicator.indicatorAnimation);
	}
}
