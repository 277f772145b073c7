package com.evrotia.ggheart.apps.desks.appfunc;

import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants;

class MessageIdSwitchMap
{
	/**
	 * Maps MessageID ordinals to switch labels 1 and 2; every other constant stays 0.
	 */
	static final int[] $SwitchMap$com$evrotia$ggheart$apps$desks$appfunc$help$AppFuncConstants$MessageID = new int[AppFuncConstants.MessageID.values().length];

	static
	{
		try
		{
			$SwitchMap$com$evrotia$ggheart$apps$desks$appfunc$help$AppFuncConstants$MessageID[AppFuncConstants.MessageID.BG_SHOWED
				.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror)
		{ }
		try
		{
			$SwitchMap$com$evrotia$ggheart$apps$desks$appfunc$help$AppFuncConstants$MessageID[AppFuncConstants.MessageID.BG_CHANGED
				.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror1)
		{ }
	}
}
