/*
 * Updates an ApplicationIcon's image or label from broadcast messages and flags the icon for
 * redraw. Message 0 carries a BitmapDrawable, message 1 a name string, and message 2 an
 * AppItemInfo whose icon is used.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;

import java.util.List;

class IconBroadcastObserver implements BroadCasterObserver {
  /** icon */
  final ApplicationIcon icon;
  
  IconBroadcastObserver(ApplicationIcon icon) {
    this.icon = icon;
  }
  
  @Override
  public void onBCChange(int msgId, int param, Object object, List objects) {
    switch (msgId) {
    case 0: {
      try {
        // The image is created on first use and later reused, with only its drawable swapped.
        if (icon.iconImage == null) {
          icon.iconImage = new MImage((BitmapDrawable) object);
        } else {
          icon.iconImage.setDrawable((BitmapDrawable) object);
        }
        icon.mNeedRefresh = true;
      } catch (Exception e) {
        // A failed cast or image update is logged and dropped. mNeedRefresh stays unchanged
        // because it is set after the update.
        Log.d("XViewFrame", "Hoops!");
        e.printStackTrace();
      }
      }
      break;
    case 1:
      if (icon.appText != null) {
        icon.appText.setNameTxt((String) object);
      }
      icon.mNeedRefresh = true;      
      break;
    case 2:
      try {
        if (icon.iconImage == null) {
          icon.iconImage = new MImage(((AppItemInfo) object).mIcon);
        } else {
          icon.iconImage.setDrawable(((AppItemInfo) object).mIcon);
        }
        icon.mNeedRefresh = true;
      } catch (Exception e) {
        Log.d("XViewFrame", "Hoops!");
        e.printStackTrace();
      }
      break;
    }
  }
}
