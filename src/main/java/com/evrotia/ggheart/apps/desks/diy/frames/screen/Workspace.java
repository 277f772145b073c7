/*
 * Lays out a row of full-width CellLayout pages side by side and lets the user move between them
 * by swiping, flinging, focus keys or direct calls. It reports the page count, current page and
 * scroll offset to an IMessageHandler, which also receives clicks, long clicks, pinches and
 * vertical swipes. onInterceptTouchEvent records the down event and picks a touch state;
 * onTouchEvent then either scrolls the pages itself or hands the gesture to an MSceneSwitcher
 * built from page snapshots in initEffect. Animated moves set mTargetScreen and run the Scroller,
 * and computeScroll commits the target as mCurrentScreen once the animation finishes. A long click
 * on an item marks it as the edit view, the next drag-sized move calls startDrag, and drop places
 * the item using a cached ScreenCellInfo helper until resetDragState releases it.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.graphics.MImage;
import com.evrotia.core.graphics.MSceneSwitcher;
import com.evrotia.core.graphics.MSceneSwitcher.OnSwitchEndListener;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.MultiTouchController.MultiTouchObjectCanvas;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.MultiTouchController.PointInfo;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.MultiTouchController.PositionAndScale;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenAppWidgetInfo;
import com.evrotia.ggheart.apps.desks.diy.mode.UserFolderInfo;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

import mobi.intuitit.android.widget.WidgetSpace;

public class Workspace extends WidgetSpace implements View.OnClickListener,
        View.OnLongClickListener, OnSwitchEndListener, MultiTouchObjectCanvas {
    public static final int EFFECT_NONE = 0;

    public static final int EFFECT_CUBE = 1;

    /**
     * Sentinel for mTargetScreen meaning no animated page change is pending; dispatchDraw and
     * computeScroll test for it.
     */
    private static final int INVALID_SCREEN = -1;

    /**
     * Minimum horizontal fling speed, in pixels per second as computed in onTouchEvent, that moves
     * one page instead of snapping to the nearest page.
     */
    private static final int SNAP_VELOCITY = 300;

    /**
     * REST means no gesture is claimed, SCROLL is a horizontal page drag, and SCROLL_DOWN and
     * SCROLL_UP are vertical swipes reported on ACTION_UP. Any state other than REST makes
     * onInterceptTouchEvent take the gesture from the pages.
     */
    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_SCROLL = 1;
    private static final int TOUCH_STATE_SCROLL_DOWN = 2;
    private static final int TOUCH_STATE_SCROLL_UP = 3;

    /**
     * Precomputed 1 / ln(1.25), about 4.48, so multiplying a natural log by it gives the log to
     * base 1.25.
     */
    private static final double scaleLogBase = 1d / Math.log(1.25d);

    private VelocityTracker mVelocityTracker;
    /**
     * Shared by both touch handlers; onTouchEvent resets it to REST on up or cancel, except when
     * the scene switcher ends a horizontal drag.
     */
    private int mTouchState = TOUCH_STATE_REST;

    /**
     * True until the first onLayout pass; onMeasure and onLayout use it to scroll to
     * mCurrentScreen once widths are known.
     */
    private boolean mFirstLayout = true;
    /**
     * Whether the scene switcher holds snapshots of the current pages; onLayout clears it so
     * initEffect rebuilds them after any layout.
     */
    private boolean mPreviewCached = false;

    /**
     * Movement threshold in pixels, fixed at 15 in the constructor; vertical swipes need twice
     * this.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;

    /**
     * Set during vertical movement when the down point lies over a widget reported as scrollable;
     * in that case no vertical swipe state is entered.
     */
    private boolean mWidgetScrollable = false;

    private final boolean mScrollable;

    /**
     * Drives animated page changes. setBounceAmount normally builds it with an overshoot
     * interpolator, and an immediate scrollToScreen swaps in a plain one for a while.
     */
    private Scroller mScroller;
    private int mScrollDuration = 600;
    private MSceneSwitcher mSceneSwitcher = null;

    /**
     * Page an animation is heading to, or INVALID_SCREEN; computeScroll copies it into
     * mCurrentScreen when the scroller finishes.
     */
    private int mTargetScreen = INVALID_SCREEN;
    /**
     * Home page index, kept in range by setMainScreen and removeScreen.
     */
    private int mMainScreen;
    /**
     * Set when scrollToScreen installs a plain Scroller, so computeScroll knows to rebuild the
     * overshoot one after that animation.
     */
    private boolean mBounceFlag = false;

    /**
     * Upper bound passed to computeCurrentVelocity, taken from ViewConfiguration.
     */
    private int mMaxFlingVelocity;

    /**
     * Private copy of the last ACTION_DOWN, kept for the scene switcher's onScroll and onFling
     * calls and for the drag start point; the previous copy is recycled before each new one.
     */
    private MotionEvent mDownEvent;

    /**
     * While true, both touch handlers consume every event and requestChildRectangleOnScreen does
     * not snap; it is set for the length of a drag.
     */
    private boolean mLocked;

    private MultiTouchController mMultiTouchController;
    /**
     * Set when the multi-touch controller consumes an event, so a vertical swipe ending in the
     * same gesture is not reported.
     */
    private boolean mMultiTouchActive = false;
    /**
     * Set by a long click on an item. The next move past the slop turns it into startDrag, and
     * clicks and pinches are ignored while it is set.
     */
    private boolean mDragPending = false;

    /**
     * Set by a long click on an empty page area; it stops pinch handling and drag starting until
     * the next down or up.
     */
    private boolean mInteractionBlocked = false;
    /**
     * Item that was long-clicked and is being edited or dragged; it is hidden while the drag runs.
     */
    private View mEditView = null;

    private IMessageHandler messageHandler;
    /**
     * Set by changeOrientation and consumed by the next onLayout.
     */
    private boolean mPendingOrientationChange = false;
    private boolean mAutoStretch = false;
    /**
     * Occupancy snapshot of a page, created lazily by estimateDropCell or acceptDrop and reused
     * until releaseDropHelper recycles it.
     */
    private ScreenCellInfo mDragHelper = null;
    /**
     * Reused two-int buffer; onInterceptTouchEvent fills it with the workspace's location on
     * screen.
     */
    private final int[] mTmpCellSize = new int[2];
    /**
     * Receives the vacant cell found by acceptDrop.
     */
    private final int[] mTmpDropCell = new int[2];
    /**
     * Drag source information taken from the current page's tag in startDrag, with screen set to
     * the source page; null when no drag is running.
     */
    private ScreenCellInfo mDragInfo = null;

    /**
     * When true, clearing page caches at the end of a scroll passes needGC, and startDrag calls
     * OutOfMemoryHandler.handle.
     */
    private boolean mPreventFC = true;
    /**
     * How far past either end a finger drag may scroll, in pixels; onLayout sets it to 40 percent
     * of the width.
     */
    private int mBounceRange;
    /**
     * Grid size applied to every page in configureScreen and by the setDesktop methods; a
     * full-page folder is one whose spans equal both values.
     */
    private int mColumns = 4;
    private int mRows = 4;
    /**
     * Overshoot strength. setBounceAmount turns it into an interpolator tension of a tenth of its
     * value, so the default 40 gives 4.0.
     */
    private int mBounceAmount = 40;
    /**
     * While true, dispatchDraw draws no pages at all.
     */
    private boolean mShowPreview = false;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScrollable = true;
        // mMainScreen has not been assigned yet, so the workspace starts on page 0.
        mCurrentScreen = mMainScreen;

        // Builds mScroller with the default bounce, so it exists before any touch or layout.
        setBounceAmount(mBounceAmount);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Fixed at 15 pixels; only the fling limit is read from ViewConfiguration.
        mTouchSlop = 15;
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // onInterceptTouchEvent checks multi-touch events against this controller first, and the
        // controller calls back into the MultiTouchObjectCanvas methods below.
        mMultiTouchController = new MultiTouchController(this, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int width = right - left;
        int height = bottom - top;
        int screenWidth = 0;
        // Places visible pages left to right at their measured widths. onMeasure measures every
        // page with the workspace's own exact width, so page i starts at i times the width: 0, 480
        // and 960 for three 480-pixel pages. GONE pages take no slot and shift later ones left.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(screenWidth, 0, screenWidth + childWidth, height);
                screenWidth += childWidth;
            }
        }
        // Any layout may change page sizes, so the scene switcher's snapshots are marked stale.
        mPreviewCached = false;
        // For a 480-pixel-wide workspace the overscroll allowance is 192 pixels.
        mBounceRange = (int) (0.4f * (right - left));

        // Both onMeasure and onLayout use mFirstLayout. Measure does the initial scroll; the first
        // layout does it again, clears the flag and sends message 2030.
        if (mFirstLayout) {
            int pageWidth = getWidth();
            scrollTo(mCurrentScreen * pageWidth, 0);
            // The range is the scroll position of the last page, for example 4 * 480 = 1920 with
            // five pages.
            reportScrollRange(pageWidth * (getChildCount() - 1));
            mFirstLayout = false;
            if (messageHandler != null) {
                messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_ASYN_LOAD_PREVIEW, -1, null, null);
            }
        }

        // An orientation change waits for a layout so the scroll target uses the new display width
        // from WindowManager rather than getWidth(); the current page is then animated back into
        // place.
        if (mPendingOrientationChange) {
            mPendingOrientationChange = false;
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            scrollToScreen(mCurrentScreen, false, width);
        }
        updateScrollRange();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY because every page is measured with these same specs to
        // fill the workspace; any other mode throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // Until the first layout, the scroll position is recomputed whenever a measure pass brings
        // a new width.
        if (mFirstLayout) {
            scrollTo(mCurrentScreen * width, 0);
            reportScrollRange(width * (getChildCount() - 1));
        }
    }

    /**
     * Converts a touch point on the current page to cell coordinates and checks whether an item
     * whose cell span covers that cell is a widget that isWidgetScrollable accepts. Items that are
     * not AppWidgetHostView fail the cast and are skipped, so the search continues; with no match
     * it returns false.
     */
    public boolean isWidgetAtLocationScrollable(int x, int y) {
        CellLayout currentScreen = (CellLayout) getChildAt(mCurrentScreen);
        int[] pixelXY = new int[2];
        currentScreen.pixelToCell(x, y, pixelXY);
        int childcount = currentScreen.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View wdgt = currentScreen.getChildAt(i);
            if (wdgt != null) {
                CellLayout.LayoutParams par =
                        (CellLayout.LayoutParams) wdgt.getLayoutParams();
                // A cell lies inside an item when cellX <= x < cellX + hSpan, and the same holds
                // for y; an item at cellX 1 with hSpan 2 covers columns 1 and 2.
                int cellLeft = par.cellX, cellRight = cellLeft + par.cellHSpan;
                int cellTop = par.cellY, cellBottom = cellTop + par.cellVSpan;
                if (pixelXY[0] >= cellLeft && pixelXY[0] < cellRight && pixelXY
                    [1] >= cellTop && pixelXY[1] < cellBottom) {
                    try {
                        return isWidgetScrollable(((AppWidgetHostView) wdgt).getAppWidgetId());
                    } catch (Exception e) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unbinds all scrollable widget views.
     */
    public void unbindWidgetScrollableViews() {
        unbindWidgetScrollable();
    }

    /**
     * Logs the widget ID, then asks the base class to release the scrollable views for that one
     * widget.
     */
    public void unbindWidgetScrollableViewsForWidget(int wID) {
        Log.d("ggheart", "trying to completely unallocate widget ID=" + wID);
        unbindWidgetScrollableId(wID);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While a preview is showing, no page is drawn.
        if (mShowPreview) {
            return;
        }
        int count = getChildCount();

        if (count > 0) {
            // Resting with no target pending needs only the current page drawn.
            boolean draw = ((mTouchState != TOUCH_STATE_SCROLL) && mTargetScreen == INVALID_SCREEN);

            long drawingTime = getDrawingTime();
            if (draw) {
                View currentView = getChildAt(mCurrentScreen);
                if (currentView.getVisibility() == VISIBLE) {
                    drawChild(canvas, currentView, drawingTime);
                }
            } else if ((mTargetScreen >= 0) && (mTargetScreen < count)
                    && (Math.abs(mCurrentScreen - mTargetScreen) == 1)) {
                // An animated move to a neighbouring page draws just the two pages involved.
                View currentView = getChildAt(mCurrentScreen);
                if (currentView.getVisibility() == VISIBLE) {
                    drawChild(canvas, currentView, drawingTime);
                }
                View targetView = getChildAt(mTargetScreen);
                if (targetView.getVisibility() == VISIBLE) {
                    drawChild(canvas, targetView, drawingTime);
                }
            } else {
                // Reached during a finger drag, when mTargetScreen is INVALID_SCREEN, and when the
                // target equals the current page, as right after setCurrentScreen where the
                // difference is 0; every visible page is drawn.
                for (int i = 0; i < count; i++) {
                    View childView = getChildAt(i);
                    if (childView.getVisibility() == VISIBLE) {
                        drawChild(canvas, childView, drawingTime);
                    }
                }
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Saving and restoring around each page keeps canvas changes made while drawing it from
        // affecting the next page; true is returned whatever the base call reports.
        int saveCount = canvas.save();
        super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saveCount);
        return true;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Focus leaving the first or last page falls through to the default handling; otherwise it
        // moves one page with the animated snap.
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentScreen() > 0) {
                snapToScreen(getCurrentScreen() - 1, false);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentScreen() < getChildCount() - 1) {
                snapToScreen(getCurrentScreen() + 1, false);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public Object getDraggableObjectAtPoint(PointInfo touchPoint) {
        // Any touch point selects the workspace itself, so a pinch anywhere counts.
        return this;
    }

    @Override
    public void getPositionAndScale(Object obj, PositionAndScale objPosAndScaleOut) {
        // Reports the same fixed starting values for every gesture; setPositionAndScale reads only
        // the scale from the controller's results.
        objPosAndScaleOut.set(0.0f, 0.0f, true, 1.0f, false, 0.0f, 0.0f, false, 0.0f);
    }

    @Override
    public void selectObject(Object obj, PointInfo touchPoint) {
        // Once the multi-touch controller takes an object, a long press must not also fire.
        longPressEnabled = false;
    }

    @Override
    public boolean setPositionAndScale(
            Object obj,
            PositionAndScale newObjPosAndScale, PointInfo touchPoint) {
        boolean flgDrawingGesture = false;
        // No pinch is handled while an item waits to be dragged or after a long click on an empty
        // page area.
        if (mDragPending) {
            return false;
        }
        if (mInteractionBlocked) {
            return false;
        }

        double scale = newObjPosAndScale.getScale();
        // Rounds the pinch scale to whole steps of 1.25 (log base 1.25). A scale of 0.8 gives ln
        // 0.8 / ln 1.25 = -1, so the gesture fires. A scale of 0.9 gives -0.47, which rounds to 0,
        // so nothing happens. The scale has to fall below about 0.894 (1.25^-0.5) before steps goes
        // negative.
        int steps = (int) Math.round(Math.log(scale) * scaleLogBase);

        // Only pinching in acts; spreading the fingers gives steps of zero or more and returns
        // false. A pinch-in returns true even when no handler is set, though then nothing is sent.
        if (steps < 0) {
            flgDrawingGesture = true;
            if (messageHandler != null) {
                longPressEnabled = false;
                messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_PINCH_IN, 0, null, null);
            }
        }

        return flgDrawingGesture;
    }

    @Override
    public void onClick(View v) {
        // Item clicks are forwarded unless a long click has left a drag pending.
        if (messageHandler != null) {
            if (!mDragPending) {
                messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_CLICK_SHORTCUT, 0, v, null);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Vibrates on every long click, even one that is then not handled.
        vibrate();

        boolean handled = false;
        if (messageHandler != null && longPressEnabled) {
            // Pages get this listener in configureScreen and items get it in addItemToScreen, so a
            // CellLayout here means an empty area of a page. That blocks pinch and drag handling
            // until the next touch.
            if (v instanceof CellLayout) {
                mInteractionBlocked = true;
                handled = messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_LONG_CLICK, 0, v, null);
            } else {
                // For an item, the view is hidden at once and remembered as the edit view;
                // mDragPending then lets the next move past the slop in onInterceptTouchEvent
                // start the drag.
                mEditView = v;
                mEditView.setVisibility(View.INVISIBLE);
                mEditView.clearFocus();
                mEditView.setPressed(false);
                messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_LONG_CLICK_SHORTCUT, 0, v,
                        null);
                mDragPending = true;
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Until a handler is set, the report methods and most gesture handlers send nothing.
     */
    public void setListener(IMessageHandler handler) {
        messageHandler = handler;
    }

    public void setSwitcher(MSceneSwitcher sceneSwitcher) {
        mSceneSwitcher = sceneSwitcher;
        mSceneSwitcher.setOnSwitchEndListener(this);
        // The switcher's duration is copied from mScrollDuration now, so setScrollDuration must be
        // called before this for the switcher to see the new value.
        mSceneSwitcher.setDuration(mScrollDuration);
    }

    /**
     * Builds one snapshot per page for the scene switcher: a slice of the current wallpaper
     * bitmap, shifted for each page, with the page's drawing cache drawn over it. It does this
     * work only while mPreviewCached is false, which onLayout resets.
     */
    public void initEffect() {
        int width = 0;
        Bitmap bitmap = null;
        if (messageHandler != null) {
            ArrayList<Object> args = new ArrayList<Object>();
            // The handler returns the background by adding it to args, and it is cast to
            // BitmapDrawable; an empty list means no background is drawn.
            messageHandler.handleMessage(0, IDiyMsgIds.BG_GET_CUREENT_DRAWABLE, -1, null, args);
            if (args.size() > 0) {
                bitmap = ((BitmapDrawable) args.get(0)).getBitmap();
                width = bitmap.getWidth();
            }
        }

        if (!mPreviewCached && mSceneSwitcher != null) {
            int count = getChildCount();
            int scenceWidth = getWidth();
            int scenceHeight = getHeight();
            // Wallpaper shift per screen. For example, a 960 px wallpaper over a 480 px scene with
            // 5 screens moves 120 px per screen. A wallpaper narrower than the scene, or a single
            // screen, gives 0.
            int offset = count > 1 ? (width - scenceWidth) / (count - 1) : 0;
            offset = Math.max(0, offset);
            int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
            Rect scrRect = new Rect(0, 0, scenceWidth, scenceHeight);
            // The source slice is the scene's size, moved down by the status bar height.
            Rect bgRect = new Rect(0, statusBarHeight, scenceWidth,
                    scenceHeight + statusBarHeight);
            ArrayList<MImage> scenesList = new ArrayList<MImage>();
            for (int i = 0; i < count; i++) {
                Bitmap desktopBitmap = null;
                MImage img = null;
                try {
                    desktopBitmap = Bitmap.createBitmap(scenceWidth, scenceHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(desktopBitmap);
                    CellLayout cell = (CellLayout) this.getChildAt(i);
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // A slice is copied only while it fits inside the wallpaper width. Once one
                    // does not, the offset stops advancing and later pages get no background
                    // either.
                    if (bitmap != null && bgRect.right <= bitmap.getWidth()) {
                        canvas.drawBitmap(bitmap, bgRect, scrRect, null);
                        bgRect.offset(offset, 0);
                    }
                    cell.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
                    cell.setChildrenDrawnWithCacheEnabled(true);
                    cell.setChildrenDrawingCacheEnabled(true);
                    cell.buildDrawingCache();
                    Bitmap drawingCache = cell.getDrawingCache();
                    // A page whose drawing cache is null adds no image, so the list can be shorter
                    // than the page count and later images move to lower indexes.
                    if (drawingCache != null) {
                        img = new MImage(desktopBitmap);
                        canvas.drawBitmap(drawingCache, 0, 0, null);
                        scenesList.add(img);
                    }
                    cell.destroyDrawingCache();
                } catch (OutOfMemoryError e) {
                    OutOfMemoryHandler.handle();
                } catch (Throwable e) {
                }
            }
            mSceneSwitcher.setImageList(scenesList);
            // The cache is marked built even if some pages failed.
            mPreviewCached = true;
            mSceneSwitcher.setIndex(mCurrentScreen);
        }
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    /**
     * Replaces mScroller, so an animation running on the old one is dropped; the tension is a
     * tenth of the amount.
     */
    public void setBounceAmount(int bounceAmount) {
        mBounceAmount = bounceAmount;
        mScroller =
                new Scroller(getContext(),
                        new OvershootInterpolator(mBounceAmount * 0.1f));
    }

    void addItemToCurrentScreen(View child, int column, int row, int hSpan,
                                int vSpan) {
        addItemToScreen(child, mCurrentScreen, column, row, hSpan, vSpan, false);
    }

    void addItemToCurrentScreenWithOrder(View child, int column, int row,
                                         int hSpan, int vSpan, boolean firstInOrder) {
        addItemToScreen(child, mCurrentScreen, column, row, hSpan, vSpan,
                firstInOrder);
    }

    /**
     * Silently ignores a screen outside the page range or a column or row beyond the grid size;
     * spans are not checked here.
     */
    void addItemToScreen(View child, int screen, int column, int row,
                         int hSpan, int vSpan, boolean firstInOrder) {
        if (screen < 0 || screen >= getChildCount() || column >= mColumns
                || row >= mRows) {
            return;
        }

        // The page contents change, so a cached drop helper would describe stale occupancy.
        releaseDropHelper();

        CellLayout cellLayout = (CellLayout) getChildAt(screen);
        LayoutParams lp = child.getLayoutParams();
        // Existing CellLayout parameters are updated in place; parameters of any other kind are
        // replaced.
        if (lp != null && lp instanceof CellLayout.LayoutParams) {
            ((CellLayout.LayoutParams) lp).cellX = column;
            ((CellLayout.LayoutParams) lp).cellY = row;
            ((CellLayout.LayoutParams) lp).cellHSpan = hSpan;
            ((CellLayout.LayoutParams) lp).cellVSpan = vSpan;
        } else {
            lp = new CellLayout.LayoutParams(column, row, hSpan, vSpan);
        }

        child.setLayoutParams(lp);
        // Index 0 puts the item first in child order, and -1 appends it.
        cellLayout.addView(child, firstInOrder ? 0 : -1, lp);
        // These listeners route the item's taps and long presses to onClick and onLongClick.
        child.setOnLongClickListener(this);
        child.setOnClickListener(this);
    }

    @Override
    public void addView(View child) {
        // Every addView overload rejects non-CellLayout children and configures the page before
        // adding it, so pages carry the current grid size, stretch setting and long-click
        // listener.
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have CellLayout children.");
        }
        configureScreen((CellLayout) child);
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have CellLayout children.");
        }
        configureScreen((CellLayout) child);
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have CellLayout CellLayout.");
        }
        configureScreen((CellLayout) child);
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have CellLayout children.");
        }
        configureScreen((CellLayout) child);
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, LayoutParams params) {
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have CellLayout children.");
        }
        configureScreen((CellLayout) child);
        super.addView(child, params);
    }

    /**
     * Applies the current grid size and stretch mode, and makes long presses on empty page areas
     * reach onLongClick.
     */
    protected void configureScreen(CellLayout child) {
        child.setCountX(mRows);
        child.setCountY(mColumns);
        child.setAutoStretch(mAutoStretch);
        child.setOnLongClickListener(this);
    }

    /**
     * Inserts a page and renumbers the pages after it; after an insert at 2, the page now at 3 has
     * its cell index raised by one.
     */
    public void addScreen(
            CellLayout child, int position) {
        addView(child, position);
        reportScreenCount();
        shiftScreenCellsAfter(position, 1);
    }

    public void removeScreen(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }

        CellLayout childView = (CellLayout) getChildAt(index);
        if (childView == null) {
            return;
        }

        int childCount = childView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = childView.getChildAt(i);
            ItemInfo info = (ItemInfo) view.getTag();

            // Widget items on the page have their IDs reported for deletion before the page goes.
            if (info instanceof ScreenAppWidgetInfo) {
                ScreenAppWidgetInfo appWidgetInfo = (ScreenAppWidgetInfo) info;
                if (messageHandler != null) {
                    messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_DEL_APPWIDGET_ID,
                            appWidgetInfo.mAppWidgetId, null,
                            null);
                }
            }
        }
        // Renumbering runs before removal, while indexes still match the old order, so each page
        // from index + 1 onward drops by one.
        shiftScreenCellsAfter(index, -1);

        removeView(childView);

        // Removing a page before the current one moves the current index down by one, and removing
        // the current page returns to page 0. With five pages and current page 3, removing page 1
        // gives 2. The clamp yields 0 even when no pages remain.
        int mCurrentScreenIndex = mCurrentScreen;
        if (index < mCurrentScreenIndex) {
            --mCurrentScreenIndex;
        } else if (index == mCurrentScreenIndex) {
            mCurrentScreenIndex = 0;
        }
        mCurrentScreenIndex = Math.max(0, Math.min(mCurrentScreenIndex, getChildCount() - 1));
        mCurrentScreen = mCurrentScreenIndex;
        // Jumps to the corrected page without animation.
        scrollTo(mCurrentScreen * getWidth(), 0);

        // The home page follows the same rule, but the handler is told only when the removed page
        // was at or before it.
        int mMainScreenIndex = mMainScreen;
        if (index <= mMainScreenIndex) {
            if (index < mMainScreenIndex) {
                --mMainScreenIndex;
            } else if (index == mMainScreenIndex) {
                mMainScreenIndex = 0;
            }
            mMainScreenIndex = Math.max(0, Math.min(mMainScreenIndex, getChildCount() - 1));
            mMainScreen = mMainScreenIndex;
            if (messageHandler != null) {
                messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_SET_HOME, mMainScreen, null, null);
            }
        }

        reportScreenCount();
        reportScrollOffset();
        reportCurrentScreen(mCurrentScreen);
    }

    /**
     * getChildAt returns null for an index out of range, so such a page counts as empty.
     */
    public boolean hasChildElement(int screen) {
        CellLayout childView = (CellLayout) getChildAt(screen);
        if (childView != null) {
            return childView.getChildCount() > 0 ? true : false;
        }
        return false;
    }

    public void unlock() {
        mLocked = false;
    }

    public void lock() {
        mLocked = true;
    }

    /**
     * Turns on high-quality caching only for the current page and its two neighbours.
     */
    void enableNearbyDrawingCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (i >= mCurrentScreen - 1 && i <= mCurrentScreen + 1) {
                CellLayout cellLayout = (CellLayout) getChildAt(i);
                cellLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                cellLayout.setChildrenDrawnWithCacheEnabled(true);
                cellLayout.setChildrenDrawingCacheEnabled(true);
            }
        }
    }

    void clearDrawingCache() {
        clearChildrenDrawingCache(false);
    }

    /**
     * Turns off cached child drawing on every page; needGC adds a call to OutOfMemoryHandler.
     */
    void clearChildrenDrawingCache(boolean needGC) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CellLayout cellLayout = (CellLayout) getChildAt(i);
            cellLayout.setChildrenDrawnWithCacheEnabled(false);
        }
        if (needGC) {
            OutOfMemoryHandler.gcIfAllocateOutOfHeapSize();
        }
    }

    /**
     * An index outside the current pages is logged and ignored, so the home page can only be set
     * after the pages exist.
     */
    public void setMainScreen(int mainScreen) {
        if (mainScreen >= getChildCount() || mainScreen < 0) {
            Log.i("Workspace", "Cannot reset default screen to " + mainScreen);
        } else {
            mMainScreen = mainScreen;
        }
    }

    public int getMainScreen() {
        return mMainScreen;
    }

    public boolean isMainScreenShowing() {
        return mCurrentScreen == mMainScreen;
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * Moves at once, without animation. The index is clamped, so -1 lands on the first page and a
     * value past the end on the last. mTargetScreen is set too, and computeScroll clears it when
     * it finds the scroller finished.
     */
    public void setCurrentScreen(int currentScreen) {
        releaseDropHelper();

        currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        mCurrentScreen = currentScreen;
        mTargetScreen = currentScreen;
        scrollTo(mCurrentScreen * getWidth(), 0);
        reportCurrentScreen(currentScreen);
        reportScrollOffset();
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame follows it and updates the wallpaper range and the
        // indicator offset.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            updateScrollRange();
            reportScrollOffset();
            postInvalidate();
        } else {
            // After an immediate snap has used a plain scroller, the overshoot scroller is
            // restored.
            if (mBounceFlag) {
                mBounceFlag = false;
                setBounceAmount(mBounceAmount);
            }
            // The animated target becomes the current page only now, clamped in case pages were
            // removed in the meantime, and the page caches are released.
            if (mTargetScreen != INVALID_SCREEN) {
                mCurrentScreen = Math
                        .max(0, Math.min(mTargetScreen, getChildCount() - 1));
                mTargetScreen = INVALID_SCREEN;
                reportCurrentScreen(mCurrentScreen);
                clearChildrenDrawingCache(mPreventFC);
            }
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // indexOfChild gives -1 for a view that is not a page, and snapToScreen ignores that. The
        // request counts as handled whenever the page is not current or an animation is still
        // running.
        int screen = indexOfChild(child);
        if (screen != mCurrentScreen || !mScroller.isFinished()) {
            if (!mLocked) {
                snapToScreen(screen, true);
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        // A full-page folder on the current page takes focus first.
        View fw = getFolderInCurrentScreen();
        if (fw != null) {
            return ((FolderView) fw).requestFocus(direction, previouslyFocusedRect);
        }
        // During an animation, focus goes to the page being scrolled to. The method returns false
        // even after passing focus on.
        int index;
        if (mTargetScreen != INVALID_SCREEN) {
            index = mTargetScreen;
        } else {
            index = mCurrentScreen;
        }
        if (index < getChildCount()) {
            getChildAt(index).requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    @Override
    public void addFocusables(ArrayList views, int direction, int focusableMode) {
        // Offers focusables from the current page plus the neighbour in the search direction, so a
        // focus search can step across pages; a full-page folder replaces them.
        View fw = getFolderInCurrentScreen();
        if (mCurrentScreen < getChildCount()) {
            if (fw == null) {
                getChildAt(mCurrentScreen).addFocusables(views, direction);
                if (direction == View.FOCUS_LEFT) {
                    if (mCurrentScreen > 0) {
                        getChildAt(mCurrentScreen - 1).addFocusables(views, direction);
                    }
                } else if (direction == View.FOCUS_RIGHT) {
                    if (mCurrentScreen < getChildCount() - 1) {
                        getChildAt(mCurrentScreen + 1).addFocusables(views, direction);
                    }
                }
            } else {
                fw.addFocusables(views, direction);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Multi-touch gestures go to the controller and are not intercepted; the flag suppresses
        // vertical-swipe reports later in the gesture.
        if (mMultiTouchController.onTouchEvent(ev)) {
            mMultiTouchActive = true;
            return false;
        }
        // While locked, the workspace takes every event from its pages.
        if (mLocked) {
            return true;
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Once a gesture state is chosen, further moves go straight to onTouchEvent.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        float x = ev.getX();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                longPressEnabled = true;
                mInteractionBlocked = false;
                mDragPending = false;
                // Touching while a scroll animation runs claims the gesture at once, so a page in
                // motion can be caught.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLL;
                if (mDownEvent != null) {
                    mDownEvent.recycle();
                }
                // A copy is kept because the framework recycles the original event.
                mDownEvent = MotionEvent.obtain(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(x - mDownX);
                final int yDiff = (int) Math.abs(y - mDownY);
                boolean xPaged = xDiff > mTouchSlop;
                boolean yPaged = yDiff > mTouchSlop;

                // Nothing happens until the finger moves more than 15 pixels from the down point
                // on either axis.
                if (!xPaged && !yPaged) {
                    break;
                }

                if (mInteractionBlocked) {
                    break;
                }

                // A move after a long click on an item starts the drag instead of scrolling, after
                // the handler is told to cancel the long click.
                if (mDragPending) {
                    mDragPending = false;
                    if (messageHandler != null) {
                        messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_CANCEL_LONG_CLICK, 0, null, null);
                        startDrag();
                    }
                } else if (xDiff > yDiff) {
                    // When horizontal movement dominates, a page scroll starts and caches are
                    // prepared for the neighbouring pages.
                    mTouchState = TOUCH_STATE_SCROLL;
                    enableNearbyDrawingCache();
                } else {
                    // A vertical move becomes a swipe only when no full-page folder is open, the
                    // down point is not over a scrollable widget, and the move exceeds 30 pixels,
                    // twice the slop. The direction comes from the sign of y - mDownY.
                    View fw = getFolderInCurrentScreen();
                    if (fw == null) {
                        mWidgetScrollable =
                                isWidgetAtLocationScrollable((int) mDownX, (int) mDownY);
                        if (!mWidgetScrollable) {
                            if (yDiff > mTouchSlop * 2) {
                                mTouchState = (y > mDownY) ?
                                        TOUCH_STATE_SCROLL_DOWN :
                                        TOUCH_STATE_SCROLL_UP;
                            }
                        }
                    }
                }

                // Any qualifying move cancels a pending long press on the current page, once per
                // gesture.
                if (longPressEnabled) {
                    longPressEnabled = false;
                    getChildAt(mCurrentScreen).cancelLongPress();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A down and up with no scroll state, on an empty cell, counts as a tap on the
                // background. Its position is sent in screen coordinates: the workspace's
                // on-screen location plus the event offset.
                if (mTouchState != TOUCH_STATE_SCROLL && mTouchState != TOUCH_STATE_SCROLL_UP
                        && mTouchState != TOUCH_STATE_SCROLL_DOWN) {
                    // Report a tap on an empty area of the current screen
                    if (!((CellLayout) getChildAt(mCurrentScreen))
                            .lastDownOnOccupiedCell()) {
                        getLocationOnScreen(mTmpCellSize);
                        if (messageHandler != null) {
                            Bundle msgData = new Bundle();
                            msgData.putInt("x", mTmpCellSize[0] + (int) ev.getX());
                            msgData.putInt("y", mTmpCellSize[1] + (int) ev.getY());
                            messageHandler.handleMessage(0, IDiyMsgIds.BG_SEND_WALLPAPER_COMMAND, -1,
                                    msgData, null);
                        }
                    }
                }

                clearDrawingCache();

                mTouchState = TOUCH_STATE_REST;
                longPressEnabled = false;
                mMultiTouchActive = false;

                break;
        }

        // Intercepts whenever a scroll, a swipe or a running animation has claimed the gesture.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLocked) {
            return true;
        }

        // The velocity tracker is created lazily and kept until a horizontal scroll ends without
        // the scene switcher.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        final float x = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch during an animation stops the page where it is.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SCROLL) {
                    int deltaX = (int) (mDownX - x);
                    int scrollX = getScrollX();
                    int width = getWidth();
                    // With a scene switcher, the switcher shows the drag and the workspace is
                    // hidden. deltaX is measured from the original down point because mDownX is
                    // not updated on this path, and initEffect rebuilds snapshots only when they
                    // are stale.
                    if (mSceneSwitcher != null) {
                        initEffect();
                        mSceneSwitcher.setVisibility(View.VISIBLE);
                        mSceneSwitcher.onScroll(mDownEvent, ev, deltaX, 0);
                        setVisibility(View.INVISIBLE);
                    } else {
                        // Without a switcher, mDownX advances on each move, so deltaX is the
                        // change since the last event.
                        mDownX = x;
                        if (deltaX < 0) {
                            // Left overscroll is capped at mBounceRange. With a range of 192,
                            // scrollX -150 and deltaX -80, max(-80, -42) scrolls 42 pixels and
                            // stops at -192.
                            if (scrollX > -mBounceRange) {
                                scrollBy(Math.max(deltaX, -mBounceRange - scrollX), 0);
                                updateScrollRange();
                                reportScrollOffset();
                            }
                        } else if (deltaX > 0) {
                            final int lastIndex = getChildCount() - 1;
                            if (lastIndex >= 0) {
                                // Right scrolling continues while the last page's right edge, less
                                // scrollX and one width, plus the bounce range stays positive.
                                // With five 480-pixel pages and a range of 192 that holds while
                                // scrollX is below 2112, and the full deltaX is applied each time.
                                final int availableToScroll =
                                        getChildAt(lastIndex).getRight() - scrollX
                                                - width + mBounceRange;
                                if (availableToScroll > 0) {
                                    scrollBy(deltaX, 0);
                                    updateScrollRange();
                                    reportScrollOffset();
                                }
                            }
                        }

                        int pageWidth = getWidth();
                        // Rounds to the page covering most of the view: scrollX 700 on 480-pixel
                        // pages gives (700 + 240) / 480 = 1. Only the indicator is updated;
                        // mCurrentScreen changes when a snap ends.
                        int newCurrentScreen = (getScrollX()
                                + (pageWidth / 2)) / pageWidth;
                        if (newCurrentScreen != mCurrentScreen) {
                            reportCurrentScreen(newCurrentScreen);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                mDragPending = false;
                mInteractionBlocked = false;

                if (mTouchState == TOUCH_STATE_SCROLL) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity is in pixels per second, capped at the fling maximum; a positive
                    // value means the finger moved right, toward the previous page.
                    velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity();

                    if (mSceneSwitcher != null) {
                        if (Math.abs(velocityX) > SNAP_VELOCITY) {
                            mSceneSwitcher.onFling(mDownEvent, ev, velocityX, 0);
                        } else {
                            mSceneSwitcher.onActionUp();
                        }
                        // The scene switcher ends the gesture; the touch state is left untouched
                        break;
                    } else {
                        // A fast fling moves one page if there is one in that direction; anything
                        // slower snaps to the nearest page.
                        if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                            snapToScreen(mCurrentScreen - 1, false);
                        } else if (velocityX < -SNAP_VELOCITY
                                && mCurrentScreen < getChildCount() - 1) {
                            snapToScreen(mCurrentScreen + 1, false);
                        } else {
                            snapToNearestScreen();
                        }

                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                    }
                } else if (mTouchState == TOUCH_STATE_SCROLL_UP) {
                    // Vertical swipes are reported on release unless multi-touch was active during
                    // the gesture.
                    if (!mMultiTouchActive && messageHandler != null) {
                        messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_SLIDE_UP, 0, null, null);
                    }
                } else if (mTouchState == TOUCH_STATE_SCROLL_DOWN) {
                    if (!mMultiTouchActive && messageHandler != null) {
                        messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_SLIDE_DOWN, 0, null, null);
                    }
                }

                mTouchState = TOUCH_STATE_REST;
                mMultiTouchActive = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mMultiTouchActive = false;
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        return true;
    }

    /**
     * With immediate set, a plain Scroller replaces the overshoot one, and mBounceFlag makes
     * computeScroll restore it afterwards. A new scroller is already finished, so an immediate
     * request always starts, while a normal request made during a running animation is ignored.
     * width is a parameter so onLayout can pass the display width after an orientation change; a
     * width of 0 does nothing.
     */
    private void scrollToScreen(int whichScreen, boolean immediate, int width) {
        if (mScroller != null && width > 0) {
            if (immediate) {
                mBounceFlag = true;
                mScroller = new Scroller(getContext());
            }

            if (mScroller.isFinished()) {
                releaseDropHelper();
                enableNearbyDrawingCache();

                whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
                final boolean changingScreens = whichScreen != mCurrentScreen;

                mTargetScreen = whichScreen;
                // The indicator shows the target as the animation starts; mCurrentScreen changes
                // in computeScroll.
                reportCurrentScreen(mTargetScreen);

                // Focus held by the page being left is cleared so it does not stay on an
                // off-screen page.
                View fw = getFocusedChild();
                if (fw != null && changingScreens && fw == getChildAt(mCurrentScreen)) {
                    fw.clearFocus();
                }

                // Distance to the target page's left edge: from page 1 at scrollX 480 to page 3 on
                // 480-pixel pages, that is 960.
                final int delta = whichScreen * width - getScrollX();
                mScroller.startScroll(getScrollX(), 0, delta, 0, mScrollDuration);
                invalidate();
            }
        }
    }

    public void snapToScreen(
            int whichScreen, boolean immediate) {
        // Out-of-range indexes, including -1, are ignored.
        if (whichScreen >= 0 && whichScreen < getChildCount()) {
            scrollToScreen(whichScreen, immediate, getWidth());
        }
    }

    private void snapToNearestScreen() {
        int width = getWidth();
        // Uses the same midpoint rounding as dragging: scrollX 1000 on 480-pixel pages gives page
        // 2.
        int nearestScreen = (getScrollX() + (width / 2)) / width;
        nearestScreen = Math.max(0, Math.min(nearestScreen, getChildCount() - 1));
        snapToScreen(nearestScreen, false);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.savedScreen = mCurrentScreen;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // -1 is the SavedState default, meaning no page was saved.
            if (savedState.savedScreen != -1) {
                mCurrentScreen = savedState.savedScreen;
            }

        } catch (Exception e) {
            // A state of another type fails the cast and ends up here, where null is passed to the
            // base class.
            super.onRestoreInstanceState(null);
        }
    }

    /**
     * Returns the index of the page that is the view's direct parent, or -1 when the view is not
     * an item on any page.
     */
    public int getScreenForView(View v) {
        int result = -1;
        if (v != null) {
            ViewParent vp = v.getParent();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (vp == getChildAt(i)) {
                    return i;
                }
            }
        }
        return result;
    }

    /**
     * Matches items by mInScreenId and returns the first match in page order; views without an
     * ItemInfo tag are skipped.
     */
    public View getViewForTag(ItemInfo tag) {
        if (tag == null) {
            return null;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CellLayout layout = (CellLayout) getChildAt(i);
            int childCount = layout.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View view = layout.getChildAt(j);
                if (view != null) {
                    Object obj = view.getTag();
                    if (obj != null && obj instanceof ItemInfo) {
                        ItemInfo info = (ItemInfo) obj;
                        if (info.mInScreenId != tag.mInScreenId) {
                            continue;
                        }
                        return view;
                    }
                }
            }
        }
        return null;
    }

    public int getDesktopRows() {
        return mRows;
    }

    public int getDesktopColumns() {
        return mColumns;
    }

    /**
     * Values of zero or less are ignored. Accepted values are pushed to every existing page, and
     * configureScreen applies them to pages added later.
     */
    public void setDesktopRows(int rows) {
        if (rows > 0) {
            mRows = rows;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                ((CellLayout) getChildAt(i)).setCountX(rows);
            }
        }
    }

    public void setDesktopColumns(int columns) {
        if (columns > 0) {
            mColumns = columns;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                ((CellLayout) getChildAt(i)).setCountY(columns);
            }
        }
    }

    public CellLayout getCurrentScreenView() {
        return (CellLayout) getChildAt(mCurrentScreen);
    }

    /**
     * The drop helper is built from the first layout passed and then reused, whichever layout
     * later calls pass, until releaseDropHelper clears it.
     */
    public int[] estimateDropCell(int pixelX, int pixelY,
                                  int spanX, int spanY, View exactDragView, CellLayout cellLayout,
                                  int[] result) {
        if (mDragHelper == null) {
            mDragHelper = cellLayout.findCellInfo(null, exactDragView);
        }
        return cellLayout.findNearestArea(
                pixelX, pixelY, spanX, spanY, mDragHelper, result);
    }

    /**
     * Returns null for a screen index outside the pages.
     */
    public int[] estimateDropCell(int pixelX, int pixelY,
                                  int spanX, int spanY, View exactDragView, int screen, int[] result) {
        if (screen >= 0 && screen < getChildCount()) {
            CellLayout layout = (CellLayout) getChildAt(screen);
            return estimateDropCell(pixelX, pixelY, spanX, spanY, exactDragView, layout,
                    result);
        }
        return null;
    }

    public View editView() {
        return mEditView;
    }

    /**
     * Runs only after a long click has set mEditView. The workspace is locked for the drag, and
     * the view is sent to the handler along with the gesture's down point, if known. On success
     * the edit view stays hidden; on failure the lock is released so touches work again.
     */
    public void startDrag() {
        if (mEditView == null) {
            return;
        }
        clearDrawingCache();
        if (mPreventFC) {
            OutOfMemoryHandler.handle();
        }
        lock();
        // screen holds the source screen index here. drop() compares it with the target screen.
        mDragInfo = getCurrentScreenView().getTag();
        mDragInfo.screen = mCurrentScreen;
        boolean success = false;
        ArrayList<Object> points = new ArrayList<Object>();
        Bundle pXY = null;
        if (mDownEvent != null) {
            pXY = new Bundle();
            pXY.putInt("x", (int) mDownEvent.getX());
            pXY.putInt("y", (int) mDownEvent.getY());
            points.add(pXY);
        }
        success = messageHandler.handleMessage(0, IDiyMsgIds.DRAG_START,
                messageHandler.getId(), mEditView, points);
        points.clear();
        if (success) {
            setEditViewVisible(false);
            invalidate();
        } else {
            unlock();
        }
    }

    /**
     * The span comes from the drag info, or 1 by 1 when no drag is running; the vacant cell found
     * is written to mTmpDropCell.
     */
    public boolean acceptDrop(int x, int y, int xOffset, int yOffset,
            int screen) {
        CellLayout layout = (CellLayout) getChildAt(screen);
        int spanX = 1, spanY = 1;
        if (mDragInfo != null) {
            spanX = mDragInfo.spanX;
            spanY = mDragInfo.spanY;
        }
        View exactDragView = mDragInfo == null ? null : mDragInfo.view;
        if (mDragHelper == null) {
            mDragHelper = layout.findCellInfo(null, exactDragView);
        }
        return mDragHelper.findVacantCell(mTmpDropCell,
                spanX, spanY, false);
    }

    /**
     * Needs a drag started by startDrag. The target cell is estimated from the touch point shifted
     * by the offsets, and a null estimate rejects the drop. A drop on another page first moves the
     * view from its old parent to the new page. On success the cell is copied into targetCell and
     * all drag state is reset, which unlocks the workspace.
     */
    public boolean drop(int pixelX, int pixelY,
                        int xOffset, int yOffset, int[] targetCell, int screen) {
        if (mDragInfo == null) {
            return false;
        }
        View exactDragView = mDragInfo.view;
        CellLayout cellLayout = (CellLayout) getChildAt(screen);
        mTargetCellTemp = estimateDropCell(
                pixelX - xOffset, pixelY
                        - yOffset, mDragInfo.spanX, mDragInfo.spanY, exactDragView,
                cellLayout, mTargetCellTemp);
        if (mTargetCellTemp == null) {
            return false;
        }

        if (screen != mDragInfo.screen) {
            ViewParent p = exactDragView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(exactDragView);
            }
            cellLayout.addView(exactDragView);
        }
        cellLayout.placeChild(exactDragView, mTargetCellTemp);
        if (mTargetCellTemp[0] == mDragInfo.cellX
                && mTargetCellTemp[1] != mDragInfo.cellY) {
        }
        targetCell[0] = mTargetCellTemp[0];
        targetCell[1] = mTargetCellTemp[1];
        resetDragState();
        return true;
    }

    /**
     * Reused result buffer for the cell estimate in drop.
     */
    private int[] mTargetCellTemp = null;

    /**
     * Ends an edit without a drop: it unlocks, resets the gesture flags and shows the edit view
     * again. Unlike resetDragState, it keeps mEditView and mDragInfo.
     */
    public void clearEditState() {
        unlock();
        mTouchState = TOUCH_STATE_REST;
        mInteractionBlocked = false;
        mDragPending = false;
        setEditViewVisible(true);
    }

    public void setEditViewVisible(boolean visible) {
        if (mEditView != null) {
            mEditView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The flag takes effect in the next onLayout.
     */
    public void changeOrientation(boolean orientationChanged) {
        mPendingOrientationChange = orientationChanged;
    }

    /**
     * Only a real change touches the pages and requests a new layout.
     */
    public void setAutoStretch(boolean autoStretch) {
        if (mAutoStretch != autoStretch) {
            mAutoStretch = autoStretch;
            int i, count = getChildCount();
            for (i = 0; i < count; ++i) {
                ((CellLayout) getChildAt(i)).setAutoStretch(mAutoStretch);
            }
            requestLayout();
        }
    }

    /**
     * Ends a completed drop by unlocking, releasing the drop helper and forgetting the drag source
     * and edit view.
     */
    private void resetDragState() {
        unlock();
        releaseDropHelper();
        mDragInfo = null;
        mEditView = null;
    }

    /**
     * Recycles the helper's contents before dropping it, so the next estimate builds a fresh one.
     */
    private void releaseDropHelper() {
        if (mDragHelper != null) {
            mDragHelper.recycleAll();
            mDragHelper = null;
        }
    }

    /**
     * The range is the scroll position of the last page: its right edge minus the page width, 1920
     * for five 480-pixel pages. It is not reported while scrollX is past it, as during right
     * overscroll.
     */
    private void updateScrollRange() {
        int childCount = getChildCount();
        if (childCount > 0) {
            int pageWidth = getWidth();
            int scrollRange = getChildAt(childCount - 1).getRight() - pageWidth;
            if (scrollRange >= getScrollX()) {
                reportScrollRange(scrollRange);
            }
        }
    }

    /**
     * Sends only when scrollX is strictly between 0 and the range, so nothing goes out on the
     * first or last page or while overscrolled; scrollX 960 of a 1920 range is sent.
     */
    private void reportScrollRange(int scrollRange) {
        if (messageHandler == null) {
            return;
        }

        if (getChildCount() > 0) {
            int scrollX = getScrollX();
            if (scrollX > 0 && scrollX < scrollRange) {
                Bundle msgData = new Bundle();
                msgData.putInt("screen_nums", getChildCount());
                msgData.putInt("scroll_x", getScrollX());
                msgData.putInt("range", scrollRange);
                messageHandler.handleMessage(0, IDiyMsgIds.BG_UPDATE_WALLPAPER_OFFSET, -1, msgData, null);
            }
        }
    }

    /**
     * Saves and restores only the current page index, with -1 meaning none.
     */
    private static class SavedState extends BaseSavedState {
        int savedScreen;

        SavedState(Parcelable superState) {
            super(superState);
            savedScreen = -1;
        }

        private SavedState(Parcel in) {
            super(in);
            savedScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedScreen);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Adds delta to the cell index of every page after afterIndex; pages up to and including
     * afterIndex keep theirs.
     */
    private void shiftScreenCellsAfter(int afterIndex, int delta) {
        int count = getChildCount();
        for (int i = afterIndex + 1; i < count; ++i) {
            CellLayout cellLayout = (CellLayout) getChildAt(i);
            cellLayout.setCellIndex(cellLayout.getCellIndex() + delta);
        }
    }

    /**
     * All three reports use SCREEN_UPDATE_INDICATOR and are told apart by the third argument: 0
     * for the page count, 1 for the scroll offset and 2 for the current page.
     */
    private void reportScreenCount() {
        if (messageHandler != null) {
            Bundle msgData = new Bundle();
            msgData.putInt("total", getChildCount());
            messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_UPDATE_INDICATOR, 0, msgData, null);
        }
    }

    /**
     * The offset is scrollX over the total width of all pages, 960 / (5 * 480) = 0.4 in the
     * earlier example. It is a float division, so a zero width yields NaN or infinity instead of
     * throwing.
     */
    private void reportScrollOffset() {
        if (messageHandler != null) {
            Bundle msgData = new Bundle();
            msgData.putFloat("offset",
                    (float) getScrollX() / (getChildCount() * getWidth()));
            messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_UPDATE_INDICATOR, 1, msgData, null);
        }
    }

    private void reportCurrentScreen(int index) {
        if (messageHandler != null) {
            Bundle msgData = new Bundle();
            msgData.putInt("current", index);
            messageHandler.handleMessage(0, IDiyMsgIds.SCREEN_UPDATE_INDICATOR, 2, msgData, null);
        }
    }

    @Override
    public void onRequestScence(MSceneSwitcher switcher, int index) {
    }

    @Override
    public void onScenceSwitched(MSceneSwitcher switcher, int current) {
        setCurrentScreen(current);
    }

    /**
     * Undoes what onTouchEvent did when handing the drag to the switcher: the workspace is shown
     * again, the switcher is hidden, and caches and indicators are refreshed for the final page.
     */
    @Override
    public void onSwitchEnd(MSceneSwitcher switcher, int current) {
        setVisibility(View.VISIBLE);
        clearChildrenDrawingCache(mPreventFC);
        setCurrentScreen(current);
        updateScrollRange();
        if (mSceneSwitcher != null) {
            mSceneSwitcher.setVisibility(View.INVISIBLE);
        }
        reportScrollOffset();
        reportCurrentScreen(mCurrentScreen);
        invalidate();
    }

    /**
     * Finds folders that span the whole grid on any page; getFolderInCurrentScreen and
     * getFolderForTag use the same test.
     */
    public List getAllOpenFolders() {
        List<FolderView> folders = new ArrayList<FolderView>();
        int screenCount = getChildCount();
        for (int screen = 0; screen < screenCount; ++screen) {
            CellLayout currentScreen = (CellLayout) getChildAt(screen);
            if (currentScreen != null) {
                int count = currentScreen.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = currentScreen.getChildAt(i);
                    CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view
                            .getLayoutParams();
                    if (lp.cellHSpan == mColumns && lp.cellVSpan == mRows
                            && view instanceof FolderView) {
                        folders.add((FolderView) view);
                    }
                }
            }
        }
        return folders;
    }

    FolderView getFolderInCurrentScreen() {
        if (mCurrentScreen >= getChildCount()) {
            return null;
        }
        CellLayout currentScreen = (CellLayout) getChildAt(mCurrentScreen);
        FolderView fw = null;
        if (currentScreen != null) {
            final int count = currentScreen.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = currentScreen.getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view
                        .getLayoutParams();
                if (lp.cellHSpan == mColumns && lp.cellVSpan == mRows
                        && view instanceof FolderView) {
                    fw = (FolderView) view;
                    break;
                }
            }
        }
        return fw;
    }

    /**
     * Matches by identity against the folder's info object, not by equality.
     */
    public FolderView getFolderForTag(Object tag) {
        int screenCount = getChildCount();
        for (int screen = 0; screen < screenCount; ++screen) {
            CellLayout currentScreen = (CellLayout) getChildAt(screen);
            int count = currentScreen.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = currentScreen.getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view
                        .getLayoutParams();
                if (lp.cellHSpan == mColumns && lp.cellVSpan == mRows
                        && view instanceof FolderView) {
                    FolderView fw = (FolderView) view;
                    if (fw.getFolderInfo() == tag) {
                        return fw;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns null for an invalid page. Otherwise it returns the layout-relative bounds of each
     * FolderIcon with a UserFolderInfo tag, skipping neibor; the list is empty when there are
     * none.
     */
    public ArrayList<Rect> getFolderRrects(int currentScreen, View neibor) {
        ArrayList<Rect> folderRects = null;
        if (currentScreen >= 0 && currentScreen < getChildCount()) {
            folderRects = new ArrayList<Rect>();
            CellLayout layout = (CellLayout) getChildAt(currentScreen);
            int childCount = layout.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = layout.getChildAt(i);
                if (child == neibor) {
                    continue;
                }
                Object tag = child.getTag();
                if (child != null && (child instanceof FolderIcon)
                        && (tag instanceof UserFolderInfo)) {
                    Rect locat = new Rect(child.getLeft(), child.getTop(),
                            child.getRight(), child.getBottom());
                    folderRects.add(locat);
                }
            }
        }
        return folderRects;
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // No delay, 30 milliseconds on, and -1 so the pattern plays once.
        long[] pattern = {0, 30};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * dispatchDraw checks this before drawing any page.
     */
    public void setShowPreview(boolean showPreview) {
        mShowPreview = showPreview;
    }

    @Override
    public Activity getLauncherActivity() {
        return null;
    }

    public void setPreventFC(boolean preventFC) {
        mPreventFC = preventFC;
    }
}
