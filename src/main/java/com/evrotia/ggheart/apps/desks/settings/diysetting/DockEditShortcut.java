package com.evrotia.ggheart.apps.desks.settings.diysetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evrotia.ggheart.apps.desks.diy.frames.dock.DockFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.dock.DockSettingListener;
import com.gau.go.launcher.R;

/**
 * The long-press editor of a dock icon: change its tap action, its icon or its swipe-up action.
 */
public class DockEditShortcut {
	public DockSettingListener mListener;
	private final Activity mActivity;

	public DockEditShortcut(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		new AlertDialog.Builder(mActivity).setTitle(R.string.dock_edit_title)
				.setItems(R.array.dock_edit_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							DockSettingDialog setting = new DockSettingDialog(mActivity);
							setting.mListener = mListener;
							setting.show();
						} else if (which == 1) {
							GotoIconPreviewControllor preview = new GotoIconPreviewControllor(mActivity);
							preview.mState = DockFrame.STYLE_FROM_EDIT;
							preview.setData(mListener.getStyle(), mListener.getAppDefaultIcon());
							preview.gotoIconPreview();
						} else {
							showGestures();
						}
					}
				}).show();
	}

	private void showGestures() {
		new AlertDialog.Builder(mActivity).setTitle(R.string.dock_gesture_title)
				.setItems(R.array.dock_gesture_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Items 1 to 6 are OnDataChange's flags 100 none to 105 status bar.
						if (which == 0) {
							mListener.selectShortCut(false);
						} else {
							mListener.OnDataChange(99 + which);
						}
					}
				}).show();
	}
}
