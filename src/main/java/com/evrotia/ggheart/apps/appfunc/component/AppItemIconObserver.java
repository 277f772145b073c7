/*
 * Keeps an application icon in step with one FunAppItemInfo by registering as its broadcast
 * observer. When the item reports a change, the owner's icon cache is marked dirty and ownerIcon
 * rebuilds its content. Pair bindAppItem with unbindAppItem so the item stops notifying.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.evrotia.ggheart.apps.apputils.ConvertUtils;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;

import java.util.List;

class AppItemIconObserver implements BroadCasterObserver {
  final ApplicationIcon owner;
  ApplicationIcon   ownerIcon;
  FunAppItemInfo    appItemInfo;
  BitmapDrawable    bitmap;
  Matrix            matrix;

  public AppItemIconObserver(ApplicationIcon owner, ApplicationIcon ownerIcon) {
    this.owner = owner;
    this.ownerIcon = ownerIcon;
    matrix = new Matrix();
  }

  /**
   * The first bind always registers. A later bind moves registration to the new info only when its
   * intent equals the current one; otherwise the call does nothing.
   */
  public void bindAppItem(FunAppItemInfo info) {
    if (appItemInfo == null) {
      appItemInfo = info;
      appItemInfo.registerObserver(this);
    } else if (ConvertUtils.equal(appItemInfo.getIntent(), info.getIntent())) {
      appItemInfo.unRegisterObserver(this);
      appItemInfo = info;
      appItemInfo.registerObserver(this);
    }
  }

  public void unbindAppItem() {
    if (appItemInfo != null) {
      appItemInfo.unRegisterObserver(this);
      appItemInfo = null;
    }
  }

  @Override
  public void onBCChange(int msgId, int param, Object object, List objects) {
    switch (msgId) {
    // Message 2 logs, then falls through to the message 0 handling.
    case 2:
        Log.d("XViewFrame", "RESETBEAN");
    case 0:
      Log.d("XViewFrame", "INCONCHANGE");
      owner.mIconsDirty = true;
      ownerIcon.refreshIconContent();
      break;
    }
  }
}
