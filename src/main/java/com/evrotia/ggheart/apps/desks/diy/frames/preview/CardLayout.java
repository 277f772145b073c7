/*
 * A preview card for one screen in edit mode: it holds home and delete buttons and a preview
 * image, or a single add button, and turns clicks on them into ICardEvent codes for one listener.
 * dispatchDraw has two paths. In the enlarged state it draws a centred snapshot bitmap. Otherwise
 * it paints the children of its first child by hand and draws previewView scaled by shared static
 * factors, with offsets that onMeasure derives. enlarge and resume switch between the two states.
 * recycle frees the snapshot and clears the drawables that every card shares.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gau.go.launcher.R;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;

public class CardLayout extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {

	public interface ICardEventListener {
		public void onCardEvent(CardLayout card, int event);
	}

	private ImageButton homeButton;

	private ImageButton delButton;

	private ImageButton addButton;

	private ImageView previewImage; 

	/**
	 * These drawables are static and shared by all cards. Each is loaded the first time setCurrent
	 * or setHome needs it, with the orientation taken from that card's measured size at that
	 * moment. recycle resets them to null so they are loaded again.
	 */
	private static Drawable selectedCurrentDrawable; 

	private static Drawable unselectedCurrentDrawable; 

	private static Drawable homeSelectedDrawable; 

	private static Drawable homeUnselectedDrawable; 

	/**
	 * Static, so the card at position 0 computes these in dispatchDraw and every other card reuses
	 * its values.
	 */
	private static float delAndHomeHorizontalPadding; // homeButton and delButton horizontal padding

	private static float delAndHomeVerticalPadding; // homeButton and delButton Vertical padding

	/**
	 * Set by setPreviewLayout and only read back by canDelete.
	 */
	private boolean deletable = true;

	private ICardEventListener eventListener;

	private boolean current;

	private boolean home;

	/* compared with each other to pick the vertical or horizontal drawables */
	private int measuredWidth;

	/**
	 * Starts as the styleable value, or 107 x 150 pixels by default, and is overwritten by
	 * onMeasure. Width below height selects the vertical drawables.
	 */
	private int measuredHeight;

	/* ADD or PREVIEW */
	public int mType = TYPE_PREVIEW;

	/**
	 * setAddView sets mType to TYPE_ADD and setPreviewLayout sets it to TYPE_PREVIEW.
	 */
	public final static int TYPE_ADD = 1;

	public final static int TYPE_PREVIEW = 2;

	/* cache bm */
	private Bitmap previewBitmap;

	/**
	 * Drawn inside dispatchDraw under the mScaleX/mScaleY scale, shifted by
	 * mPreviewLeft/mPreviewTop.
	 */
	private View previewView;

	private Paint paint;

	/**
	 * Factor applied to the snapshot in enlarge; defaults to 1.1.
	 */
	private float enlargeScale;

	/* 1: normal, 2: enlarged */
	private int state = 1;

	/**
	 * Null while state is 1; enlarge sets it in the same step that sets state to 2. getEnlargeRect
	 * needs it to be non-null.
	 */
	private Rect enlargeRect;

	/**
	 * Bounds of previewImage in this view's coordinates, refreshed on every layout.
	 */
	private Rect previewRect = new Rect();

	private int position;

	/**
	 * Public static scale for previewView, shared by all cards. onMeasure divides by it, so a zero
	 * scale gives an infinite offset.
	 */
	public static float mScaleX;

	public static float mScaleY;

	public static float mPreviewLeft = 0;

	public static float mPreviewTop = 0;

	/**
	 * Size of the scaled preview. onMeasure centres an area of this size inside the card.
	 */
	public static int mTargetW;

	public static int mTargetH;

	public CardLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * defStyle is used only when reading the styled attributes. The drawing cache is turned on so
	 * that enlarge can snapshot the card with getDrawingCache.
	 */
	public CardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setAlwaysDrawnWithCacheEnabled(false);
		setDrawingCacheEnabled(true);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SenseWorkspace, defStyle, 0);
		paint = new Paint();
		paint.setDither(true);
		measuredWidth = a.getDimensionPixelSize(R.styleable.SenseWorkspace_left,
				107);
		measuredHeight = a.getDimensionPixelSize(
				R.styleable.SenseWorkspace_top, 150);
		enlargeScale = a.getFloat(R.styleable.SenseWorkspace_enlarge_scale, 1.1f);
		a.recycle();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Stores the flag, then shows the shared selected or unselected home drawable. Before
	 * setPreviewLayout has found homeButton, only the flag changes.
	 */
	public void setHome(boolean home) {
		this.home = home;

		if (null != homeButton) {
			if (null == homeSelectedDrawable) {
				if (measuredWidth < measuredHeight)
					homeSelectedDrawable = getContext().getResources().getDrawable(R.drawable.holo_dark_home_vertical);
				else
					homeSelectedDrawable = getContext().getResources().getDrawable(R.drawable.holo_dark_home_horizontal);
			} 
			if (null == homeUnselectedDrawable) {
				if (measuredWidth < measuredHeight)
					homeUnselectedDrawable = getContext().getResources().getDrawable(R.drawable.dark_home_vertical);
				else
					homeUnselectedDrawable = getContext().getResources().getDrawable(R.drawable.dark_home_horizontal);
			}

			if (home)
				homeButton.setImageDrawable(homeSelectedDrawable);
			else
				homeButton.setImageDrawable(homeUnselectedDrawable);
		}

		postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// State 2 draws only the snapshot. The children are not drawn over it.
		if (state == 2 && previewBitmap != null) {
			int w = getWidth();
			int h = getHeight();
			int bw = previewBitmap.getWidth();
			int bh = previewBitmap.getHeight();
			// Centres the bitmap. For example, w=200 and bw=220 give x=-10, so the bitmap
			// overhangs 10 px on each side.
			int x = (w - bw) / 2;
			int y = (h - bh) / 2;
			if (!previewBitmap.isRecycled()) {
				canvas.drawBitmap(previewBitmap, x, y, paint);
			}
		} else {
			// Any other child structure falls back to normal RelativeLayout drawing.
			if (getChildCount() <= 0 || !(getChildAt(0) instanceof RelativeLayout)) {

				super.dispatchDraw(canvas);
			} else {
				RelativeLayout mRealView = (RelativeLayout) getChildAt(0);

				try {
					// The inner child 0 is drawn at the canvas origin, without its own layout
					// offset, as the card background.
					mRealView.getChildAt(0).draw(canvas);
					canvas.save();
					if (previewView != null) {
						// The translate comes after the scale, so it is in scaled units. This is
						// why onMeasure divides the pixel offsets by the scale.
						canvas.scale(mScaleX, mScaleY, 0.0f, 0.0f);
						canvas.translate(mPreviewLeft, mPreviewTop);

						previewView.draw(canvas);
						canvas.restore();
						canvas.save();
					}

					// Only position 0 recalculates the shared paddings. Other cards use whatever
					// that card last computed.
					if (position == 0) {
						calculateDelAndHomeButtomPadding();
					}
					// Pushes inner child 1 down to the bottom edge. For example, a background 150
					// high and a child 30 high give a translate of 120.
					canvas.translate(0f, delAndHomeVerticalPadding);
					mRealView.getChildAt(1).draw(canvas);
					canvas.restore();
					canvas.save();
					// Pushes inner child 2 to the right edge of the background in the same way.
					canvas.translate(delAndHomeHorizontalPadding, 0f);
					mRealView.getChildAt(2).draw(canvas);
					canvas.restore();

				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Takes the spec sizes whatever their mode and centres the target area. For example, width
	 * 200, mTargetW 160 and mScaleX 0.5 give w=20 and mPreviewLeft=40, which lands 20 px in after
	 * scaling. The offsets are static, so the card measured last sets them for every card.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		int w = measuredWidth - mTargetW;
		int h = measuredHeight - mTargetH;
		
		w /= 2;
		h /= 2;
		
		mPreviewLeft = w/mScaleX;
		mPreviewTop = h/mScaleY;

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Caches the preview image bounds for getPreviewRect and for the fallbacks and offsets in
		// enlarge.
		if (previewImage != null) {
			previewRect.left = previewImage.getLeft();
			previewRect.top = previewImage.getTop();
			previewRect.right = previewImage.getRight();
			previewRect.bottom = previewImage.getBottom();
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setEventListener(ICardEventListener listener) {
		eventListener = listener;
	}

	public boolean isHome() {
		return this.home;
	}

	public boolean canDelete() {
		return deletable;
	}

	/**
	 * Returns a copy so callers cannot change the cached bounds.
	 */
	public Rect getPreviewRect() {
		return new Rect(previewRect.left, previewRect.top, previewRect.right,
				previewRect.bottom);
	}

	/**
	 * Builds a snapshot scaled by enlargeScale and returns its bounds, offset by the previewRect
	 * origin. If the card is already enlarged, it returns the cached rect. With the drawing cache
	 * off, it returns enlargeRect, which is null in state 1.
	 */
	public Rect enlarge() {
		if (state == 2)
			return enlargeRect; 
		if (isDrawingCacheEnabled()) {
			Bitmap sbitmap = getDrawingCache();
			// Any earlier snapshot is recycled before it is replaced.
			if (previewBitmap != null)
				previewBitmap.recycle();

			if (sbitmap != null) {
				try {
					previewBitmap = Bitmap.createScaledBitmap(sbitmap, (int) (sbitmap.getWidth() * enlargeScale), (int) (sbitmap.getHeight() * enlargeScale), true);

				} catch (Throwable e) {
					OutOfMemoryHandler.handle();
					// If scaling fails, the unscaled cache bitmap itself becomes the snapshot.
					previewBitmap = sbitmap;
				}
			} else {
				try {
					// Without a cache bitmap, the card draws itself into a new ARGB_8888 bitmap
					// through a scale matrix.
					previewBitmap = Bitmap.createBitmap((int) (getWidth() * enlargeScale),
							(int) (getHeight() * enlargeScale), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(previewBitmap);
					Matrix mat = new Matrix();
					mat.setScale(enlargeScale, enlargeScale);
					canvas.concat(mat);
					this.draw(canvas);
				} 
				catch (OutOfMemoryError e) {
					OutOfMemoryHandler.handle();
					// On failure the state stays 1 and the plain preview bounds are returned
					// instead.
					return new Rect(previewRect.left, previewRect.top,
							previewRect.right, previewRect.bottom);
				} catch (Throwable t) {
					return new Rect(previewRect.left, previewRect.top,
							previewRect.right, previewRect.bottom);
				}
			}

			state = 2;
			int w = getWidth(), h = getHeight();
			int bw = previewBitmap.getWidth(), bh = previewBitmap.getHeight();

			// Centres the snapshot on the card. For example, w=200, h=300, bw=220 and bh=330 put
			// the rect 10 px left of and 15 px above previewRect's origin.
			int l = previewRect.left + (w - bw) / 2;
			int t = previewRect.top + (h - bh) / 2;
			enlargeRect = new Rect(l, t, l + bw, t + bh);
			invalidate();
		}
		return enlargeRect;

	}

	/**
	 * Returns to the normal state: frees the snapshot, clears the rect and redraws.
	 */
	public void resume() {
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		enlargeRect = null;
		state = 1;
		postInvalidate();
	}

	public Rect getEnlargeRect() {
		return new Rect(enlargeRect.left, enlargeRect.top, enlargeRect.right,
				enlargeRect.bottom);
	}

	/**
	 * Besides resuming, it nulls the static drawables that all cards share, so the next setHome or
	 * setCurrent on any card reloads them.
	 */
	public void recycle() {
		resume();
		destroyDrawingCache();

		if (previewView != null)  {
			previewView.destroyDrawingCache();
		}
		selectedCurrentDrawable = null;
		unselectedCurrentDrawable = null;
		homeSelectedDrawable = null;
		homeUnselectedDrawable = null;
	}

	/**
	 * Works like setHome, but swaps previewImage between the shared selected and unselected
	 * drawables.
	 */
	public void setCurrent(boolean current) {
		this.current = current;

		if (null != previewImage) {
			if (null == selectedCurrentDrawable) {
				if (measuredWidth < measuredHeight)
					selectedCurrentDrawable = getContext().getResources().getDrawable(R.drawable.l_editmode_preview_select_vertical);
				else
					selectedCurrentDrawable = getContext().getResources().getDrawable(R.drawable.l_editmode_preview_select_horizontal);
			} 
			if (null == unselectedCurrentDrawable) {
				if (measuredWidth < measuredHeight)
					unselectedCurrentDrawable = getContext().getResources().getDrawable(R.drawable.l_editmode_preview_unselect_vertical);
				else
					unselectedCurrentDrawable = getContext().getResources().getDrawable(R.drawable.l_editmode_preview_unselect_horizontal);
			}	

			if (current)
				previewImage.setImageDrawable(selectedCurrentDrawable);
			else
				previewImage.setImageDrawable(unselectedCurrentDrawable);
		}

		postInvalidate();
	}

	public boolean isCurrent() {
		return current;
	}

	public void setPreviewLayout(RelativeLayout layout, boolean isDeletable) {

		deletable = isDeletable;

		// The card must already contain views with these ids. A missing one makes the listener
		// calls below throw.
		homeButton = (ImageButton) findViewById(R.id.card_home);
		delButton = (ImageButton) findViewById(R.id.card_delete);
		previewImage = (ImageView) findViewById(R.id.preview);

		homeButton.setOnClickListener(this);
		// The buttons are made non-focusable so that only touch triggers them.
		homeButton.setFocusable(false);
		previewImage.setClickable(true);
		previewImage.setOnClickListener(this);
		previewImage.setLongClickable(true);
		previewImage.setOnLongClickListener(this);

		delButton.setOnClickListener(this);
		delButton.setFocusable(false);
		mType = TYPE_PREVIEW;
	}

	public void setPreviewView(View view) {
		previewView = view;
	}

	public View getPreviewView() {
		return previewView;
	}

	public void setAddView(ImageButton button) {
		addButton = button;
		addButton.setOnClickListener(this);

		mType = TYPE_ADD;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Always returns true, which consumes the long press so no click follows it on previewImage.
	 */
	public boolean onLongClick(View v) {
		if (v == previewImage) {
			if (eventListener != null) {
				eventListener.onCardEvent(this, ICardEvent.PREVIEW_LONG_CLICK);
			}
		}
		return true;
	}

	/**
	 * Maps the source view to its ICardEvent code. With no listener set, the click is ignored.
	 */
	public void onClick(View v) {
		if (v == homeButton) {
			if (eventListener != null) {
				eventListener.onCardEvent(this, ICardEvent.HOME_CLICK);
			}
		} else if (v == delButton) {
			if (eventListener != null) {
				eventListener.onCardEvent(this, ICardEvent.DEL_CLICK);
			}
		} else if (v == previewImage) {
			if (eventListener != null) {
				eventListener.onCardEvent(this, ICardEvent.PREVIEW_CLICK);
			}
		} else if (v == addButton) {
			if (eventListener != null) {
				eventListener.onCardEvent(this, ICardEvent.ADD_CLICK);
			}
		}
	}

	@Override
	protected void setChildrenDrawingCacheEnabled(boolean enabled) {
		final int count = getChildCount();
		// Each direct child gets auto quality and has its cache built at once, instead of only
		// having the flag set.
		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
			view.setDrawingCacheEnabled(enabled);
			view.buildDrawingCache(true);
		}
	}

	@Override
	protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {

		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	/**
	 * calculate homeButton and delButton padding
	 */
	public void calculateDelAndHomeButtomPadding() {
		if (getChildCount() <= 0 || !(getChildAt(0) instanceof RelativeLayout)) {
			return;

		} else {
			RelativeLayout mRealView = (RelativeLayout) getChildAt(0);
			try {
				// The differences in size place inner child 2 at the right edge and child 1 at the
				// bottom edge. For example, a background 107 wide and a button 27 wide give 80.
				delAndHomeHorizontalPadding = mRealView.getChildAt(0).getWidth() - mRealView.getChildAt(2).getWidth();
				delAndHomeVerticalPadding = mRealView.getChildAt(0).getHeight() - mRealView.getChildAt(1).getHeight();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	public int getmPosition() {
		return position;
	}

	public void setmPosition(int position) {
		this.position = position;
	}

}
