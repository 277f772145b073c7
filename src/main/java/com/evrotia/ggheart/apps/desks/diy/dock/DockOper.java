package com.evrotia.ggheart.apps.desks.diy.dock;

/**
 * The dock's operations on its DockData, handed to DockFrame by FrameFactory.
 */
public class DockOper {
	private final DockData dockData;

	public DockOper(DockData dockData) {
		this.dockData = dockData;
	}
}
