package com.evrotia.ggheart.apps.appfunc.controler;

/**
 * The SD card's state as FunControler last heard it: 0 not yet, 1 its apps came, 2 its apps went.
 * Only after they came is the stored list complete, so that stored apps not installed are gone.
 */
class LoadStateHolder {
	private volatile int state;

	LoadStateHolder(FunControler funControler) {
	}

	void setState(int state) {
		this.state = state;
	}

	boolean isUpdated() {
		return state == 1;
	}
}
