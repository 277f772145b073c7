package com.evrotia.ggheart.apps.desks.appfunc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evrotia.core.framework.mars.nucleus.XAEngine;
import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.framework.mars.ui.XPanel;
import com.evrotia.ggheart.apps.appfunc.component.AppMoveToDesk;
import com.evrotia.ggheart.apps.appfunc.component.ApplicationIcon;
import com.evrotia.ggheart.apps.appfunc.component.BaseAppIcon;
import com.evrotia.ggheart.apps.appfunc.timer.Scheduler;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncConstants.MessageID;
import com.evrotia.ggheart.apps.desks.appfunc.model.DataSetObserver;
import com.evrotia.ggheart.apps.desks.appfunc.model.DeliverMsgManager;
import com.evrotia.ggheart.apps.desks.appfunc.model.GAdapter;
import com.evrotia.ggheart.apps.desks.appfunc.model.IBackgroundInfoChangedObserver;
import com.evrotia.ggheart.apps.desks.appfunc.model.IMsgHandler;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.gau.go.launcher.R;

import java.util.ArrayList;

/**
 * The icon grid of a tab or a folder: the adapter's items in cells of columns x rows, in pages
 * side by side or in one scrolling column. A tap clicks an icon; a held press (GridPressTask)
 * enters edit mode and picks the icon up; dragging it reorders, drops it into a folder, makes a
 * folder with the app it is dropped on, or hands it to the desktop over the move-to-desk strip.
 * Near an edge GridScrollTask scrolls or switches the page. The D-pad moves a focus over the icons.
 */
public class XBaseGrid extends XPanel implements IMsgHandler {
	/** mTouchState: finger down and still, scrolling, dragging an icon, no finger. */
	static final int TOUCH_PRESS = 0;
	static final int TOUCH_SCROLL = 1;
	static final int TOUCH_DRAG = 2;
	static final int TOUCH_REST = 3;
	private static long sNextId = 100L;

	final long mId;
	final Scheduler mTimer = Scheduler.getInstance();
	final DisplayMetrics mDisplayMetrics;
	float mTouchRange;
	int mTouchState = TOUCH_REST;
	/** Frames left before GridScrollTask may act again; counted down each frame. */
	int mScrollFrames;
	boolean mVerticalScroll;
	int mGridTop;
	int mGridHeight;
	int mGridLeft;
	int mGridWidth;
	int mEdgeSize;
	/** Vertical scroll position, from mMinScrollOffset up to 0. */
	int mScrollOffset;
	int mMoveVelocity;
	int mMinScrollOffset;
	int mCurrentScreen;
	int mScreenCount = 1;
	boolean mScreenSwitching;

	protected final Activity activity;
	private GridAdapter mAdapter;
	private int mColumns = 4;
	private int mRows = 4;
	private int mCellWidth = 1;
	private int mCellHeight = 1;
	private int mDownX;
	private int mDownY;
	private int mLastX;
	private int mLastY;
	private int mGrabX;
	private int mGrabY;
	// horizontal shift of the pages while a finger or a page switch moves them
	private int mPageOffset;
	private BaseAppIcon mTouchIcon;
	private BaseAppIcon mDragIcon;
	private int mDragIndex = -1;
	private Object mDragItem;
	private BaseAppIcon mFolderTarget;
	private int mFolderIndex;
	private int mFocusIndex = -1;
	private boolean mEditMode;
	private boolean mSupportScroll = true;
	private boolean mLoading;
	private boolean mOverMoveToDesk;
	private AppMoveToDesk mMoveToDesk;
	private Paint mTextPaint = new Paint();

