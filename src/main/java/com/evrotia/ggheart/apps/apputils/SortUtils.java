package com.evrotia.ggheart.apps.apputils;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {
	/**
	 * Sorts list by what the public method called method returns for each item, given args. order
	 * "DESC" (any case) sorts from the largest; anything else from the smallest. Text is compared as
	 * the current locale orders it, and null comes first. A missing method or one that throws
	 * throws, and leaves list as it was.
	 */
	public static void sort(List list, String method, Class[] argTypes, Object[] args, String order)
			throws Exception {
		int size = list.size();
		final Object[][] keyed = new Object[size][];
		for (int i = 0; i < size; i++) {
			Object item = list.get(i);
			Method m = item.getClass().getMethod(method, argTypes == null ? new Class[0] : argTypes);
			keyed[i] = new Object[] { m.invoke(item, args), item };
		}
		final int sign = "DESC".equalsIgnoreCase(order) ? -1 : 1;
		final Collator collator = Collator.getInstance();
		ArrayList sorted = new ArrayList();
		Collections.addAll(sorted, keyed);
		Collections.sort(sorted, new Comparator() {
			public int compare(Object a, Object b) {
				Object ka = ((Object[]) a)[0];
				Object kb = ((Object[]) b)[0];
				if (ka == null || kb == null) {
					return sign * ((ka == null ? 0 : 1) - (kb == null ? 0 : 1));
				}
				if (ka instanceof String) {
					return sign * collator.compare(ka, kb);
				}
				return sign * ((Comparable) ka).compareTo(kb);
			}
		});
		for (int i = 0; i < size; i++) {
			list.set(i, ((Object[]) sorted.get(i))[1]);
		}
	}
}
