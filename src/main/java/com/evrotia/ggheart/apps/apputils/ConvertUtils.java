package com.evrotia.ggheart.apps.apputils;

import android.content.ComponentName;
import android.content.Intent;

public class ConvertUtils {
	/**
	 * Two intents with components are equal when the components are; others when
	 * Intent.filterEquals says so. Null equals only null.
	 */
	public static boolean equal(Intent a, Intent b) {
		if (a == null || b == null) {
			return a == b;
		}
		ComponentName ca = a.getComponent();
		ComponentName cb = b.getComponent();
		if (ca != null && cb != null) {
			return ca.equals(cb);
		}
		return a.filterEquals(b);
	}
}
