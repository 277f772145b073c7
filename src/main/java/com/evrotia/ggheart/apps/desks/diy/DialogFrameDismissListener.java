/*
 * Click handler that only dismisses the given DialogFrame's dialog, the same effect as
 * DialogFrameCloseListener.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.view.View;

class DialogFrameDismissListener implements View.OnClickListener {
    final DialogFrame frame;

    DialogFrameDismissListener(DialogFrame aDialogFrame)
    {
        frame = aDialogFrame;
    }

    @Override
	public void onClick(View v) {
        frame.dialog.dismiss();
    }
}
