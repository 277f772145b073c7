/*
 * Click handler that dismisses the DialogFrame's dialog, then calls saveCurTime on the version
 * manager that AppCore returns for the frame's context.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.view.View;

import com.evrotia.ggheart.apps.desks.core.AppCore;

class DialogFrameSaveTimeListener implements View.OnClickListener {
    final DialogFrame frame;

    DialogFrameSaveTimeListener(DialogFrame aDialogFrame)
    {
        frame = aDialogFrame;
    }

    @Override
	public void onClick(View v) {
        frame.dialog.dismiss();
        AppCore.getInstance(frame.context).getVersionManager().saveCurTime();
    }
}
