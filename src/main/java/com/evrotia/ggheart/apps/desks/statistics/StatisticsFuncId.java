/*
 * Defines the integer keys that Statistics uses both as array indices and as stored keys for each
 * counter, with a range check that accepts only 0 to 21.
 */
package com.evrotia.ggheart.apps.desks.statistics;

public class StatisticsFuncId {
	public final static int STATISTICSKEY_USEDHOURS = 0;
	public final static int STATISTICSKEY_CHANGESCREENEFFECT = 1;
	public final static int STATISTICSKEY_CHANGEHOMEGESTURE = 2;
	public final static int STATISTICSKEY_CHANGEDOCKGESTURE = 3;
	public final static int STATISTICSKEY_CHANGEDOCKSTYLE = 4;
	public final static int STATISTICSKEY_USERECENTLYLAUNCHTABCOUNT = 5;
	public final static int STATISTICSKEY_APPMANAGERTABCOUNT = 6;
	public final static int STATISTICSKEY_DESKUNINSTALLCOUNT = 7;
	public final static int STATISTICSKEY_CHANGEFLOWERCOUNT = 8;
	public final static int STATISTICSKEY_CHANGEAPPICONCOUNT = 9;
	public final static int STATISTICSKEY_CHANGEDOCKICONCOUNT = 10;
	public final static int STATISTICSKEY_DOCKSCREENNUMCOUNT = 11;
	public final static int STATISTICSKEY_DESKRCSYTLE = 12;
	public final static int STATISTICSKEY_MENURCSYTLE = 13;
	public final static int STATISTICSKEY_MENUSTYLE = 14;
	public final static int STATISTICSKEY_MENUREPOSITIONCOUNT = 15;
	public final static int STATISTICSKEY_MENUUNINSTALLCOUNT = 16;
	public final static int STATISTICSKEY_MOVEAPPFROMMENUTODESKCOUNT = 17;
	
	public final static int STATISTICSKEY_DESKDELETE_CLICK = 18;
	public final static int STATISTICSKEY_DESKDELETE_MOVE = 19;
	public final static int STATISTICSKEY_DESKUNINSTALL_CLICK = 20;
	public final static int STATISTICSKEY_DESKUNINSTALL_MOVE = 21;
	
	/**
	 * Statistics stores its start time at this index and sizes its array one larger, so a new key
	 * must stay below it.
	 */
	public final static int STATICTISC_FUNCCOUNT = 22;
	
	/**
	 * Called before a key indexes the counter array, so any id outside 0 to 21 makes the update a
	 * no-op.
	 */
	public static boolean checkFuncId(int funcId) {
		if (funcId >= 0 && funcId < STATICTISC_FUNCCOUNT) {
			return true;
		}
		return false;
	}
}
