/*
 * Data-change listener that forwards each DataChanged call to the DiyScheduler as an
 * APPCORE_DATACHANGE broadcast. For data type 6 it first calls onDataRemoved when the message type
 * is -1, or onDataUpdated when it is 0; other message types only broadcast.
 */
package com.evrotia.ggheart.apps.desks.diy;

import com.evrotia.ggheart.apps.desks.core.DataChangeListener;

import java.util.List;

class DiySchedulerDataListener implements DataChangeListener {
    final DiyScheduler scheduler;

    DiySchedulerDataListener(DiyScheduler aDiyScheduler)
    {
        scheduler = aDiyScheduler;
    }

    @Override
	public void DataChanged(int dataType, int msgType, Object obj, List list) {
        if (6 == dataType)
        {
            switch (msgType) {
            case -1:
                scheduler.onDataRemoved();
                break;
            case 0:
                scheduler.onDataUpdated();
                break;
            }
        }

        scheduler.sendBroadcastMessage(IDiyMsgIds.APPCORE_DATACHANGE, dataType, obj, list);
    }
}
