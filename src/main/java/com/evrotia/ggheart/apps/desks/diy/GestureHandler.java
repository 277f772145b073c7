/*
 * Turns a configured gesture into a desktop action, chosen by the setting's mGestureAction code
 * from 1 to 8. Most actions are messages sent through MessageSender to a frame id, or broadcast.
 * The function-table toggle calls FrameControl directly, and expanding notifications calls
 * WindowControl. A null setting or any other code does nothing.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.evrotia.core.framework.frame.MessageSender;
import com.evrotia.core.util.WindowControl;
import com.evrotia.ggheart.apps.desks.data.GestureSettingInfo;

import java.net.URISyntaxException;

public class GestureHandler {
	
	private FrameControl frameControl;
	private Activity activity;

	private MessageSender messageSender;

	public GestureHandler(FrameControl frameControl, MessageSender messageSender, Activity activity) {
		this.frameControl = frameControl;
		this.activity = activity;
		this.messageSender = messageSender;
	}
	public void handleGesture(GestureSettingInfo gestureSetting) {
		if (gestureSetting != null) {
			// Codes 1 to 4 first broadcast BACK_TO_MAIN_SCREEN. Then they either message the
			// screen frame (1000) or toggle the function table (4000).
			switch (gestureSetting.mGestureAction) {
				case 1 : // 显示主屏幕
					messageSender.sendBroadcastMessage(
							IDiyMsgIds.BACK_TO_MAIN_SCREEN, -1, null, null);
					messageSender.sendMessage(1000,
							IDiyMsgIds.SCREEN_SHOW_HOME, -1, null, null);
					break;
				case 2 : // 显示主屏幕或预览
					messageSender.sendBroadcastMessage(
							IDiyMsgIds.BACK_TO_MAIN_SCREEN, -1, null, null);
					messageSender.sendMessage(1000,
							IDiyMsgIds.SCREEN_SHOW_MAIN_SCREEN_OR_PREVIEW, -1, null, null);
					break;
				case 3 : // 显示预览
					messageSender.sendBroadcastMessage(
							IDiyMsgIds.BACK_TO_MAIN_SCREEN, -1, null, null);
					messageSender.sendMessage(1000,
							IDiyMsgIds.SCREEN_SHOW_PREVIEW, -1, null, null);
					// Code 3 also messages the preview frame (3000) for its tip, right after the
					// screen is asked to show the preview.
					messageSender.sendMessage(3000,
							IDiyMsgIds.SCREEN_PREVIEW_MAKE_TIP, -1, null, null);
					break;
				case 4 : // 显示或隐藏功能表
					messageSender.sendBroadcastMessage(
							IDiyMsgIds.BACK_TO_MAIN_SCREEN, -1, null, null);
					frameControl.showOrDisShow(4000);

					break;
				case 5 : // 显示或隐藏状态栏
					messageSender.sendMessage(7000, IDiyMsgIds.SHOW_HIDE_STATUSBAR, -1, null, null);
					break;
				case 6 : // 展开通知栏
					// Any exception from expanding the notification bar is only logged, so the
					// gesture does nothing.
					try {
						WindowControl.expendNotification(activity);
					} catch (Exception e) {
						Log.i("ggheart", e.toString());
					}
					break;
				case 7 : // 显示或隐藏dock
					messageSender.sendMessage(6000, IDiyMsgIds.DOCK_SHOW_HIDE, -1, null, null);
					
					break;
				case 8 : // 自定义动作
					String actionCustom = gestureSetting.mAction;
					// The stored string is parsed as an intent URI with no flags, and the intent
					// is sent to 7000 as START_ACTIVITY. A null, empty or unparseable string sends
					// nothing.
					if (actionCustom != null && actionCustom.length() > 0) {
						try {
							Intent intent = Intent.parseUri(actionCustom, 0);
							messageSender.sendMessage(7000, IDiyMsgIds.START_ACTIVITY, -1, intent, null);
						} catch (URISyntaxException e) {
						}
					}
					break;
				default :
					break;
			}
		}
	}
}
