/*
 * A single teardown call, which CleanManager invokes on each registered component.
 */
package com.evrotia.core.framework.frame;

public interface ICleanable {
	void clearAll();
}
