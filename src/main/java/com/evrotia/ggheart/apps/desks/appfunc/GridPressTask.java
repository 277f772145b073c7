/*
 * Timer task that settles a pending press: a point still inside a shrunk touch range may become a
 * long press, and a point outside it ends in sendIcon(false).
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import com.evrotia.ggheart.apps.appfunc.timer.ITask;

class GridPressTask implements ITask
{
	final XBaseGrid grid;

	GridPressTask(XBaseGrid grid)
	{
		super();
		this.grid = grid;
	}

	@Override
	public void execute(long type, long frame, Object data)
	{
		int[] point = (int[]) data;
		// The range shrinks by two density units, e.g. 20 - 1.5 * 2 = 17.
		if (grid.bVerifyPoint(point[0], point[1], grid.mTouchRange - grid.mDisplayMetrics.density * 2.0F))
		{
			// Long press fires only while mTouchState is TOUCH_PRESS; otherwise nothing happens.
			if (grid.mTouchState == XBaseGrid.TOUCH_PRESS)
				grid.onLongPress();
		} else
		{
			grid.sendIcon(false);
			return;
		}
	}

	@Override
	public void finish(long type, long frame, Object data)
	{
	}
}
