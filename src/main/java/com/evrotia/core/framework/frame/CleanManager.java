/*
 * Collects cleanables and calls clearAll on each in registration order, then sets its list to
 * null, so it can run only once.
 */
package com.evrotia.core.framework.frame;

import java.util.ArrayList;
import java.util.List;

public class CleanManager implements ICleanable {
	private List cleanables = new ArrayList();

	void registCleanable(ICleanable cleanable) {
		cleanables.add(cleanable);
	}

	@Override
	public void clearAll() {
		int size = cleanables.size();
		ICleanable cleanable;
		for (int i = 0; i < size; i++) {
			cleanable = (ICleanable) cleanables.get(i);
			cleanable.clearAll();
		}
		cleanables.clear();
		cleanables = null;
	}
}
