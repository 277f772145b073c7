package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 屏幕拖动布局器对应的布局属性
 */
public class CellLayout$LayoutParams extends ViewGroup.MarginLayoutParams {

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

	int pixelX;
	int pixelY;
    boolean needsLayout;
	boolean needsId;

	public CellLayout$LayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
		// Spans default to one cell.
		cellHSpan = 1;
		cellVSpan = 1;
	}

	public CellLayout$LayoutParams(ViewGroup.LayoutParams source) {
		super(source);
		cellHSpan = 1;
		cellVSpan = 1;
	}

	public CellLayout$LayoutParams(int cellX, int cellY, int cellSpanH, int cellSpanV) {
		// Width and height are replaced by setup at the next measure.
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
		// Size covers the spanned cells and the gaps between them, minus margins: span 2, cell
		// 100, gap 20 and no margins give 220.
		width = (int) (cellHSpan * cellWidth + ((cellHSpan - 1) * horizontalGap) -
				(leftMargin + rightMargin));
		height = (int) (cellVSpan * cellHeight + ((cellVSpan - 1) * verticalGap) -
				(topMargin + bottomMargin));

        // autoStretch ignores gaps, and its height ignores margins.
        if (autoStretch) {
		    width = cellHSpan * cellWidth - rightMargin - leftMargin;
		    height = cellHeight * cellVSpan;
        }
        
        // Offset plus whole cell-plus-gap steps plus the leading margin, truncated after the float
        // sum: offset 10, cellX 2, cell 100 and gap 20 give 250.
        pixelX = (int) (colOff + myCellX * (cellWidth + horizontalGap) + leftMargin);
        pixelY = (int) (rowOff + myCellY * (cellHeight + verticalGap) + topMargin);
	}
}
