/*
 * Dialog button handler that resets the dock's shortcut style: it clears CUR_SPECIAL_VERSION,
 * builds a ShortCutSettingInfo from the dock controller, sets its style to 1 and passes it back
 * for update.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.content.DialogInterface;

import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.data.ShortCutSettingInfo;
import com.evrotia.ggheart.apps.desks.dock.DockControler;

class DiySchedulerResetDockListener implements DialogInterface.OnClickListener {
    final DiyScheduler scheduler;

    DiySchedulerResetDockListener(DiyScheduler aDiyScheduler)
    {
        scheduler = aDiyScheduler;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
        // Any Throwable is caught and printed rather than thrown out of the click callback;
        // nothing changes when AppCore has no dock controller.
        try {
        	DockControler dockControler = AppCore.getInstance(scheduler.context).getDockControler();
			if (null != dockControler) {
        		PreferencesManager.getInstance().putString(IPreferencesIds.CUR_SPECIAL_VERSION, null);
    			ShortCutSettingInfo shortCutSettingInfo = dockControler.createCutSettingInfo();
    			shortCutSettingInfo.mStyle = 1;
				dockControler.updateShortCutSetting(shortCutSettingInfo);
			}	
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
}
