/*
 * Keeps one lazily created grid layout for the app drawer. setLayoutParams picks an icon size,
 * spacing and column width in dip from the row and column counts and the screen size. The getters
 * then turn those values into pixels by multiplying by the screen density. Before setLayoutParams
 * runs, every size getter returns 0.
 */
package com.evrotia.ggheart.apps.desks.appfunc.model;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.evrotia.core.util.DrawUtils;

/**
 * 
 * <br>类描述: 存放布局中需用到的数据
 * <br>功能详细描述:
 * 
 */
public class AppFuncLayoutParams {

	private DisplayMetrics displayMetrics;

	private static AppFuncLayoutParams instance;

	private int numColumns;
	private int numRows;
	private int horizontalSpacing;
	private int verticalSpacing;
	private int columnWidth;
	private int textHeight;
	private int iconSize;

	private Activity activity;

	public static AppFuncLayoutParams getInstance(Activity activity) {
		if (instance == null) {
			// Only the first call uses its activity; later calls get the same instance whatever
			// activity they pass.
			instance = new AppFuncLayoutParams(activity);
		}
		return instance;
	}

	/**
	 * <br>功能简述:
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param activity
	 */
	private AppFuncLayoutParams(Activity activity) {
		this.activity = activity;
		displayMetrics = activity.getResources().getDisplayMetrics();
		horizontalSpacing = 0;
		verticalSpacing = 0;
		columnWidth = 0;
		textHeight = 0;
		iconSize = 0;
	}

	public int getHorizontalSpacing() {
		// The stored value is in dip and the cast truncates, e.g. 5 dip at density 1.5 gives 7.5,
		// returned as 7 px.
		return (int) (horizontalSpacing * displayMetrics.density);
	}

	public int getVerticalSpacing() {
		return (int) (verticalSpacing * displayMetrics.density);
	}

	public int getColumnWidth() {
		return (int) (columnWidth * displayMetrics.density);
	}

	public int getTextHeight() {
		return (int) (textHeight * displayMetrics.density);
	}

	public int getIconSize() {
		return (int) (iconSize * displayMetrics.density);
	}

	public int getNumColumns() {
		return numColumns;
	}

	public int getNumRows() {
		return numRows;
	}

	/**
	 * 设置布局相关信息
	 * @param rows 行数
	 * @param columns 列数
	 */
	public void setLayoutParams(int rows, int columns) {
		this.numRows = rows;
		this.numColumns = columns;
		int width = DrawUtils.px2dip(activity,
				displayMetrics.widthPixels);
		int height = DrawUtils.px2dip(activity,
				displayMetrics.heightPixels);
		// Only screens 320 dip wide or narrower shrink the icon, keyed on the larger of rows and
		// columns; e.g. a 4x5 grid on 320x480 gives maxNum 5 and iconSize 46.
		if (width <= 320) {
			int maxNum = columns >= rows ? columns : rows;
			if (height <= 480) {
				if (maxNum == 4) {
					iconSize = 50;
				} else if (maxNum == 5) {
					iconSize = 46;
				} else {
					iconSize = 38;
				}
			} else {
				if (maxNum == 4) {
					iconSize = 50;
				} else if (maxNum == 5){
					iconSize = 50;
				} else {
					iconSize = 42;
				}
			}
		} else {
			iconSize = 50;
		}
		if (columns == 4) {
			if (width <= 320) {
				horizontalSpacing = 5;
			} else {
				horizontalSpacing = 40;
			}
		} else if (columns == 5) {
			if (width <= 320) {
				horizontalSpacing = 2;
			} else {
				horizontalSpacing = 20;
			}
		} else {
			if (width <= 320) {
				horizontalSpacing = 2;
			} else {
				horizontalSpacing = 10;
			}
		}
		// Example: width 360 dip with 4 columns gives spacing 40, so the column width is (360 -
		// 3*40)/4 = 60 dip.
		columnWidth = (width - (columns - 1) * horizontalSpacing) / columns;
		textHeight = 18;
		int availHeight = getAvailableHeight();
		// Each row gets an equal share of whatever height is left after the icon-plus-text rows,
		// with the height coming from getAvailableHeight.
		verticalSpacing = (availHeight - (iconSize + textHeight) * rows) / rows;
	}
	
	/**
	 * <br>功能简述:获取可用的高度
	 * <br>功能详细描述:目前固定返回0
	 * <br>注意:
	 * @return
	 */
	private int getAvailableHeight() {
		return 0;
	}
}
