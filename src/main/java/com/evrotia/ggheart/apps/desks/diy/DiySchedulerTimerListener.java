/*
 * Timer listener that accumulates usage time: for ticks carrying the scheduler's own request code,
 * it grows the scheduler's usedTime and reports the same interval to AppCore statistics under the
 * used-hours key.
 */
package com.evrotia.ggheart.apps.desks.diy;

import com.evrotia.core.framework.frame.ITimerListener;
import com.evrotia.core.framework.frame.TimerBean;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsFuncId;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsRule;

class DiySchedulerTimerListener implements ITimerListener {
    final DiyScheduler scheduler;

    DiySchedulerTimerListener(DiyScheduler aDiyScheduler)
    {
        scheduler = aDiyScheduler;
    }

    @Override
	public void onTimer(TimerBean timerBean) {
        // Only this scheduler's timer counts; each tick adds one interval to usedTime, e.g.
        // 60000 raises it by 60000, and records it.
        if (timerBean.mRequestCode == scheduler.timerRequestCode)
        {
            scheduler.usedTime += scheduler.timerInterval;
            // The interval is passed, not usedTime, so statistics receives increments rather than
            // the running total.
            AppCore.getInstance(scheduler.context).getStatistics().statistics(StatisticsFuncId.STATISTICSKEY_USEDHOURS, StatisticsRule.STATISTICSRULE_ADDVALUE,
                    new Long(scheduler.timerInterval));
        }
    }

}
