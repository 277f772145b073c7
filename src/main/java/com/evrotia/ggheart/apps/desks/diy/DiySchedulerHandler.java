/*
 * Handler that turns posted messages into DiyScheduler actions: frame messages carry the frame id
 * in msg.arg1, SHOW_LOAD_DIALOG refreshes app data, and PRELOAD_COMPLETE clears the preload
 * manager and progress dialog before choosing what to show next. Other codes are ignored.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.os.Handler;
import android.os.Message;

class DiySchedulerHandler extends Handler {
    final DiyScheduler scheduler;

    DiySchedulerHandler(DiyScheduler aDiyScheduler)
    {
        scheduler = aDiyScheduler;
    }

    @Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        case IDiyMsgIds.REMOVE_FRAME: {
            scheduler.frameController.disShow(msg.arg1);
            break;
        }
        case IDiyMsgIds.SHOW_FRAME: {
            scheduler.frameController.show(msg.arg1);
            break;
        }
        case IDiyMsgIds.SHOW_LOAD_DIALOG: {
            scheduler.refreshAppData();
            break;
        }
        case IDiyMsgIds.PRELOAD_COMPLETE: {
        	scheduler.preLoadManager.clearAll();
            scheduler.dismissProgressDialog();
            
            // While SHOW_TIP_FRAME_TIME is unset (false by default), frame 11000 is shown; once
            // TipFrame's markTipShown has stored true, showTipFrame is called instead.
            boolean tipShown = PreferencesManager.getInstance().getBoolean(IPreferencesIds.SHOW_TIP_FRAME_TIME, false);
            if (!tipShown)
            {
                try {
                    scheduler.frameController.show(11000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
            	scheduler.showTipFrame();
            }
            break;
        }
        
        case IDiyMsgIds.TIP_FRAME_LEAVE: {
        	scheduler.showTipFrame();
			break;
        }
        default: {
            break;
        }
        }
    }

}
