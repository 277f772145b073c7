/*
 * Dialog button handler with an empty onClick, like DialogFrameNoopButtonListener; it keeps the
 * DialogFrame as a field and does nothing on a press.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.content.DialogInterface;

class DialogFrameNoopClickListener implements DialogInterface.OnClickListener {
    final DialogFrame frame;

    DialogFrameNoopClickListener(DialogFrame aDialogFrame)
    {
        frame = aDialogFrame;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {

    }
}
