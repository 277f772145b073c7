package com.evrotia.ggheart.apps.desks.diy;

import android.os.Debug;

public class OutOfMemoryHandler
{
	public static final long TRESHOLD_HEAP_SIZE = 20400000;

	/**
	 * Run GC to try to save memory
	 */
	public static void handle()
	{
		System.gc();
	}

	/**
	 * Measures native heap use in bytes and runs GC once it reaches TRESHOLD_HEAP_SIZE.
	 */
	public static void gcIfAllocateOutOfHeapSize()
	{
		long allocatedMemory = Debug.getNativeHeapAllocatedSize();
		if (allocatedMemory >= TRESHOLD_HEAP_SIZE)
		{
			handle();
		}
	}
}
