package com.evrotia.ggheart.apps.desks.settings.diysetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evrotia.ggheart.apps.desks.diy.frames.dock.DockSettingListener;
import com.gau.go.launcher.R;

/**
 * What a dock slot's tap does: an application (through the app picker), the app drawer, blank or
 * turn screen. The choice goes back to mListener.
 */
public class DockSettingDialog {
	public DockSettingListener mListener;
	private final Activity mActivity;

	public DockSettingDialog(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		new AlertDialog.Builder(mActivity).setTitle(R.string.dock_setting_title)
				.setItems(R.array.dock_setting_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Items 1 to 3 are OnDataChange's flags 1 app drawer, 2 blank, 3 turn screen.
						if (which == 0) {
							mListener.selectShortCut(true);
						} else {
							mListener.OnDataChange(which);
						}
					}
				}).show();
	}
}
