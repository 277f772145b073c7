/*
 * Relays key callbacks to registered handlers and ORs their results, so every handler is called
 * and true means at least one consumed the key. onKeyDown walks the live list from the newest
 * handler back, while the other callbacks walk a snapshot in registration order. After clearAll
 * the list is null: registration returns false, and the key callbacks must no longer be called.
 */
package com.evrotia.core.framework.frame;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class KeyManager implements ICleanable, IKeyHandler, IKeyManager {
    private List handlers = new ArrayList();

    public KeyManager() {

    }

    /**
     * Refuses a handler already present, and any call after clearAll.
     */
    public boolean registKey(IKeyHandler keyHandler) {
        if (handlers != null && !handlers.contains(keyHandler)) {
            return handlers.add(keyHandler);
        }
        return false;
    }

    /**
     * Returns false when the handler is absent or after clearAll.
     */
    public boolean unRegistKey(IKeyHandler keyHandler) {
        return handlers != null && handlers.remove(keyHandler);
    }

    /**
     * Walks the live list backward, so a handler removing itself does not shift the handlers not
     * yet visited. A get past a shrunken end throws IndexOutOfBoundsException, which is caught,
     * and that index is skipped.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        int size = handlers.size();
        IKeyHandler handler;
        for (int i = size - 1; i >= 0; i--) {
            try {
                handler = (IKeyHandler) handlers.get(i);
                result |= handler.onKeyDown(keyCode, event);
            } catch (IndexOutOfBoundsException e) {
            }
        }

        return result;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // A copy is walked, so a handler may unregister itself or others during the call.
        Object[] all = handlers.toArray();
        int size = all.length;
        IKeyHandler handler;
        for (int i = 0; i < size; i++) {
            handler = (IKeyHandler) all[i];
            result |= handler.onKeyUp(keyCode, event);
        }

        return result;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean result = false;
        Object[] all = handlers.toArray();
        int size = all.length;
        IKeyHandler handler;
        for (int i = 0; i < size; i++) {
            handler = (IKeyHandler) all[i];
            result |= handler.onKeyLongPress(keyCode, event);
        }

        return result;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean result = false;
        Object[] all = handlers.toArray();
        int size = all.length;
        IKeyHandler handler;
        for (int i = 0; i < size; i++) {
            handler = (IKeyHandler) all[i];
            result |= handler.onKeyMultiple(keyCode, repeatCount, event);
        }

        return result;
    }

    @Override
    public void clearAll() {
        handlers.clear();
        handlers = null;

    }
}
