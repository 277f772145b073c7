package com.evrotia.ggheart.apps.appfunc.component;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evrotia.core.framework.mars.effect.XMotion;
import com.evrotia.core.framework.mars.listener.IComponentEventListener;
import com.evrotia.core.framework.mars.motion.XALinear;
import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.framework.mars.ui.XPanel;
import com.evrotia.ggheart.apps.desks.appfunc.AllAppTabWidget;
import com.evrotia.ggheart.apps.desks.appfunc.XBaseGrid;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FolderNamingHandler;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FuncAppDataHandler;
import com.evrotia.ggheart.apps.desks.appfunc.model.DeliverMsgManager;
import com.evrotia.ggheart.apps.desks.appfunc.model.IMsgHandler;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunItemInfo;

import java.util.List;

/**
 * The open folder: a panel that slides down over the drawer with the folder's name, which a tap
 * renames, above a grid of its apps. It fires 7 to ask to be closed (Back) and 9 once it has slid
 * out. While open it takes the drawer's messages under 8L.
 */
public class AppFuncFolder extends XPanel implements IComponentEventListener, IMsgHandler {
	public enum STATUS {
		INITIALIZED, ENTERING, ENTERED, LEAVING
	}

	private static final int SLIDE_FRAMES = 6;

	private final Activity activity;
	private final FunFolderItemInfo folderInfo;
	private final FolderAdapter adapter;
	private final XBaseGrid grid;
	private final XText titleText;
	private final Paint bgPaint = new Paint();
	private final int titleHeight;
	private STATUS status = STATUS.INITIALIZED;
	private XMotion motion;
	private int targetX;
	private int targetY;
	private final BroadCasterObserver folderObserver = new BroadCasterObserver() {
		@Override
		public void onBCChange(int msgId, int param, Object obj, List list) {
			if (msgId == 1) {
				adapter.loadApp();
			} else if (msgId == 4) {
				titleText.setText((String) obj);
			}
		}
	};

	public static AppFuncFolder getInstance(Activity activity, int tick, FunFolderItemInfo info,
			boolean drag, AppMoveToDesk moveToDesk, boolean loading) {
		AppFuncFolder folder = new AppFuncFolder(activity, tick, info);
		folder.grid.setMoveToDesk(moveToDesk);
		folder.grid.setDragStatus(drag);
		if (loading) {
			folder.grid.startLoading();
		}
		return folder;
	}

	private AppFuncFolder(Activity activity, int tick, FunFolderItemInfo info) {
		super(tick, 0, 0, 0, 0);
		this.activity = activity;
		folderInfo = info;
		float density = activity.getResources().getDisplayMetrics().density;
		titleHeight = (int) (40 * density);
		bgPaint.setColor(0xf0283a4a);
		bgPaint.setAntiAlias(true);
		titleText = new XText(0, 0, 0, titleHeight, 0, activity);
		titleText.setEventListener(this);
		adapter = new FolderAdapter(activity, info);
		grid = new XBaseGrid(activity, tick, adapter);
		addComponent(titleText);
		addComponent(grid);
		info.registerObserver(folderObserver);
		FuncAppDataHandler.getInstance().registerBgInfoChangeObserver(adapter);
		DeliverMsgManager.getInstance().registerMsgHandler(8L, this);
		adapter.loadApp();
		layout();
	}

	/** Full width above the tabs, as high as the title and up to three rows of apps. */
	public void layout() {
		AppFuncUtils utils = AppFuncUtils.getInstance(activity);
		XPanel parent = getAttachPanel();
		int w = parent != null ? parent.getWidth() : utils.getScreenWidth();
		if (!utils.isVertical()) {
			w = w - utils.getSmallerBound() * 100 / 480 - 20;
		}
		int cell = utils.getSmallerBound() / 4;
		int columns = Math.max(1, w / cell);
		int rows = Math.max(1, Math.min(3, (adapter.getCount() + columns - 1) / columns));
		setSize(w, titleHeight + rows * cell);
		titleText.setSize(w, titleHeight);
		titleText.setTextSize(18 * activity.getResources().getDisplayMetrics().density);
		titleText.setTextAlign(XText.HCENTER | XText.VCENTER);
		titleText.setTextXY(w / 2, (titleHeight + (int) titleText.getTextSize()) / 2);
		titleText.setText(folderInfo.getTitle());
		grid.layout(0, titleHeight, w, rows * cell, w / columns, cell, true);
	}

	/** Lays the grid out again, as the folder's apps changed. */
	public void layoutGrid(boolean animate) {
		layout();
	}

	public STATUS getStatus() {
		return status;
	}

