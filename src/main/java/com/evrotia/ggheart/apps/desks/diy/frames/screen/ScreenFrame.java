/*
 * Builds the desktop from stored data and keeps that data in step with every change. It creates a
 * Workspace with one CellLayout per configured screen, fills it with views made from the stored
 * items, and lays the indicator over its top edge. handleMessage is the single entry point for
 * other frames. It routes each message to a helper that changes the Workspace views and then
 * writes the changed ItemInfo rows and desktop settings through the one ScreenDataModel. Each item
 * view carries its ItemInfo as its tag, which is how clicks, renames, drops and removals find the
 * data to update. mEditItemView is set on a long click and read later when the popup reports a
 * rename.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.core.appmanage.AppManager;
import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.apputils.ConvertUtils;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.core.AppDataEngine;
import com.evrotia.ggheart.apps.desks.data.DesktopSettingInfo;
import com.evrotia.ggheart.apps.desks.data.ScreenDataModel;
import com.evrotia.ggheart.apps.desks.diy.GlobalContext;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPopupMenuEvent;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenAppWidgetInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenLiveFolderInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.UserFolderInfo;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame 1000, the desktop screens: a Workspace with one CellLayout per screen and the page
 * indicator above it. The screen count, grid and home screen come from the desktop settings, the
 * items from the screen database; each item is a view tagged with its ItemInfo, and every change
 * is stored. The frame is the Workspace's listener and answers what the other frames send to
 * 1000. 2011 SCREEN_ADD_SHORTCUT (obj a ShortCutInfo) puts the item into the first free cell of
 * screen param (-1 the current one), or with a drop Rect in list into the free cell nearest it;
 * the answer is whether a cell was free.
 */
public class ScreenFrame extends AbstractFrame {
	/**
	 * Host id passed to AppWidgetHost; widget ids created, shown and deleted through
	 * mAppWidgetHost belong to this host, so the value has to stay the same between runs for
	 * stored widget ids to keep working.
	 */
	private static final int APPWIDGET_HOST_ID = 1024;

	private final FrameLayout mContentView;
	private final Workspace mWorkspace;
	private final DesktopIndicator mIndicator;
	private final AppWidgetHost mAppWidgetHost;
	private final ScreenDataModel mDataModel;
	/**
	 * The settings object read from the model is changed in place (mMainScreen, mScreenCount) and
	 * written back whole through updateDesktopSettingInfo.
	 */
	private final DesktopSettingInfo mSetting;
	/** the item whose popup menu is open: a rename applies to it */
	private View mEditItemView;

	public ScreenFrame(Activity activity, FrameManager frameManager, int id,
			GlobalContext globalContext, Theme theme) {
		super(activity, frameManager, id);
		mDataModel = new ScreenDataModel(activity);
		mSetting = mDataModel.getDesktopSettingInfo();
		mAppWidgetHost = new AppWidgetHost(activity, APPWIDGET_HOST_ID);

		mWorkspace = new Workspace(activity);
		// the id lets the window keep the current screen in the Workspace's saved state
		mWorkspace.setId(R.id.workspace);
		mWorkspace.setListener(this);
		mIndicator = new DesktopIndicator(activity);
		mContentView = new FrameLayout(activity);
		mContentView.addView(mWorkspace, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the Workspace so the FrameLayout draws the indicator on top of the screens,
		// pinned to the top at its own height.
		mContentView.addView(mIndicator, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP));

		mWorkspace.setDesktopRows(mSetting.mRows);
		mWorkspace.setDesktopColumns(mSetting.mColumns);
		for (int i = 0; i < mSetting.mScreenCount; i++) {
			mWorkspace.addScreen(new CellLayout(activity), i);
		}
		// Each stored item goes to the screen and cell kept in its row; an item for which
		// createItemView yields no view is left off the screens, but its row stays stored.
		for (ItemInfo info : mDataModel.getScreenItems()) {
			View view = createItemView(info);
			if (view != null) {
				mWorkspace.addItemToScreen(view, info.mScreenIndex, info.mCellX, info.mCellY,
						info.mSpanX, info.mSpanY, false);
			}
		}
		// Home is set before current, so the desktop always opens on the stored home screen, not
		// on the last one viewed.
		mWorkspace.setMainScreen(mSetting.mMainScreen);
		mWorkspace.setCurrentScreen(mSetting.mMainScreen);
	}

