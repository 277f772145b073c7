package com.evrotia.ggheart.apps.appfunc.controler;

/**
 * A RefreshThread started after the queued SD-card apps are merged.
 */
class SdAppsThread extends RefreshThread {
	SdAppsThread(FunControler funControler) {
		super(funControler);
	}
}
