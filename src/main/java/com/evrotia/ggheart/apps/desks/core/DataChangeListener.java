package com.evrotia.ggheart.apps.desks.core;

import java.util.List;

/**
 * Told by AppCore when stored or installed data changes. dataType 6 is the installed apps, with
 * msgType -1 when apps were removed and 0 when apps were added or changed (list: those apps).
 */
public interface DataChangeListener {
	public void DataChanged(int dataType, int msgType, Object obj, List list);
}
