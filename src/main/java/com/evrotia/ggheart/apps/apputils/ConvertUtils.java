package com.evrotia.ggheart.apps.apputils;

import android.content.ComponentName;
import android.content.Intent;

import java.net.URISyntaxException;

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

	/**
	 * The intent that uri (as Intent.toUri(0) wrote it) names; null for null or a uri that does not
	 * parse.
	 */
	public static Intent toIntent(String uri) {
		try {
			return uri == null ? null : Intent.parseUri(uri, 0);
		} catch (URISyntaxException e) {
			return null;
		}
	}
}
