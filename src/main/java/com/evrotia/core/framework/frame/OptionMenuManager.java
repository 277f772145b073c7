/*
 * Keeps option-menu handlers in registration order, with no duplicates, and forwards every
 * options-menu callback to the last one in the list. With no handler, each callback returns false.
 * Unregistering the last handler hands the menu back to the one registered before it. After
 * clearAll the list is null, so registering fails and the callbacks return false.
 */
package com.evrotia.core.framework.frame;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The options menu belongs to the newest registered handler, which answers each callback.
 */
public class OptionMenuManager implements IOptionMenuManager, ICleanable {
	private List handlers = new ArrayList();

	public boolean registMenuHandler(IOptionMenuHandler menuHandler) {
		if (menuHandler != null && handlers != null && !handlers.contains(menuHandler)) {
			return handlers.add(menuHandler);
		}
		return false;
	}

	public boolean unRegistMenuHandler(IOptionMenuHandler menuHandler) {
		return handlers != null && handlers.remove(menuHandler);
	}

	public boolean hasAliveMenuHandler() {
		return handlers != null && !handlers.isEmpty();
	}

	/**
	 * Null when the list is empty or cleared, which each caller turns into false.
	 */
	private IOptionMenuHandler top() {
		return hasAliveMenuHandler() ? (IOptionMenuHandler) handlers.get(handlers.size() - 1) : null;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		IOptionMenuHandler handler = top();
		return handler != null && handler.onPrepareOptionsMenu(menu);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		IOptionMenuHandler handler = top();
		return handler != null && handler.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsMenuClosed(Menu menu) {
		IOptionMenuHandler handler = top();
		return handler != null && handler.onOptionsMenuClosed(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		IOptionMenuHandler handler = top();
		return handler != null && handler.onOptionsItemSelected(item);
	}

	@Override
	public void clearAll() {
		handlers.clear();
		handlers = null;
	}
}
