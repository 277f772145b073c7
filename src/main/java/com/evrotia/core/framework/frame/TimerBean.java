package com.evrotia.core.framework.frame;

import java.util.ArrayList;
import java.util.List;

/**
 * A timer for TimerManager: after mDelay ms each listener's onTimer runs, then every mPeriod ms,
 * mTimes runs in all (0 or less: until cancelled).
 */
public class TimerBean {
	public long mDelay;
	public long mPeriod;
	public int mTimes = 1;
	public int mRequestCode;
	public List mListeners = new ArrayList();
}
