/*
 * Base for a frame, one layer in the screen stack that FrameManager orders and shows. Its event,
 * key, timer and options-menu callbacks do nothing and return false, so the event counts as not
 * consumed. Visibility is stored here and copied onto the content view, and FrameManager reads the
 * stored value to find the top frame. Going to the foreground or background registers or
 * unregisters the frame with the manager's key manager, so key callbacks reach it only while it
 * holds focus.
 */
package com.evrotia.core.framework.frame;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

public abstract class AbstractFrame extends MessageSender implements IAnimator, IDispatchEventHandler, IKeyHandler, IMessageHandler, IOptionMenuHandler, ITimerListener {
	public int frameId;
	public Activity activity;
	protected FrameManager frameManager;
	protected int visibility;

	/**
	 * frameManager must be non-null, because its message manager is read before any field is set.
	 */
	protected AbstractFrame(Activity context, FrameManager frameManager, int frameId) {
		super(frameManager.getMessageManager());
		this.frameId = frameId;
		this.activity = context;
		this.frameManager = frameManager;
	}

	/**
	 * FrameManager finds frames by this id and refuses duplicates by it, so changing it while the
	 * frame is added changes those lookups.
	 */
	public void setId(int id) {
		frameId = id;
	}

	public int getId() {
		return frameId;
	}

	public abstract View getContentView();

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return false;
	}

	public int getVisibility() {
		return visibility;
	}

	/**
	 * The value is stored before the view is updated because getTopFrame reads getVisibility, not
	 * the view.
	 */
	protected void setVisibility(int visibility) {
		this.visibility = visibility;
		onVisiable(visibility);
	}

	public void onVisiable(int visibility) {
		View contentView = getContentView();
		if (contentView != null) {
			contentView.setVisibility(visibility);
		}
	}

	public void onForeground() {
		frameManager.registKey(this);
	}

	public void onBackground() {
		frameManager.unRegistKey(this);
	}

	public void onAdd() {
	}

	public void onRemove() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	public void onTimer(TimerBean timerBean) {
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onOptionsMenuClosed(Menu menu) {
		return false;
	}

}