	@Override
	public View getContentView() {
		return mContentView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed only when at least one open folder was closed; with no folder open this
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return closeFolders();
		}
		return false;
	}

	@Override
	public void onAdd() {
		mAppWidgetHost.startListening();
	}

	@Override
	public void onRemove() {
		mAppWidgetHost.stopListening();
	}

	public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
		switch (msgId) {
			case IDiyMsgIds.SCREEN_SLIDE_UP :
			case IDiyMsgIds.SCREEN_SLIDE_DOWN :
			case IDiyMsgIds.SCREEN_PINCH_IN :
				return sendMessage(7000, msgId, param, obj, list);
			case IDiyMsgIds.SCREEN_SHOW_HOME :
				showHome();
				return true;
			case IDiyMsgIds.SCREEN_SHOW_PREVIEW :
				return sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 3000, null, null);
			case IDiyMsgIds.SCREEN_SHOW_MAIN_SCREEN_OR_PREVIEW :
				// Acts like pressing home twice: from any other screen it snaps to home, and on
				// the home screen it opens the preview 3000.
				if (mWorkspace.isMainScreenShowing()) {
					return sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 3000, null, null);
				}
				showHome();
				return true;
			case IDiyMsgIds.SCREEN_LONG_CLICK_SHORTCUT :
				// Remembered so that a later CLICK_RENAME from the popup menu knows which view to
				// retitle; the menu frame 1001 is shown before the edit request is posted to it.
				mEditItemView = (View) obj;
				sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 1001, null, null);
				postMessage(1001, IDiyMsgIds.EDIT_POPUP_MENU, -1, obj, null);
				return true;
			case IDiyMsgIds.SCREEN_CLICK_SHORTCUT :
				return onItemClick((View) obj);
			case IDiyMsgIds.SCREEN_UPDATE_INDICATOR :
				updateIndicator(param, (Bundle) obj);
				return true;
			case IDiyMsgIds.SCREEN_CANCEL_LONG_CLICK :
				return sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, 1001, null, null);
			case IDiyMsgIds.SCREEN_ADD_SHORTCUT :
				return addToFreeCell(param, (ShortCutInfo) obj, list);
			case IDiyMsgIds.SCREEN_DEL_APPWIDGET_ID :
				mAppWidgetHost.deleteAppWidgetId(param);
				return true;
			case IDiyMsgIds.SCREEN_SET_HOME :
				mWorkspace.setMainScreen(param);
				// Reads the index back from the Workspace rather than storing param, so the stored
				// home is whatever the Workspace accepted.
				mSetting.mMainScreen = mWorkspace.getMainScreen();
				mDataModel.updateDesktopSettingInfo(mSetting);
				return true;
			// The preview 3000: 2033 lists the screens, then add, remove, show, exchange.
			case IDiyMsgIds.SCREEN_GET_CELLLAYOUT :
				// The caller must pass a list and a Bundle; the list gets every CellLayout in
				// screen order, and the Bundle gets the home and current indices.
				for (int i = 0; i < mWorkspace.getChildCount(); i++) {
					list.add(mWorkspace.getChildAt(i));
				}
				((Bundle) obj).putInt("home", mWorkspace.getMainScreen());
				((Bundle) obj).putInt("current", mWorkspace.getCurrentScreen());
				return true;
			case IDiyMsgIds.SCREEN_ADD :
				mWorkspace.addScreen(new CellLayout(activity), mWorkspace.getChildCount());
				// The new screen is last, so saveScreens starts at the new count: with 5 screens
				// it becomes 6, the item loop from 6 does nothing, and only the count 6 is stored.
				saveScreens(mWorkspace.getChildCount());
				return true;
			case IDiyMsgIds.SCREEN_REMOVE :
				removeScreen(param);
				return true;
			case IDiyMsgIds.SCREEN_SET_CURRENT :
				mWorkspace.setCurrentScreen(param);
				return true;
			case IDiyMsgIds.SCREEN_SHOW_NEXTSCREEN :
				// Wraps around to the first screen: with 5 screens and current 4, (4 + 1) % 5 = 0.
				mWorkspace.snapToScreen((mWorkspace.getCurrentScreen() + 1) % mWorkspace.getChildCount(), false);
				return true;
			case 2028 :
				exchangeScreens(((Bundle) obj).getInt("src_screen"), ((Bundle) obj).getInt("dest_screen"));
				return true;
			case IDiyMsgIds.SCREEN_FOLDER_EVENT :
				// Only event 6 is answered: the live folder's provider is queried with all
				// columns, and the Cursor, possibly null, goes back in list for the caller to read
				// and close.
				if (param == 6) {
					ScreenLiveFolderInfo info = (ScreenLiveFolderInfo) obj;
					list.add(activity.getContentResolver().query(info.mUri, null, null, null, null));
					return true;
				}
				return false;
			case IDiyMsgIds.SCREEN_FOLDER_ICON_STATE :
				// param 0 turns the highlight on and any other value turns it off; the icon is
				// found under the centre of rect on the current screen.
				highlightFolder(param == 0, (Rect) obj);
				return true;
			case IDiyMsgIds.EDIT_POPUP_OVER :
				return onPopupOver(param, obj);
			case IDiyMsgIds.BG_UPDATE_WALLPAPER_OFFSET :
			case IDiyMsgIds.BG_GET_CUREENT_DRAWABLE :
			case IDiyMsgIds.BG_SEND_WALLPAPER_COMMAND :
				return sendMessage(2000, msgId, param, obj, list);
			case IDiyMsgIds.DRAG_START :
				return startDrag(param, (View) obj, list);
			case IDiyMsgIds.DRAG_OVER :
				// The list's first element must be the Rect of the dropped image.
				return drop(param, (View) obj, (Rect) list.get(0));
			case IDiyMsgIds.DRAG_CANCEL :
				mWorkspace.clearEditState();
				return true;
			case IDiyMsgIds.BACK_TO_MAIN_SCREEN :
				showHome();
				mWorkspace.clearEditState();
				return false;
			case IDiyMsgIds.APPCORE_DATACHANGE :
				// Only change type 6 is handled; list must then hold AppItemInfo objects.
				if (param == 6) {
					removeUninstalledApps(list);
				}
				return false;
			case IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED :
				mWorkspace.changeOrientation(true);
				mWorkspace.requestLayout();
				return false;
			default :
				return false;
		}
	}

	/** Drops the screen's items, then stores the new places of the screens after it. */
	private void removeScreen(int index) {
		// getChildAt returns null for an index out of range, so a bad index removes no rows. Rows
		// are dropped before the screen goes; saveScreens(index) then renumbers the screens that
		// slid down. For example, removing screen 1 of 4 moves old screen 2 to 1, so its items are
		// rewritten with mScreenIndex 1, and the count 3 is stored.
		CellLayout layout = (CellLayout) mWorkspace.getChildAt(index);
		for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
			Object tag = layout.getChildAt(i).getTag();
			if (tag instanceof ItemInfo) {
				mDataModel.removeScreenItem((ItemInfo) tag);
			}
		}
		mWorkspace.removeScreen(index);
		saveScreens(index);
	}

	/** The two screens change places with their items; home and current go with them. */
	private void exchangeScreens(int src, int dest) {
		int low = Math.min(src, dest);
		int high = Math.max(src, dest);
		CellLayout lowLayout = (CellLayout) mWorkspace.getChildAt(low);
		CellLayout highLayout = (CellLayout) mWorkspace.getChildAt(high);
		int main = mWorkspace.getMainScreen();
		int current = mWorkspace.getCurrentScreen();
		// The higher index is removed first so the lower index still points at its layout. Trace
		// for src 3 and dest 1 with [A,B,C,D,E]: removing 3 then 1 gives [A,C,E]; adding D at 1
		// and then B at 3 gives [A,D,C,B,E].
		mWorkspace.removeViewAt(high);
		mWorkspace.removeViewAt(low);
		mWorkspace.addView(highLayout, low);
		mWorkspace.addView(lowLayout, high);
		// each layout's index is its new place (re-adding an attached layout already set it)
		lowLayout.setCellIndex(high);
		highLayout.setCellIndex(low);
		// Home follows the screen it was on: with home 3, src 3 and dest 1, home becomes 1; a home
		// on neither screen keeps its index.
		mWorkspace.setMainScreen(main == src ? dest : main == dest ? src : main);
		mWorkspace.setCurrentScreen(current == src ? dest : current == dest ? src : current);
		// Must come before saveScreens, which stores mSetting.
		mSetting.mMainScreen = mWorkspace.getMainScreen();
		// Screens below low did not move; screens between low and high are scanned, but their
		// unchanged items are not rewritten.
		saveScreens(low);
	}

	/** Stores the screen count and home, and the screen index of each item from screen from on. */
	private void saveScreens(int from) {
		for (int screen = from; screen < mWorkspace.getChildCount(); screen++) {
			CellLayout layout = (CellLayout) mWorkspace.getChildAt(screen);
			for (int i = 0; i < layout.getChildCount(); i++) {
				Object tag = layout.getChildAt(i).getTag();
				// Only items whose stored index differs are written, so starting lower than needed
				// costs only the scan.
				if (tag instanceof ItemInfo && ((ItemInfo) tag).mScreenIndex != screen) {
					((ItemInfo) tag).mScreenIndex = screen;
					mDataModel.updateScreenItem((ItemInfo) tag);
				}
			}
		}
		mSetting.mScreenCount = mWorkspace.getChildCount();
		mDataModel.updateDesktopSettingInfo(mSetting);
	}

	private void showHome() {
		// Open folders are closed first, so the home screen shows without a folder over it.
		closeFolders();
		mWorkspace.snapToScreen(mWorkspace.getMainScreen(), false);
	}

	private void updateIndicator(int type, Bundle data) {
		// 0 sets the screen count from "total", 1 the scroll offset from "offset", 2 the current
		// screen from "current"; other types are ignored.
		switch (type) {
			case 0 :
				mIndicator.setTotal(data.getInt("total"));
				break;
			case 1 :
				mIndicator.setOffset(data.getFloat("offset"));
				break;
			case 2 :
				mIndicator.setCurrent(data.getInt("current"));
				break;
			default :
				break;
		}
	}

	private boolean onItemClick(View view) {
		// A click on an open folder's own view closes it.
		if (view instanceof FolderView) {
			closeFolder(view);
			return true;
		}
		Object tag = view.getTag();
		if (tag instanceof ShortCutInfo) {
			Intent intent = ((ShortCutInfo) tag).mIntent;
			// Returns false for a shortcut without an intent; otherwise returns the answer of the
			// START_ACTIVITY request sent to 7000.
			return intent != null && sendMessage(7000, IDiyMsgIds.START_ACTIVITY, -1, intent, null);
		}
		if (tag instanceof UserFolderInfo || tag instanceof ScreenLiveFolderInfo) {
			// A folder already open for this tag is not opened a second time, but the click still
			// counts as handled; otherwise every open folder is closed first.
			if (mWorkspace.getFolderForTag(tag) == null) {
				closeFolders();
				FolderView folder = tag instanceof UserFolderInfo
						? new FolderView(activity, (ItemInfo) tag, ((UserFolderInfo) tag).mTitle, this)
						: new LiveFolder(activity, (ScreenLiveFolderInfo) tag, this);
				// The open folder covers the whole grid from cell 0,0 of the current screen; with
				// a 4 by 4 desktop it spans 4 by 4.
				mWorkspace.addItemToCurrentScreen(folder, 0, 0, mWorkspace.getDesktopColumns(),
						mWorkspace.getDesktopRows());
				// With no listener and long clicks turned off, a long press on the open folder
				// does nothing.
				folder.setOnLongClickListener(null);
				folder.setLongClickable(false);
				folder.requestFocus();
			}
			return true;
		}
		return false;
	}

	private void closeFolder(View folder) {
		((ViewGroup) folder.getParent()).removeView(folder);
	}

	private boolean closeFolders() {
		List folders = mWorkspace.getAllOpenFolders();
		for (Object folder : folders) {
			closeFolder((View) folder);
		}
		return !folders.isEmpty();
	}

	private void highlightFolder(boolean highlight, Rect rect) {
		// The centre of rect is compared with the child bounds exactly as given, with no offset
		// subtracted.
		FolderIcon icon = folderIconAt(mWorkspace.getCurrentScreen(), rect.centerX(), rect.centerY());
		if (icon != null) {
			icon.setHighlight(highlight);
		}
	}

	private FolderIcon folderIconAt(int screen, int x, int y) {
		CellLayout layout = (CellLayout) mWorkspace.getChildAt(screen);
		for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			// Only icons tagged UserFolderInfo match, so live folder icons never take a drop. The
			// bounds are half-open: an icon spanning left 0 to right 80 does not match x 80.
			if (child instanceof FolderIcon && child.getTag() instanceof UserFolderInfo
					&& x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				return (FolderIcon) child;
			}
		}
		return null;
	}

	private boolean onPopupOver(int event, Object obj) {
		switch (event) {
			case IPopupMenuEvent.CANCEL :
			case IPopupMenuEvent.SCALE_ICON_INVISIBLE :
				mWorkspace.clearEditState();
				return true;
			case IPopupMenuEvent.CLICK_RENAME :
				// A rename is ignored if no long click has recorded a view.
				if (mEditItemView != null) {
					rename(mEditItemView, (String) obj);
				}
				return true;
			case IPopupMenuEvent.CLICK_DEL :
				removeItem((View) obj);
				return true;
			case IPopupMenuEvent.CLICK_UNINSTALL :
				mWorkspace.clearEditState();
				Object tag = ((View) obj).getTag();
				// The edit state is cleared even when nothing can be uninstalled. Only a shortcut
				// whose intent names a component is passed on, as a package: URI built from that
				// component's package name.
				if (tag instanceof ShortCutInfo && ((ShortCutInfo) tag).mIntent != null
						&& ((ShortCutInfo) tag).mIntent.getComponent() != null) {
					AppManager.uninstallApp(activity, Uri.fromParts("package",
							((ShortCutInfo) tag).mIntent.getComponent().getPackageName(), null));
				}
				return true;
			case IPopupMenuEvent.CLICK_ZOOM :
				// The widget edit frame 1002 is shown first, then told to outline obj, the widget
				// view.
				sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 1002, null, null);
				postMessage(1002, IDiyMsgIds.WIDGET_EDIT_FRAME_SETUP, -1, obj, null);
				return true;
			default :
				return false;
		}
	}

	private void rename(View view, String title) {
		Object tag = view.getTag();
		if (tag instanceof ShortCutInfo) {
			((ShortCutInfo) tag).mTitle = title;
		} else if (tag instanceof UserFolderInfo) {
			((UserFolderInfo) tag).mTitle = title;
		} else if (tag instanceof ScreenLiveFolderInfo) {
			((ScreenLiveFolderInfo) tag).mTitle = title;
		} else {
			// A tag of any other type is left as it is and nothing is stored.
			return;
		}
		((TextView) view).setText(title);
		// Stored after the new title is shown on the view.
		mDataModel.updateScreenItem((ItemInfo) tag);
	}

	private void removeItem(View view) {
		// Also works for a view that is already detached: only the parent removal is skipped.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		Object tag = view.getTag();
		if (tag instanceof ScreenAppWidgetInfo) {
			// A widget's id is given back to the host before its row is removed.
			mAppWidgetHost.deleteAppWidgetId(((ScreenAppWidgetInfo) tag).mAppWidgetId);
		}
		if (tag instanceof ItemInfo) {
			mDataModel.removeScreenItem((ItemInfo) tag);
		}
		mWorkspace.clearEditState();
	}

	/**
	 * The apps of an app-list change (9000) that are no longer installed lose their shortcuts on
	 * the screens and in the folders, with their stored rows.
	 */
	private void removeUninstalledApps(List apps) {
		AppDataEngine engine = AppCore.getInstance(activity).getAppDataEngine();
		for (Object app : apps) {
			Intent intent = ((AppItemInfo) app).mIntent;
			// An app the engine still knows is kept; only intents with no app item lose their
			// shortcuts.
			if (engine.getAppItem(intent) != null) {
				continue;
			}
			for (int screen = 0; screen < mWorkspace.getChildCount(); screen++) {
				CellLayout layout = (CellLayout) mWorkspace.getChildAt(screen);
				// Runs backwards so removeViewAt only shifts children already visited: removing
				// child 3 of 0 to 4 moves only child 4.
				for (int i = layout.getChildCount() - 1; i >= 0; i--) {
					Object tag = layout.getChildAt(i).getTag();
					if (tag instanceof ShortCutInfo
							&& ConvertUtils.equal(((ShortCutInfo) tag).mIntent, intent)) {
						layout.removeViewAt(i);
						mDataModel.removeScreenItem((ItemInfo) tag);
					} else if (tag instanceof UserFolderInfo) {
						ArrayList<ShortCutInfo> contents = ((UserFolderInfo) tag).mContents;
						// Runs backwards for the same reason; each removed shortcut's row is
						// deleted through the object returned by remove.
						for (int j = contents.size() - 1; j >= 0; j--) {
							if (ConvertUtils.equal(contents.get(j).mIntent, intent)) {
								mDataModel.removeScreenItem(contents.remove(j));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Opens the drag layer and hands it the drag, then the folder icons of the screen as its drop
	 * areas. Workspace empties its list when this returns, so the posts carry a copy.
	 */
	private boolean startDrag(int param, View view, List points) {
		// Nothing is posted when the drag frame 9000 could not be shown.
		if (!sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 9000, null, null)) {
			return false;
		}
		postMessage(9000, IDiyMsgIds.DRAG_START, param, view, new ArrayList(points));
		postMessage(9000, IDiyMsgIds.SCREEN_FOLDER_AREA_LIST, -1, null,
				mWorkspace.getFolderRrects(mWorkspace.getCurrentScreen(), view));
		return true;
	}

	/**
	 * param -1 drops on the current screen, where a shortcut let go over a folder icon goes into
	 * that folder; otherwise param is the target screen. rect is the dropped image in this frame's
	 * coordinates.
	 */
	private boolean drop(int param, View view, Rect rect) {
		int screen = param < 0 ? mWorkspace.getCurrentScreen() : param;
		ItemInfo info = (ItemInfo) view.getTag();
		if (param < 0 && info instanceof ShortCutInfo) {
			// rect is in this frame's coordinates; subtracting the Workspace's left and top gives
			// Workspace coordinates. With the Workspace at top 50, a centre at (200, 300) is
			// tested at (200, 250).
			FolderIcon icon = folderIconAt(screen, rect.centerX() - mWorkspace.getLeft(),
					rect.centerY() - mWorkspace.getTop());
			if (icon != null) {
				icon.setHighlight(false);
				UserFolderInfo folder = (UserFolderInfo) icon.getTag();
				// removeItem deletes the shortcut's view and screen row; addFolderItem then stores
				// the same info as a row of the folder.
				removeItem(view);
				folder.mContents.add((ShortCutInfo) info);
				mDataModel.addFolderItem(folder, (ShortCutInfo) info);
				return true;
			}
		}
		int[] cell = new int[2];
		// On success, mWorkspace.drop fills cell with the chosen cell, and the item's new screen
		// and cell are stored; on failure the edit state is only cleared. The drop is always
		// reported as handled.
		if (mWorkspace.drop(rect.left - mWorkspace.getLeft(), rect.top - mWorkspace.getTop(), 0, 0,
				cell, screen)) {
			info.mScreenIndex = screen;
			info.mCellX = cell[0];
			info.mCellY = cell[1];
			mDataModel.updateScreenItem(info);
			// The desktop moves to the target screen when the drop was on another screen.
			if (screen != mWorkspace.getCurrentScreen()) {
				mWorkspace.snapToScreen(screen, false);
			}
		} else {
			mWorkspace.clearEditState();
		}
		return true;
	}

	private boolean addToFreeCell(int screen, ShortCutInfo info, List drop) {
		if (screen < 0) {
			screen = mWorkspace.getCurrentScreen();
		}
		CellLayout layout = (CellLayout) mWorkspace.getChildAt(screen);
		int[] cell = new int[2];
		// False with nothing stored when the screen does not exist or has no free 1 by 1 cell;
		// otherwise getVacantCell fills cell with a free cell.
		if (layout == null || !layout.getVacantCell(cell, 1, 1)) {
			return false;
		}
		// With a drop rect, findNearestArea overwrites cell with the free cell nearest the rect's
		// corner; getVacantCell has already shown that at least one free cell exists.
		if (drop != null) {
			// as drop places a moved item: the vacant cell nearest the dropped image's corner
			Rect rect = (Rect) drop.get(0);
			layout.findNearestArea(rect.left - mWorkspace.getLeft(), rect.top - mWorkspace.getTop(),
					1, 1, layout.findCellInfo(null, null), cell);
		}
		// Shortcuts added this way always take a single cell.
		info.mScreenIndex = screen;
		info.mCellX = cell[0];
		info.mCellY = cell[1];
		info.mSpanX = 1;
		info.mSpanY = 1;
		// The row is stored before the view is made and placed.
		mDataModel.addScreenItem(info);
		mWorkspace.addItemToScreen(createItemView(info), screen, cell[0], cell[1], 1, 1, false);
		return true;
	}

	private View createItemView(ItemInfo info) {
		View view = null;
		// Shortcuts become titled TextViews, both folder kinds become FolderIcons, and widgets are
		// created by the host from the provider info the AppWidgetManager holds for their id.
		if (info instanceof ShortCutInfo) {
			ShortCutInfo shortcut = (ShortCutInfo) info;
			TextView textView = new TextView(activity);
			setupItemView(textView, shortcut.mTitle, loadIcon(activity, shortcut.mIntent));
			view = textView;
		} else if (info instanceof UserFolderInfo) {
			view = new FolderIcon(activity, ((UserFolderInfo) info).mTitle);
		} else if (info instanceof ScreenLiveFolderInfo) {
			view = new FolderIcon(activity, ((ScreenLiveFolderInfo) info).mTitle);
		} else if (info instanceof ScreenAppWidgetInfo) {
			int appWidgetId = ((ScreenAppWidgetInfo) info).mAppWidgetId;
			view = mAppWidgetHost.createView(activity, appWidgetId,
					AppWidgetManager.getInstance(activity).getAppWidgetInfo(appWidgetId));
		}
		if (view != null) {
			view.setTag(info);
		}
		// A custom icon replaces the icon and keeps the title; the view must then be a TextView.
		if (info.mIconIntent != null) {
			setupItemView((TextView) view, ((TextView) view).getText(),
					loadIcon(activity, info.mIconIntent));
		}
		return view;
	}

	/** A desktop icon: the icon above its title. */
	static void setupItemView(TextView view, CharSequence title, Drawable icon) {
		Context context = view.getContext();
		// setCompoundDrawables draws a drawable at its own bounds, so the icon is given a 48dp
		// square first.
		int size = DrawUtils.dip2px(context, 48);
		icon.setBounds(0, 0, size, size);
		view.setCompoundDrawables(null, icon, null, null);
		view.setText(title);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		// A long title wraps to at most two lines.
		view.setMaxLines(2);
	}

	/** The activity's icon, or the system's default one. */
	static Drawable loadIcon(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		// A null intent, or one whose activity is not found, gets the system's default activity
		// icon.
		if (intent != null) {
			try {
				return pm.getActivityIcon(intent);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return pm.getDefaultActivityIcon();
	}
}
