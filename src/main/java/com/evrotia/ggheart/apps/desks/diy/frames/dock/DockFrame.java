/*
 * Connects the dock view to the dock's stored shortcut data. The constructor inflates DockView,
 * registers as an observer of DockControler and makes itself the monitor service's message sender.
 * Broadcast 1000 loads the settings and items and posts message 0 to DockFrameHandler to lay the
 * dock out. A click or long click records the touched icon in mCurrenDockIconView. Later callbacks
 * from dialogs, the icon preview and frame messages write the chosen intent or icon for that slot
 * through DockControler, then reload the items into dockView. Launches are not started here but
 * sent as START_ACTIVITY messages to target 7000.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.dock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.data.ShortCutSettingInfo;
import com.evrotia.ggheart.apps.desks.diy.GlobalContext;
import com.evrotia.ggheart.apps.desks.diy.ICustomAction;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPreferencesIds;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.diy.dock.DockData.IDockDataObserver;
import com.evrotia.ggheart.apps.desks.diy.dock.DockOper;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;
import com.evrotia.ggheart.apps.desks.dock.DockControler;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;
import com.evrotia.ggheart.apps.desks.model.dock.DockItemInfo;
import com.evrotia.ggheart.apps.desks.settings.diysetting.DockEditShortcut;
import com.evrotia.ggheart.apps.desks.settings.diysetting.DockSettingDialog;
import com.evrotia.ggheart.apps.desks.settings.diysetting.GotoIconPreviewControllor;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class DockFrame extends AbstractFrame implements IDockDataObserver, DockSettingListener,
		OperationHandler, BroadCasterObserver {

	/**
	 * Values stored with setState and compared in changeStyleIcon to decide whether a returning
	 * icon edit restores the saved default icon.
	 */
	public static final int STYLE_FROM_EDIT = 1;
	public static final int STYLE_FROM_APPLIST = 2;

	/**
	 * Static, so the slot chosen by the last click is shared across instances. changeApp,
	 * changeStyleIcon and OnDataChange all dereference it, so a click or long click must have set
	 * it before they run.
	 */
	public static DockIconView mCurrenDockIconView;
	private static int styleState;// 此处的状态是在改完图标去到应用编辑后返回的时候用
	DockView dockView;
	private LayoutInflater inflater;
	private ShortCutSettingInfo settings; // Dock栏配置信息
	/**
	 * Stays null until broadcast 1000 or an edit reloads it from DockControler. The same list
	 * object is also handed to dockView.mInfos.
	 */
	private ArrayList items; // ArrayList of DockItemInfo
	private Theme theme;
	/**
	 * The bitmap to restore when an icon edit is undone. It is set by changeApp in preview mode
	 * and by onLongClick.
	 */
	private Bitmap defaultIcon;

	public DockFrame(Activity activity, FrameManager father, int id, GlobalContext appContent,
			Theme theme, DockOper dockOper) {
		super(activity, father, id);
		this.theme = theme;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the frame manager attaches it through getContentView.
		dockView = (DockView) inflater.inflate(R.layout.dock, null);
		dockView.setmActivity(activity);
		DockControler dockControler = AppCore.getInstance(this.activity).getDockControler();
		if (dockControler != null) {
			dockControler.registerObserver(this);
		}
		AppCore.getInstance(this.activity).getMonitorSver().setMessageSender(this);
	}

	public void changeApp(ShortCutInfo shortCutInfo, boolean changeStyle) {
		// changeStyle true stores the intent with type 4 and opens the icon preview. False, used
		// for gesture picks, stores type 0 with no preview. Both write with flag 0, while
		// OnDataChange writes with flag 1.
		int type = changeStyle ? 4 : 0;
		Intent intent = shortCutInfo.mIntent;
		Bitmap icon;
		// If the data model has no original icon for this intent, the dock's plus icon is used
		// instead.
		if (AppCore.getInstance(activity).getDataModel().getOriginalIcon(intent) != null) {
			icon = AppCore.getInstance(activity).getDataModel().getOriginalIcon(intent).getBitmap();
		} else {
			icon = dockView.getmPlusIcon();
		}

		updateShortCutIntent(mCurrenDockIconView.mPosition, type, intent, 0);
		// Items are reloaded after every write so dockView shows the updated slot and its
		// missed-count badges.
		items = loadShortCutItems();
		dockView.mInfos = items;
		dockView.updateMissCounts();
		if (type == 4) {
			// Kept so that changeStyleIcon type 2 can put the app's own icon back after the
			// preview.
			defaultIcon = icon;
			GotoIconPreviewControllor iconPreview = new GotoIconPreviewControllor(activity);
			iconPreview.setData(settings.mStyle, icon);
			iconPreview.gotoIconPreview();
		}
	}

	/**
	 * 改完图标后返回时
	 * 
	 * @param args
	 */
	public void changeStyleIcon(Bundle args) {
		// The type in the returned bundle selects the source: 2 restores defaultIcon, 0 loads the
		// drawable resource "imageid", and 1 decodes the file "imagepath".
		int type = args.getInt("type");
		int OkOrCancle = args.getInt("OkOrCancle");
		if (type == 2) {
			// Coming from the app list always restores the default icon. Coming from the editor
			// restores it only when OkOrCancle is 1.
			if (styleState == STYLE_FROM_APPLIST
					|| (OkOrCancle == 1 && styleState == STYLE_FROM_EDIT)) {
				BitmapDrawable icon = new BitmapDrawable(defaultIcon);
				updateShortCutIcon(mCurrenDockIconView.mPosition, type, 0, null);
				mCurrenDockIconView.setImageDrawable(icon);
			}
		} else if (type == 0) {
			int imageId = args.getInt("imageid");
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), imageId);
			updateShortCutIcon(mCurrenDockIconView.mPosition, 0, imageId,
					null);
			// Only a decoded bitmap with no known config is rescaled, to a square of
			// dock_icon_size. Example: a 96x96 image with a 72 px dock size is scaled by 0.75.
			if (bitmap.getConfig() == null) {
				Matrix matrix = new Matrix();
				int width = activity.getResources().getDimensionPixelSize(R.dimen.dock_icon_size);
				matrix.setScale(width / ((float) bitmap.getWidth()), width
						/ ((float) bitmap.getHeight()));
				try {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
							matrix, true);
				} catch (OutOfMemoryError e) {
					OutOfMemoryHandler.handle();
				}
			}
			mCurrenDockIconView.setImageBitmap(bitmap);
		} else if (type == 1) {
			String iamgePath = args.getString("imagepath");
			if (iamgePath != null) {
				updateShortCutIcon(mCurrenDockIconView.mPosition, 1, 0,
						iamgePath);
				// The file is shown at its decoded size, with no scaling to the dock icon size.
				mCurrenDockIconView.setImageBitmap(BitmapFactory.decodeFile(iamgePath));
			}
		}
	}

	@Override
	public View getContentView() {
		return dockView;
	}

	@Override
	public void onVisiable(int visibility) {
		super.onVisiable(visibility);
		// Layout and show mode are recomputed each time the dock becomes visible, since they may
		// have changed while it was hidden.
		if (visibility == View.VISIBLE) {
			dockView.setParamsForPerLayout();
			dockView.isChangeShowMode();
		}
	}

	@Override
	public void onAdd() {
		super.onAdd();
	}

	@Override
	public void onRemove() {
		super.onRemove();
	}

	/**
	 * Clicks are ignored while dockView.mIsClickOn is false, and clicks on views other than icons
	 * do nothing.
	 */
	@Override
	public void onClick(View view) {
		if (dockView.mIsClickOn == false) {
		} else {
			if (view instanceof DockIconView) {
				mCurrenDockIconView = (DockIconView) view;
				respondClick();
			}
		}
	}

	/**
	 * The touched icon is recorded even when long clicks are disabled. The event is always
	 * consumed because the method always returns true.
	 */
	@Override
	public boolean onLongClick(View view) {
		mCurrenDockIconView = (DockIconView) view;
		if (dockView.mIsLongClickOn) {
			// Checks the slot against the loaded items, so no edit dialog opens before broadcast
			// 1000 has loaded them.
			if (items != null && mCurrenDockIconView.mPosition < items.size()) {
				DockItemInfo dockitem = (DockItemInfo) items.get(mCurrenDockIconView.mPosition);
				BitmapDrawable originalIcon = null;
				if (dockitem != null) {
					originalIcon = AppCore.getInstance(activity).getDockControler().
							getOriginalIcon(dockitem.mIntent);// 获取图片
				}
				if (originalIcon != null) {
					// The controller's original icon for the slot becomes the restore icon. With
					// none found, defaultIcon is cleared so an earlier slot's icon is not reused.
					defaultIcon = originalIcon.getBitmap();
				} else {
					defaultIcon = null;
				}
				DockEditShortcut dockEditShortcut = new DockEditShortcut(activity);
				dockEditShortcut.mListener = this;
				dockEditShortcut.show();
			}
		} else {
		}
		return true;
	}

	/**
	 * Flags 1 to 3 put a built-in action in the slot with type 4: 1 is the function menu, 2 is a
	 * blank slot and 3 is turn screen. Flags 100 to 105 store a plain action intent with type 0.
	 * Cases 1 and 2 also change the slot's icon; case 3 keeps the current icon.
	 */
	@Override
	public void OnDataChange(int flag) {
		Intent intent = null;
		int type = 0;
		BitmapDrawable icon = null;
		switch (flag) {
			case 1 :
				int resid = 0;
				switch (settings.mStyle) {
					case 1 :
						resid = R.drawable.dock_funcmenu_style1;
						break;
					case 2 :
						resid = R.drawable.dock_funcmenu_style2;
						break;
					case 3 :
						resid = R.drawable.dock_funcmenu_style3;
						break;
				}
				// A style other than 1 to 3 leaves resid at 0. No icon is stored, and the view is
				// given a null drawable.
				if (resid != 0) {
					icon = (BitmapDrawable) activity.getResources().getDrawable(resid);
					updateShortCutIcon(mCurrenDockIconView.mPosition, 0,
							resid, null);
				}
				intent = new Intent(ICustomAction.ACTION_SHOW_FUNCMENU);
				type = 4;
				mCurrenDockIconView.setImageDrawable(icon);

				mCurrenDockIconView.invalidate();

				dockView.setParamsForPerLayout();
				break;
			case 2 :
				int resid1 = 0;
				switch (settings.mStyle) {
					case 1 :
						resid1 = R.drawable.dock_blank_style1;
						break;
					case 2 :
						resid1 = R.drawable.dock_blank_style2;
						break;
					case 3 :
						resid1 = R.drawable.dock_blank_style3;
						break;
					// Unlike case 1, an unknown style falls back to the first blank icon.
					default :
						resid1 = R.drawable.dock_blank_style1;
						break;
				}
				updateShortCutIcon(mCurrenDockIconView.mPosition, 0,
						resid1, null);
				// The stored icon is the blank resource, while the view shows the plus icon.
				mCurrenDockIconView.setImageBitmap(dockView.getmPlusIcon());
				mCurrenDockIconView.invalidate();
				dockView.setParamsForPerLayout();
				intent = new Intent(ICustomAction.ACTION_BLANK);
				type = 4;
				break;
			case 3 :
				intent = new Intent(ICustomAction.ACTION_TURN_SCREEN);
				type = 4;
				break;
			case 100 :
				intent = new Intent(ICustomAction.ACTION_NONE);
				break;
			case 101 :
				intent = new Intent(ICustomAction.ACTION_SHOW_MAIN_SCREEN);
				break;
			case 102 :
				intent = new Intent(ICustomAction.ACTION_SHOW_MAIN_OR_PREVIEW);
				break;
			case 103 :
				intent = new Intent(ICustomAction.ACTION_SHOW_PREVIEW);
				break;
			case 104 :
				intent = new Intent(ICustomAction.ACTION_SHOW_FUNCMENU);
				break;
			case 105 :
				intent = new Intent(ICustomAction.ACTION_SHOW_HIDE_STATUSBAR);
				break;
			default :
				break;
		}
		// Runs for every flag. An unknown flag writes a null intent with type 0.
		updateShortCutIntent(mCurrenDockIconView.mPosition, type, intent, 1);
		items = loadShortCutItems();
		dockView.mInfos = items;
		dockView.updateMissCounts();
	}

	@Override
	public void notify(int state) {

	}

	/**
	 * dockView gets the items and this frame before bindSettings and initLayout run. settings must
	 * already be loaded, because bindSettings dereferences it.
	 */
	final void initDock() {
		dockView.mInfos = items;
		dockView.mFrame = this;
		bindSettings();

		dockView.initLayout();
	}

	private void bindSettings() {
		dockView.setmRowNum(settings.mRows);
		dockView.setmStyle(settings.mStyle);
		dockView.setmIsAutoCycle(settings.mAutoRevolve);
		dockView.SetSlaverOn(settings.mBgPicSwitch);
		// The three missed-count switches are static fields of ShortCutSettingInfo, not fields of
		// the loaded settings object.
		dockView.setmAutoMessageStatistic(ShortCutSettingInfo.mAutoMessageStatistic);
		dockView.setmAutoMisscallStatistic(ShortCutSettingInfo.mAutoMisscallStatistic);
		dockView.setmAutoMissmailStatistic(ShortCutSettingInfo.mAutoMissmailStatistic);
	}

	/**
	 * Returns true only for BACK_TO_MAIN_SCREEN. DOCK_SHOW_HIDE returns the result of sendMessage,
	 * and every other message returns false whether or not it was acted on.
	 */
	@Override
	public boolean handleMessage(int cmdId, int msgId, int param, Object object, List objects) {
		switch (msgId) {
			case IDiyMsgIds.DOCK_CHANGE_APP :	
				if (object != null && object instanceof ShortCutInfo) {
					// Change and add messages pass true, which opens the icon preview. The two
					// gesture variants below pass false.
					changeApp((ShortCutInfo) object, true);
					return false;
				}
				break;
			case IDiyMsgIds.DOCK_CHANGE_STYLE_APP :
				// The object is cast to Bundle without a type check.
				changeStyleIcon((Bundle) object);
				return false;
			case IDiyMsgIds.DOCK_ADD_APPLICATION :		
				if (object != null && object instanceof ShortCutInfo) {
					changeApp((ShortCutInfo) object, true);
					return false;
				}
				break;
			case IDiyMsgIds.DOCK_ADD_SHORTCUT :
				if (object != null && object instanceof ShortCutInfo) {
					changeApp((ShortCutInfo) object, true);
					return false;
				}
				break;
			case IDiyMsgIds.DOCK_ADD_APPLICATION_GESTURE :
				if (object != null && object instanceof ShortCutInfo) {
					changeApp((ShortCutInfo) object, false);
					return false;
				}
				break;
			case IDiyMsgIds.DOCK_ADD_SHORTCUT_FOR_GESTURE :
				if (object != null && object instanceof ShortCutInfo) {
					changeApp((ShortCutInfo) object, false);
					return false;
				}
				break;
			case IDiyMsgIds.SYSTEM_ON_DESTROY :
				clearResources();
				return false;
			case IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED :

				if (dockView != null) {
					dockView.respondDirectionChange();// 改变横竖屏的时候需要调用到此类
					return false;
				}
				break;
			case IDiyMsgIds.SYSTEM_ON_RESUME :
				if (dockView != null) {
					// On resume the monitor service is started again and the badge settings and
					// layout are refreshed.
					AppCore.getInstance(activity).getMonitorSver().start();
					dockView.updateMissCountSetting();
					dockView.setParamsForPerLayout();
					dockView.isChangeShowMode();
					return false;
				}
				break;		
			case IDiyMsgIds.MONITORSVER_CALLCOUNT :
				// A count is applied only while its statistic switch is on; otherwise the message
				// falls through to false.
				if (dockView != null && ShortCutSettingInfo.mAutoMisscallStatistic	) {
					dockView.setMissCount(DockView.KIND_CALL, ShortCutSettingInfo.mAutoMisscallStatistic, param);
					return false;
				}
				break;
			case IDiyMsgIds.MONITORSVER_SMSCOUNT :
				if (dockView != null && ShortCutSettingInfo.mAutoMessageStatistic) {
					dockView.setMissCount(DockView.KIND_SMS, ShortCutSettingInfo.mAutoMessageStatistic, param);
					return false;
				}
				break;
			case IDiyMsgIds.SHOW_HIDE_STATUSBAR :
				if (getVisibility() == View.VISIBLE) {
					dockView.setParamsForPerLayout();
					return false;
				}
				break;
			case IDiyMsgIds.APPCORE_DATACHANGE :
				// Apps came or went: laid out again once DockControler, told next (event 3), has
				// blanked the slots of uninstalled apps. A dock not laid out yet waits for 1000.
				if (settings != null) {
					handler.sendEmptyMessage(0);
					return false;
				}
				break;
			case IDiyMsgIds.BACK_TO_MAIN_SCREEN :
				return true;
			case IDiyMsgIds.DOCK_SHOW_HIDE : // 显示或隐藏dock
				// Toggles the dock by asking target 7000 to hide or show the frame with this
				// frame's id.
				return sendMessage(7000, getVisibility() == View.VISIBLE ? IDiyMsgIds.HIDE_FRAME : IDiyMsgIds.SHOW_FRAME, getId(), null, null);
		}
		return false;
	}

	@Override
	public void startActivitySafely(DockItemInfo info) {
		sendMessage(7000, IDiyMsgIds.START_ACTIVITY, -1, info.mIntent, null);
	}

	@Override
	public void respondClick() {
		// An app item launches the app's own intent. Otherwise the slot's intent is launched
		// unless it is missing or the blank action. A blank slot opens the setting dialog instead.
		if (mCurrenDockIconView.mPosition < items.size()) {
			DockItemInfo dockinfo = (DockItemInfo) items.get(mCurrenDockIconView.mPosition);
			if (dockinfo != null) {
				if (dockinfo.getAppItemInfo() != null) {
					Intent intent = ((DockItemInfo) items.get(mCurrenDockIconView.mPosition))
							.getAppItemInfo().mIntent;
					sendMessage(7000, IDiyMsgIds.START_ACTIVITY,
							-1, intent, null);

				} else {
					if (dockinfo.mIntent != null
							&& !ICustomAction.ACTION_BLANK.equals(dockinfo.mIntent.getAction())) {
						sendMessage(7000,
								IDiyMsgIds.START_ACTIVITY, -1, dockinfo.mIntent, null);

					} else {
						PreferencesManager preferences = PreferencesManager.getInstance();
						int count = preferences.getInt(IPreferencesIds.Dock_PRESS_TIP, 0);

						// The tip is shown for the first five presses only. Example: a stored
						// count of 4 becomes 5 and shows the toast; at 5 no toast is shown.
						if (count < 5) {
							count++;
							preferences.putInt(IPreferencesIds.Dock_PRESS_TIP, count);
							showToast(R.string.dock_tip);
						}
						DockSettingDialog dockSetting = new DockSettingDialog(activity);
						dockSetting.mListener = this;
						dockSetting.show();

					}
				}
			}
		}
	}

	private void showToast(int resId) {
		Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void selectShortCut(boolean changeStyle) {
		// true asks for the shortcut selector whose pick comes back as DOCK_ADD_SHORTCUT. false
		// uses the gesture variant, whose pick comes back as DOCK_ADD_SHORTCUT_FOR_GESTURE.
		if (changeStyle) {
			sendMessage(7000,
					IDiyMsgIds.DOCK_ENTER_SHORTCUT_SELECT, -1, null, null);
		} else {
			sendMessage(7000,
					IDiyMsgIds.DOCK_ENTER_SHORTCUT_SELECT_FOR_GESTURE, -1, null, null);
		}
	}

	@Override
	public int getStyle() {
		return settings.mStyle;
	}

	@Override
	public void onBCChange(int msgId, int param, Object object, List objects) {
		// 1000 loads the settings and items and then lays the dock out through the handler. 1011
		// updates the mail badge. 1100 reloads and rebinds the settings on the existing layout.
		switch (msgId) {
			case 1000 :
				settings = loadShortCutSetting();
				items = loadShortCutItems(); // 装载Dock栏图标配置数据
				handler.sendEmptyMessage(0);
				break;
			case 1011 :
				if (dockView != null) {
					if (ShortCutSettingInfo.mAutoMissmailStatistic) {
						dockView.setMissCount(DockView.KIND_MAIL, ShortCutSettingInfo.mAutoMissmailStatistic,
								param);
					}
				}
				break;
			case 1100 :
				settings = loadShortCutSetting(); // 装载Dock栏配置信息
				bindSettings();
				// Unlike case 1011, this case does not check dockView for null.
				dockView.respondSettingChange(settings);
				break;
			default:
				break;
		}
	}

	@Override
	public void respondGesture(Intent intent) {
		sendMessage(7000, IDiyMsgIds.START_ACTIVITY, -1, intent, null);

	}

	@Override
	public Bitmap getAppDefaultIcon() {
		return defaultIcon;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Static, so the value survives the trip through the app editor and is read when
	 * changeStyleIcon runs.
	 */
	public static void setState(int state) {
		styleState = state;
	}

	/**
	 * 加载Dock栏图标数据
	 * 
	 * @return
	 */
	private ArrayList loadShortCutItems() {
		// Returns null when no DockControler is available. Callers then hold null items until the
		// next load.
		DockControler dockControler = AppCore.getInstance(activity).getDockControler();
		ArrayList item = null;
		if (dockControler != null) {
			item = dockControler.getShortCutItems();
		}
		return item;
	}

	/**
	 * 更新快捷方式intent
	 * 
	 * @param position
	 * @param type
	 * @param intent
	 * @param flag
	 */
	private void updateShortCutIntent(int position, int type, Intent intent, int flag) {
		DockControler dockControler = AppCore.getInstance(activity).getDockControler();
		if (dockControler != null) {
			// The flag is passed to DockControler unchanged. changeApp passes 0 and OnDataChange
			// passes 1.
			dockControler.updateShortCutItemIntent(position, type, intent, flag);
		}
	}

	/**
	 * 更新快捷方式图标
	 * 
	 * @param position
	 * @param type
	 * @param resId
	 * @param iconPath
	 */
	private void updateShortCutIcon(int position, int type, int resId, String iconPath) {
		DockControler dockControler = AppCore.getInstance(activity).getDockControler();
		if (dockControler != null) {
			dockControler.updateShortCutItemIcon(position, type, resId, iconPath);
		}
	}

	/**
	 * 读取设置
	 * 
	 * @return
	 */
	private ShortCutSettingInfo loadShortCutSetting() {
		DockControler dockControler = AppCore.getInstance(activity).getDockControler();
		ShortCutSettingInfo info = null;
		if (dockControler != null) {
			info = dockControler.getShortCurSetting();
		}
		return info;
	}

	/**
	 * 销毁所有资源
	 */
	private void clearResources() {
		// The static field is cleared so the view does not outlive the activity.
		if (mCurrenDockIconView != null) {
			mCurrenDockIconView.clearSelf();
			mCurrenDockIconView = null;
		}
		if (items != null) {
			// Clearing in place also empties dockView.mInfos, which refers to the same list.
			items.clear();
		}
		if (defaultIcon != null && !defaultIcon.isRecycled()) {
			defaultIcon.recycle();
		}
		if (dockView != null) {
			dockView.clearSelf();
		}
	}

	/**
	 * Created as each instance is constructed. It receives message 0 from APPCORE_DATACHANGE and
	 * broadcast 1000 to lay out the dock.
	 */
	Handler handler = new DockFrameHandler(this);
}
