package com.evrotia.ggheart.apps.appfunc.timer;

/**
 * A job run by the Scheduler on the drawer's frame clock.
 */
public interface ITask {
	/** Runs at a due frame; type is the scheduled type, data the object given to schedule. */
	void execute(long type, long frame, Object data);

	/** Called once when the task's life has ended. */
	void finish(long type, long frame, Object data);
}
