/*
 * Click handler whose only action is dismissing the dialog held by the DialogFrame it was built
 * with.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.view.View;

class DialogFrameCloseListener implements View.OnClickListener {
    final DialogFrame frame;

    DialogFrameCloseListener(DialogFrame aDialogFrame)
    {
        frame = aDialogFrame;
    }

    @Override
	public void onClick(View v) {
        frame.dialog.dismiss();
    }
}
