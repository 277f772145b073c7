/*
 * Options-menu callbacks; AbstractFrame supplies defaults that return false.
 */
package com.evrotia.core.framework.frame;

import android.view.Menu;
import android.view.MenuItem;

public interface IOptionMenuHandler {
	boolean onCreateOptionsMenu(Menu menu);

	boolean onOptionsItemSelected(MenuItem item);

	boolean onPrepareOptionsMenu(Menu menu);

	boolean onOptionsMenuClosed(Menu menu);
}
