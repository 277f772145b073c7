package com.evrotia.ggheart.apps.appfunc.controler;

/**
 * A RefreshThread started on the engine's reload event.
 */
class ReloadThread extends RefreshThread {
	ReloadThread(FunControler funControler) {
		super(funControler);
	}
}
