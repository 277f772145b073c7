/*
 * Forwards recent-app broadcasts to the foreground: param 0 requests an update, param 2 requests a
 * clear, and other values do nothing.
 */
package com.evrotia.ggheart.apps.desks.appfunc.handler;

import com.evrotia.ggheart.apps.desks.appfunc.AppFuncFrame;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;

import java.util.List;

class RecentAppBroadcastObserver
	implements BroadCasterObserver
{
	final FuncAppDataHandler handler;
	
	RecentAppBroadcastObserver(FuncAppDataHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onBCChange(int msgId, int param, Object object, List objects)
	{
		// Dispatches on param, not msgId.
		switch (param)
		{
			default:
				break;
	
			case 0:
				// Only updates depend on sIsAdded; a clear at param 2 is sent at once.
				if (AppFuncFrame.sIsAdded)
				{
					handler.sendInfoToForeground(AppFuncConstants.MessageID.UPDATE_RECENTAPP, null,
						null);
				} else
				{
					// update later, once the frame is added
					handler.mRecentAppDirty = true;
				}
				break;

			case 2:
				handler.sendInfoToForeground(AppFuncConstants.MessageID.CLEAR_RECENTAPP, null,
					null);
				break;
		}
	}
}
