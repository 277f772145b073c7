/*
 * Message receiver; FrameManager registers each added frame with the message manager.
 */
package com.evrotia.core.framework.frame;

import java.util.List;

public interface IMessageHandler {
	boolean handleMessage(int who, int msgId, int param, Object object, List objects);
	int getId();
}
