/*
 * Shows one app item as an icon that follows the item's icon and title changes through the
 * observer callback. The icon dims while pressed and, on a click, sends a start-activity message
 * carrying the item's intent to AppFuncFrame. The constructor registers this icon with its item.
 * setAppInfo moves that registration to a new item, so the icon observes one item at a time.
 * Dragging is disabled.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.desks.appfunc.AppFuncFrame;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;

import java.util.List;

public class RecentAppsIcon extends BaseAppIcon implements
		BroadCasterObserver {
	/**
	 * This is the item whose intent is launched and whose broadcasts are received; this icon stays
	 * registered as its observer.
	 */
	private AppItemInfo appInfo;

	public RecentAppsIcon(Activity activity, int x, int y, int width,
			int height, int layer, AppItemInfo itemInfo, MImage buttonIcon,
			boolean isReflectionEnabled) {
		super(activity, x, y, width, height, layer, new MImage(
				itemInfo.mIcon), buttonIcon, itemInfo.mTitle,
				isReflectionEnabled);

		appInfo = itemInfo;
		appInfo.registerObserver(this);
	}

	@Override
	protected boolean handlePressDown(Object event, int offX,
			int offY) {
		if (event != null) {
			MotionEvent motionEvent = (MotionEvent) event;
			// 点击后颜色变化
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				if (isHit((int) motionEvent.getX(),
						(int) motionEvent.getY(), offX, offY)) {
					// Alpha 128 dims the icon and label to about half while the finger is down;
					// the up branch restores 255.
					iconImage.setAlpha(128);
					appText.setPaintAlpha(128);
					pressed = true;
					return true;
				}
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				// An up event is consumed only if this icon took the matching down, so releases
				// that started elsewhere pass on.
				if (pressed) {
					iconImage.setAlpha(255);
					appText.setPaintAlpha(255);
					pressed = false;
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected boolean handleClickEvent(Object event, int offX,
			Object offY) {
		if (event != null) {
			// offY must be an Integer that holds the vertical offset.
			int offsetY = ((Integer) offY).intValue();
			MotionEvent motionEvent = (MotionEvent) event;
			if (isHit((int) motionEvent.getX(), (int) motionEvent.getY(),
					offX, offsetY)) {
				// The launch itself is left to the frame; the item's intent travels as the message
				// object.
				AppFuncFrame.getInstance().sendMessage(
						7000,
						IDiyMsgIds.START_ACTIVITY, -1,
						appInfo.mIntent, null);
				return true;
			}
		} else {
			// A null event is treated as a click without a touch position, and it launches unless
			// the icon is locked.
			if (!isLocked) {
				AppFuncFrame.getInstance().sendMessage(
						7000,
						IDiyMsgIds.START_ACTIVITY, -1,
						appInfo.mIntent, null);
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (showBorder) {
			borderPaint.setColor(0xff7DD200);
			canvas.drawRoundRect(borderRect, 5, 5, borderPaint);
		}
		drawContent(canvas);
	}

	@Override
	protected boolean canDrag() {
		return false;
	}

	public void setAppInfo(AppItemInfo itemInfo) {
		// Returning on the same item avoids unregistering and re-registering the observer.
		if (itemInfo == appInfo) {
			return;
		}
		appInfo.unRegisterObserver(this);
		appInfo = itemInfo;
		appInfo.registerObserver(this);
		if (iconImage == null) {
			iconImage = new MImage(itemInfo.mIcon);
		} else {
			iconImage.setDrawable(itemInfo.mIcon);
		}
		title = itemInfo.mTitle;
		if (appText != null) {
			appText.setNameTxt(itemInfo.mTitle);
		}
	}

	public AppItemInfo getInfo() {
		return appInfo;
	}

	@Override
	public void onBCChange(int msgId, int param, Object obj, List objList) {
		switch (msgId) {
		// Message 0 carries a new BitmapDrawable, which is stored on the item. Because iconImage
		// is cleared first, a fresh MImage is always built for it.
		case 0:
			appInfo.mIcon = (BitmapDrawable) obj;
			iconImage = null;
			if (iconImage == null)
				iconImage = new MImage(appInfo.mIcon);
			else
				iconImage.setDrawable(appInfo.mIcon);
			break;
		// Message 1 carries the new title string, which is passed to the label if it exists.
		case 1:
			if (appText != null)
				appText.setNameTxt((String) obj);
			break;
		}
	}

}
