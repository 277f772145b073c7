/*
 * Full-screen frame showing the tip_content layout until the user dismisses it with the close
 * button, Back or D-pad center. Dismissal goes through markTipShown, which stores
 * SHOW_TIP_FRAME_TIME as true and posts TIP_FRAME_LEAVE and REMOVE_FRAME, ids DiySchedulerHandler
 * has cases for. While added, it registers for keys and menus; a configuration change makes it
 * post a remove and re-show of itself.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;

import java.util.List;

public class TipFrame extends AbstractFrame implements View.OnClickListener,
		View.OnTouchListener {

	private RelativeLayout rootView;
	private RelativeLayout clickArea;
	private Button closeButton;

	public TipFrame(Activity activity, FrameManager frameManager, int id) {
		super(activity, frameManager, id);
		rootView = (RelativeLayout) activity
				.getLayoutInflater().inflate(com.gau.go.launcher.R.layout.tip_content,
						null);
		rootView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		clickArea = (RelativeLayout) rootView
				.findViewById(com.gau.go.launcher.R.id.tip_content);
		clickArea.setClickable(true);
		clickArea.setFocusable(true);
		clickArea.setOnClickListener(this);
		clickArea.setOnTouchListener(this);
		closeButton = (Button) rootView.findViewById(com.gau.go.launcher.R.id.close_button);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onAdd() {
		super.onAdd();
		// onRemove undoes both registrations.
		frameManager.registKey(this);
		frameManager.registMenuHandler(this);
	}

	@Override
	public void onRemove() {
		super.onRemove();
		frameManager.unRegistKey(this);
		frameManager.unRegistMenuHandler(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;

		switch (keyCode) {
		// Back and D-pad center both dismiss the tip and are consumed; every other key returns
		// false.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			markTipShown();
			result = true;
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	@Override
	public boolean handleMessage(int who, int what, int param,
			Object object, List extra) {
		boolean result = false;
		switch (what) {
		case IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED:
			// Posting REMOVE_FRAME then SHOW_FRAME for its own frameId rebuilds the frame after a
			// configuration change.
			postMessage(7000, IDiyMsgIds.REMOVE_FRAME,
					frameId, null, null);
			postMessage(7000, IDiyMsgIds.SHOW_FRAME, frameId,
					null, null);
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Taps on the clickable content area reach this branch but do nothing; only the close
		// button dismisses.
		if (v == clickArea) {

		} else if (v == closeButton) {
			markTipShown();
		}
	}

	private void markTipShown() {
		// The flag is committed before the messages are posted, so a later PRELOAD_COMPLETE in
		// DiySchedulerHandler calls showTipFrame instead of showing frame 11000.
		PreferencesManager.getInstance().putBoolean(IPreferencesIds.SHOW_TIP_FRAME_TIME, true);
		postMessage(7000, IDiyMsgIds.TIP_FRAME_LEAVE, -1,
				null, null);
		postMessage(7000, IDiyMsgIds.REMOVE_FRAME, frameId, null,
				null);
	}
}
