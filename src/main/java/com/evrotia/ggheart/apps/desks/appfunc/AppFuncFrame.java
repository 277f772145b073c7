package com.evrotia.ggheart.apps.desks.appfunc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.AnimateBean;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.mars.nucleus.XAEngine;
import com.evrotia.ggheart.apps.appfunc.component.ApplicationIcon;
import com.evrotia.ggheart.apps.appfunc.timer.Scheduler;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FuncAppDataHandler;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants.MessageID;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.evrotia.ggheart.apps.desks.appfunc.model.AppIconForMsg;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.diy.GlobalContext;
import com.evrotia.ggheart.apps.desks.diy.IAnimateCodeIds;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunTaskItemInfo;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app drawer (frame 4000). It shows AppFuncTabComponent in a view that steps and draws the
 * component tree every XAEngine.frameInterval ms, passes it touch, keys and the options menu,
 * and fades in and out. The fades are announced to the scheduler as animation beans (1015 to
 * register, 1016 to end): APPFUNC_FRAME_ENTER, whose end hides the screen and dock, and
 * APPFUNC_FRAME_LEAVE, whose start shows them again.
 */
public class AppFuncFrame extends AbstractFrame {
	/** True while the drawer is in the frame manager. */
	public static boolean sIsAdded;
	private static AppFuncFrame sInstance;
	private static final int FADE_FRAMES = 6;

