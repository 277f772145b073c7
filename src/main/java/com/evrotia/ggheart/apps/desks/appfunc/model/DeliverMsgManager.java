package com.evrotia.ggheart.apps.desks.appfunc.model;

import java.util.HashMap;

/**
 * Delivers the drawer's internal messages to the handler registered under an id: 0 the
 * move-to-desk strip, 5 the tab component, 8 the open folder, and each grid under its own id.
 */
public class DeliverMsgManager {
	private static DeliverMsgManager sInstance;

	private final HashMap<Long, IMsgHandler> mHandlers = new HashMap<Long, IMsgHandler>();

	public static synchronized DeliverMsgManager getInstance() {
		if (sInstance == null) {
			sInstance = new DeliverMsgManager();
		}
		return sInstance;
	}

	/** A later handler under the same id replaces the earlier one. */
	public synchronized void registerMsgHandler(long id, IMsgHandler handler) {
		mHandlers.put(id, handler);
	}

	/** Delivers at once; an id with no handler drops the message. */
	public void onChange(long id, int msgId, Object obj) {
		IMsgHandler handler;
		synchronized (this) {
			handler = mHandlers.get(id);
		}
		if (handler != null) {
			handler.notify(msgId, obj);
		}
	}
}
