/*
 * Maps MessageID ordinals to int labels: BG_SHOWED to 1, BG_CHANGED to 2, and all others to 0.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants;

class MessageIdSwitchMap
{
	static final int[] LABELS = new int[AppFuncConstants.MessageID.values().length];

	static
	{
		// A constant that is missing is skipped, which leaves its slot at 0.
		try
		{
			LABELS[AppFuncConstants.MessageID.BG_SHOWED
				.ordinal()] = 1;
		} catch (NoSuchFieldError e)
		{ }
		try
		{
			LABELS[AppFuncConstants.MessageID.BG_CHANGED
				.ordinal()] = 2;
		} catch (NoSuchFieldError e)
		{ }
	}
}
