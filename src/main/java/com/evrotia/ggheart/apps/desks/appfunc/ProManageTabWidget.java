/*
 * Builds the running-apps tab on AppFuncTabWidget. TaskAdapter reads the task manager's running
 * tasks through the shared ReloadingAdapter. It answers task messages by posting 5L/9 rather than
 * reloading itself. Its grid is an anonymous XBaseGrid whose long-press hook opens the running-app
 * popup for icons that cannot be dragged. layoutPanel takes a strip off the bottom of the panel
 * for the kill-all button, and the grid fills the rest.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.framework.mars.ui.XPanel;
import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.appfunc.component.BaseAppIcon;
import com.evrotia.ggheart.apps.appfunc.component.ProManageBtn;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants.MessageID;
import com.evrotia.ggheart.apps.desks.appfunc.model.DeliverMsgManager;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunTaskItemInfo;
import com.gau.go.launcher.R;

import java.util.List;

/**
 * The process tab: the running apps. A held press opens the running-app popup (4001); a tap
 * switches to the app; the button below ends all but the locked (ignored) ones and shows the free
 * memory.
 */
public class ProManageTabWidget extends AppFuncTabWidget {
	/**
	 * Assigned only after the super constructor returns, so it is null while createGrid and
	 * createAdapter run. layoutPanel uses it, but that runs only from reLayout.
	 */
	private final ProManageBtn killAllButton;

	public ProManageTabWidget(Activity activity, int tick, int x, int y, int w, int h, MImage icon,
			MImage pressed, String title, int index) {
		super(activity, tick, x, y, w, h, icon, pressed, title, index);
		killAllButton = new ProManageBtn(activity, 0, 0, 1, 0, 0);
		killAllButton.setStaticText(activity.getString(R.string.appfunc_free_memory));
		// Free memory is read once here, and again after each kill-all.
		killAllButton.updateDynText(freeMemory());
		killAllButton.setTitle(activity.getString(R.string.appfunc_kill_all));
		killAllButton.setEventListener(this);
		panel.addComponent(killAllButton);
	}

	@Override
	protected XBaseGrid createGrid(int tick) {
		return new XBaseGrid(activity, tick, createAdapter()) {
			@Override
			protected void onIconLongPress(BaseAppIcon icon) {
				// The icon's position in the grid is used as the adapter index. This relies on the
				// grid keeping its components in the adapter's order.
				FunTaskItemInfo task = (FunTaskItemInfo) getAdapter().getItem(indexOfComponent(icon));
				// The popup is anchored at the icon's horizontal centre, with the icon's top and
				// bottom edges as bounds.
				AppFuncFrame.getInstance().showRunningApp(task, icon.getAbsX() + icon.getWidth() / 2,
						icon.getAbsY(), icon.getAbsY() + icon.getHeight());
			}
		};
	}

	@Override
	protected XBaseGrid.GridAdapter createAdapter() {
		return new TaskAdapter(activity);
	}

	private String freeMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// Integer division truncates to whole megabytes. For example, 1,610,612,736 bytes shows as
		// "1536 MB".
		return info.availMem / (1024 * 1024) + " MB";
	}

	@Override
	protected void layoutPanel(int w, int h, int itemWidth, int itemHeight, boolean vertical) {
		// The button takes 56 dp at the bottom. At density 2 that is 112 px, so an 800 px panel
		// leaves 688 px for the grid and the button starts at y = 688.
		int buttonHeight = (int) (56 * activity.getResources().getDisplayMetrics().density);
		super.layoutPanel(w, h - buttonHeight, itemWidth, itemHeight, vertical);
		killAllButton.setXY(0, h - buttonHeight);
		killAllButton.setSize(w, buttonHeight);
	}

	/** The kill-all button ends every listed app that is not locked. */
	@Override
	public boolean onEventFired(XComponent src, byte type, Object target, int arg, Object extra) {
		// Any event from the button counts; its type is not checked.
		if (src == killAllButton) {
			// its broadcast (ALL_TASKMANAGE) reloads the list once
			AppCore.getInstance(activity).getTaskMgrControler().terminateAll();
			killAllButton.updateDynText(freeMemory());
			killAllButton.setSize(killAllButton.getWidth(), killAllButton.getHeight());
			return true;
		}
		return super.onEventFired(src, type, target, arg, extra);
	}

	/** The running apps; a reported change asks the tab to read them again (5L/9). */
	static class TaskAdapter extends RecentAppTabWidget.ReloadingAdapter {
		TaskAdapter(Activity activity) {
			super(activity);
		}

		@Override
		List<?> readItems() {
			return AppCore.getInstance(activity).getTaskMgrControler().getRunningTasks();
		}

		@Override
		public boolean handleChanges(MessageID id, Object param, Object object) {
			if (id == MessageID.SINGLE_TASKMANAGE || id == MessageID.ALL_TASKMANAGE
					|| id == MessageID.LOCK_LIST_CHANGED) {
				// All three messages lead to the same post. Rereading is left to whoever handles
				// 5L/9, so one change does not trigger several reloads here.
				DeliverMsgManager.getInstance().onChange(5L, 9, null);
				return true;
			}
			return false;
		}

		@Override
		public XComponent getComponent(int position, int left, int top, int right, int bottom,
				XComponent convertView, XPanel parent) {
			// Items are FunTaskItemInfo. The icon comes from the shared iconFor, so both tabs use
			// the same icon type.
			AppItemInfo app = ((FunTaskItemInfo) getItem(position)).getAppItemInfo();
			XComponent icon = RecentAppTabWidget.iconFor(activity, app, left, top, right, bottom, convertView);
			((BaseAppIcon) icon).isLocked = AppCore.getInstance(activity).getTaskMgrControler().isIgnoreTask(app.mIntent);
			return icon;
		}
	}
}
