/*
 * Adds, reorders and removes views in one root ViewGroup. Each call detaches the view from its
 * current parent first, because Android's addView rejects a child that already has a parent.
 */
package com.evrotia.core.framework.frame;

import android.view.View;
import android.view.ViewGroup;

/**
 * Puts the frames' content views into the root ViewGroup. A null view is skipped.
 */
public class ViewManager {
	private final ViewGroup rootView;

	public ViewManager(ViewGroup rootView) {
		this.rootView = rootView;
	}

	public ViewGroup getRootView() {
		return rootView;
	}

	public void showForeGround(View view) {
		if (view != null) {
			detach(view);
			rootView.addView(view);
		}
	}

	public void show(View view, int index) {
		if (view != null) {
			detach(view);
			// The count is taken after detaching, so an index past the end appends: index 9 with 4
			// children puts the view last.
			rootView.addView(view, Math.min(index, rootView.getChildCount()));
		}
	}

	public void disShow(View view) {
		if (view != null) {
			detach(view);
		}
	}

	private void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
