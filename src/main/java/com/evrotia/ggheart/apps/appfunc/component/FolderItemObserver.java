/*
 * Reacts to broadcasts about a folder shown by an ApplicationIcon by refreshing its content or
 * renaming it.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;

import java.util.List;

class FolderItemObserver implements BroadCasterObserver {
  /** icon */
  final ApplicationIcon icon;

  FolderItemObserver(ApplicationIcon icon) {
    this.icon = icon;
  }

  @Override
  public void onBCChange(int msgId, int param, Object object, List objects) {
    switch (msgId) {    
    // Redraws only when the changed object is an app item, the icon holds a folder, and param lies
    // in 0 to 3. Any other message is ignored.
    case 1:
      if (object != null && object instanceof FunAppItemInfo) {
        if (icon.mItemInfo != null && icon.mItemInfo instanceof FunFolderItemInfo
            && param >= 0 && param < 4) {
          icon.refreshIconContent();
        }
      }
      break;
    case 4:
      if (icon.appText != null) {
        icon.appText.setNameTxt((String) object);
      }
      icon.mNeedRefresh = true;
      break;
    }
  }
}
