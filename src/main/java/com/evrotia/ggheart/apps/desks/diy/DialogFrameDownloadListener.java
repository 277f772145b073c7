/*
 * Click handler that closes the DialogFrame's dialog and then passes the VersionInfo captured at
 * construction to the frame's startUpdate, so the version comes from build time, not click time.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.view.View;

import com.evrotia.ggheart.apps.desks.net.VersionInfo;

class DialogFrameDownloadListener implements View.OnClickListener {
    final DialogFrame frame;

    final VersionInfo versionInfo;

    DialogFrameDownloadListener(DialogFrame aDialogFrame, VersionInfo versionInfo)
    {
        frame = aDialogFrame;
        this.versionInfo = versionInfo;
    }

    @Override
	public void onClick(View v) {
        frame.dialog.dismiss();
        frame.startUpdate(versionInfo);
    }
}
