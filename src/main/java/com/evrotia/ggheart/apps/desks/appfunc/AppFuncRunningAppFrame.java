/*
 * Shows a small action panel for one running task beside its icon, from which the user can kill
 * the task, open its details, skip its info, or add it to or remove it from the ignore list. Two
 * copies of the same panel layout are inflated once. A position message picks which copy is
 * attached to the root layout, depending on whether the task is ignored, then places that copy's
 * scroll view near the icon with a background chosen by row and column. Each button, a touch on
 * the root text, a configuration change or Back removes the frame through a REMOVE_FRAME message.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import com.gau.go.launcher.R;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.util.DrawUtils;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FuncAppDataHandler;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;
import com.evrotia.ggheart.apps.desks.model.fun.FunTaskItemInfo;

import java.util.List;

/**
 * 运行应用管理界面
 */
public class AppFuncRunningAppFrame extends AbstractFrame implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Set as side effects of computeColumnIndex and computeRowIndex, then read by updatePosition
	 * as the scroll view's left and top margins.
	 */
	protected int xOffset;
	protected int yOffset;

	private LinearLayout mRootLayout;

	private RelativeLayout mNormalRunningAppsView;

	private RelativeLayout mIgnoredRunningAppView;

	// 普通选项界面控件
	private ImageButton mKillAppButton;
	private ImageButton mAddIgnoreButton;
	private ImageButton mGotoDetailButton;
	private ImageButton mSkipInfoButton;
	private TextView mRootButton;

	// 忽略列表界面控件
	private ImageButton mDelIgnoreButton;
	private ImageButton mIgnoredKillAppButton;
	private ImageButton mIgnoredGotoDetailButton;
	private ImageButton mIgnoredSkipInfoButton;
	private TextView mIgnoredRootButton;

	/**
	 * Panel size in pixels, from 255 by 110 dip; the width drives the column choice and the height
	 * drives the row choice.
	 */
	protected int mPanelWidth;
	protected int mPanelHeight;

	/**
	 * The icon position, the screen top and the task, all filled only by the position message in
	 * handleMessage.
	 */
	private int mIconX;
	private int mIconY;
	private int mScreenTop;
	private FunTaskItemInfo mTaskInfo;
	/**
	 * Whichever of the two panels is attached. It stays null until the first position message
	 * arrives, and updatePosition reads it.
	 */
	private RelativeLayout mCurrentView;
	/**
	 * Static, so it is shared by every instance; within this class only the skip button sets it to
	 * true.
	 */
	private static boolean sAppInfoShown = false;
	protected LayoutInflater mInflater;

	/**
	 * Looked up again inside the current panel on each updatePosition; clearBackground uses the
	 * latest one found.
	 */
	protected HorizontalScrollView mScrollView;

	// 背景图，按[行][列]取
	protected final int[][] mBackgroundResIds = {
			{ R.drawable.menu_bg_below_0, R.drawable.menu_bg_below_1, R.drawable.menu_bg_below_2,
					R.drawable.menu_bg_below_3, R.drawable.menu_bg_below_4 },
			{ R.drawable.menu_bg_above_0, R.drawable.menu_bg_above_1, R.drawable.menu_bg_above_2,
					R.drawable.menu_bg_above_3, R.drawable.menu_bg_above_4 } };

	/**
	 * The ignored panel reuses the add-to-ignore button as a remove button, with its own drawable
	 * and label, so its click is told apart only by which field holds the view.
	 */
	public AppFuncRunningAppFrame(Activity activity, FrameManager frameManager, int layer) {
		super(activity, frameManager, layer);

		mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mRootLayout = new LinearLayout(activity);
		mRootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mPanelWidth = DrawUtils.dip2px(activity, 255);
		mPanelHeight = DrawUtils.dip2px(activity, 110);

		// 外层view布局文件和ignoredLayout布局文件是一样的
		mNormalRunningAppsView = (RelativeLayout) mInflater.inflate(
				R.layout.running_app_panel, null);
		mKillAppButton = (ImageButton) mNormalRunningAppsView.findViewById(R.id.kill_app);
		mAddIgnoreButton = (ImageButton) mNormalRunningAppsView
				.findViewById(R.id.add_to_ignore_list);
		mAddIgnoreButton.setImageDrawable(activity.getResources().getDrawable(
				R.drawable.running_lock_add));
		mGotoDetailButton = (ImageButton) mNormalRunningAppsView.findViewById(R.id.app_detail);
		mSkipInfoButton = (ImageButton) mNormalRunningAppsView.findViewById(R.id.skip_information);
		mRootButton = (TextView) mNormalRunningAppsView.findViewById(R.id.root);
		mKillAppButton.setOnClickListener(this);
		mAddIgnoreButton.setOnClickListener(this);
		mGotoDetailButton.setOnClickListener(this);
		mSkipInfoButton.setOnClickListener(this);
		// A touch listener is used instead of a click listener so the frame closes on ACTION_DOWN
		// rather than waiting for release.
		mRootButton.setOnTouchListener(this);

		mIgnoredRunningAppView = (RelativeLayout) mInflater.inflate(
				R.layout.running_app_panel, null);
		mDelIgnoreButton = (ImageButton) mIgnoredRunningAppView
				.findViewById(R.id.add_to_ignore_list);
		mDelIgnoreButton.setImageDrawable(activity.getResources().getDrawable(
				R.drawable.running_lock_remove));
		TextView txtview = (TextView) mIgnoredRunningAppView
				.findViewById(R.id.ignorelist_add_or_cancel);
		txtview.setText(activity.getResources().getText(R.string.running_lock_remove));
		mIgnoredKillAppButton = (ImageButton) mIgnoredRunningAppView.findViewById(R.id.kill_app);
		mIgnoredGotoDetailButton = (ImageButton) mIgnoredRunningAppView
				.findViewById(R.id.app_detail);
		mIgnoredSkipInfoButton = (ImageButton) mIgnoredRunningAppView
				.findViewById(R.id.skip_information);
		mIgnoredRootButton = (TextView) mIgnoredRunningAppView.findViewById(R.id.root);
		mIgnoredKillAppButton.setOnClickListener(this);
		mDelIgnoreButton.setOnClickListener(this);
		mIgnoredGotoDetailButton.setOnClickListener(this);
		mIgnoredSkipInfoButton.setOnClickListener(this);
		mIgnoredRootButton.setOnTouchListener(this);

		// A single params object is shared by both panels, which is workable because only one of
		// them is attached at a time.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mNormalRunningAppsView.setLayoutParams(params);
		mIgnoredRunningAppView.setLayoutParams(params);
	}

	public static boolean getIsAppInfoShow() {
		return sAppInfoShown;
	}

	public static void setIsAppInfoShow(boolean sAppInfoShown) {
		AppFuncRunningAppFrame.sAppInfoShown = sAppInfoShown;
	}

	@Override
	public void onAdd() {
		super.onAdd();
		frameManager.registKey(this);
	}

	@Override
	public void onRemove() {
		super.onRemove();
		frameManager.unRegistKey(this);
	}

	@Override
	public boolean handleMessage(int target, int msgId, int param, Object object, List objects) {
		switch (msgId) {
		case IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED:
			closeFrame();
			break;
		// objects must hold three Integers in the order icon x, icon y, screen top, and object
		// must be the task, or the casts fail.
		case IDiyMsgIds.SEND_APPFUNC_RUNNING_APP_EDIT_LAYER_POSITION:
			mIconX = (Integer) objects.get(0);
			mIconY = (Integer) objects.get(1);
			mScreenTop = (Integer) objects.get(2);
			mTaskInfo = (FunTaskItemInfo) object;
			// This order is required because updateIgnoreView sets mCurrentView, which
			// updatePosition then searches for the scroll view.
			updateIgnoreView();
			updatePosition();
			break;
		default:
			break;
		}
		// Returns false for every message, handled or not.
		return false;
	}

	@Override
	public View getContentView() {
		return mRootLayout;
	}

	/** Back is taken on key-down too, so that nothing below acts on it before key-up closes this frame. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = super.onKeyUp(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is acted on only at key-up, which removes the frame by its own id.
			sendMessage(7000, IDiyMsgIds.REMOVE_FRAME,
					getId(), null, null);
			// Hands key handling back to AppFuncFrame, since onRemove unregisters this frame's
			// keys.
			AppFuncFrame.getInstance().registKey();
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	// 一共五列，根据图标横坐标选择背景列并计算横向偏移
	protected int computeColumnIndex(int width, int iconX, int screenWidth) {
		int arrowOffset = DrawUtils.dip2px(activity, 43);
		int column;
		// The first matching branch wins. Example with width 510, screen 1080 and arrowOffset 86:
		// x=600 gives column 2 and offset 345; x=200 gives column 1 and offset 30; x=100 gives
		// column 0 and offset 14; x=900 gives column 3 and offset 560; x=1000 gives column 4 and
		// offset 576. An x of exactly 255 falls into column 1.
		if (iconX > width / 2 && iconX < screenWidth - width / 2) {
			xOffset = iconX - width / 2;
			column = 2;
		} else if (iconX >= width / 3 && iconX <= width / 2) {
			xOffset = iconX - width / 3;
			column = 1;
		} else if (iconX < width / 3) {
			xOffset = iconX - arrowOffset;
			column = 0;
		} else if (iconX >= screenWidth - width / 2 && iconX <= screenWidth - width / 3) {
			xOffset = iconX - 2 * width / 3;
			column = 3;
		} else {
			xOffset = arrowOffset + iconX - width;
			column = 4;
		}
		return column;
	}

	// 一共两行，保证icon不被挡住
	protected int computeRowIndex(int statusHeight) {
		int row = 0;
		// 图标上方放不下信息框时，把信息框放到顶部
		if (mPanelHeight > mIconY - statusHeight) {
			yOffset = mScreenTop;
			row = 0;
		} else {
			yOffset = mIconY - mPanelHeight;
			row = 1;
		}
		return row;
	}

	protected void updatePosition() {
		// 计算屏幕分辨率来决定图片的位置
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// A fixed 10 dip is used as the status bar height rather than a measured value.
		int statusBarHeight = DrawUtils.dip2px(activity, 10);
		// Both calls must run before the margins below are read, since they write xOffset and
		// yOffset.
		int row = computeRowIndex(statusBarHeight);
		int column = computeColumnIndex(mPanelWidth, mIconX, width);

		mScrollView = (HorizontalScrollView) mCurrentView
				.findViewById(R.id.running_app_item_scrollview);
		try {
			mScrollView.setBackgroundResource(mBackgroundResIds[row][column]);
		} catch (OutOfMemoryError e) {
			OutOfMemoryHandler.handle();
		} catch (Throwable exx) {
			exx.printStackTrace();
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollView
				.getLayoutParams();
		layoutParams.leftMargin = xOffset;
		layoutParams.topMargin = yOffset;
		mScrollView.setLayoutParams(layoutParams);
	}

	private void updateIgnoreView() {
		AppCore appCore = AppCore.getInstance(activity);
		// The task's intent decides which panel to show.
		boolean isIgnoreTask = appCore.getTaskMgrControler().isIgnoreTask(
				mTaskInfo.getAppItemInfo().mIntent);
		if (isIgnoreTask) {
			// The other panel is removed first so that only one is a child of the root.
			mRootLayout.removeView(mNormalRunningAppsView);
			mRootLayout.addView(mIgnoredRunningAppView);
			mCurrentView = mIgnoredRunningAppView;
		} else {
			mRootLayout.removeView(mIgnoredRunningAppView);
			mRootLayout.addView(mNormalRunningAppsView);
			mCurrentView = mNormalRunningAppsView;
		}
	}

	private void closeFrame() {
		// The background is dropped before removal, then a GC runs if the heap is near its limit.
		clearBackground();
		OutOfMemoryHandler.gcIfAllocateOutOfHeapSize();
		sendMessage(7000,
				IDiyMsgIds.REMOVE_FRAME, 4001, null,
				null);
	}

	protected void clearBackground() {
		if (mScrollView != null) {
			mScrollView.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Each action closes the frame first; mTaskInfo is still held, so the calls after
		// closeFrame can use it.
		if (v == mKillAppButton || v == mIgnoredKillAppButton) {
			closeFrame();
			FuncAppDataHandler.getInstance().terminateApp(mTaskInfo.getPid());
		} else if (v == mGotoDetailButton || v == mIgnoredGotoDetailButton) {
			closeFrame();
			try {
				AppFuncFrame.getInstance().sendMessage(7000,
						IDiyMsgIds.START_ACTIVITY, -1,
						mTaskInfo.getAppItemInfo().mIntent, null);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else if (v == mSkipInfoButton || v == mIgnoredSkipInfoButton) {
			// The static flag is set before the skip request so that other code reading it sees
			// that info was skipped.
			sAppInfoShown = true;
			closeFrame();
			AppCore.getInstance(activity).getTaskMgrControler()
					.skipAppInfobyIntent(mTaskInfo.getAppItemInfo().mIntent);
		} else if (v == mAddIgnoreButton) {
			closeFrame();
			Log.i("pl", "addIgnoreAppItem");
			AppCore.getInstance(activity).getTaskMgrControler()
					.addIgnoreAppItem(mTaskInfo.getAppItemInfo().mIntent);
		} else if (v == mDelIgnoreButton) {
			closeFrame();
			Log.i("pl", "delIgnoreAppItem");
			AppCore.getInstance(activity).getTaskMgrControler()
					.delIgnoreAppItem(mTaskInfo.getAppItemInfo().mIntent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == mRootButton || v == mIgnoredRootButton) {
			final int action = event.getAction();
			// The mask ignores pointer index bits, so the first finger down closes the frame.
			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				closeFrame();
			}
		}
		// Every touch is consumed, including the rest of the gesture after the frame closes.
		return true;
	}
}
