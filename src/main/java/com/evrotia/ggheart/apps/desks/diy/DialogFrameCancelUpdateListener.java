/*
 * Click handler for a DialogFrame view: it dismisses the frame's dialog first, then calls
 * cancelCheckVersion on the version manager that AppCore returns for the frame's context.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.view.View;

import com.evrotia.ggheart.apps.desks.core.AppCore;

class DialogFrameCancelUpdateListener implements View.OnClickListener {
    final DialogFrame frame;

    DialogFrameCancelUpdateListener(DialogFrame aDialogFrame)
    {
        frame = aDialogFrame;
    }

    @Override
	public void onClick(View v) {
        frame.dialog.dismiss();
        AppCore.getInstance(frame.context).getVersionManager().cancelCheckVersion();
    }
}
