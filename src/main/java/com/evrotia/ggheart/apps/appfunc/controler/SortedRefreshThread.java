package com.evrotia.ggheart.apps.appfunc.controler;

/**
 * A RefreshThread started after the SD card's apps came and were merged.
 */
class SortedRefreshThread extends RefreshThread {
	SortedRefreshThread(FunControler funControler) {
		super(funControler);
	}
}
