package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.View;

import java.util.ArrayList;

/**
 * A container that contains information about the placement
 * of currently dragged screen cell.
 *
 */
final class ScreenCellInfo implements ContextMenu.ContextMenuInfo {
	View view;
	int cellX;
	int cellY;
	// Horizontal span of the cell.
	int spanX;
	// Vertical span of the cell.
	int spanY;
	int cellHSpan;
	int cellVSpan;
	int maxVacantSpanXSpanY = 0;
	int maxVacantSpanY = 0;
	// Index of the screen that holds the cell.
	int screen;
	// Widest candidate span, and the tallest candidate's spanX (see CellLayout.addCandidate).
	int maxVacantSpanX;
	int maxVacantSpanYSpanX;
	boolean occupied;

	final ArrayList<VacantCell> vacantCells = new ArrayList<VacantCell>(100);
	final Rect tempRect = new Rect();

	/**
	 * Each cell goes back to the shared pool, so no reference to a recycled cell may be kept after
	 * this.
	 */
	void recycleAll() {
		final ArrayList<VacantCell> vacantCells = this.vacantCells;
		final int count = vacantCells.size();
		for (int i = 0; i < count; i++) {
			vacantCells.get(i).recycle();
		}
		vacantCells.clear();
	}

	/**
	 * Writes x and y into vacant[0] and vacant[1], so vacant needs two slots; vacant is untouched
	 * when nothing fits. With insert true the list is recycled afterwards and cannot be searched
	 * again.
	 */
	boolean findVacantCell(final int[] vacant,
	                              final int spanX, final int spanY, boolean insert) {
		final ArrayList<VacantCell> list = vacantCells;
		final int count = list.size();

		boolean found = false;
		// First, let's check if the cell we've been asked for is vacant or not
		if (this.spanX >= spanX && this.spanY >= spanY) {
			vacant[0] = cellX;
			vacant[1] = cellY;
			found = true;
		} else {
			found = false;
		}

		// We have to loop over the list of vacant cells to find one
		// whose size exactly matches what we need
		boolean exact = false;
		for (int i = 0; i < count; i++) {
			VacantCell cell = list.get(i);
			if (cell.spanX == spanX && cell.spanY == spanY) {
				vacant[0] = cell.cellX;
				vacant[1] = cell.cellY;
				found = exact = true;
				break;
			}
		}

		// Then, without an exact match, take the first vacant cell that is large enough
		for (int i = 0; i < count && !exact; i++) {
			VacantCell cell = list.get(i);
			if (cell.spanX >= spanX && cell.spanY >= spanY) {
				vacant[0] = cell.cellX;
				vacant[1] = cell.cellY;
				found = true;
				break;
			}
		}

		if (insert) {
			recycleAll();
		}

		return found;
	}

	@Override
	public String toString() {
		return "Cell[view=" + (view == null ? "null" : view.getClass()) + ", x=" + cellX +
				", y=" + cellY + "]";
	}
}
