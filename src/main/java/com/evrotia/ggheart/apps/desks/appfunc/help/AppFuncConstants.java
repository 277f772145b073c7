package com.evrotia.ggheart.apps.desks.appfunc.help;

/**
 * Constants of the app drawer.
 */
public final class AppFuncConstants {
	/** What FuncAppDataHandler.sendInfoToForeground tells the drawer's views. */
	public enum MessageID {
		BG_SHOWED, BG_CHANGED, UPDATE_RECENTAPP, CLEAR_RECENTAPP, SINGLE_TASKMANAGE, ALL_TASKMANAGE,
		LOCK_LIST_CHANGED
	}

	private AppFuncConstants() {
	}
}
