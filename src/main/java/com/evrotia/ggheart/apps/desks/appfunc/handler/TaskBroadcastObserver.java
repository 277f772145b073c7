/*
 * Turns task broadcasts into foreground messages on FuncAppDataHandler, chosen by msgId: 0 sends a
 * single-task message carrying param, 1 an all-task message, and 2 to 4 a lock-list change; other
 * ids are ignored.
 */
package com.evrotia.ggheart.apps.desks.appfunc.handler;

import android.util.Log;

import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;

import java.util.List;

class TaskBroadcastObserver implements BroadCasterObserver
{
	final FuncAppDataHandler handler;
	
	TaskBroadcastObserver(FuncAppDataHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onBCChange(int msgId, int param, Object object, List objects)
	{
		switch (msgId)
		{
			default:
				break;
	
			case 0:
				// param is passed on boxed as the single task's argument.
				handler.sendInfoToForeground(AppFuncConstants.MessageID.SINGLE_TASKMANAGE, Integer.valueOf(param), null);
				break;

			case 1:
				handler.sendInfoToForeground(AppFuncConstants.MessageID.ALL_TASKMANAGE, null,
					null);
				break;

			// Ids 2, 3 and 4 send the same message with no argument, so which of them fired is not
			// passed on.
			case 2:
			case 3:
			case 4:
				handler.sendInfoToForeground(AppFuncConstants.MessageID.LOCK_LIST_CHANGED, null,
					null);
				Log.i("pl", "list changed.");
				break;
		}
	}
}
