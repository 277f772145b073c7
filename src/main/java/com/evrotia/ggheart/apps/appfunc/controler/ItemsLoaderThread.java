package com.evrotia.ggheart.apps.appfunc.controler;

/**
 * A RefreshThread started after the list is first read.
 */
class ItemsLoaderThread extends RefreshThread {
	ItemsLoaderThread(FunControler funControler) {
		super(funControler);
	}
}
