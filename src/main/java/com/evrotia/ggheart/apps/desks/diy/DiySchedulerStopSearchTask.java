/*
 * Runnable that looks up the SearchManager through the scheduler's context and calls stopSearch on
 * it, skipping the call when the service is null and dropping any Exception it throws.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.app.SearchManager;
import android.content.Context;

class DiySchedulerStopSearchTask implements Runnable {
    final DiyScheduler scheduler;

    DiySchedulerStopSearchTask(DiyScheduler aDiyScheduler)
    {
        scheduler = aDiyScheduler;
    }

    @Override
	public void run() {
        SearchManager searchManager = (SearchManager) scheduler.context
                .getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager)
        {
            try
            {
                searchManager.stopSearch();
            }
            catch (Exception e)
            {
                // 忽略停止搜索时的异常
            }
        }
    }
}