	private final AppFuncTabComponent mTabComponent;
	private final DrawerView mView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			if (sIsAdded) {
				nextFrame();
				mHandler.postDelayed(this, XAEngine.frameInterval);
			}
		}
	};
	private AnimateBean mAnimateBean;
	private int mFadeFrame;

	public AppFuncFrame(Activity activity, FrameManager frameManager, int id, GlobalContext globalContext,
			Theme theme) {
		super(activity, frameManager, id);
		sInstance = this;
		FuncAppDataHandler.getInstance().init(activity);
		mTabComponent = new AppFuncTabComponent(activity, 1, 0, 0, 0, 0);
		mView = new DrawerView(activity);
	}

	public static AppFuncFrame getInstance() {
		return sInstance;
	}

	@Override
	public View getContentView() {
		return mView;
	}

	@Override
	public void onAdd() {
		super.onAdd();
		sInstance = this;
		sIsAdded = true;
		frameManager.registMenuHandler(this);
		if (FuncAppDataHandler.getInstance().consumeRecentAppDirty()) {
			FuncAppDataHandler.getInstance().sendInfoToForeground(MessageID.UPDATE_RECENTAPP, null, null);
		}
		startFade(IAnimateCodeIds.APPFUNC_FRAME_ENTER);
		mHandler.removeCallbacks(mFrameRunnable);
		mHandler.post(mFrameRunnable);
	}

	@Override
	public void onRemove() {
		super.onRemove();
		sIsAdded = false;
		mHandler.removeCallbacks(mFrameRunnable);
		frameManager.unRegistMenuHandler(this);
		frameManager.unRegistKey(this);
		if (mAnimateBean != null) {
			// cut short: the end of an unfinished fade leaves the screen and dock as they are
			mAnimateBean.mResultCode = AnimateBean.RESULT_CANCEL;
			sendMessage(7000, IDiyMsgIds.UNREGIST_ANIMATE, mAnimateBean.mAnimateCode, mAnimateBean, null);
			mAnimateBean = null;
		}
	}

	/** Takes the keys back, as when the running-app popup closes. */
	public void registKey() {
		frameManager.registKey(this);
	}

	/** Fades out, then asks the scheduler to remove the drawer. */
	public void close() {
		if (mAnimateBean == null || mAnimateBean.mAnimateCode != IAnimateCodeIds.APPFUNC_FRAME_LEAVE) {
			startFade(IAnimateCodeIds.APPFUNC_FRAME_LEAVE);
		}
	}

	private void startFade(int code) {
		if (mAnimateBean != null) {
			sendMessage(7000, IDiyMsgIds.UNREGIST_ANIMATE, mAnimateBean.mAnimateCode, mAnimateBean, null);
		}
		mAnimateBean = new AnimateBean();
		mAnimateBean.mAnimator = this;
		mAnimateBean.mAnimateCode = code;
		mFadeFrame = 0;
		sendMessage(7000, IDiyMsgIds.REGIST_ANIMATE, code, mAnimateBean, null);
	}

	/** One frame: the components, the frame clock, the fade and a redraw when needed. */
	void nextFrame() {
		applySettings();
		boolean changed = mTabComponent.tick();
		Scheduler.getInstance().tick();
		if (mAnimateBean != null) {
			mFadeFrame++;
			boolean leaving = mAnimateBean.mAnimateCode == IAnimateCodeIds.APPFUNC_FRAME_LEAVE;
			float alpha = Math.min(1f, mFadeFrame / (float) FADE_FRAMES);
			mView.setAlpha(leaving ? 1f - alpha : alpha);
			if (mFadeFrame >= FADE_FRAMES) {
				AnimateBean bean = mAnimateBean;
				mAnimateBean = null;
				sendMessage(7000, IDiyMsgIds.UNREGIST_ANIMATE, bean.mAnimateCode, bean, null);
				if (leaving) {
					sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, getId(), null, null);
				}
			}
		}
		if (changed) {
			mView.invalidate();
		}
	}

	private void applySettings() {
		FuncAppDataHandler handler = FuncAppDataHandler.getInstance();
		if (handler.consumeSettingChanged(7)) {
			AllAppTabWidget.sort(activity, handler.getSortType());
		}
		boolean format = handler.consumeSettingChanged(2);
		boolean effect = handler.consumeSettingChanged(3);
		if ((format | effect | handler.consumeSettingChanged(6)) && mView.getWidth() > 0) {
			mView.relayout(mView.getWidth(), mView.getHeight());
		}
	}

	/** Starting an app (1013) also makes it the latest recent app. */
	@Override
	public boolean sendMessage(int targetId, int msgId, int param, Object obj, List list) {
		if (targetId == 7000 && msgId == IDiyMsgIds.START_ACTIVITY && obj instanceof Intent) {
			AppCore.getInstance(activity).getTaskMgrControler().addRecentApp((Intent) obj);
		}
		return super.sendMessage(targetId, msgId, param, obj, list);
	}

	/** Opens the running-app popup (4001) for the app whose icon is at (x, y) and ends at bottom. */
	public void showRunningApp(FunTaskItemInfo task, int x, int y, int bottom) {
		sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 4001, null, null);
		ArrayList<Integer> place = new ArrayList<Integer>();
		place.add(x);
		place.add(y);
		place.add(bottom);
		sendMessage(4001, IDiyMsgIds.SEND_APPFUNC_RUNNING_APP_EDIT_LAYER_POSITION, 0, task, place);
	}

	/**
	 * The icon was dragged onto the move-to-desk strip: the drag layer (9000) takes it over from
	 * (x, y) with 12004, and the drawer closes.
	 */
	public void dragToDesk(ApplicationIcon icon, int x, int y) {
		AppIconForMsg app;
		if (icon.isFolder()) {
			FunFolderItemInfo folder = (FunFolderItemInfo) icon.getInfo();
			app = new AppIconForMsg((BitmapDrawable) icon.getIcon(), icon.getTitle(), null, icon.getIntent(), x, y);
			app.setIsFolder();
			app.setAppList(new ArrayList(folder.getFunAppItemsInFolder()));
		} else {
			app = new AppIconForMsg((BitmapDrawable) icon.getIcon(), icon.getTitle(),
					icon.getIntent().getComponent().getPackageName(), icon.getIntent(), x, y);
		}
		sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 9000, null, null);
		sendMessage(9000, IDiyMsgIds.APPFUNC_DRAG_START, getId(), app, null);
		close();
	}

	@Override
	public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
		if (msgId == IDiyMsgIds.SYSTEM_CONFIGURATION_CHANGED && mView.getWidth() > 0) {
			mView.relayout(mView.getWidth(), mView.getHeight());
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mTabComponent.onKey(event);
	}

	/** Back that no folder, grid or edit mode takes closes the drawer. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = mTabComponent.onKey(event);
		if (!handled && keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		activity.getMenuInflater().inflate(R.menu.appfunc_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return mTabComponent.prepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mTabComponent.optionsItemSelected(item);
	}

	/** Hosts the component tree: lays it out on size changes, draws it, and takes every touch. */
	private class DrawerView extends View {
		DrawerView(Context context) {
			super(context);
			setBackgroundColor(0xe0101418);
		}

		/**
		 * Icons per row from the settings; the tabs take smallerBound * 90/480 below the pages
		 * in portrait and smallerBound * 100/480 right of them in landscape.
		 */
		void relayout(int w, int h) {
			AppFuncUtils utils = AppFuncUtils.getInstance(activity);
			FuncAppDataHandler handler = FuncAppDataHandler.getInstance();
			int columns = handler.getColumns();
			int gridType = handler.getEffectSetting() == 1 ? 1 : 0;
			int page;
			int itemWidth;
			int extent;
			if (utils.isVertical()) {
				page = h - utils.getSmallerBound() * 90 / 480;
				itemWidth = w / columns;
				extent = page;
			} else {
				page = w - utils.getSmallerBound() * 100 / 480;
				itemWidth = page / (columns + 2);
				extent = h;
			}
			int rows = Math.max(1, Math.round(extent / (itemWidth * 1.2f)));
			mTabComponent.reLayout(w, h, itemWidth, extent / rows, gridType, page);
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			relayout(w, h);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			mTabComponent.paintCurrentFrame(canvas, 0, 0);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			mTabComponent.onTouch(event);
			invalidate();
			return true;
		}
	}
}
