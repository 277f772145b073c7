/*
 * Serves FrameManagerTest as a frame that adds an entry to its public log for each message, key
 * down, touch, trackball, menu and removal it receives. answer sets its message replies, and
 * message 99 lets it remove itself while a delivery is under way.
 */
package com.evrotia.core.framework.frame;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A frame that records what reaches it; message 99 with its own id as param removes it. */
public class TestFrame extends AbstractFrame {
	public final View view;
	public final List<String> log = new ArrayList<String>();
	/**
	 * Returned from handleMessage, so a test can make sendMessage to this frame fail.
	 */
	public boolean answer = true;

	public TestFrame(Activity activity, FrameManager fm, int id) {
		super(activity, fm, id);
		view = new View(activity);
	}

	@Override
	public View getContentView() {
		return view;
	}

	public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
		log.add("msg " + msgId + " " + param);
		// Removing itself inside delivery tests that a broadcast survives a frame leaving
		// mid-iteration.
		if (msgId == 99 && param == frameId) {
			frameManager.removeFrame(this);
		}
		return answer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		log.add("key " + keyCode);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		log.add("touch");
		return true;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		log.add("trackball");
		// Returns false so a trackball dispatch can be seen reaching every handler yet reporting
		// false.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		log.add("menu");
		return true;
	}

	@Override
	public void onRemove() {
		log.add("removed");
	}
}
