package com.evrotia.ggheart.apps.appfunc.timer;

import java.util.ArrayList;

/**
 * The drawer's frame clock and its task queue. The drawer frame calls tick once a frame (every
 * XAEngine.frameInterval ms); a task runs at its start frame, then every interval frames, until
 * the life counted from the frame it was scheduled in has passed, and then finishes.
 */
public class Scheduler {
	private static Scheduler sInstance;

	private final Clock mClock = new Clock();
	private final ArrayList<Entry> mEntries = new ArrayList<Entry>();

	public static synchronized Scheduler getInstance() {
		if (sInstance == null) {
			sInstance = new Scheduler();
		}
		return sInstance;
	}

	public Clock getClock() {
		return mClock;
	}

	public synchronized void schedule(int type, long startFrame, int interval, int life, ITask task,
			Object data) {
		Entry entry = new Entry();
		entry.type = type;
		entry.start = startFrame;
		entry.interval = Math.max(1, interval);
		entry.end = mClock.frame + life;
		entry.task = task;
		entry.data = data;
		mEntries.add(entry);
	}

	/** Advances the clock one frame and runs the tasks that are due. */
	public void tick() {
		ArrayList<Entry> due;
		long frame;
		synchronized (this) {
			frame = ++mClock.frame;
			due = new ArrayList<Entry>(mEntries);
		}
		for (Entry entry : due) {
			if (frame >= entry.start && frame < entry.end && (frame - entry.start) % entry.interval == 0) {
				entry.task.execute(entry.type, frame, entry.data);
			}
			if (frame >= entry.end) {
				synchronized (this) {
					mEntries.remove(entry);
				}
				entry.task.finish(entry.type, frame, entry.data);
			}
		}
	}

	/** Counts the frames of the drawer. */
	public static class Clock {
		long frame;

		public long getFrame() {
			return frame;
		}
	}

	private static class Entry {
		int type;
		long start;
		int interval;
		long end;
		ITask task;
		Object data;
	}
}
