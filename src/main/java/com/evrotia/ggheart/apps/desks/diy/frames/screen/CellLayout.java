/*
 * Lays out launcher screen children on a grid of cells and answers where free space is. onMeasure
 * picks cell sizes and insets from resources depending on whether height exceeds width, spreads
 * the leftover space into gaps, sizes the occupied grid, and has each child's LayoutParams compute
 * its pixel size and origin, which onLayout then applies. Touch-down is only observed: the pressed
 * child or empty cell is written into one reused ScreenCellInfo set as the tag, and getTag fills
 * in vacant-rectangle candidates lazily. getTag, getVacantCell and findCellInfo share one
 * occupied[x][y] grid that markOccupied rebuilds from the children's cell spans, and
 * findNearestArea picks among the vacant rectangles collected from it.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gau.go.launcher.R;

import mobi.intuitit.android.widget.WidgetCellLayout;

/**
 * 屏幕拖动布局器
 */
public class CellLayout extends WidgetCellLayout {

	/**
	 * Reused for each child's hit rectangle on touch-down, so hit testing allocates nothing.
	 */
	private final Rect hitRect = new Rect();
	/**
	 * The one cell record this layout fills on touch events and installs as its tag; its screen
	 * field carries the layout's index in the parent.
	 */
	private final ScreenCellInfo touchCellInfo = new ScreenCellInfo();
	/**
	 * Scratch pair shared by pixelToCell on touch-down, findNearestArea and onLayout, so its
	 * contents last only until the next of those calls.
	 */
	int[] tmpCoords = new int[2];
	/**
	 * Emptied by placeChild when a view is dropped into a cell.
	 */
	private RectF dragOutline = new RectF();

    /**
     * 格子的行、列数
     */
    private int countX;
	/**
	 * Both start at 4 and only setCountX and setCountY change them; onMeasure maps them onto
	 * cellCountX and cellCountY.
	 */
	private int countY;

	/**
	 * 宽、高
	 */
    private int measuredCellWidth;
    /**
     * Space per cell from onMeasure: the size on that axis minus its two insets, divided by the
     * cell count on that axis; copied into cellWidth and cellHeight only when autoStretch is set.
     */
    private int measuredCellHeight;
    /**
     * Cell size used for placement; onMeasure reloads it from orientation-specific resources on
     * every pass, replacing the attribute value read in the constructor.
     */
    private int cellWidth;
	private int cellHeight;
	
	/**
	 * 设定布局的边距
	 */
	private int insetTop;
	private int insetBottom;
	private int insetLeft;
	private int insetRight;
	
	/**
	 * 当前方向下实际的列、行数
	 */
    private int cellCountX;
	/**
	 * When height exceeds width these swap the configured counts, so in both orientations the
	 * first index of occupied runs over countY columns across the width and the second over countX
	 * rows.
	 */
	private int cellCountY;
	
	/**
	 * 格子的间距
	 */
	private float horizontalGap;
	/**
	 * Float gaps between neighbouring cells, recomputed in each onMeasure from the space the cells
	 * leave.
	 */
	private float verticalGap;
	
	/** 高度是否大于宽度 */
	private boolean isLandscape;

	/** 格子是否被占用 */
	boolean[][] occupied;
	/** 是否自动填充*/
	private boolean autoStretch;
	
	/**
	 * 最后一次按下是否落在已占用的格子上
	 */
	private boolean lastDownOccupied = false;
	
	/**
	 * True only after a touch-down on empty space, until getTag computes that cell's span
	 * candidates or a later event clears it.
	 */
	private boolean tagDirty;
	
	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Cell size and insets default to 10 px each; onMeasure overwrites them from dimension
		// resources, so these values hold only until the first measure pass.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellLayout, defStyle, 0);

		countX = 4;
		countY = 4;
		cellWidth = measuredCellWidth = a.getDimensionPixelSize(R.styleable.CellLayout_cellWidth, 10);
		cellHeight = measuredCellHeight = a.getDimensionPixelSize(R.styleable.CellLayout_cellHeight, 10);
		insetTop = a.getDimensionPixelSize(R.styleable.CellLayout_insetTop, 10);
		insetBottom = a.getDimensionPixelSize(R.styleable.CellLayout_insetBottom, 10);
		insetLeft = a.getDimensionPixelSize(R.styleable.CellLayout_insetLeft, 10);
		insetRight = a.getDimensionPixelSize(R.styleable.CellLayout_insetRight, 10);
		a.recycle();

