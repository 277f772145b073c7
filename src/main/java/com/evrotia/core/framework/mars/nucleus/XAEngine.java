package com.evrotia.core.framework.mars.nucleus;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame engine: a TimerLoopThread calls update() every frameInterval ms, and each update ticks
 * every added ITicker once.
 */
public final class XAEngine {
	/** Length of one frame in ms. */
	public static int frameInterval = 40;

	static volatile boolean stopped = true;
	/** TimerLoopThread waits while it is set; nothing pauses the engine. */
	static volatile boolean paused;

	private static final List tickers = new ArrayList();
	private static TimerLoopThread loopThread;

	private XAEngine() {
	}

	public static synchronized void start() {
		if (loopThread == null) {
			stopped = false;
			loopThread = new TimerLoopThread();
			loopThread.setDaemon(true);
			loopThread.start();
		}
	}

	public static synchronized void stop() {
		stopped = true;
		loopThread = null;
	}

	public static void addTicker(ITicker ticker) {
		synchronized (tickers) {
			if (ticker != null && !tickers.contains(ticker)) {
				tickers.add(ticker);
			}
		}
	}

	public static void removeTicker(ITicker ticker) {
		synchronized (tickers) {
			tickers.remove(ticker);
		}
	}

	/**
	 * Ticks a copy of the list, so a ticker may remove itself while it is ticked.
	 */
	static void update() {
		Object[] all;
		synchronized (tickers) {
			all = tickers.toArray();
		}
		for (int i = 0; i < all.length; i++) {
			((ITicker) all[i]).tick();
		}
	}
}
