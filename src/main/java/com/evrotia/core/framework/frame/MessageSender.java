package com.evrotia.core.framework.frame;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Sends messages through a MessageManager: at once, later on the main looper, or to every handler.
 */
public class MessageSender {
	private final MessageManager messageManager;

	public MessageSender(MessageManager messageManager) {
		this.messageManager = messageManager;
	}

	/**
	 * Delivers at once and returns the answer of the handler with that id, false when there is none.
	 */
	public boolean sendMessage(int targetId, int msgId, int param, Object obj, List list) {
		return messageManager.send(targetId, msgId, param, obj, list);
	}

	/**
	 * Delivers later on the main looper, in the order posted.
	 */
	public void postMessage(final int targetId, final int msgId, final int param, final Object obj, final List list) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				messageManager.send(targetId, msgId, param, obj, list);
			}
		});
	}

	public void sendBroadcastMessage(int msgId, int param, Object obj, List list) {
		messageManager.broadcast(msgId, param, obj, list);
	}
}
