package com.evrotia.ggheart.apps.desks.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each broadCast to the registered observers, in the order they registered.
 */
public class BroadCaster {
	public interface BroadCasterObserver {
		public void onBCChange(int msgId, int param, Object obj, List objList);
	}

	private final ArrayList mObservers = new ArrayList();

	public void registerObserver(BroadCasterObserver observer) {
		synchronized (mObservers) {
			if (observer != null && !mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	public void unRegisterObserver(BroadCasterObserver observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	public void broadCast(int msgId, int param, Object obj, List objList) {
		// A copy, so an observer may register or unregister while it is told.
		Object[] observers;
		synchronized (mObservers) {
			observers = mObservers.toArray();
		}
		for (int i = 0; i < observers.length; i++) {
			((BroadCasterObserver) observers[i]).onBCChange(msgId, param, obj, objList);
		}
	}
}
