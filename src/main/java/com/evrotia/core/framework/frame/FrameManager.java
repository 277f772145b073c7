/*
 * Holds a z-ordered stack of frames, index 0 at the bottom, and hands each framework service to a
 * manager it creates and registers for cleanup. Adding, removing, reordering or hiding a frame
 * keeps one rule: the highest visible frame is in the foreground and registered for keys, and the
 * previous top is moved to the background. ViewManager mirrors the stack in the parent view group.
 * Touch, key, trackball, timer, animation and options-menu calls are forwarded unchanged, and
 * cleanFrameWork tears everything down.
 */
package com.evrotia.core.framework.frame;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FrameManager implements ICleanable {
    /**
     * The stack; the last visible entry is the top frame.
     */
    private List frames;
    private ViewManager viewManager;

	private MessageManager messageManager;
	private CleanManager cleanManager;
    private IKeyManager keyManager;
    private IDispatchEventManager dispatchEventManager;
	private TimerManager timerManager;
	private AnimateManager animateManager;
	private OptionMenuManager optionMenuManager;

	public FrameManager(ViewGroup parent) {
	    // A null parent throws IllegalArgumentException.
	    if (parent == null) {
            throw new IllegalArgumentException("params cannot be null");
        }

		cleanManager = new CleanManager();

		frames = new ArrayList();
		viewManager = new ViewManager(parent);
        messageManager = new MessageManager();
		keyManager = new KeyManager();
		dispatchEventManager = new DispatchEventManager();
		timerManager = new TimerManager();
		animateManager = new AnimateManager();
		optionMenuManager = new OptionMenuManager();

		// Registering this manager first makes its clearAll, which removes every frame, run while
		// the message and key managers that removeFrame calls are still intact.
		cleanManager.registCleanable(this);
		cleanManager.registCleanable(messageManager);
		cleanManager.registCleanable(keyManager);
		cleanManager.registCleanable(dispatchEventManager);
		cleanManager.registCleanable(timerManager);
		cleanManager.registCleanable(animateManager);
		cleanManager.registCleanable(optionMenuManager);
    }

	public ViewGroup getRootView() {
		return viewManager.getRootView();
	}

	public int getFrameCount() {
		return frames.size();
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}

	public IDispatchEventManager getDispatchEventManager() {
		return dispatchEventManager;
	}

	public void setDispatchEventManager(IDispatchEventManager dispatchEventManager) {
		// A null argument is ignored. The replacement is not registered with cleanManager, which
		// still holds the original manager.
		if (dispatchEventManager != null) {
			this.dispatchEventManager = dispatchEventManager;
		}
	}

	/**
	 * 增加Frame
	 */
    public synchronized boolean addFrame(AbstractFrame frame) {
		// Appends the frame at the top; a frame already present, or one sharing its id, gets
		// false. The old top is the nearest visible frame below the new index, and it goes to the
		// background before the new frame is made visible and brought to the foreground.
		if (frame == null) {
			throw new IllegalArgumentException("frame cannot be null");
		}

		boolean result = false;
		if (!containsFrame(frame)) {
			result = frames.add(frame);
			frame.onAdd();
			messageManager.registMsgHandler(frame);
			if (result) {
				AbstractFrame oldTopFrame = getNextVisiableFrame(frames.indexOf(frame));
				if (oldTopFrame != null) {
					oldTopFrame.onBackground();
				}
				frame.setVisibility(View.VISIBLE);
				frame.onForeground();
				viewManager.showForeGround(frame.getContentView());
			}
		}

		return result;
	}

    /**
     * Matches by identity or by equal id, so a different object reusing an id counts as present.
     */
    private boolean containsFrame(AbstractFrame frame) {
	    int size = frames.size();
        boolean exist = false;
		for (int i = 0; i < size; i++) {
			if (frames.get(i) == frame || ((AbstractFrame) frames.get(i)).getId() == frame.getId()) {
				exist = true;
				break;
			}
		}

		return exist;
    }

	/**
	 * 将Frame显示在<code>index</code>
	 */
	public synchronized boolean addFrame(AbstractFrame frame, int index) {
		// Index 0 is the bottom, and an index past the end falls back to appending. For example,
		// with 3 frames, index 5 calls addFrame(frame), and index 1 puts the frame between the
		// bottom two, where it stays in the background unless every frame above it is hidden.
		if (frame == null) {
			throw new IllegalArgumentException("frame cannot be null");
		} else if (index < 0) {
			throw new IllegalArgumentException("index cannot be negative");
		}
		boolean result = false;
		if (!containsFrame(frame)) {
			if (index > frames.size()) {
				result = addFrame(frame);
			} else {
				frames.add(index, frame);
				frame.onAdd();
				messageManager.registMsgHandler(frame);
				frame.setVisibility(View.VISIBLE);
				// Only a frame inserted above every visible frame takes key input, from the old top.
				if (frame == getTopFrame()) {
					AbstractFrame oldTopFrame = getNextVisiableFrame(index);
					if (oldTopFrame != null) {
						oldTopFrame.onBackground();
					}
					frame.onForeground();
				}

				viewManager.show(frame.getContentView(), index);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Focus moves only if the frame is the top: the next visible frame below is brought to the
	 * foreground, and the frame goes to the background before it leaves the list. A frame not in
	 * the list returns false with no callbacks.
	 */
	public synchronized boolean removeFrame(AbstractFrame frame) {
		if (frame == null) {
			throw new IllegalArgumentException("frame cannot be null");
		}

		if (frame == getTopFrame()) {
			AbstractFrame nextVisiableFrame = getNextVisiableFrame(frames.indexOf(frame));
			if (nextVisiableFrame != null) {
				nextVisiableFrame.onForeground();
			}
			frame.onBackground();
		}

		boolean result = frames.remove(frame);
		if (result) {
			messageManager.unRegistMsgHandler(frame);
			// Unregistered from keys whether or not it was the top.
			keyManager.unRegistKey(frame);
			viewManager.disShow(frame.getContentView());
			frame.setVisibility(View.INVISIBLE);
			frame.onRemove();
		}

		return result;
	}

	/**
	 * An unknown id returns false.
	 */
	public synchronized boolean removeFrame(int id) {
		AbstractFrame frame = getFrame(id);
		return frame == null ? false : removeFrame(frame);
	}

	/**
	 * 重置Frame的Z坐标
	 */
	public synchronized boolean resetFrameIndex(AbstractFrame frame, int newIndex) {
		// The frame must already be in the list. It is moved by shifting the frames between its
		// old and new slots one step, so the size stays the same. For example, moving B in
		// [A,B,C,D] from 1 to 3 gives [A,C,D,B]. Out-of-range indexes throw, and an unchanged
		// index returns false.
		if (frame == null) {
			throw new IllegalArgumentException("frame cannot be null");
		}
		int count = frames.size();
		if (newIndex < 0 || newIndex >= count) {
			throw new IllegalArgumentException("index out of range");
		}

		boolean result = false;
		int oldIndex = frames.indexOf(frame);
		AbstractFrame topFrame = getTopFrame();
		int topFrameIndex = frames.indexOf(topFrame);
		if (newIndex != oldIndex) {
			if (newIndex > oldIndex) {
				for (int i = oldIndex; i < newIndex; i++) {
					frames.set(i, frames.get(i + 1));
				}
			} else {
				for (int i = oldIndex; i > newIndex; i--) {
					frames.set(i, frames.get(i - 1));
				}
			}
			frames.set(newIndex, frame);

			// A hidden frame only changes slot; views and focus change only for a visible one.
			if (frame.getVisibility() == View.VISIBLE) {
				viewManager.disShow(frame.getContentView());
				// topFrameIndex was taken before the shift. Reaching or passing it makes the frame
				// the top, and if it already was the top it is sent to the background and then
				// back to the foreground.
				if (newIndex >= topFrameIndex) {
					if (topFrame != null) {
						topFrame.onBackground();
					}
					frame.onForeground();
					viewManager.showForeGround(frame.getContentView());
				} else {
					viewManager.show(frame.getContentView(), newIndex);
					// The top moved below a visible frame hands key input to the new top.
					AbstractFrame newTopFrame = getTopFrame();
					if (frame == topFrame && newTopFrame != frame) {
						frame.onBackground();
						newTopFrame.onForeground();
					}
				}
			}

			result = true;
		}

		return result;
	}

	/**
	 * 重置Frame的Z坐标
	 */
	public synchronized boolean resetFrameIndex(int id, int newIndex) {
		AbstractFrame frame = getFrame(id);
		return frame != null ? resetFrameIndex(frame, newIndex) : false;
	}

	/**
	 * Changes a frame's visibility and moves focus accordingly. Unknown ids and unchanged values
	 * return with no effect, and the view's visibility changes but its position does not.
	 */
	public void setFrameVisiable(int id, int visiable) {
		AbstractFrame frame = getFrame(id);
		if (frame != null) {
			// The top is found before the new state is stored, which the top search would see.
			AbstractFrame topFrame = getTopFrame();
			if (frame.getVisibility() != visiable) {
				frame.setVisibility(visiable);
			} else {// 已设置为该状态
				return;
			}

			int index = frames.indexOf(frame);
			if (visiable == View.VISIBLE) {// 只有位于当前顶层Frame之上时才需调用onForeground
				int topFrameIndex = frames.indexOf(topFrame);
				// If nothing was visible, indexOf(null) is -1, so the frame becomes the top with
				// nothing to send to the background.
				if (index > topFrameIndex) {
					if (topFrame != null) {
						topFrame.onBackground();
					}
					frame.onForeground();
				}
			} else {
				if (frame == topFrame) {
					frame.onBackground();
					AbstractFrame nextVisiableFrame = getNextVisiableFrame(index);
					if (nextVisiableFrame != null) {
						nextVisiableFrame.onForeground();
					}
				}
			}
		}
	}

	/**
	 * Scans from the end and returns the first visible frame, or null when none is visible.
	 */
	public AbstractFrame getTopFrame() {
		int count = frames.size();
		if (count > 0) {
			AbstractFrame temp;
			for (int i = count - 1; i >= 0; i--) {
				temp = (AbstractFrame) frames.get(i);
				if (temp.getVisibility() == View.VISIBLE) {
					return temp;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the nearest visible frame strictly below index, or null. Index 0 and index -1 both
	 * give null, the latter because the loop starts at -2.
	 */
	public AbstractFrame getNextVisiableFrame(int index) {
		if (index != 0) {
			AbstractFrame temp;
			for (int i = index - 1; i >= 0; i--) {
				temp = (AbstractFrame) frames.get(i);
				if (temp.getVisibility() == View.VISIBLE) {
					return temp;
				}
			}
		}
		return null;
	}

	public AbstractFrame getFrame(int id) {
	    int count = frames.size();
		for (int i = 0; i < count; i++) {
			AbstractFrame frame = (AbstractFrame) frames.get(i);
			if (frame.getId() == id) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * Returns a new list in bottom-to-top order, so changing it leaves the stack alone.
	 */
	public List getVisiableFrames() {
		List temp = new ArrayList();
		int count = frames.size();
		AbstractFrame frame;
		for (int i = 0; i < count; i++) {
			frame = (AbstractFrame) frames.get(i);
			if (frame.getVisibility() == View.VISIBLE) {
				temp.add(frame);
			}
		}
		return temp;
	}

	/**
	 * Returns -1 for a frame that is not in the stack.
	 */
	public int getZIndex(AbstractFrame frame) {
		return frames.indexOf(frame);
	}

	/**
	 * Every registered dispatch handler receives the event whether or not it is the top; addFrame
	 * does not register frames here.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return dispatchEventManager.dispatchTouchEvent(ev);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return dispatchEventManager.dispatchKeyEvent(event);
	}

	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return dispatchEventManager.dispatchTrackballEvent(ev);
	}

	public boolean registKey(IKeyHandler keyHandler) {
		return keyManager.registKey(keyHandler);
	}

	public boolean unRegistKey(IKeyHandler keyHandler) {
		return keyManager.unRegistKey(keyHandler);
	}

	public boolean registDispatchEvent(IDispatchEventHandler eventHandler) {
		return dispatchEventManager.registDispatchEvent(eventHandler);
	}

	public boolean unRegistDispatchEvent(IDispatchEventHandler eventHandler) {
		return dispatchEventManager.unRegistDispatchEvent(eventHandler);
	}

	/**
	 * Unlike setDispatchEventManager, null is accepted here. Handlers registered with the old
	 * manager are not moved to the new one.
	 */
	public void setKeyManager(IKeyManager keyManager) {
		this.keyManager = keyManager;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyManager.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyManager.onKeyUp(keyCode, event);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return keyManager.onKeyLongPress(keyCode, event);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return keyManager.onKeyMultiple(keyCode, repeatCount, event);
	}

	public boolean startTimer(TimerBean timerBean) {
		return timerManager.startTimer(timerBean);
	}

	public boolean cancelTimer(TimerBean timerBean) {
		return timerManager.cancelTimer(timerBean);
	}

	public boolean registAnimate(AnimateBean animateBean) {
		return animateManager.registAnimate(animateBean);
	}

	public boolean unRegistAnimate(AnimateBean animateBean) {
		return animateManager.unRegistAnimate(animateBean);
	}

	public boolean registMenuHandler(IOptionMenuHandler menuHandler) {
		return optionMenuManager.registMenuHandler(menuHandler);
	}

	public boolean unRegistMenuHandler(IOptionMenuHandler menuHandler) {
		return optionMenuManager.unRegistMenuHandler(menuHandler);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return optionMenuManager.onPrepareOptionsMenu(menu);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return optionMenuManager.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsMenuClosed(Menu menu) {
		return optionMenuManager.onOptionsMenuClosed(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return optionMenuManager.onOptionsItemSelected(item);
	}

	public boolean hasAliveMenuHandler() {
		return optionMenuManager.hasAliveMenuHandler();
	}

	/**
	 * Clears this manager first, then the message, key, dispatch, timer, animate and option-menu
	 * managers, in constructor order.
	 */
	public void cleanFrameWork() {
		cleanManager.clearAll();
	}

	/**
	 * Removes the element at index 0 once per frame, because each removeFrame shrinks the list;
	 * every frame gets the full removal callbacks.
	 */
	public void clearAll() {
		int size = frames.size();
		AbstractFrame frame;
		for (int i = 0; i < size; i++) {
			frame = (AbstractFrame) frames.get(0);
			removeFrame(frame);
		}

		frames.clear();
	}

	public TimerManager getTimerManager() {
		return timerManager;
	}

}
