/*
 * Dialog button handler whose onClick has an empty body, so a press takes no action; the
 * DialogFrame is held only as a field.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.content.DialogInterface;

class DialogFrameNoopButtonListener implements DialogInterface.OnClickListener {
    final DialogFrame frame;

    DialogFrameNoopButtonListener(DialogFrame aDialogFrame)
    {
        frame = aDialogFrame;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {

    }
}
