package mobi.intuitit.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Stand-in for the scrollable-widget library's WidgetCellLayout, which no registry serves: the
 * ViewGroup base of CellLayout, with the one constructor CellLayout calls.
 */
public abstract class WidgetCellLayout extends ViewGroup {
	public WidgetCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
