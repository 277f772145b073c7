/*
 * Scales by display density and adds 0.5 to round: at density 1.5, 10 dip becomes 15 px.
 */
package com.evrotia.core.util;

import android.content.Context;

/**
 * Converts between density-independent pixels and screen pixels.
 */
public class DrawUtils {
	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
