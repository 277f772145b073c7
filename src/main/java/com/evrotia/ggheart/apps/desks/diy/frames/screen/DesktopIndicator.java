package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Page indicator above the screens: a thumb one screen wide that follows the scroll offset. It
 * shows while the screens move and fades out (R.anim.indicator_fade_out) a moment after they stop.
 */
public class DesktopIndicator extends ViewGroup implements Animation.AnimationListener {
	private static final long FADE_DELAY = 800;

	Animation indicatorAnimation;
	int indicatorColor = 0xCCFFFFFF;
	int indicatorHeight;
	private final IndicatorThumb thumb;
	private final IndicatorAnimationRunnable animationRunnable;
	private int total;

	public DesktopIndicator(Context context) {
		super(context);
		indicatorHeight = (int) (4 * context.getResources().getDisplayMetrics().density);
		thumb = new IndicatorThumb(this, context);
		addView(thumb);
		animationRunnable = new IndicatorAnimationRunnable(this);
	}

	/** Number of screens: the thumb is 1/total of the width. */
	public void setTotal(int total) {
		this.total = total;
		thumb.setCount(total);
		thumb.requestLayout();
	}

	/** Scroll offset as a fraction of all screens' width. */
	public void setOffset(float offset) {
		thumb.setOffsetX((int) (offset * getWidth()));
		thumb.invalidate();
		showAndFade();
	}

	public void setCurrent(int current) {
		if (total > 0) {
			setOffset((float) current / total);
		}
	}

	private void showAndFade() {
		removeCallbacks(animationRunnable);
		clearAnimation();
		setVisibility(VISIBLE);
		postDelayed(animationRunnable, FADE_DELAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), indicatorHeight);
		thumb.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		thumb.layout(0, 0, r - l, indicatorHeight);
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		setVisibility(INVISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
