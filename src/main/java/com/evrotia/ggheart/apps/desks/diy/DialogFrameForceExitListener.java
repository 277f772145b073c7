/*
 * Cancel handler for a dialog: when the update code captured at construction equals
 * VersionInfo.UPDATE_FORCE, cancelling calls the frame's terminateApp with the force_quit string;
 * for any other code, cancelling does nothing here.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.content.DialogInterface;

import com.evrotia.ggheart.apps.desks.net.VersionInfo;

class DialogFrameForceExitListener implements DialogInterface.OnCancelListener {
    final DialogFrame frame;

    final int         updateCode;

    DialogFrameForceExitListener(DialogFrame aDialogFrame, int aUpdateCode)
    {
        frame = aDialogFrame;
        updateCode = aUpdateCode;
    }

    @Override
	public void onCancel(DialogInterface dialog) {
        if (updateCode == VersionInfo.UPDATE_FORCE)
        {
            frame.terminateApp(frame.context.getString(com.gau.go.launcher.R.string.force_quit));
        }
    }
}
