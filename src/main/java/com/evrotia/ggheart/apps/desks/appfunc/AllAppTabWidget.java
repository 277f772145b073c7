/*
 * Builds the all-apps tab on top of AppFuncTabWidget. The constructor adds a hidden move-to-desk
 * strip to the panel and gives it to the grid, and layoutPanel places the strip at each layout.
 * AllAppsAdapter keeps its own copy of FunControler's items. It takes that copy again on creation
 * and on each controller broadcast, and it passes grid moves and folder drops back to the
 * controller. The static helpers turn a sort choice into a controller sort and build or reuse the
 * icon for one drawer item.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.framework.mars.ui.XPanel;
import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.appfunc.component.AppMoveToDesk;
import com.evrotia.ggheart.apps.appfunc.component.ApplicationIcon;
import com.evrotia.ggheart.apps.appfunc.controler.FunControler;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.evrotia.ggheart.apps.desks.appfunc.help.BitmapManager;
import com.evrotia.ggheart.apps.desks.appfunc.model.DeliverMsgManager;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunItemInfo;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-apps tab: the drawer's apps and folders in FunControler's order, and the strip that
 * takes a dragged icon to the desktop.
 */
public class AllAppTabWidget extends AppFuncTabWidget {
	private final AppMoveToDesk moveToDesk;

	public AllAppTabWidget(Activity activity, int tick, int x, int y, int w, int h, MImage icon,
			MImage pressed, String title, int index) {
		super(activity, tick, x, y, w, h, icon, pressed, title, index);
		// The strip is created with zero position and size; layoutPanel gives it its real size
		// with setLayout and its place with setXY.
		moveToDesk = new AppMoveToDesk(activity, 0, 0, 0, 0, 0,
				activity.getString(R.string.appfunc_move_to_desk), null);
		moveToDesk.setVisible(false);
		panel.addComponent(moveToDesk);
		grid.setMoveToDesk(moveToDesk);
	}

	@Override
	protected XBaseGrid.GridAdapter createAdapter() {
		// Each adapter made here registers itself as an observer of FunControler in its own
		// constructor.
		return new AllAppsAdapter(activity);
	}

	public AppMoveToDesk getMoveToDesk() {
		return moveToDesk;
	}

	@Override
	protected void layoutPanel(int w, int h, int itemWidth, int itemHeight, boolean vertical) {
		super.layoutPanel(w, h, itemWidth, itemHeight, vertical);
		moveToDesk.setLayout();
		// In portrait the strip sits at the left edge; in landscape it is right-aligned, so with w
		// 800 and a strip 120 wide, x is 680. y is 0 either way.
		moveToDesk.setXY(AppFuncUtils.getInstance(activity).isVertical() ? 0 : w - moveToDesk.getWidth(), 0);
	}

	/** Asks for the order of the apps: by name or by install time. */
	public void showSelectSort() {
		new AlertDialog.Builder(activity).setTitle(R.string.appfunc_sort)
				.setItems(R.array.appfunc_sort_types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sort(activity, which);
					}
				}).show();
	}

	/** 0 by name, 1 by install time, the newest first. */
	static void sort(Activity activity, int type) {
		FunControler controler = AppCore.getInstance(activity).getFunControler();
		// Any type other than 1, not only 0, sorts by letter in ascending order.
		if (type == 1) {
			controler.sortByTimeAndSave("DESC");
		} else {
			controler.sortByLetterAndSave("ASC");
		}
	}

	/** An icon for a drawer item; a given icon of the right size is reused. */
	public static XComponent iconFor(Activity activity, FunItemInfo item, int left, int top, int right,
			int bottom, XComponent convertView) {
		// A view is reused only when it is an ApplicationIcon of exactly the cell's size. For
		// example, a 100x120 cell reuses a 100x120 icon but builds a new icon for a 100x110 one.
		if (convertView instanceof ApplicationIcon && convertView.getWidth() == right - left
				&& convertView.getHeight() == bottom - top) {
			((ApplicationIcon) convertView).setAppInfo(item);
			return convertView;
		}
		MImage image = null;
		String title;
		// Type 0 is read as an app with its own icon and title. Every other type is cast to a
		// folder and gets a null image.
		if (item.getType() == 0) {
			image = new MImage(((FunAppItemInfo) item).getAppItemInfo().mIcon);
			title = ((FunAppItemInfo) item).getAppItemInfo().mTitle;
		} else {
			title = ((FunFolderItemInfo) item).getTitle();
		}
		return new ApplicationIcon(activity, left, top, right - left, bottom - top, 0, item, image,
				BitmapManager.getInstance(activity).getViewImage(R.drawable.appfunc_delete), title, false);
	}

	/** FunControler's items; it follows the controller's broadcasts. */
	public static class AllAppsAdapter extends XBaseGrid.GridAdapter implements BroadCasterObserver {
		private final FunControler controler;

		AllAppsAdapter(Activity activity) {
			super(activity);
			controler = AppCore.getInstance(activity).getFunControler();
			controler.registerObserver(this);
			loadApp();
		}

		/** Takes the items again; while FunControler loads, the grid shows that it is loading. */
		@Override
		public void loadApp() {
			// Copying the list keeps the grid's items apart from the controller's list until the
			// next reload.
			mItems = new ArrayList<Object>(controler.getFunAppItems());
			// Reports the load state to DeliverMsgManager under 5: 29 once FunControler has
			// finished loading, 28 before that.
			DeliverMsgManager.getInstance().onChange(5L, controler.getIsLoadFinish() ? 29 : 28, null);
			notifyObserver();
		}

		@Override
		public void onBCChange(int msgId, int param, Object obj, List list) {
			// Every broadcast, whatever its msgId or param, reloads the whole list.
			loadApp();
		}

		@Override
		public void moveItem(int from, int to) {
			controler.moveFunAppItemInfo(from, to);
		}

		@Override
		public void moveToFolder(Object item, FunFolderItemInfo folder) {
			// Passing the folder's current size as the index appends the item at the end of the
			// folder.
			controler.moveFunAppItemToFolder(folder, folder.getFunAppItemsInFolder().size(),
					(FunAppItemInfo) item);
		}

		@Override
		public boolean canMakeFolder() {
			return true;
		}

		@Override
		public XComponent getComponent(int position, int left, int top, int right, int bottom,
				XComponent convertView, XPanel parent) {
			return iconFor(activity, (FunItemInfo) getItem(position), left, top, right, bottom, convertView);
		}
	}
}
