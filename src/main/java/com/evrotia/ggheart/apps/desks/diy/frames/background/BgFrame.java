package com.evrotia.ggheart.apps.desks.diy.frames.background;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;

import java.io.IOException;
import java.util.List;

/**
 * 背景层 (frame 2000): shows the phone's wallpaper through a GoWallpaperDrawer and moves it with
 * the screen offset that the screen frame passes on. While added, a wallpaper change reloads it.
 */
public class BgFrame extends AbstractFrame {
	private GoWallpaperDrawer wallpaperDrawer;
	private Drawable wallpaper;
	private BgFrameReceiver receiver;

	public BgFrame(Activity activity, FrameManager frameManager, int id) {
		super(activity, frameManager, id);
		wallpaperDrawer = new GoWallpaperDrawer(activity);
		wallpaperDrawer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		setWallpaper(false);
	}

	/**
	 * Reads the phone's wallpaper (a still image; none for a live one) again and hands it to the drawer; refresh redraws it at once.
	 */
	public void setWallpaper(boolean refresh) {
		wallpaper = null;
		ParcelFileDescriptor file = WallpaperManager.getInstance(activity).getWallpaperFile(
				WallpaperManager.FLAG_SYSTEM);
		if (file != null) {
			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
			if (bitmap != null) {
				wallpaper = new BitmapDrawable(activity.getResources(), bitmap);
			}
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		wallpaperDrawer.setWallpaper(wallpaper);
		if (refresh) {
			wallpaperDrawer.requestLayout();
			wallpaperDrawer.invalidate();
		}
	}

	@Override
	public void onAdd() {
		super.onAdd();
		receiver = new BgFrameReceiver(activity.getApplication(), this);
		activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
	}

	@Override
	public void onRemove() {
		super.onRemove();
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public boolean handleMessage(int who, int msgId, int param, Object object, List list) {
		boolean result = false;
		switch (msgId) {
			case IDiyMsgIds.BG_UPDATE_WALLPAPER_OFFSET : // 更新壁纸偏移量: Bundle{screen_nums, scroll_x, range}
				if (object instanceof Bundle) {
					Bundle data = (Bundle) object;
					int count = data.getInt("screen_nums");
					int scrollX = data.getInt("scroll_x");
					int range = data.getInt("range");
					int index = range > 0 ? scrollX * (count - 1) / range : 0;
					wallpaperDrawer.updateWallpaper(count, scrollX, index);
					wallpaperDrawer.invalidate();
					result = true;
				}
				break;
			case IDiyMsgIds.BG_GET_CUREENT_DRAWABLE : // 获取当前背景图
				if (list != null && wallpaper != null) {
					list.add(wallpaper);
					result = true;
				}
				break;
			case IDiyMsgIds.BG_SEND_WALLPAPER_COMMAND : // a tap on an empty area, in screen coordinates: Bundle{x, y}
				if (object instanceof Bundle) {
					Bundle data = (Bundle) object;
					WallpaperManager.getInstance(activity).sendWallpaperCommand(
							wallpaperDrawer.getWindowToken(), WallpaperManager.COMMAND_TAP,
							data.getInt("x"), data.getInt("y"), 0, null);
					result = true;
				}
				break;
			case IDiyMsgIds.BG_SET_WALLPAPER : // 设置桌面壁纸
			case IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED : // the configuration changed
				setWallpaper(true);
				result = true;
				break;
			case IDiyMsgIds.SYSTEM_FULL_SCREEN_CHANGE : // 全屏切换: param 1 full screen
				wallpaperDrawer.setFullScreen(param == 1);
				wallpaperDrawer.invalidate();
				result = true;
				break;
			default :
				break;
		}
		return result;
	}

	@Override
	public View getContentView() {
		return wallpaperDrawer;
	}
}
