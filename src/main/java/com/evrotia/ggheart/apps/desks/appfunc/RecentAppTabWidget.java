/*
 * Builds the recent-apps tab and holds two pieces the process tab shares. ReloadingAdapter
 * registers with FuncAppDataHandler and copies readItems() into mItems on every notifyObserver.
 * iconFor reuses a RecentAppsIcon when its size matches. RecentAdapter reloads itself on
 * recent-app messages. The clear button only calls the task manager; the grid changes when
 * handleChanges later reloads.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import android.app.Activity;

import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.framework.mars.ui.XPanel;
import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.appfunc.component.RecentAppsIcon;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FuncAppDataHandler;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants.MessageID;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.common.components.button.MButton;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent tab: the apps started last, the latest first, and a button that clears them.
 */
public class RecentAppTabWidget extends AppFuncTabWidget {
	private final MButton clearButton;

	public RecentAppTabWidget(Activity activity, int tick, int x, int y, int w, int h, MImage icon,
			MImage pressed, String title, int index) {
		super(activity, tick, x, y, w, h, icon, pressed, title, index);
		clearButton = new MButton(activity, 0, 0, 1, 0, 0);
		clearButton.setTitle(activity.getString(R.string.appfunc_clear_recent));
		clearButton.setEventListener(this);
		panel.addComponent(clearButton);
	}

	@Override
	protected XBaseGrid.GridAdapter createAdapter() {
		return new RecentAdapter(activity);
	}

	@Override
	protected void layoutPanel(int w, int h, int itemWidth, int itemHeight, boolean vertical) {
		// The button takes 48 dp at the bottom. At density 1.5 that is 72 px, taken from the
		// grid's height.
		int buttonHeight = (int) (48 * activity.getResources().getDisplayMetrics().density);
		super.layoutPanel(w, h - buttonHeight, itemWidth, itemHeight, vertical);
		clearButton.setXY(0, h - buttonHeight);
		clearButton.setSize(w, buttonHeight);
	}

	@Override
	public boolean onEventFired(XComponent src, byte type, Object target, int arg, Object extra) {
		// Any event from the clear button counts, whatever its type. The list is not reloaded
		// here.
		if (src == clearButton) {
			AppCore.getInstance(activity).getTaskMgrControler().clearRecentApps();
			return true;
		}
		return super.onEventFired(src, type, target, arg, extra);
	}

	/**
	 * Items that are read again each time their tab is shown (notifyObserver) and when the
	 * drawer's data handler reports a change.
	 */
	abstract static class ReloadingAdapter extends XBaseGrid.GridAdapter {
		ReloadingAdapter(Activity activity) {
			super(activity);
			// Registration lets handleChanges hear the drawer's messages for as long as the
			// handler keeps this adapter.
			FuncAppDataHandler.getInstance().registerBgInfoChangeObserver(this);
			// Runs from the super constructor, before the subclass constructor body. The readItems
			// implementations here use only activity, which GridAdapter has already set. No grid
			// observer exists yet, so this only fills mItems.
			loadApp();
		}

		abstract List<?> readItems();

		@Override
		public void loadApp() {
			notifyObserver();
		}

		@Override
		public void notifyObserver() {
			// A new list each time, so later changes to the list readItems returned do not change
			// mItems.
			mItems = new ArrayList<Object>(readItems());
			// Observers, such as the grid's, then rebuild their icons from the new items.
			super.notifyObserver();
		}
	}

	/** The recent apps. */
	static class RecentAdapter extends ReloadingAdapter {
		RecentAdapter(Activity activity) {
			super(activity);
		}

		@Override
		List<?> readItems() {
			return AppCore.getInstance(activity).getTaskMgrControler().getRecentApps();
		}

		@Override
		public boolean handleChanges(MessageID id, Object param, Object object) {
			// Any other message id is left unhandled (false).
			if (id == MessageID.UPDATE_RECENTAPP || id == MessageID.CLEAR_RECENTAPP) {
				loadApp();
				return true;
			}
			return false;
		}

		@Override
		public XComponent getComponent(int position, int left, int top, int right, int bottom,
				XComponent convertView, XPanel parent) {
			// Items here are AppItemInfo.
			return iconFor(activity, (AppItemInfo) getItem(position), left, top, right, bottom, convertView);
		}
	}

	/** An icon for a recent or running app; a given icon of the right size is reused. */
	static XComponent iconFor(Activity activity, AppItemInfo app, int left, int top, int right,
			int bottom, XComponent convertView) {
		// An icon is reused only if it is a RecentAppsIcon of exactly the cell's size. A 120x140
		// icon fits cell (0, 0, 120, 140); for a 100x140 cell a new icon is made.
		if (convertView instanceof RecentAppsIcon && convertView.getWidth() == right - left
				&& convertView.getHeight() == bottom - top) {
			((RecentAppsIcon) convertView).setAppInfo(app);
			return convertView;
		}
		// A new icon takes the cell's top-left corner and size.
		return new RecentAppsIcon(activity, left, top, right - left, bottom - top, 0, app, null, false);
	}
}
