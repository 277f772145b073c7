package com.evrotia.ggheart.apps.desks.diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.evrotia.core.framework.frame.AnimateBean;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.framework.frame.MessageSender;
import com.evrotia.core.framework.frame.TimerBean;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.data.GestureSettingInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;
import com.evrotia.ggheart.apps.desks.net.VersionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The desktop's scheduler, message handler 7000: it shows and removes frames, starts activities
 * and custom actions, runs gestures, and leads the start through preload, tip and usage timer.
 */
public class DiyScheduler extends MessageSender implements IMessageHandler, PreLoadManager.IPreLoadListener,
		BroadCasterObserver {
	public static final int ID = 7000;
	static final int REQUEST_PICK_SHORTCUT = 1;
	static final int REQUEST_PICK_SHORTCUT_FOR_GESTURE = 2;
	/** The preload state of the app list (res/xml/pre_load_config). */
	static final int PRELOAD_APPS = 1;
	/** Default gesture actions for swipe up, swipe down and pinch in. */
	private static final int[] DEFAULT_GESTURE_ACTIONS = {4, 6, 3};

	Context context;
	Activity activity;
	FrameManager frameManager;
	FrameControl frameController;
	PreLoadManager preLoadManager;
	boolean initialized;
	int timerRequestCode = ID;
	long usedTime;
	long timerInterval = 60000;

	private DiySchedulerHandler handler;
	private GestureHandler gestureHandler;
	private TimerBean usageTimer;
	private ProgressDialog loadingDialog;
	/** Removals still waiting on the main looper, by frame id. */
	private Map pendingRemovals = new HashMap();

	public DiyScheduler(Activity activity, FrameManager frameManager) {
		super(frameManager.getMessageManager());
		this.activity = activity;
		this.context = activity;
		this.frameManager = frameManager;
		handler = new DiySchedulerHandler(this);
		frameManager.getMessageManager().registMsgHandler(this);
		frameController = new FrameControl(activity, frameManager, new GlobalContext(), new Theme(), this);
		gestureHandler = new GestureHandler(frameController, this, activity);
	}

	/**
	 * Shows wallpaper, screens and dock, starts preloading with its dialog, the data thread and
	 * the usage timer.
	 */
	public void start() {
		frameController.show(2000);
		frameController.show(1000);
		frameController.show(6000);

		preLoadManager = new PreLoadManager(context, frameManager.getTimerManager());
		preLoadManager.registListener(this);
		preLoadManager.startLoadTimer();
		if (!preLoadManager.isPreLoadComplete()) {
			loadingDialog = new ProgressDialog(activity);
			loadingDialog.setMessage(activity.getString(com.gau.go.launcher.R.string.loading));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
		new DiySchedulerInitThread(this).start();

		usageTimer = new TimerBean();
		usageTimer.mRequestCode = timerRequestCode;
		usageTimer.mDelay = timerInterval;
		usageTimer.mPeriod = timerInterval;
		usageTimer.mTimes = 0;
		usageTimer.mListeners.add(new DiySchedulerTimerListener(this));
		frameManager.startTimer(usageTimer);
	}

	public int getId() {
		return ID;
	}

	public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
		switch (msgId) {
		case IDiyMsgIds.REMOVE_FRAME: {
			// Removed on the main looper: key and touch loops may still walk the frame.
			Object token = new Object();
			pendingRemovals.put(param, token);
			handler.sendMessage(handler.obtainMessage(IDiyMsgIds.REMOVE_FRAME, param, 0, token));
			return true;
		}
		case IDiyMsgIds.SHOW_FRAME: {
			// Shown at once, so the caller can message the frame next; a removal of the same
			// frame asked for earlier runs first.
			Object token = pendingRemovals.remove(param);
			if (token != null && handler.hasMessages(IDiyMsgIds.REMOVE_FRAME, token)) {
				handler.removeMessages(IDiyMsgIds.REMOVE_FRAME, token);
				frameController.disShow(param);
			}
			handler.handleMessage(handler.obtainMessage(IDiyMsgIds.SHOW_FRAME, param, 0));
			return true;
		}
		case IDiyMsgIds.HIDE_FRAME:
			frameController.hide(param);
			return true;
		case IDiyMsgIds.START_ACTIVITY:
			return startActivity((Intent) obj);
		case IDiyMsgIds.REGIST_ANIMATE:
			((AnimateBean) obj).mListeners.add(frameController);
			return frameManager.registAnimate((AnimateBean) obj);
		case IDiyMsgIds.UNREGIST_ANIMATE:
			return frameManager.unRegistAnimate((AnimateBean) obj);
		case IDiyMsgIds.SYSTEM_ON_STOP:
			handler.post(new DiySchedulerStopSearchTask(this));
			return false;
		case IDiyMsgIds.SHOW_HIDE_STATUSBAR:
			toggleStatusBar();
			return true;
		case IDiyMsgIds.DOCK_ENTER_SHORTCUT_SELECT:
		case IDiyMsgIds.DOCK_ENTER_SHORTCUT_SELECT_FOR_GESTURE:
			return pickShortcut(msgId == IDiyMsgIds.DOCK_ENTER_SHORTCUT_SELECT ? REQUEST_PICK_SHORTCUT : REQUEST_PICK_SHORTCUT_FOR_GESTURE);
		case IDiyMsgIds.SHOW_UPDATE_DIALOG:
			if (obj instanceof VersionInfo) {
				new DialogFrame(activity).show((VersionInfo) obj);
			}
			return false;
		case IDiyMsgIds.SCREEN_SLIDE_UP:
		case IDiyMsgIds.SCREEN_SLIDE_DOWN:
		case IDiyMsgIds.SCREEN_PINCH_IN:
			gestureHandler.handleGesture(getGestureSettingInfo(msgId - IDiyMsgIds.SCREEN_SLIDE_UP));
			return true;
		case IDiyMsgIds.SHOW_LOAD_DIALOG:
		case IDiyMsgIds.PRELOAD_COMPLETE:
		case IDiyMsgIds.TIP_FRAME_LEAVE:
			handler.sendEmptyMessage(msgId);
			return true;
		default:
			return false;
		}
	}

	/**
	 * The custom actions act inside the desktop; other intents start their activity.
	 */
	private boolean startActivity(Intent intent) {
		String action = intent == null ? null : intent.getAction();
		if (ICustomAction.ACTION_SHOW_MAIN_SCREEN.equals(action)) {
			sendBroadcastMessage(IDiyMsgIds.BACK_TO_MAIN_SCREEN, -1, null, null);
			sendMessage(1000, IDiyMsgIds.SCREEN_SHOW_HOME, -1, null, null);
		} else if (ICustomAction.ACTION_SHOW_MAIN_OR_PREVIEW.equals(action)) {
			sendMessage(1000, IDiyMsgIds.SCREEN_SHOW_MAIN_SCREEN_OR_PREVIEW, -1, null, null);
		} else if (ICustomAction.ACTION_SHOW_PREVIEW.equals(action)) {
			sendMessage(1000, IDiyMsgIds.SCREEN_SHOW_PREVIEW, -1, null, null);
		} else if (ICustomAction.ACTION_SHOW_FUNCMENU.equals(action)) {
			frameController.showOrDisShow(4000);
		} else if (ICustomAction.ACTION_SHOW_HIDE_STATUSBAR.equals(action)) {
			toggleStatusBar();
		} else if (ICustomAction.ACTION_TURN_SCREEN.equals(action)) {
			sendMessage(1000, IDiyMsgIds.SCREEN_SHOW_NEXTSCREEN, -1, null, null);
		} else if (intent != null && !ICustomAction.ACTION_NONE.equals(action)
				&& !ICustomAction.ACTION_BLANK.equals(action)) {
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
		return true;
	}

	private void toggleStatusBar() {
		int flags = activity.getWindow().getAttributes().flags;
		if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		sendMessage(6000, IDiyMsgIds.SHOW_HIDE_STATUSBAR, -1, null, null);
	}

	private boolean pickShortcut(int requestCode) {
		Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		try {
			activity.startActivityForResult(pick, requestCode);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * The picked app goes to the dock: 3103 for a dock slot, 3105 for a gesture.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			int msgId = requestCode == REQUEST_PICK_SHORTCUT ? IDiyMsgIds.DOCK_ADD_APPLICATION : IDiyMsgIds.DOCK_ADD_APPLICATION_GESTURE;
			ShortCutInfo info = new ShortCutInfo();
			info.mIntent = data;
			sendMessage(6000, msgId, -1, info, null);
		}
	}

	/**
	 * A gesture's action, kept in the preferences as gesture_action_N (with gesture_uri_N for a
	 * custom Intent).
	 */
	private GestureSettingInfo getGestureSettingInfo(int gesture) {
		GestureSettingInfo info = new GestureSettingInfo();
		info.mGestureAction = PreferencesManager.getInstance().getInt("gesture_action_" + gesture,
				DEFAULT_GESTURE_ACTIONS[gesture]);
		info.mAction = PreferencesManager.getInstance().getString("gesture_uri_" + gesture, null);
		return info;
	}

	/**
	 * The app engine's load done (4) completes the app list's preload state.
	 */
	public void onBCChange(int msgId, int param, Object obj, List list) {
		if (msgId == 4 && preLoadManager != null) {
			preLoadManager.preLoadComplete(PRELOAD_APPS);
		}
	}

	public void onPreLoadComplete() {
		handler.sendEmptyMessage(IDiyMsgIds.PRELOAD_COMPLETE);
	}

	void initDiyData() {
		AppCore appCore = AppCore.getInstance(context.getApplicationContext());
		appCore.addDataChangeListener(new DiySchedulerDataListener(this));
		appCore.getAppDataEngine().registerObserver(this);
	}

	void refreshAppData() {
		AppCore.getInstance(context.getApplicationContext()).getAppDataEngine()
				.scanInitAllAppItems(frameManager.getTimerManager());
	}

	void dismissProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * The step after the tip: a stored special version offers to reset the dock's style.
	 */
	void showTipFrame() {
		if (PreferencesManager.getInstance().getString(IPreferencesIds.CUR_SPECIAL_VERSION, null) != null) {
			new AlertDialog.Builder(activity).setMessage(com.gau.go.launcher.R.string.reset_dock_style)
					.setPositiveButton(android.R.string.ok, new DiySchedulerResetDockListener(this))
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	/**
	 * Apps left the phone; the frames answer the 9000 broadcast that follows.
	 */
	void onDataRemoved() {
	}

	/**
	 * Apps came to the phone; the frames answer the 9000 broadcast that follows.
	 */
	void onDataUpdated() {
	}

	public void onDestroy() {
		frameManager.cancelTimer(usageTimer);
		handler.removeCallbacksAndMessages(null);
		if (preLoadManager != null) {
			preLoadManager.clearAll();
		}
		frameController.clearAll();
	}
}
