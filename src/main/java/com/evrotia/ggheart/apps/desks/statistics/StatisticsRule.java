/*
 * Lists the three ways a counter can change (add one, add a value, replace it) and accepts only 0
 * to 2.
 */
package com.evrotia.ggheart.apps.desks.statistics;

public class StatisticsRule {
	public final static int STATISTICSRULE_INCREMENT = 0;
	public final static int STATISTICSRULE_ADDVALUE = 1;
	public final static int STATISTICSRULE_UPDATEVALUE = 2;
	public final static int STATISTICSRULE_COUNT = 3;
	
	public static boolean checkRule(int rule) {
		if (rule >= 0 && rule < STATISTICSRULE_COUNT) {
			return true;
		}
		return false;
	}
}
