package com.evrotia.ggheart.apps.desks.diy.dock;

import android.content.Context;

/**
 * The dock's data side as FrameFactory builds it: it names the dock frame as its observer once
 * the frame exists.
 */
public class DockData {
	private IDockDataObserver observer;

	public DockData(Context context) {
	}

	public void setDockDataObserver(IDockDataObserver observer) {
		this.observer = observer;
	}

	/**
	 * Told of a change of the dock's data state.
	 */
	public interface IDockDataObserver {
		void notify(int state);
	}
}