		setAlwaysDrawnWithCacheEnabled(false);
	}
	
	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		// Cancel long press for all children
		final int count = getChildCount();
		// Forwards the cancel to each child so a pending long press on any item stops as well.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.cancelLongPress();
		}
	}
	
	/**
	 * Leading and cross-leading are the two insets on the width axis, trailing and cross-trailing
	 * those on the height axis; when height exceeds width that is left/right and top/bottom,
	 * otherwise top/bottom and left/right, matching the offsets pixelToCell and cellToPixel use.
	 */
	int getLeadingInset() {
		return (isLandscape ? insetLeft : insetTop);
	}

	int getTrailingInset() {
		return (isLandscape ? insetTop : insetLeft);
	}

	int getCrossLeadingInset() {
		return (isLandscape ? insetRight : insetBottom);
	}

	int getCrossTrailingInset() {
		return (isLandscape ? insetBottom : insetRight);
	}
	
	/**
	 * Zero, negative or unchanged counts are ignored; a real change requests layout, and the next
	 * onMeasure reallocates occupied because the cell counts then differ.
	 */
	void setCountX(int count) {
		if (countX != count && count > 0) {
			countX = count;
			requestLayout();
		}
	}
	
	void setCountY(int count) {
		if (countY != count && count > 0) {
			countY = count;
			requestLayout();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int childCount = getChildCount();

		long drawingTime = getDrawingTime();

		// Draws children in index order with one shared drawing time, skipping null entries and
		// any child that is not VISIBLE, so a later child paints over an earlier one.
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (view == null) {
				continue;
			}
			if (view.getVisibility() == View.VISIBLE) {
				drawChild(canvas, view, drawingTime);
			}
		}
	}
	
	/**
	 * Adds the view to the layout and marks it as needing an id.
	 * 
	 * @param child the view to add
	 * @param index the position at which to add the child
	 * @param params the layout parameters of the child
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every child must carry CellLayout.LayoutParams or this cast throws. needsId makes the
		// next onMeasure give the child an id built from its cell.
		LayoutParams cellParams = (LayoutParams) params;
		cellParams.needsId = true;
		super.addView(child, index, params);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		if (child != null) {
			// After the focus change, the focused child's drawing rectangle is passed to
			// requestRectangleOnScreen so ancestors can bring it into view.
			Rect r = new Rect();
			child.getDrawingRect(r);
			requestRectangleOnScreen(r);
		}
	}  
	
    /**
	 * {@inheritDoc}
	 */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // touchCellInfo.screen holds this layout's index in its parent, the same value
        // setCellIndex writes and buildCellInfo copies.
        touchCellInfo.screen = ((ViewGroup) getParent()).indexOfChild(this);
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		ScreenCellInfo info = touchCellInfo;
		boolean hit = false;
		if (action == MotionEvent.ACTION_DOWN) {
			final Rect frame = hitRect;
			// Touch coordinates are shifted by the scroll offset to match the children's hit
			// rectangles.
			final int x = (int) ev.getX() + getScrollX();
			final int y = (int) ev.getY() + getScrollY();
			final int count = getChildCount();
			// Children are tested from last to first, the order in which later ones paint on top,
			// so the topmost overlapping child wins; an invisible child still counts while it has
			// an animation.
			for (int i = count - 1; i >= 0; i--) {
				final View child = getChildAt(i);
				if (child.getVisibility() == VISIBLE || child.getAnimation() != null) {
					child.getHitRect(frame);
					if (frame.contains(x, y)) {
						final LayoutParams lp = (LayoutParams) child.getLayoutParams();
						info.view = child;
						info.cellX = lp.cellX;
						info.cellY = lp.cellY;
						info.spanX = lp.cellHSpan;
						info.spanY = lp.cellVSpan;
						info.occupied = true;
						// A hit carries the child's own cell and span, so no candidate search is
						// pending.
						tagDirty = false;
						hit = true;
						break;
					}
				}
			}
			
			lastDownOccupied = hit;
			// A miss records the empty cell pressed and leaves the span candidates to be computed
			// lazily in getTag.
			if (!hit) {
				int[] cellXY = tmpCoords;
				// pixelToCell clamps to the grid, so a press in the insets or past the last cell
				// maps to the nearest edge cell.
				pixelToCell(x, y, cellXY);
				info.view = null;
				info.cellX = cellXY[0];
				info.cellY = cellXY[1];
				info.spanX = 1;
				info.spanY = 1;
				// occupied is set on a miss too, since getTag only computes candidates while it is
				// true.
				info.occupied = true;
				tagDirty = true;
			}
			setTag(info);
		} else if(action == MotionEvent.ACTION_UP){
			info.view = null;
			info.cellX = -1;
			info.cellY = -1;
			info.spanX = 0;
			info.spanY = 0;
			info.occupied = false;
			tagDirty = false;
			setTag(info);
		}

		// Returning false never intercepts: events still reach the children and this method only
		// records them.
		return false;
	}
	
	private static void computeSpanCandidates(ScreenCellInfo info, int cellX, int cellY,
			int countX, int countY, boolean[][] occupied) {

		// The maxima start at Integer.MIN_VALUE so the first candidate always replaces them; on an
		// early return they stay there.
		info.maxVacantSpanX = Integer.MIN_VALUE;
		info.maxVacantSpanXSpanY = Integer.MIN_VALUE;
		info.maxVacantSpanY = Integer.MIN_VALUE;
		info.maxVacantSpanYSpanX = Integer.MIN_VALUE;
		info.recycleAll();

		// A pressed cell that is occupied or outside the array ends the method before collectRects
		// runs.
		try {
			if (occupied[cellX][cellY]) {
				// We don't have a valid target 
				return;
			}
		} catch (IndexOutOfBoundsException e) {
			// This happens when a cell view is not fully within the cell layout target
			return;
		}

		// collectRects overwrites every side of current, so the candidates cover every free
		// rectangle in the grid, not only those holding cellX, cellY.
		Rect current = info.tempRect;
		current.set(cellX, cellY, cellX, cellY);
		collectRects(current, countX, countY, occupied, info);
	}

	private static void collectRects(Rect size, int cellCountX, int cellCountY,
			boolean[][] occupied, ScreenCellInfo info) {

		// For each column range left..right and each start row top, bottom grows while the next
		// row is free across that range, and each rectangle is added as it grows, so rows
		// top..bottom are all free and each free rectangle is added exactly once. An empty 2 by 2
		// grid yields 9: three row ranges for each of three column ranges.
		int left = 0;
		while (left < cellCountX) {
			for (int right = left; right < cellCountX; right++) {
				int top = 0;
				while (top < cellCountY) {
					int bottom = top;
					while (bottom < cellCountY && isRowFree(bottom, left, right, occupied)) {
						size.left = left;
						size.right = right;
						size.top = top;
						size.bottom = bottom;
						addCandidate(size, info);
						bottom++;
					}
					top++;
				}
			}
			left++;
		}
	}

	/**
	 * Bounds are inclusive and index occupied[x][y]; any index outside the array throws.
	 */
	public static boolean isEmpty(int left, int right, int top, int bottom, boolean[][] occupied) {
		for (int i = left; i <= right; i++) {
			for (int j = top; j <= bottom; j++) {
				if (occupied[i][j]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Spans are inclusive, so left 1 to right 2 gives spanX 2. maxVacantSpanX keeps the widest
	 * spanX seen, with that rectangle's spanY in maxVacantSpanXSpanY. maxVacantSpanY keeps the
	 * tallest spanY, with its spanX in maxVacantSpanYSpanX. The strict comparison keeps the first
	 * rectangle found on ties.
	 */
	private static void addCandidate(Rect rect, ScreenCellInfo info) {
		final VacantCell cell = VacantCell.obtain();
		cell.cellX = rect.left;
		cell.cellY = rect.top;
		cell.spanX = rect.right - rect.left + 1;
		cell.spanY = rect.bottom - rect.top + 1;

		if (cell.spanX > info.maxVacantSpanX) {
			info.maxVacantSpanX = cell.spanX;
			info.maxVacantSpanXSpanY = cell.spanY;
		}
		if (cell.spanY > info.maxVacantSpanY) {
			info.maxVacantSpanY = cell.spanY;
			info.maxVacantSpanYSpanX = cell.spanX;
		}

		// Every rectangle goes into vacantCells whatever its size, so findNearestArea can look for
		// an exact span later.
		info.vacantCells.add(cell);
	}

	/**
	 * Checks row across x from left to right, both inclusive.
	 */
	private static boolean isRowFree(int row, int left, int right, boolean[][] occupied) {
		for (int i = left; i <= right; i++) {
			if (occupied[i][row]) {
				return false;
			}
		}
		return true;
	}

	ScreenCellInfo findCellInfo(boolean[] occupied, View ignoreView) {
		int countX = (isLandscape ? cellCountX : cellCountY);
		int countY = (isLandscape ? cellCountY : cellCountX);
		boolean[][] localOccupied = this.occupied;
		// A flat array is read row by row with stride countX: with countX 4, entry 6 lands at
		// localOccupied[2][1]. Otherwise the grid is rebuilt from the children, leaving out
		// ignoreView. Either way the shared occupied field is overwritten.
		if (occupied != null) {
			for (int i = 0; i < countY; i++) {
				for (int j = 0; j < countX; j++) {
					localOccupied[j][i] = occupied[i * countX + j];
				}
			}
		} else {
			markOccupied(countX, countY, localOccupied, ignoreView);
		}
    	
		return buildCellInfo(localOccupied, countX, countY);
	}

	ScreenCellInfo buildCellInfo(boolean[][] occupied, int cellCountX, int cellCountY) {
		// A fresh ScreenCellInfo, not touchCellInfo, so the tag is left alone; cell -1, -1 marks
		// that no cell is selected.
		ScreenCellInfo info = new ScreenCellInfo();

		info.cellX = -1;
		info.cellY = -1;
		info.spanY = 0;
		info.spanX = 0;
		info.maxVacantSpanX = Integer.MIN_VALUE;
		info.maxVacantSpanXSpanY = Integer.MIN_VALUE;
		info.maxVacantSpanY = Integer.MIN_VALUE;
		info.maxVacantSpanYSpanX = Integer.MIN_VALUE;
		info.screen = touchCellInfo.screen;

		collectRects(info.tempRect, cellCountX, cellCountY, occupied, info);
    	
		// occupied is true exactly when at least one vacant rectangle was collected;
		// findNearestArea returns null when it is false.
		info.occupied = info.vacantCells.size() > 0;

		return info;
	}
    
    void pixelToCell(int pixelX, int pixelY, int[] result) {
		final boolean isLandscape = this.isLandscape;
		final int insetLeft = (isLandscape ? this.insetLeft : insetTop);
		final int insetTop = (isLandscape ? this.insetTop : this.insetLeft);
		// Each cell plus one gap is one step: with inset 10, cellWidth 100 and gap 20, pixelX 250
		// gives (250 - 10) / 120 = 2. The float result is truncated toward zero before clamping
		// into 0..count-1.
		result[0] = (int) ((pixelX - insetLeft) / (cellWidth + horizontalGap));
		result[1] = (int) ((pixelY - insetTop) / (cellHeight + verticalGap));
		final int countX = (isLandscape ? cellCountX : cellCountY);
		final int countY = (isLandscape ? cellCountY : cellCountX);
		if (result[0] < 0) result[0] = 0;
		if (result[0] >= countX) result[0] = countX - 1;
		if (result[1] < 0) result[1] = 0;
		if (result[1] >= countY) result[1] = countY - 1;
	}
    
    void cellToPixel(int cellX, int cellY, int[] result) {
		final boolean isLandscape = this.isLandscape;
		final int insetLeft = (isLandscape ? this.insetLeft : insetTop);
		final int insetTop = (isLandscape ? this.insetTop : this.insetLeft);
		// Inverse of pixelToCell for a cell's top-left corner: with the same numbers cell 2 maps
		// to 10 + 2 * 120 = 250; no clamping is applied.
		result[0] = (int) (insetLeft + cellX * (cellWidth + horizontalGap));
		result[1] = (int) (insetTop + cellY * (cellHeight + verticalGap));
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// TODO: currently ignoring padding

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Cell counts and gaps need a known size on both axes, so an UNSPECIFIED spec is rejected
		// with an exception.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
		}

		// Every orientation-dependent choice below keys off this flag: true when the height spec
		// exceeds the width spec.
		isLandscape = heightSpecSize > widthSpecSize;

		Resources resources = getResources();

		if (isLandscape) {
			cellWidth = resources.getDimensionPixelSize(R.dimen.workspace_cell_width_tall);
			cellHeight = resources.getDimensionPixelSize(R.dimen.workspace_cell_height_tall);
			insetTop = resources.getDimensionPixelSize(R.dimen.workspace_inset_top_tall);
			insetBottom = resources.getDimensionPixelSize(R.dimen.workspace_inset_bottom_tall);
			insetLeft = resources.getDimensionPixelSize(R.dimen.workspace_inset_left_tall);
			insetRight = resources.getDimensionPixelSize(R.dimen.workspace_inset_right_tall);
		} else {
			cellWidth = resources.getDimensionPixelSize(R.dimen.workspace_cell_width_wide);
			cellHeight = resources.getDimensionPixelSize(R.dimen.workspace_cell_height_wide);
			insetTop = resources.getDimensionPixelSize(R.dimen.workspace_inset_top_wide);
			insetBottom = resources.getDimensionPixelSize(R.dimen.workspace_inset_bottom_wide);
			insetLeft = resources.getDimensionPixelSize(R.dimen.workspace_inset_left_wide);
			insetRight = resources.getDimensionPixelSize(R.dimen.workspace_inset_right_wide);
		}

		// The previous counts decide below whether occupied must be reallocated.
		int previousCellCountX = cellCountX;
		int previousCellCountY = cellCountY;

		if (isLandscape) {
			cellCountY = countX;
			cellCountX = countY;
        	measuredCellWidth =
        		(widthSpecSize - insetLeft - insetRight) / countY;
        	measuredCellHeight =
        		(heightSpecSize - insetTop - insetBottom) / countX;
		} else {
			cellCountY = countY;
			cellCountX = countX;
        	measuredCellWidth =
        		(widthSpecSize - insetTop - insetBottom) / countY;
        	measuredCellHeight =
        		(heightSpecSize - insetLeft - insetRight) / countX;
		}
        // With autoStretch the cells take all the space after insets, so the gaps only absorb the
        // division remainder: width 481, insets 10 and 10 and four columns give cells of 115 and a
        // leftover 1 spread as gaps of 1/3.
        if (autoStretch) {
        	cellWidth = measuredCellWidth;
        	cellHeight = measuredCellHeight;
        }
		// The array is reused while counts stay the same; markOccupied and findCellInfo overwrite
		// every cell before they search it.
		if (occupied == null || previousCellCountX != cellCountX ||
				previousCellCountY != cellCountY) {
			if (isLandscape) {
				occupied = new boolean[cellCountX][cellCountY];
			} else {
				occupied = new boolean[cellCountY][cellCountX];
			}
		}

		final int countX = this.cellCountX;
		final int countY = this.cellCountY;
		final int insetTop = this.insetTop;
		final int insetBottom = this.insetBottom;
		final int insetLeft = this.insetLeft;
		final int insetRight = this.insetRight;
		final int cellWidth = this.cellWidth;
		final int cellHeight = this.cellHeight;
		final int countXM1 = countX - 1;
		final int countYM1 = countY - 1;

		// 计算格子的间距
		if (isLandscape) {
			// Free space is shared between count-1 gaps. Width 480, insets of 10 and 10 and four
			// cells of 100 leave 60, so each gap is 20. A single column or row gets gap 0.
			verticalGap = countYM1 > 0 ? ((float) (heightSpecSize - insetTop - insetBottom
					- (countY * cellHeight))) / countYM1 : 0;
			int hFreeSpace = widthSpecSize - insetLeft - insetRight -(countX * cellWidth);
			if (countXM1 > 0) {
				horizontalGap = (float) hFreeSpace / countXM1;
			} else {
				horizontalGap = 0;
			}
			// In this orientation the measured size leaves out the right and bottom insets; the
			// other branch reports the full spec size.
			setMeasuredDimension(widthSpecSize - insetRight, heightSpecSize - insetBottom);
		} else {
			horizontalGap = countYM1 > 0 ? ((float) (widthSpecSize - insetTop - insetBottom
					- (countY * cellWidth))) / countYM1 : 0;
			int vFreeSpace = heightSpecSize - insetLeft - insetRight -(countX * cellHeight);
			if (countXM1 > 0) {
				verticalGap = (float) vFreeSpace / countXM1;
			} else {
				verticalGap = 0;
			}
			setMeasuredDimension(widthSpecSize, heightSpecSize);
		}

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child == null || child.getLayoutParams() == null) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			if (isLandscape) {  
				// The column offset passed is the inset in front of the first column on the width
				// axis, insetLeft here and insetTop in the other branch, matching pixelToCell.
				lp.setup(cellWidth, cellHeight, horizontalGap, verticalGap, insetLeft, insetTop, autoStretch);
			} else {
				lp.setup(cellWidth, cellHeight, horizontalGap, verticalGap, insetTop, insetLeft, autoStretch);
			}
			
			// Generate an id for each view, this assumes we have at most 256x256 cells
			// per workspace screen
            if (lp.needsId) {
            	// Layout id 3 and cell 2, 1 give 0x030201, that is 197121; each part keeps only
            	// its low 8 bits.
            	child.setId(((getId() & 0xFF) << 16) | ((lp.cellX & 0xFF) << 8) | (lp.cellY & 0xFF));
        		// Cleared so the id is assigned once per addView, even if the child later moves to
        		// another cell.
        		lp.needsId = false;
            }
			
            final int childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width,
					MeasureSpec.EXACTLY);
			final int childheightSpec = MeasureSpec.makeMeasureSpec(lp.height,
					MeasureSpec.EXACTLY);

			// Children are measured at exactly the size setup computed, whatever width and height
			// they asked for.
			child.measure(childWidthSpec, childheightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
        	View child = getChildAt(i);
        	// GONE children are skipped; the rest go to the pixel origin setup computed in the
        	// last measure pass, so a new cell only shows after onMeasure has run.
        	if (child.getVisibility() != View.GONE) {
        		LayoutParams lp = (LayoutParams) child.getLayoutParams();
        		int childLeft = lp.pixelX;
        		int childTop = lp.pixelY;
        		child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);

        		// needsLayout is set by placeChild and cleared here on the next layout, when this
        		// layout's screen position is read into tmpCoords.
        		if (lp.needsLayout) {
        			lp.needsLayout = false;
        			getLocationOnScreen(tmpCoords);
        		}
        	}
		}
	}  

	@Override
	protected void setChildrenDrawingCacheEnabled(boolean enabled) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			// Whether enabling or disabling, each child's cache is set to auto quality and built
			// again at once.
			view.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
			view.setDrawingCacheEnabled(enabled);
			view.buildDrawingCache(true);
		}
	}  

	@Override
	protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}
	
	int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, ScreenCellInfo info,
			int[] recycle) {

		// Keep track of best-scoring drop area
		final int[] bestXY = recycle != null ? recycle : new int[2];
		final int[] cellXY = tmpCoords;
		double bestDistance = Double.MAX_VALUE;

		// Bail early if there are no open cells
		if (!info.occupied) {
			return null;
		}

		double distance;
		final int count = info.vacantCells.size();
		for (int i = 0; i < count; i++) {
			final VacantCell cell = info.vacantCells.get(i);
			// Find the closest free space candidate
			if (cell.spanX == spanX && cell.spanY == spanY) {
				cellToPixel(cell.cellX, cell.cellY, cellXY);
				distance = Math.sqrt(Math.pow(cellXY[0] - pixelX, 2) + Math.pow(cellXY[1] - pixelY, 2));
				if (distance <= bestDistance) {
					bestDistance = distance;
        			bestXY[0] = cell.cellX;
        			bestXY[1] = cell.cellY;
				}
			}
		}

		if (bestDistance < Double.MAX_VALUE) {
			// Found a vacant position matching the requested span
			return bestXY;
		} else {
			// No suitable vacant position
			return null;
		}
	}

	void placeChild(View view, int[] xy) {
		if (view != null) {
    		// xy holds the target cell while the spans are kept; needsLayout and requestLayout
    		// make the next measure recompute pixelX and pixelY from the new cell.
    		final LayoutParams lp = (LayoutParams) view.getLayoutParams();
    		lp.cellX = xy[0];
    		lp.cellY = xy[1];
    		lp.isDragging = false;
    		lp.needsLayout = true;
			dragOutline.setEmpty();
			view.setVisibility(View.VISIBLE);
			view.requestLayout();
			invalidate();
		}
	}

	// 封装格子换算控件屏幕长度
	public int[] rectToCell(int width, int height) {
		// The smaller cell side is the unit for both axes and sizes round up: cells of 100 by 120
		// turn a 150 by 230 area into 2 by 3 cells.
		final int unit = Math.min(cellWidth, cellHeight);
		return new int[] { (int)Math.ceil((double)width / unit), (int)Math.ceil((double)height / unit) };
	}
	
	public boolean getVacantCell(int[] vacant, int spanX, int spanY) {
		final boolean isLandscape = this.isLandscape;
		final int xCount = (isLandscape ? cellCountX : cellCountY);
		final int yCount = (isLandscape ? cellCountY : cellCountX);
		final boolean[][] occupied = this.occupied;

		// The shared grid is rebuilt from every child first, so the answer reflects the current
		// children and any earlier contents are lost.
		markOccupied(xCount, yCount, occupied, null);

		return findVacantArea(vacant, spanX, spanY, xCount, yCount, occupied);
	}

	static boolean findVacantArea(int[] vacant, int spanX, int spanY, int xCount, int yCount,
			boolean[][] occupied) {

		// Start cells are scanned row by row, left to right within a row, and the first fit is
		// returned, so the top-most then left-most free area wins.
		for (int y = 0; y < yCount; y++) {
        	for (int x = 0; x < xCount; x++) {
        		boolean available = !occupied[x][y];
// The inner loops stop at the grid edge to stay inside the array and break out on the first
// occupied cell.
out:            for (int i = x; i < x + spanX && i < xCount; i++) {
        			for (int j = y; j < y + spanY && j < yCount; j++) {
        				available = available && !occupied[i][j];
        				if (!available) {
        					break out;
        				}
        			}
        		}
            	// The edge check rejects areas that would run off the grid: with xCount 4 and
            	// spanX 2, start x 3 fails because 3 + 2 - 1 is not below 4.
            	if (available && x + spanX - 1 < xCount && y + spanY - 1 < yCount) {
    				vacant[0] = x;
            		vacant[1] = y;
            		return true;
            	}
            }
    	}
		// vacant is left untouched when nothing fits.
		return false;
	}

	private void markOccupied(int xCount, int yCount, boolean[][] target, View ignoreView) {
		// The whole grid is cleared before marking, so cells of moved or removed children do not
		// stay marked.
		for (int x = 0; x < xCount; x++) {
			for (int y = 0; y < yCount; y++) {
				target[x][y] = false;
			}
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child == ignoreView) continue;
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// The bounds sit in the loop conditions, so spans are clipped at the far edge, and a
			// child whose cellX or cellY is negative marks nothing at all, since its loop stops at
			// the first check.
			for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < xCount && x >= 0; x++) {
				for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < yCount && y >= 0; y++) {
					target[x][y] = true;
				}
			}
		}
	}

	/**
	 * True when the last ACTION_DOWN landed inside a child's hit rectangle rather than on empty
	 * space.
	 */
	public boolean lastDownOnOccupiedCell() {
		return lastDownOccupied;
	}
	
	synchronized void resetDrawingCache() {
		destroyDrawingCache();
		setDrawingCacheEnabled(false);
	}  


	@Override
	public ScreenCellInfo getTag() {
		ScreenCellInfo tag = (ScreenCellInfo) super.getTag();
		// Candidates are computed on the first read after a down on empty space and kept by
		// clearing tagDirty; while tagDirty is false the tag is returned without being
		// dereferenced, even when it is null.
		if (tagDirty && tag.occupied) {
			final boolean isLandscape = this.isLandscape;
			final int xCount = (isLandscape ? cellCountX : cellCountY);
			final int yCount = (isLandscape ? cellCountY : cellCountX);
			final boolean[][] occupied = this.occupied;
			markOccupied(xCount, yCount, occupied, null);
			computeSpanCandidates(tag, tag.cellX, tag.cellY, xCount, yCount, occupied);
			tagDirty = false;
		}
		return tag;
	}  
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only CellLayout.LayoutParams pass, matching the casts in the measure, layout and search
		// code.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}
	
	/**
	 * Stored in touchCellInfo.screen, which onAttachedToWindow also sets.
	 */
	protected void setCellIndex(int index) {
		touchCellInfo.screen = index;
	}
	protected int getCellIndex() {
		return touchCellInfo.screen;
	}

	/**
	 * Takes effect on the next measure pass; nothing here requests layout.
	 */
	public void setAutoStretch(boolean stretch) {
		autoStretch = stretch;
	}
	

	/**
	 * 屏幕拖动布局器对应的布局属性
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		/**
		 * View horizontal location in cells.
		 */
		public int cellX;

		/**
		 * View vertical location in cells.
		 */
		public int cellY;

		/**
		 * Number of cells spanned horizontally by the item.
		 */
		public int cellHSpan;

		/**
		 * Number of cells spanned vertically by the item.
		 */
		public int cellVSpan;

		/**
		 * Indicates whether the item is currently being dragged.
		 */
		public boolean isDragging;

		/**
		 * Pixel origin of the child inside this layout, written by setup during onMeasure and read
		 * by onLayout.
		 */
		int pixelX;
		int pixelY;
	    /**
	     * Set by placeChild and cleared by the next onLayout.
	     */
	    boolean needsLayout;
		/**
		 * Set by addView so onMeasure assigns the cell-based id once.
		 */
		boolean needsId;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			// Cell position stays 0, 0 with a 1 by 1 span until the caller sets it.
			cellHSpan = 1;
			cellVSpan = 1;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			cellHSpan = 1;
			cellVSpan = 1;
		}

		public LayoutParams(int cellX, int cellY, int cellSpanH, int cellSpanV) {
			// The FILL_PARENT sizes are replaced when setup runs during measure.
			super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			cellHSpan = cellSpanH;
			cellVSpan = cellSpanV;
		}

		public void setup(int cellWidth, int cellHeight, float horizontalGap, float verticalGap,
				int colOff, int rowOff, boolean autoStretch) {
			final int cellHSpan = this.cellHSpan;
			final int cellVSpan = this.cellVSpan;
			final int myCellX = cellX;
			final int myCellY = cellY;
			// A span covers its cells plus the gaps between them, minus margins: span 2, cell 100,
			// gap 20 and no margins give 2 * 100 + 20 = 220; the float sum is truncated to int.
			width = (int) (cellHSpan * cellWidth + ((cellHSpan - 1) * horizontalGap) -
					(leftMargin + rightMargin));
			height = (int) (cellVSpan * cellHeight + ((cellVSpan - 1) * verticalGap) -
					(topMargin + bottomMargin));

	        // With autoStretch the gaps are left out of the size, and the height also ignores the
	        // top and bottom margins.
	        if (autoStretch) {
			    width = cellHSpan * cellWidth - rightMargin - leftMargin;
			    height = cellHeight * cellVSpan;
	        }
        
	        // The origin steps one cell plus one gap per index: colOff 10, cellX 1, cell 100 and
	        // gap 20 give 10 + 120 = 130, plus the left margin.
	        pixelX = (int) (colOff + myCellX * (cellWidth + horizontalGap) + leftMargin);
	        pixelY = (int) (rowOff + myCellY * (cellHeight + verticalGap) + topMargin);
		}
	}
}
