package com.evrotia.ggheart.apps.appfunc.controler;

/**
 * Stores the apps' current titles while the install, uninstall and SD-card events are queued
 * (handling), then replays those events.
 */
class RefreshThread extends Thread {
	final FunControler controler;

	RefreshThread(FunControler funControler) {
		controler = funControler;
	}

	@Override
	public void run() {
		controler.handling = true;
		try {
			controler.refreshItemTitles();
		} finally {
			controler.handling = false;
		}
		controler.flushInstallApps();
		controler.flushUninstallApps();
		controler.flushSdApps();
	}
}
