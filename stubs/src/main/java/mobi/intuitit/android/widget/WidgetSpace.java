package mobi.intuitit.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the scrollable-widget library's WidgetSpace, which no registry serves. It holds
 * only the members that Workspace uses: the current screen, the long-press flag and the set of
 * app widgets bound as scrollable. Nothing in this project binds one, so no widget scrolls.
 */
public abstract class WidgetSpace extends ViewGroup {
	protected int mCurrentScreen;
	protected boolean longPressEnabled;
	private final Set<Integer> scrollableWidgetIds = new HashSet<Integer>();

	public WidgetSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isWidgetScrollable(int widgetId) {
		return scrollableWidgetIds.contains(widgetId);
	}

	public void unbindWidgetScrollable() {
		scrollableWidgetIds.clear();
	}

	public void unbindWidgetScrollableId(int widgetId) {
		scrollableWidgetIds.remove(widgetId);
	}

	public abstract Activity getLauncherActivity();
}
