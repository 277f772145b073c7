/*
 * Holds one vacant grid area: its origin cell and its spans. The class also keeps a shared free
 * list of recycled instances, linked through next and guarded by a lock. Reused cells keep their
 * old field values, so callers must set every field after obtain.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.screen;

final class VacantCell {
	int spanX;
	int spanY;
	int cellX;
	int cellY;

	private VacantCell next;

	private static VacantCell sPool;
	private static final Object sPoolLock = new Object();
	private static int sPoolSize = 0;
	private static final int POOL_MAX_SIZE = 100;

	static VacantCell obtain() {
		synchronized (sPoolLock) {
			if (sPool == null) {
				return new VacantCell();
			} else {
				VacantCell cell = sPool;
				sPool = sPool.next;
				sPoolSize--;
				return cell;
			}
		}
	}

	void recycle() {
		synchronized (sPoolLock) {
			// Once 100 cells are pooled, further recycled cells are not linked in and are simply
			// dropped.
			if (sPoolSize < POOL_MAX_SIZE) {
				sPoolSize++;
				next = sPool;
				sPool = this;
			}
		}
	}

	@Override
	public String toString() {
		return "VacantCell[x=" + cellX + ", y=" + cellY + ", spanX=" + spanX + ", spanY=" + spanY + ']';
	}
}
