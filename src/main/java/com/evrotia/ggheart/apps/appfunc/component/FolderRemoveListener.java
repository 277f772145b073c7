/*
 * Handles a click in a folder-removal dialog: it removes the icon's folder through the core
 * controller, then broadcasts a change message.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.content.DialogInterface;

import com.evrotia.ggheart.apps.desks.appfunc.model.DeliverMsgManager;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;

class FolderRemoveListener implements DialogInterface.OnClickListener {
  final ApplicationIcon icon;
  
  FolderRemoveListener(ApplicationIcon icon) {
    this.icon = icon;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Runs for whichever button was clicked. The cast throws if the icon's item is not a
    // FunFolderItemInfo.
    AppCore.getInstance(icon.activity).getFunControler()
        .removeFolder((FunFolderItemInfo) icon.mItemInfo);
    DeliverMsgManager.getInstance().onChange(5L, 21, null);
  }
}