	/** Slides to (x, y): down to y >= 0 enters, up leaves. */
	public void startAnimation(int x, int y) {
		clearMotion();
		targetX = x;
		targetY = y;
		status = y >= 0 ? STATUS.ENTERING : STATUS.LEAVING;
		motion = new XALinear(1, XALinear.XALINEAR_ECSPEED, mX, mY, x, y, SLIDE_FRAMES, 0, 0);
		setMotionFilter(motion);
	}

	@Override
	protected boolean advanceFrame() {
		if (motion != null && motion.isFinished()) {
			stopMotion();
			return true;
		}
		return motion != null;
	}

	/** Ends the slide at its target. */
	public void stopMotion() {
		if (motion == null) {
			return;
		}
		clearMotion();
		mX = targetX;
		mY = targetY;
		if (status == STATUS.ENTERING) {
			status = STATUS.ENTERED;
		} else if (status == STATUS.LEAVING) {
			status = STATUS.INITIALIZED;
			if (mEventListener != null) {
				mEventListener.onEventFired(this, (byte) 9, folderInfo, 0, null);
			}
		}
	}

	/** Drops the slide where it is, with no event. */
	public void clearMotion() {
		if (motion != null) {
			detachAnimator(motion);
			motion = null;
		}
	}

	public void UnregisterObserver() {
		folderInfo.unRegisterObserver(folderObserver);
		FuncAppDataHandler.getInstance().deRegisterBgInfoChangeObserver(adapter);
	}

	public XBaseGrid getGrid() {
		return grid;
	}

	public FolderAdapter getAdapter() {
		return adapter;
	}

	public FunFolderItemInfo getFolderInfo() {
		return folderInfo;
	}

	public boolean isInEditMode() {
		return grid.isInDragStatus();
	}

	public BaseAppIcon getDragIcon() {
		return grid.getDragIcon();
	}

	/** Takes the dragged app out of the folder's grid; the caller moves it out of the folder. */
	public FunAppItemInfo removeIcon() {
		return (FunAppItemInfo) grid.removeDragItem();
	}

	public void resetDragIcon() {
		grid.resetDragIcon();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRoundRect(new RectF(0, 0, width, height), 8, 8, bgPaint);
		super.onDraw(canvas);
	}

	/** An icon dragged out and let go outside is not taken: the tab component moves it out. */
	@Override
	public boolean onTouch(MotionEvent event) {
		boolean inside = XYInRange((int) event.getX(), (int) event.getY());
		if (event.getAction() == MotionEvent.ACTION_UP && !inside && grid.getDragIcon() != null) {
			return false;
		}
		if (grid.onTouch(event)) {
			return true;
		}
		if (inside) {
			titleText.onTouch(event);
		}
		return inside;
	}

	/** Back asks to be closed; other keys go to the grid. */
	@Override
	public boolean onKey(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !grid.isInDragStatus()) {
			if (event.getAction() == KeyEvent.ACTION_UP && mEventListener != null) {
				mEventListener.onEventFired(this, (byte) 7, folderInfo, 0, null);
			}
			return true;
		}
		return grid.onKey(event);
	}

	/** A tap on the title (event 8) renames the folder. */
	@Override
	public boolean onEventFired(XComponent src, byte type, Object target, int arg, Object extra) {
		if (type == 8) {
			FolderNamingHandler.getInstance(activity).showEditDialog(folderInfo.getTitle(), folderInfo);
			return true;
		}
		return false;
	}

	/** Messages for the open folder go to its grid. */
	@Override
	public void notify(int msgId, Object obj) {
		grid.notify(msgId, obj);
	}

	/** The apps of one folder, as icons; dragging reorders them inside the folder. */
	public static class FolderAdapter extends XBaseGrid.GridAdapter {
		private final FunFolderItemInfo folder;

		FolderAdapter(Activity activity, FunFolderItemInfo folder) {
			super(activity);
			this.folder = folder;
		}

		@Override
		public void loadApp() {
			mItems = new java.util.ArrayList<Object>(folder.getFunAppItemsInFolder());
			notifyObserver();
		}

		@Override
		public void moveItem(int from, int to) {
			FunAppItemInfo item = (FunAppItemInfo) getItem(from);
			folder.removeFunAppItemInfo(item, true);
			folder.addFunAppItemInfo(to, item, true);
		}

		@Override
		public XComponent getComponent(int position, int left, int top, int right, int bottom,
				XComponent convertView, XPanel parent) {
			return AllAppTabWidget.iconFor(activity, (FunItemInfo) getItem(position), left, top, right,
					bottom, convertView);
		}
	}
}
