package com.evrotia.ggheart.apps.appfunc.component;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evrotia.core.framework.mars.effect.XMotion;
import com.evrotia.core.framework.mars.listener.IAnimateListener;
import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.graphics.MImage;

/**
 * A grid cell of the drawer: an icon image, a delete button shown in edit mode and a title below
 * the image. The cell is iconWidth x iconHeight; the image sits topMargin + iconPadding from the
 * top and the title titleMargin + bottomMargin below that. Touch goes to the handle* hooks, and
 * each frame calls updateAnimation.
 */
public abstract class BaseAppIcon extends XComponent {
	// edit-mode wobble start, shared by all icons so that neighbours do not move in step
	protected static int rotateIndex;

	protected Activity activity;
	protected String title;
	protected MImage iconImage;
	protected MImage deleteButton;
	protected AppText appText;
	protected boolean deletable;
	protected boolean editMode;
	protected boolean pressed;
	public boolean showBorder;
	public boolean isLocked;
	protected int iconWidth;
	protected int iconHeight;
	protected int leftMargin;
	protected int rightMargin;
	protected int topMargin;
	protected int bottomMargin;
	protected int iconPadding;
	protected int titleMargin;
	protected int titleWidth;
	protected int titleHeight;
	protected int titleSize;
	protected int textColor = 0xffffffff;
	protected Paint borderPaint = new Paint();
	protected RectF borderRect;
	protected XMotion rotateAnimator;
	protected final Editor editor = new Editor();

	public BaseAppIcon(Activity activity, int x, int y, int w, int h, int layer, MImage icon,
			MImage deleteButton, String title, boolean themeIcon) {
		super(x, y, w, h, layer);
		this.activity = activity;
		this.iconImage = icon;
		this.deleteButton = deleteButton;
		this.title = title;
		float density = activity.getResources().getDisplayMetrics().density;
		iconWidth = w;
		iconHeight = h;
		leftMargin = (int) (2 * density);
		rightMargin = leftMargin;
		topMargin = (int) (4 * density);
		iconPadding = (int) (2 * density);
		bottomMargin = (int) (2 * density);
		titleSize = (int) (12 * density);
		// the image takes what the title's two lines leave, at most 48 dp
		titleMargin = Math.max(1, Math.min(Math.min(w - leftMargin - rightMargin, (int) (48 * density)),
				h - topMargin - iconPadding - bottomMargin - 2 * (titleSize + 2)));
		titleHeight = Math.max(titleSize + 2, h - topMargin - iconPadding - titleMargin - bottomMargin);
		Paint paint = new Paint();
		paint.setTextSize(titleSize);
		titleWidth = title == null ? 0 : (int) paint.measureText(title);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderRect = new RectF(1, 1, w - 1, h - 1);
		updateTitleText();
	}

	/** True when (x + offX, y + offY) lies in the cell. */
	protected boolean isHit(int x, int y, int offX, int offY) {
		return XYInRange(x + offX, y + offY);
	}

	public void setIconAlpha(int alpha) {
		if (iconImage != null) {
			iconImage.setAlpha(alpha);
		}
		if (deleteButton != null) {
			deleteButton.setAlpha(alpha);
		}
		if (appText != null) {
			appText.setPaintAlpha(alpha);
		}
	}

	/** Press feedback on ACTION_DOWN; on ACTION_UP the release and then the click. */
	@Override
	public boolean onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return handlePressDown(event, 0, 0);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean released = handlePressDown(event, 0, 0);
			return handleClickEvent(event, 0, Integer.valueOf(0)) || released;
		}
		return false;
	}

	/** The centre or enter key clicks the icon. */
	@Override
	public boolean onKey(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP
				&& (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			return handleClickEvent(null, 0, null);
		}
		return false;
	}

	protected boolean handleClickEvent(Object event, int offX, Object offY) {
		return false;
	}

	protected boolean handlePressDown(Object event, int offX, int offY) {
		return false;
	}

	protected boolean handleDragPress(Object event, int offX, int offY) {
		return false;
	}

	/** The look of an icon picked up for dragging. */
	public void setDragEffect() {
	}

	/** Moves a dropped icon to (destX, destY); the listener hears when it arrives. */
	public void onLongClickUp(int destX, int destY, IAnimateListener listener) {
		setXY(destX, destY);
	}

	public void setEditMode(boolean mode) {
		editMode = mode;
		invalidate();
	}

	public boolean isFolder() {
		return false;
	}

	/** Lays out the title from the margin fields, below the image across the cell. */
	protected void updateTitleText() {
		appText = new AppText(activity, 0, topMargin + iconPadding + titleMargin + bottomMargin, iconWidth,
				titleHeight, 0, titleSize, title, true);
		appText.setPaintColor(textColor);
	}

	/** Hook: steps the icon's own animation; true while it changes. */
	protected boolean updateAnimation() {
		return false;
	}

	@Override
	protected boolean advanceFrame() {
		boolean changed = updateAnimation();
		if (appText != null) {
			changed |= appText.tick();
		}
		return changed || rotateAnimator != null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (rotateAnimator != null) {
			canvas.save();
			canvas.rotate(rotateAnimator.GetCurX(), iconWidth / 2f, iconHeight / 2f);
			drawIcon(canvas);
			canvas.restore();
		} else {
			drawIcon(canvas);
		}
	}

	protected void drawIcon(Canvas canvas) {
		drawContent(canvas);
	}

	/** Image, title and, in edit mode, the delete button. */
	protected void drawContent(Canvas canvas) {
		if (iconImage != null && iconImage.getWidth() > 0) {
			canvas.save();
			canvas.translate((iconWidth - titleMargin) / 2f, topMargin + iconPadding);
			canvas.scale(titleMargin / (float) iconImage.getWidth(), titleMargin / (float) iconImage.getHeight());
			iconImage.draw(canvas, 0f, 0f);
			canvas.restore();
		}
		if (appText != null) {
			appText.paintCurrentFrame(canvas, appText.mX, appText.mY);
		}
		if (editMode && deletable && deleteButton != null) {
			deleteButton.draw(canvas, iconWidth - leftMargin - rightMargin - deleteButton.getWidth(),
					topMargin + iconPadding);
		}
	}

	/** Runs the edit-mode wobble of this icon. */
	protected class Editor {
		public void setRotateAnimator(XMotion motion) {
			attachAnimator(motion);
		}

		public void detachAnimator(XMotion motion) {
			BaseAppIcon.this.detachAnimator(motion);
		}

		public void exitEditMode() {
			invalidate();
		}
	}
}
