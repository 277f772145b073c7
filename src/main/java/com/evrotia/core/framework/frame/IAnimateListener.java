/*
 * Callbacks AnimateManager fires when an animation is registered and unregistered.
 */
package com.evrotia.core.framework.frame;

public interface IAnimateListener {
	/**
	* 动画开始
	*/
	void onAnimateStart(int animateCode, IAnimator animator);
	
	void onAnimateEnd(int animateCode, int result, IAnimator animator);
}