	public XBaseGrid(Activity activity, int tick, GridAdapter adapter) {
		super(tick, 0, 0, 0, 0);
		this.activity = activity;
		mId = sNextId++;
		mDisplayMetrics = activity.getResources().getDisplayMetrics();
		mTouchRange = 8 * mDisplayMetrics.density;
		mEdgeSize = (int) (4 * mDisplayMetrics.density);
		mTextPaint.setColor(0xffffffff);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(16 * mDisplayMetrics.density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		DeliverMsgManager.getInstance().registerMsgHandler(mId, this);
		mAdapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				invalidate();
			}
		});
	}

	public GridAdapter getAdapter() {
		return mAdapter;
	}

	/** The strip that takes an icon to the desktop (all-apps grid only). */
	public void setMoveToDesk(AppMoveToDesk moveToDesk) {
		mMoveToDesk = moveToDesk;
	}

	/** Places the grid; vertical selects one scrolling column instead of pages. */
	public void layout(int x, int y, int w, int h, int itemWidth, int itemHeight, boolean vertical) {
		mX = x;
		mY = y;
		width = w;
		height = h;
		mCellWidth = Math.max(1, itemWidth);
		mCellHeight = Math.max(1, itemHeight);
		mColumns = Math.max(1, w / mCellWidth);
		mRows = Math.max(1, h / mCellHeight);
		mVerticalScroll = vertical;
		mMoveVelocity = mCellHeight / 4;
		reload();
	}

	/** Redraws and takes the adapter's items again. */
	@Override
	public void invalidate() {
		if (mAdapter != null && mDragIcon == null) {
			reload();
		}
		super.invalidate();
	}

	private void reload() {
		ArrayList<XComponent> old = new ArrayList<XComponent>(mComponents);
		for (XComponent component : old) {
			removeComponent(component);
		}
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			XComponent convert = i < old.size() ? old.get(i) : null;
			XComponent icon = mAdapter.getComponent(i, 0, 0, mCellWidth, mCellHeight, convert, this);
			if (icon instanceof BaseAppIcon) {
				((BaseAppIcon) icon).setEditMode(mEditMode);
				addComponent(icon);
			}
		}
		int perPage = mColumns * mRows;
		mScreenCount = Math.max(1, (count + perPage - 1) / perPage);
		mCurrentScreen = Math.min(mCurrentScreen, mScreenCount - 1);
		int rows = (count + mColumns - 1) / mColumns;
		mMinScrollOffset = Math.min(0, height - rows * mCellHeight);
		mScrollOffset = Math.max(mMinScrollOffset, Math.min(0, mScrollOffset));
		if (mFocusIndex >= count) {
			mFocusIndex = count - 1;
		}
		layoutIcons();
	}

	private int cellX(int index) {
		if (mVerticalScroll) {
			return (index % mColumns) * mCellWidth;
		}
		int page = index / (mColumns * mRows);
		return (page - mCurrentScreen) * width + (index % mColumns) * mCellWidth + mPageOffset;
	}

	private int cellY(int index) {
		if (mVerticalScroll) {
			return (index / mColumns) * mCellHeight + mScrollOffset;
		}
		return ((index % (mColumns * mRows)) / mColumns) * mCellHeight;
	}

	private void layoutIcons() {
		mGridLeft = getAbsX();
		mGridTop = getAbsY();
		mGridWidth = width;
		mGridHeight = height;
		for (int i = 0; i < mComponents.size(); i++) {
			BaseAppIcon icon = (BaseAppIcon) mComponents.get(i);
			if (icon != mDragIcon) {
				icon.mX = cellX(i);
				icon.mY = cellY(i);
			}
			icon.showBorder = i == mFocusIndex;
		}
	}

	/** Index of the cell under the point, or -1 outside the grid. */
	private int indexAt(int x, int y) {
		if (!XYInRange(x, y)) {
			return -1;
		}
		int col = Math.min(mColumns - 1, (x - getAbsX() - (mVerticalScroll ? 0 : mPageOffset)) / mCellWidth);
		if (mVerticalScroll) {
			return (y - getAbsY() - mScrollOffset) / mCellHeight * mColumns + col;
		}
		int row = Math.min(mRows - 1, (y - getAbsY()) / mCellHeight);
		return mCurrentScreen * mColumns * mRows + row * mColumns + col;
	}

	private BaseAppIcon iconAt(int x, int y) {
		int index = indexAt(x, y);
		if (index < 0 || index >= mComponents.size()) {
			return null;
		}
		BaseAppIcon icon = (BaseAppIcon) mComponents.get(index);
		return icon == mDragIcon ? null : icon;
	}

	@Override
	public boolean tick() {
		if (mScrollFrames > 0) {
			mScrollFrames--;
		}
		if (mScreenSwitching) {
			int step = Math.max(1, width / 4);
			mPageOffset = mPageOffset > 0 ? Math.max(0, mPageOffset - step) : Math.min(0, mPageOffset + step);
			mScreenSwitching = mPageOffset != 0;
			layoutIcons();
			super.invalidate();
		}
		return super.tick();
	}

	@Override
	protected void drawComponents(Canvas canvas) {
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		for (int i = 0; i < mComponents.size(); i++) {
			XComponent icon = mComponents.get(i);
			if (icon != mDragIcon && icon.mX + icon.width > 0 && icon.mX < width && icon.mY + icon.height > 0
					&& icon.mY < height) {
				icon.paintCurrentFrame(canvas, icon.mX, icon.mY);
			}
		}
		if (mLoading) {
			canvas.drawText(activity.getString(R.string.appfunc_loading), width / 2f, height / 2f, mTextPaint);
		}
		canvas.restore();
		if (mDragIcon != null) {
			mDragIcon.paintCurrentFrame(canvas, mDragIcon.mX, mDragIcon.mY);
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!XYInRange(x, y)) {
				return false;
			}
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mTouchState = TOUCH_PRESS;
			mTouchIcon = iconAt(x, y);
			if (mTouchIcon != null) {
				mTouchIcon.onTouch(event);
				int frames = (int) Math.max(1, 500 / XAEngine.frameInterval);
				mTimer.schedule(101, mTimer.getClock().getFrame() + frames, frames, frames + 1,
						new GridPressTask(this), new int[] { x, y });
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_REST) {
				return false;
			}
			int dy = mLastY - y;
			mLastX = x;
			mLastY = y;
			if (mTouchState == TOUCH_DRAG) {
				dragTo(x, y);
			} else if (mTouchState == TOUCH_PRESS
					&& (Math.abs(x - mDownX) > mTouchRange || Math.abs(y - mDownY) > mTouchRange)) {
				mTouchState = TOUCH_SCROLL;
				releasePress(event);
			} else if (mTouchState == TOUCH_SCROLL && mSupportScroll) {
				if (mVerticalScroll) {
					setMove(dy);
				} else {
					mPageOffset = x - mDownX;
					layoutIcons();
					super.invalidate();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int state = mTouchState;
			mTouchState = TOUCH_REST;
			if (state == TOUCH_PRESS && mTouchIcon != null) {
				mTouchIcon.onTouch(event);
			} else if (state == TOUCH_SCROLL && !mVerticalScroll) {
				int dx = x - mDownX;
				if (dx < -width / 4 && mCurrentScreen < mScreenCount - 1) {
					onFling(null, null, -700f, 0f);
				} else if (dx > width / 4 && mCurrentScreen > 0) {
					onFling(null, null, 700f, 0f);
				} else {
					mScreenSwitching = mPageOffset != 0;
				}
			} else if (state == TOUCH_DRAG) {
				drop(x, y);
			}
			mTouchIcon = null;
			return state != TOUCH_REST;
		default:
			return false;
		}
	}

	// lets go of a press without clicking: an ACTION_UP far outside every icon
	private void releasePress(MotionEvent event) {
		if (mTouchIcon != null) {
			MotionEvent up = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
					MotionEvent.ACTION_UP, -10000, -10000, 0);
			mTouchIcon.onTouch(up);
			up.recycle();
		}
	}

	/** The press task's point still matches the finger, within range. */
	boolean bVerifyPoint(int x, int y, float range) {
		return mTouchState != TOUCH_REST && Math.abs(x - mLastX) <= range && Math.abs(y - mLastY) <= range;
	}

	/** A held press: edit mode, and the icon is picked up when it can be dragged. */
	void onLongPress() {
		if (mTouchIcon == null) {
			return;
		}
		releasePress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		if (!mTouchIcon.isDraggable()) {
			mTouchState = TOUCH_REST;
			onIconLongPress(mTouchIcon);
			return;
		}
		setDragStatus(true);
		mDragIcon = mTouchIcon;
		mDragIndex = mComponents.indexOf(mDragIcon);
		mDragItem = mAdapter.getItem(mDragIndex);
		mGrabX = mLastX - mDragIcon.getAbsX();
		mGrabY = mLastY - mDragIcon.getAbsY();
		mTouchState = TOUCH_DRAG;
		mDragIcon.setDragEffect();
		if (mMoveToDesk != null) {
			mMoveToDesk.setVisible(true);
		}
		// an icon picked up under the strip goes to the desktop only once it has left it and come back
		mOverMoveToDesk = isOverMoveToDesk(mLastX, mLastY);
		super.invalidate();
	}

	/** Hook for icons that cannot be dragged, such as a running app. */
	protected void onIconLongPress(BaseAppIcon icon) {
	}

	private void dragTo(int x, int y) {
		mDragIcon.mX = x - mGrabX - getAbsX();
		mDragIcon.mY = y - mGrabY - getAbsY();
		boolean overStrip = isOverMoveToDesk(x, y);
		if (overStrip && !mOverMoveToDesk) {
			// onto the strip: the drawer hands the drag to the desktop
			DeliverMsgManager.getInstance().onChange(0L, 4, null);
			BaseAppIcon icon = mDragIcon;
			mTouchState = TOUCH_REST;
			icon.onLongClickUp(icon.mX, icon.mY, null);
			endDrag();
			setDragStatus(false);
			DeliverMsgManager.getInstance().onChange(0L, 5, null);
			AppFuncFrame.getInstance().dragToDesk((ApplicationIcon) icon, x, y);
			return;
		}
		mOverMoveToDesk = overStrip;
		BaseAppIcon target = iconAt(x, y);
		if (target != mFolderTarget) {
			sendIcon(false);
			if (target != null && target.isFolder()) {
				mFolderTarget = target;
				((ApplicationIcon) target).setIsFolderReady(true);
			}
		}
		// a task for this point; while an earlier one still acts, this one finds mScrollFrames set and ends
		if (isNearEdge(x, y)) {
			mTimer.schedule(101, mTimer.getClock().getFrame() + 1, 1, 2, new GridScrollTask(this),
					new int[] { x, y });
		}
		super.invalidate();
	}

	private boolean isOverMoveToDesk(int x, int y) {
		return mMoveToDesk != null && mMoveToDesk.isVisible() && mMoveToDesk.XYInRange(x, y);
	}

	private boolean isNearEdge(int x, int y) {
		if (mVerticalScroll) {
			return y > mGridTop + mGridHeight - mEdgeSize * 5 || y < mEdgeSize * 5;
		}
		return x >= mGridLeft + mGridWidth - mEdgeSize * 5 || x <= mEdgeSize * 5;
	}

	/** Drops the dragged icon into the folder under it (true) or leaves that folder (false). */
	void sendIcon(boolean send) {
		if (mFolderTarget != null) {
			((ApplicationIcon) mFolderTarget).setIsFolderReady(false);
			if (send && mDragIcon != null) {
				mAdapter.moveToFolder(mDragItem, (FunFolderItemInfo) ((ApplicationIcon) mFolderTarget).getInfo());
			}
			mFolderTarget = null;
		}
	}

	private void drop(int x, int y) {
		BaseAppIcon target = iconAt(x, y);
		if (mFolderTarget != null) {
			sendIcon(true);
			mDragIcon.onLongClickUp(mDragIcon.mX, mDragIcon.mY, null);
		} else if (target != null && mAdapter.canMakeFolder() && !target.isFolder()
				&& Math.abs(x - target.getAbsX() - target.getWidth() / 2) < target.getWidth() / 4
				&& Math.abs(y - target.getAbsY() - target.getHeight() / 2) < target.getHeight() / 4) {
			// dropped on the middle of an app: a folder at its place holds both (5L/13 -> handleFolderOpen)
			mFolderIndex = mComponents.indexOf(target);
			mFolderTarget = target;
			DeliverMsgManager.getInstance().onChange(5L, 13, Integer.valueOf(1));
			mFolderTarget = null;
		} else {
			int index = indexAt(x, y);
			int to = index < 0 ? mDragIndex : Math.min(index, mComponents.size() - 1);
			if (to != mDragIndex) {
				mComponents.remove(mDragIcon);
				mComponents.add(to, mDragIcon);
				mAdapter.moveItem(mDragIndex, to);
			}
			mDragIcon.onLongClickUp(cellX(to), cellY(to), null);
		}
		endDrag();
	}

	private void endDrag() {
		if (mMoveToDesk != null) {
			mMoveToDesk.setVisible(false);
		}
		mDragIcon = null;
		mDragIndex = -1;
		invalidate();
	}

	/**
	 * A folder made while an icon is dragged: the dragged app, and the app it was dropped on,
	 * go into it; open shows it.
	 */
	public void handleFolderOpen(boolean moveIcons, boolean open, FunFolderItemInfo folder) {
		if (moveIcons && mDragIcon != null) {
			if (mFolderTarget != null) {
				mAdapter.moveToFolder(((ApplicationIcon) mFolderTarget).getInfo(), folder);
			}
			mAdapter.moveToFolder(mDragItem, folder);
			mDragIcon.onLongClickUp(mDragIcon.mX, mDragIcon.mY, null);
		}
		endDrag();
		if (open) {
			DeliverMsgManager.getInstance().onChange(5L, 15, folder);
		}
	}

	/** Moves the vertical scroll by d pixels, within [mMinScrollOffset, 0]. */
	void setMove(int d) {
		mScrollOffset = Math.max(mMinScrollOffset, Math.min(0, mScrollOffset - d));
		layoutIcons();
		super.invalidate();
	}

	/** A horizontal fling of at least 700 switches to the previous or the next page. */
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int screen = mCurrentScreen;
		if (velocityX <= -700 && mCurrentScreen < mScreenCount - 1) {
			screen++;
		} else if (velocityX >= 700 && mCurrentScreen > 0) {
			screen--;
		}
		mPageOffset += (screen - mCurrentScreen) * width;
		mCurrentScreen = screen;
		mScreenSwitching = mPageOffset != 0;
		layoutIcons();
		super.invalidate();
		return true;
	}

	public void setDragStatus(boolean editMode) {
		mEditMode = editMode;
		for (XComponent icon : mComponents) {
			((BaseAppIcon) icon).setEditMode(editMode);
		}
		super.invalidate();
	}

	public boolean isInDragStatus() {
		return mEditMode;
	}

	public void setSupportScroll(boolean support) {
		mSupportScroll = support;
	}

	/** The folder overlay closed: its grid may have changed this one. */
	public void setFolderClose() {
		sendIcon(false);
		invalidate();
	}

	public int getFolderIndex() {
		return mFolderIndex;
	}

	/** Index of the first icon in view. */
	public int getFVisibleIndex() {
		if (mVerticalScroll) {
			return Math.min(mComponents.size(), -mScrollOffset / mCellHeight * mColumns);
		}
		return Math.min(mComponents.size(), mCurrentScreen * mColumns * mRows);
	}

	public int getDragComponentIndex() {
		return mDragIcon == null ? -1 : mDragIndex;
	}

	public BaseAppIcon getDragIcon() {
		return mDragIcon;
	}

	/** The icon of the dragged item leaves the grid (taken out of a folder). */
	public Object removeDragItem() {
		if (mDragIcon == null) {
			return null;
		}
		Object item = mDragItem;
		mDragIcon.onLongClickUp(mDragIcon.mX, mDragIcon.mY, null);
		mDragIcon = null;
		mDragIndex = -1;
		mTouchState = TOUCH_REST;
		return item;
	}

	/** Ends a drag with the icon back in its cell. */
	public void resetDragIcon() {
		if (mDragIcon != null) {
			mTouchState = TOUCH_REST;
			int index = mDragIndex;
			mDragIcon.onLongClickUp(cellX(index), cellY(index), null);
			endDrag();
		}
	}

	public void refreshCell(Long id) {
		for (XComponent icon : mComponents) {
			if (icon instanceof ApplicationIcon && ((ApplicationIcon) icon).getID() == id.longValue()) {
				((ApplicationIcon) icon).setAppInfo(((ApplicationIcon) icon).getInfo());
			}
		}
		super.invalidate();
	}

	public void startLoading() {
		mLoading = true;
		super.invalidate();
	}

	/** Redraws only: the adapter's notifyObserver that follows the end of loading reloads the icons. */
	public void endLoading() {
		mLoading = false;
		super.invalidate();
	}

	public boolean isFocused() {
		return mFocusIndex >= 0;
	}

	public void setRemoveFocus() {
		mFocusIndex = -1;
		layoutIcons();
		super.invalidate();
	}

	private void setFocus(int index) {
		mFocusIndex = index;
		int perPage = mColumns * mRows;
		if (mVerticalScroll) {
			int top = index / mColumns * mCellHeight;
			if (top + mScrollOffset < 0 || top + mScrollOffset + mCellHeight > height) {
				mScrollOffset = Math.max(mMinScrollOffset, Math.min(0, -top));
			}
		} else {
			mCurrentScreen = index / perPage;
		}
		layoutIcons();
		super.invalidate();
	}

	/**
	 * D-pad moves the focus; towards the tabs past the last row (portrait) or column
	 * (landscape) it gives the focus back (5L/0). Centre clicks the focused icon. Back leaves
	 * edit mode.
	 */
	@Override
	public boolean onKey(KeyEvent event) {
		int code = event.getKeyCode();
		if (code == KeyEvent.KEYCODE_BACK) {
			if (mEditMode) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					setDragStatus(false);
				}
				return true;
			}
			return false;
		}
		int count = mComponents.size();
		if (mFocusIndex < 0 || count == 0) {
			return false;
		}
		if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
			return mComponents.get(mFocusIndex).onKey(event);
		}
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		int index = mFocusIndex;
		int leave = AppFuncUtils.getInstance(activity).getKeyCode()[0];
		boolean lastLine = AppFuncUtils.getInstance(activity).isVertical()
				? index + mColumns >= count || (!mVerticalScroll && (index % (mColumns * mRows)) / mColumns == mRows - 1)
				: index % mColumns == mColumns - 1 || index == count - 1;
		if (code == leave && lastLine) {
			setRemoveFocus();
			DeliverMsgManager.getInstance().onChange(5L, 0, null);
			return true;
		}
		switch (code) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			index--;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			index++;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			index -= mColumns;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			index += mColumns;
			break;
		default:
			return false;
		}
		if (index >= 0 && index < count) {
			setFocus(index);
		}
		return true;
	}

	/** 0 takes the key focus, 10 leaves edit mode. */
	@Override
	public void notify(int msgId, Object obj) {
		if (msgId == 0) {
			if (mComponents.size() > 0) {
				setFocus(getFVisibleIndex() < mComponents.size() ? getFVisibleIndex() : 0);
			}
		} else if (msgId == 10) {
			setDragStatus(false);
		}
	}

	/**
	 * The items of a grid. It tells its grid of changes through notifyObserver, and it hears the
	 * drawer's background information when registered with FuncAppDataHandler.
	 */
	public abstract static class GridAdapter implements GAdapter, IBackgroundInfoChangedObserver {
		protected final Activity activity;
		protected ArrayList<Object> mItems = new ArrayList<Object>();
		private final ArrayList<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();

		public GridAdapter(Activity activity) {
			this.activity = activity;
		}

		/** Takes the items again from their source and tells the grid. */
		public abstract void loadApp();

		public void notifyObserver() {
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(mObservers)) {
				observer.onChanged();
			}
		}

		/** Moves an item to another index. */
		public void moveItem(int from, int to) {
		}

		public void moveToFolder(Object item, FunFolderItemInfo folder) {
		}

		public boolean canMakeFolder() {
			return false;
		}

		@Override
		public boolean handleChanges(MessageID id, Object param, Object object) {
			return false;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int index) {
			return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEmpty() {
			return mItems.isEmpty();
		}

		@Override
		public boolean isEnabled(int index) {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservers.add(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservers.remove(observer);
		}

		@Override
		public abstract XComponent getComponent(int position, int left, int top, int right, int bottom,
				XComponent convertView, XPanel parent);
	}
}
