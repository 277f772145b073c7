/*
 * Holds message handlers in registration order, with no duplicates, and delivers a message to one
 * handler chosen by id or to all of them. Registration and the snapshot lock this object, but
 * delivery runs outside the lock. After clearAll the list stays null: registering fails and
 * delivery finds no handler.
 */
package com.evrotia.core.framework.frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the message handlers by id. Delivery walks a copy of the list, so handlers may register
 * or unregister while a message is delivered.
 */
public class MessageManager implements ICleanable {
	private List handlers = new ArrayList();

	public synchronized boolean registMsgHandler(IMessageHandler handler) {
		if (handler != null && handlers != null && !handlers.contains(handler)) {
			return handlers.add(handler);
		}
		return false;
	}

	public synchronized boolean unRegistMsgHandler(IMessageHandler handler) {
		return handlers != null && handlers.remove(handler);
	}

	private synchronized Object[] snapshot() {
		return handlers == null ? new Object[0] : handlers.toArray();
	}

	boolean send(int targetId, int msgId, int param, Object obj, List list) {
		Object[] all = snapshot();
		// Walks from the newest handler, so when two share an id the later one answers: A (id 3)
		// then B (id 3) sends to B only.
		for (int i = all.length - 1; i >= 0; i--) {
			IMessageHandler handler = (IMessageHandler) all[i];
			if (handler.getId() == targetId) {
				return handler.handleMessage(0, msgId, param, obj, list);
			}
		}
		return false;
	}

	void broadcast(int msgId, int param, Object obj, List list) {
		Object[] all = snapshot();
		for (int i = 0; i < all.length; i++) {
			((IMessageHandler) all[i]).handleMessage(0, msgId, param, obj, list);
		}
	}

	@Override
	public synchronized void clearAll() {
		handlers.clear();
		handlers = null;
	}
}
