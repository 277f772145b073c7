package com.evrotia.ggheart.apps.desks.diy.dock;

import android.content.Context;

/**
 * The dock's data side as FrameFactory builds it. FrameFactory names the dock frame as its
 * observer once the frame exists; nothing here tells the observer of a change.
 */
public class DockData {
	public DockData(Context context) {
	}

	public void setDockDataObserver(IDockDataObserver observer) {
	}

	/**
	 * Told of a change of the dock's data state.
	 */
	public interface IDockDataObserver {
		void notify(int state);
	}
}
