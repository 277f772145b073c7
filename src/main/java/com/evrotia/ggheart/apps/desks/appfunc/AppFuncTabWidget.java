/*
 * Builds one drawer tab from two parts: a tab button that draws itself, and a panel that holds the
 * tab's grid and a home button. The constructor creates the panel, gets the grid through
 * createGrid and createAdapter, which subclasses supply, and routes the home button's events to
 * onEventFired. The panel, grid and home button all start at zero size, so reLayout must run
 * before they are shown. reLayout places the button past the page area and sizes the panel. It
 * then calls layoutPanel, which subclasses override to keep room for their own buttons.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.evrotia.core.framework.mars.listener.IComponentEventListener;
import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.framework.mars.ui.XPanel;
import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.appfunc.component.XButton;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.evrotia.ggheart.apps.desks.appfunc.help.BitmapManager;
import com.gau.go.launcher.R;

/**
 * One tab of the drawer: the tab button (icon and title, drawn selected, focused or pressed) and
 * the panel it shows, which holds the tab's grid and the home icon that closes the drawer.
 */
public abstract class AppFuncTabWidget extends XComponent implements IComponentEventListener {
	protected final Activity activity;
	private final MImage icon;
	private final MImage iconPressed;
	private final String title;
	private final Paint paint = new Paint();
	private boolean focused;
	private boolean touchDown;
	protected final XPanel panel;
	protected final XBaseGrid grid;
	protected final XButton homeIcon;

	public AppFuncTabWidget(Activity activity, int tick, int x, int y, int w, int h, MImage icon,
			MImage pressed, String title, int index) {
		super(x, y, w, h, 0);
		this.activity = activity;
		this.icon = icon;
		this.iconPressed = pressed;
		this.title = title;
		// The title is drawn at width / 2, so centred alignment puts it in the middle of the
		// button.
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		panel = new XPanel(tick, 0, 0, 0, 0);
		// The super constructor calls createGrid before a subclass constructor body runs. An
		// override may use activity, which is set above, but no field of its own class.
		grid = createGrid(tick);
		homeIcon = new XButton(0, 0, 0, 0, 0);
		homeIcon.setIcon(BitmapManager.getInstance(activity).getViewImage(R.drawable.appfunc_home));
		// Subclasses extend onEventFired for their own buttons and pass other events up to this
		// class, so the home button keeps working in every tab.
		homeIcon.setEventListener(this);
		panel.addComponent(grid);
		panel.addComponent(homeIcon);
	}

	protected XBaseGrid createGrid(int tick) {
		return new XBaseGrid(activity, tick, createAdapter());
	}

	protected abstract XBaseGrid.GridAdapter createAdapter();

	public XPanel getPanel() {
		return panel;
	}

	public XBaseGrid getXGrid() {
		return grid;
	}

	public XBaseGrid.GridAdapter getAdapter() {
		return grid.getAdapter();
	}

	public XComponent getHomeIcon() {
		return homeIcon;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
		invalidate();
	}

	public void setIsTouchDown(boolean touchDown) {
		this.touchDown = touchDown;
		invalidate();
	}

	/**
	 * Places the tab button and lays out the panel. The pages take pageHeight along the main
	 * axis; the tabs lie below them in portrait and right of them in landscape, three abreast.
	 */
	public void reLayout(int x, int y, int w, int h, int itemWidth, int itemHeight, int gridType,
			int pageHeight) {
		// Example in portrait, with y = 0, pageHeight = 600 and w = 160: the button moves to (x,
		// 600) and the panel becomes 480 x 600.
		if (AppFuncUtils.getInstance(activity).isVertical()) {
			setXY(x, pageHeight + y);
			panel.setSize(3 * w, pageHeight);
		} else {
			setXY(pageHeight + x, y);
			panel.setSize(pageHeight, 3 * h);
		}
		setSize(w, h);
		// The home button is a 40 dp square in the panel's top-right corner. At density 1.5 it is
		// 60 px, placed at x = panel width - 60.
		int homeSize = (int) (40 * activity.getResources().getDisplayMetrics().density);
		homeIcon.setXY(panel.getWidth() - homeSize, 0);
		homeIcon.setSize(homeSize, homeSize);
		// gridType 1 gives the grid one scrolling column; any other value gives side-by-side
		// pages.
		layoutPanel(panel.getWidth(), panel.getHeight(), itemWidth, itemHeight, gridType == 1);
	}

	/** Lays out the panel's content; the grid fills it. */
	protected void layoutPanel(int w, int h, int itemWidth, int itemHeight, boolean vertical) {
		grid.layout(0, 0, w, h, itemWidth, itemHeight, vertical);
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// This changes no state. It only claims a touch that falls inside the button's bounds.
		return XYInRange((int) event.getX(), (int) event.getY());
	}

	/** The home icon closes the drawer. */
	@Override
	public boolean onEventFired(XComponent src, byte type, Object target, int arg, Object extra) {
		// Only a type-7 event from the home button is handled. Anything else returns false, so a
		// subclass that falls through to here reports it unhandled.
		if (src == homeIcon && type == 7) {
			AppFuncFrame.getInstance().close();
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A focused tab gets its own highlight colour. A selected or pressed tab that is not
		// focused gets a translucent white.
		if (isSelected() || focused || touchDown) {
			paint.setColor(focused ? 0x807dd200 : 0x60ffffff);
			canvas.drawRect(0, 0, width, height, paint);
		}
		// The pressed image is used when the tab is selected or touched. If there is no pressed
		// image, the normal icon is used.
		MImage image = (isSelected() || touchDown) && iconPressed != null ? iconPressed : icon;
		int textSize = height / 5;
		if (image != null) {
			// The image is shrunk to fit above the title with a 4 px margin and is never enlarged.
			// For example, height 100 gives text 20, and a 96 px image is scaled by 76/96 ≈ 0.79.
			float scale = Math.min(1f, (height - textSize - 4) / (float) image.getHeight());
			// save and restore stop the translate and scale from reaching the title drawn below.
			canvas.save();
			canvas.translate((width - image.getWidth() * scale) / 2, 2);
			canvas.scale(scale, scale);
			image.draw(canvas, 0f, 0f);
			canvas.restore();
		}
		paint.setColor(0xffffffff);
		paint.setTextSize(textSize);
		// The text baseline sits 4 px above the bottom edge.
		canvas.drawText(title, width / 2f, height - 4, paint);
	}
}
