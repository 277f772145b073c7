/*
 * Tracks preload steps, each an integer id read as text from the pre_load_config XML, and notifies
 * registered listeners when every step reports done or when a 45000 ms timer fires first. The
 * constructor parses the config into preLoadStates with every id false; preLoadComplete marks one
 * id and checkAllLoaded notifies when all flags are true. The timeout exists only after
 * startLoadTimer; reset and clearAll cancel it, and clearAll also drops the listeners.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.evrotia.core.framework.frame.ICleanable;
import com.evrotia.core.framework.frame.ITimerListener;
import com.evrotia.core.framework.frame.TimerBean;
import com.evrotia.core.framework.frame.TimerManager;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分时加载管理器
 */
public class PreLoadManager implements ICleanable, ITimerListener {
	public interface IPreLoadListener
	{
		public void onPreLoadComplete();
	}

	private List listeners = new ArrayList();
	/**
	 * Maps step id (Integer) to its done flag (Boolean); loadConfig replaces it when the config
	 * yields any text.
	 */
	private ConcurrentHashMap preLoadStates = new ConcurrentHashMap();
	private boolean loadComplete;
	private TimerBean loadTimer;
	private TimerManager timerManager;
	private Context context;

	public PreLoadManager(Context context, TimerManager timerManager) {
		this.context = context;
		this.timerManager = timerManager;
		loadConfig();
	}

	/**
	 * 启动加载超时定时管理器
	 */
	public void startLoadTimer() {
		// The first call builds the timer with this manager as its listener; later calls cancel it
		// before starting it again, so the wait starts over.
		if (loadTimer == null) {
			loadTimer = new TimerBean();
			loadTimer.mDelay = 45000;
			loadTimer.mTimes = 1;
			loadTimer.mPeriod = 45000;
			loadTimer.mListeners.add(this);
		} else {
			timerManager.cancelTimer(loadTimer);
		}
		timerManager.startTimer(loadTimer);
	}

	/**
	 * 加载配置
	 */
	private void loadConfig() {
		XmlResourceParser xmlParam = null;
		try {
			xmlParam = context.getResources().getXml(
					com.gau.go.launcher.R.xml.pre_load_config);
		} catch (Resources.NotFoundException e) {
			Log.i("ggheart", "not found xml");
		}

		// With a missing resource only a log line is written and the map stays empty, so
		// completion comes from the timer or from the first preLoadComplete call, since an empty
		// map counts as all done.
		if (xmlParam != null) {
			List configList = new ArrayList();

			try {
				int eventType = xmlParam.next();
				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						String configStr = xmlParam.getText();
						if (configStr != null && !configList.contains(configStr)) {
							configList.add(configStr);
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					}

					eventType = xmlParam.next();
				}
			} catch (Exception e) {

			}
			xmlParam.close();

			int configCount = configList.size();
			if (configCount > 0) {
				// Each text that parses as an int becomes a false entry, e.g. texts 3, x, 5 give
				// {3=false, 5=false} and one log line.
				preLoadStates = new ConcurrentHashMap();
				for (int i = 0; i < configCount; i++) {
					int state;
					try {
						state = Integer.parseInt((String) configList.get(i));
						preLoadStates.put(new Integer(state), new Boolean(
								false));
					} catch (NumberFormatException e) {
						Log.i("ggheart", "number format exception");
					}
				}
			}
			// No valid ids means nothing to wait for; at construction no listener is registered
			// yet, so this only sets loadComplete.
			if (preLoadStates.size() == 0) {
				notifyComplete();
			}
		}
	}

	public boolean registListener(IPreLoadListener listener) {
		return listeners.contains(listener) ? false : listeners.add(listener);
	}

	public boolean unRegistListener(IPreLoadListener listener) {
		return listeners.remove(listener);
	}

	public void preLoadComplete(int state) {
		Integer stateI = new Integer(state);
		if (preLoadStates.containsKey(stateI)) {
			preLoadStates.put(stateI, new Boolean(true));
		}

		checkAllLoaded();
	}

	private void checkAllLoaded() {
		int complete = 0;
		for (Iterator iter = preLoadStates.keySet().iterator(); iter.hasNext();) {
			Integer key = (Integer) iter.next();
			if (((Boolean) preLoadStates.get(key)).booleanValue()) {
				complete++;
			}
		}

		if (complete == preLoadStates.size()) {
			notifyComplete();
			timerManager.cancelTimer(loadTimer);
		}
	}

	private void notifyComplete() {
		int listenerCount = listeners.size();
		for (int i = 0; i < listenerCount; i++) {
			IPreLoadListener listener = (IPreLoadListener) listeners.get(i);
			if (listener != null) {
				listener.onPreLoadComplete();
			}
		}
		// Set after every listener has run, so isPreLoadComplete still returns false inside
		// onPreLoadComplete.
		loadComplete = true;
	}

	@Override
	public void onTimer(TimerBean bean) {
		if (bean == loadTimer) {
			if (!loadComplete) {
				notifyComplete();
			}
			timerManager.cancelTimer(loadTimer);
		}
	}

	public boolean isPreLoadComplete() {
		return loadComplete;
	}

	/**
	 * Per-step flags are kept, so steps already marked true stay true after a reset.
	 */
	public void reset() {
		timerManager.cancelTimer(loadTimer);
		loadComplete = false;
	}

	@Override
	public void clearAll() {
		timerManager.cancelTimer(loadTimer);
		listeners.clear();
		loadComplete = false;
	}
}
