/*
 * Timer task that drives edge scrolling while a point, passed as int[]{x, y} in data, is held near
 * the grid's border. In vertical mode it steps the scroll offset with setMove and schedules a
 * fresh task one frame later. In horizontal mode it flings to the neighbouring screen and
 * reschedules itself six frames later. The body runs only when grid.mScrollFrames is 0.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import com.evrotia.ggheart.apps.appfunc.timer.ITask;
import com.evrotia.ggheart.common.log.LogUnit;

class GridScrollTask implements ITask
{
	final XBaseGrid grid;

	GridScrollTask(XBaseGrid grid)
	{
		super();
		this.grid = grid;
	}

	@Override
	public void execute(long type, long frame, Object data)
	{
		LogUnit.i("before time : " + frame);
		if (grid.mScrollFrames == 0)
		{
			LogUnit.i("before----- time : " + frame);
			int[] point = (int[]) data;
			if (grid.bVerifyPoint(point[0], point[1], grid.mTouchRange))
			{
				LogUnit.i("before-----123 time : " + frame);
				grid.sendIcon(false);
				// scroll or switch screens when the point is near an edge of the grid
				if (grid.mVerticalScroll)
				{
					grid.mScrollFrames = 1;
					if (point[1] > (grid.mGridTop + grid.mGridHeight) - grid.mEdgeSize * 5)
					{
						// The step is cut near the minimum, e.g. offset -280, min -300, velocity
						// 40: -320 <= -300, so setMove(20) is used instead of 40.
						if (grid.mScrollOffset - grid.mMoveVelocity <= grid.mMinScrollOffset)
							grid.setMove(grid.mScrollOffset - grid.mMinScrollOffset);
						else
							grid.setMove(grid.mMoveVelocity);
					} else
					if (point[1] < grid.mEdgeSize * 5)
					{
						if (grid.mScrollOffset + grid.mMoveVelocity >= 0)
							grid.setMove(grid.mScrollOffset);
						else
							grid.setMove(-grid.mMoveVelocity);
					}
					grid.mTimer.schedule(101, 1L + frame, grid.mScrollFrames, grid.mScrollFrames + 1, new GridScrollTask(grid), new int[] {
						point[0], point[1]
					});
				} else
				{
					grid.mScrollFrames = 30;
					if (point[0] >= (grid.mGridLeft + grid.mGridWidth) - grid.mEdgeSize * 5)
					{
						// The right edge uses -700, which is allowed only below the last screen
						// index and when no switch is in progress.
						if (!grid.mScreenSwitching && grid.mCurrentScreen < grid.mScreenCount - 1)
							grid.onFling(null, null, -700F, 0.0F);
					} else
					if (point[0] <= grid.mEdgeSize * 5 && !grid.mScreenSwitching && grid.mCurrentScreen != 0)
						grid.onFling(null, null, 700F, 0.0F);
					grid.mTimer.schedule(101, 6L + frame, 6, 7, this, new int[] {
						point[0], point[1]
					});
					LogUnit.i("time frame" + frame + " next : " + grid.mTimer.getClock().getFrame());
					return;
				}
			}
		}
	}

	@Override
	public void finish(long type, long frame, Object data)
	{
	}
}
