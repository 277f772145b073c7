package com.evrotia.ggheart.apps.desks.diy.frames.dock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrotia.ggheart.apps.desks.data.ShortCutSettingInfo;
import com.evrotia.ggheart.apps.desks.diy.ICustomAction;
import com.evrotia.ggheart.apps.desks.model.dock.DockItemInfo;
import com.gau.go.launcher.R;

import java.util.ArrayList;

/**
 * The dock bar: the items of mInfos as DockIconViews, ICONS_PER_ROW to a row, one row shown at a
 * time. A side fling shows the next or previous row (around the ends only with auto cycle), a
 * fling up on an icon runs that slot's swipe-up action. Taps and long presses go to mFrame. It
 * lies along the bottom, or along the right side in landscape.
 */
public class DockView extends ViewGroup {
	public static final int ICONS_PER_ROW = 5;

	/** Missed-count kinds of setMissCount. */
	public static final int KIND_SMS = 1;
	public static final int KIND_CALL = 2;
	public static final int KIND_MAIL = 3;

	public ArrayList mInfos; // ArrayList of DockItemInfo
	public DockFrame mFrame;
	public boolean mIsClickOn = true;
	public boolean mIsLongClickOn = true;

	private Activity mActivity;
	private int mRowNum = 1;
	private int mStyle = 1;
	private boolean mIsAutoCycle;
	private final int[] mMissCounts = new int[4];
	private int mCurrentRow;
	private boolean mLandscape;
	private final int mIconSize;
	private final int mPadding;
	private final GestureDetector mGestureDetector;
	private View mTouchedView;

	public DockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIconSize = getResources().getDimensionPixelSize(R.dimen.dock_icon_size);
		mPadding = mIconSize / 6;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mIsLongClickOn = false;
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Along the dock: change rows. Up from the dock (left in landscape): swipe-up action.
				float along = mLandscape ? vy : vx;
				float across = mLandscape ? vx : vy;
				mIsClickOn = false;
				if (Math.abs(along) > Math.abs(across)) {
					showRow(mCurrentRow + (along < 0 ? 1 : -1));
				} else if (across < 0 && mTouchedView instanceof DockIconView && mFrame != null) {
					DockItemInfo info = getInfo(((DockIconView) mTouchedView).mPosition);
					if (info != null && info.mGestureIntent != null) {
						mFrame.respondGesture(info.mGestureIntent);
					}
				}
				return true;
			}
		});
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The blank-slot icon of the current style.
	 */
	public Bitmap getmPlusIcon() {
		int resId = mStyle == 2 ? R.drawable.dock_blank_style2
				: mStyle == 3 ? R.drawable.dock_blank_style3 : R.drawable.dock_blank_style1;
		return ((BitmapDrawable) getResources().getDrawable(resId)).getBitmap();
	}

	public void setmRowNum(int rowNum) {
		mRowNum = Math.max(1, rowNum);
	}

	public void setmStyle(int style) {
		mStyle = style;
	}

	public void setmIsAutoCycle(boolean autoCycle) {
		mIsAutoCycle = autoCycle;
	}

	public void SetSlaverOn(boolean on) {
		if (on) {
			setBackgroundColor(getResources().getColor(R.color.dock_background));
		} else {
			setBackground(null);
		}
	}

	public void setmAutoMessageStatistic(boolean on) {
		setStatistic(KIND_SMS, on);
	}

	public void setmAutoMisscallStatistic(boolean on) {
		setStatistic(KIND_CALL, on);
	}

	public void setmAutoMissmailStatistic(boolean on) {
		setStatistic(KIND_MAIL, on);
	}

	private void setStatistic(int kind, boolean on) {
		if (!on) {
			setMissCount(kind, false, 0);
		}
	}

	/**
	 * Builds one DockIconView per slot of mRowNum rows and shows the first row.
	 */
	public void initLayout() {
		removeAllViews();
		for (int i = 0; i < mRowNum * ICONS_PER_ROW; i++) {
			DockIconView icon = new DockIconView(getContext());
			icon.mPosition = i;
			icon.setScaleType(DockIconView.ScaleType.FIT_CENTER);
			DockItemInfo info = getInfo(i);
			if (info == null || isBlank(info.mIntent)) {
				icon.setImageBitmap(getmPlusIcon());
			} else {
				icon.setImageDrawable(info.mIcon);
			}
			icon.setOnClickListener(mFrame);
			icon.setOnLongClickListener(mFrame);
			addView(icon);
			icon.setMissCount(mMissCounts[kindOf(info)]);
		}
		showRow(0);
	}

	/**
	 * Shows row index, wrapping around the ends only with auto cycle.
	 */
	void showRow(int row) {
		if (row < 0 || row >= mRowNum) {
			if (!mIsAutoCycle) {
				return;
			}
			row = (row + mRowNum) % mRowNum;
		}
		mCurrentRow = row;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i / ICONS_PER_ROW == row ? VISIBLE : GONE);
		}
	}

	/**
	 * Lays the dock along the bottom, or along the right side in landscape.
	 */
	public void setParamsForPerLayout() {
		int thickness = mIconSize + 2 * mPadding;
		if (isLandscape()) {
			setLayoutParams(new FrameLayout.LayoutParams(thickness, LayoutParams.MATCH_PARENT,
					Gravity.RIGHT));
		} else {
			setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, thickness,
					Gravity.BOTTOM));
		}
	}

	/**
	 * Whether the orientation changed since the icons were last arranged; if so they are arranged
	 * again.
	 */
	public boolean isChangeShowMode() {
		boolean landscape = isLandscape();
		if (landscape == mLandscape) {
			return false;
		}
		mLandscape = landscape;
		requestLayout();
		return true;
	}

	public void respondDirectionChange() {
		setParamsForPerLayout();
		isChangeShowMode();
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Takes the missed-count switches from ShortCutSettingInfo again, clearing counts now off.
	 */
	public void updateMissCountSetting() {
		setmAutoMessageStatistic(ShortCutSettingInfo.mAutoMessageStatistic);
		setmAutoMisscallStatistic(ShortCutSettingInfo.mAutoMisscallStatistic);
		setmAutoMissmailStatistic(ShortCutSettingInfo.mAutoMissmailStatistic);
	}

	/**
	 * Shows count on the icons whose item opens the SMS (kind 1), phone (2) or mail (3) app; 0
	 * when on is false.
	 */
	public void setMissCount(int kind, boolean on, int count) {
		mMissCounts[kind] = on ? count : 0;
		updateMissCounts();
	}

	/**
	 * Shows on each icon the known count of its item's kind, as after mInfos changed.
	 */
	public void updateMissCounts() {
		for (int i = 0; i < getChildCount(); i++) {
			DockIconView icon = (DockIconView) getChildAt(i);
			icon.setMissCount(mMissCounts[kindOf(getInfo(icon.mPosition))]);
		}
	}

	/**
	 * Rows, style and background come from bindSettings; the icons are built again for them.
	 */
	public void respondSettingChange(ShortCutSettingInfo settings) {
		initLayout();
		setParamsForPerLayout();
	}

	public void clearSelf() {
		for (int i = 0; i < getChildCount(); i++) {
			((DockIconView) getChildAt(i)).clearSelf();
		}
		removeAllViews();
		mTouchedView = null;
	}

	private DockItemInfo getInfo(int position) {
		if (mInfos != null && position < mInfos.size()) {
			return (DockItemInfo) mInfos.get(position);
		}
		return null;
	}

	private static boolean isBlank(Intent intent) {
		return intent == null || ICustomAction.ACTION_BLANK.equals(intent.getAction());
	}

	/**
	 * 0 when the item opens none of the SMS, phone and mail apps.
	 */
	private int kindOf(DockItemInfo info) {
		if (info == null) {
			return 0;
		}
		Intent intent = info.getAppItemInfo() != null ? info.getAppItemInfo().mIntent : info.mIntent;
		String pkg = packageOf(intent);
		if (pkg == null) {
			return 0;
		}
		if (pkg.equals(packageOf(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))))) {
			return KIND_SMS;
		}
		if (pkg.equals(packageOf(new Intent(Intent.ACTION_DIAL)))) {
			return KIND_CALL;
		}
		if (pkg.equals(packageOf(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))))) {
			return KIND_MAIL;
		}
		return 0;
	}

	private String packageOf(Intent intent) {
		if (intent == null || isBlank(intent)) {
			return null;
		}
		if (intent.getComponent() != null) {
			return intent.getComponent().getPackageName();
		}
		if (intent.getPackage() != null) {
			return intent.getPackage();
		}
		ResolveInfo info = getContext().getPackageManager().resolveActivity(intent, 0);
		return info != null && info.activityInfo != null ? info.activityInfo.packageName : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mIsClickOn = true;
			mIsLongClickOn = true;
			mTouchedView = childAt(ev.getX(), ev.getY());
		}
		mGestureDetector.onTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches between the icons still change rows; onInterceptTouchEvent has had the down.
		if (ev.getAction() != MotionEvent.ACTION_DOWN) {
			mGestureDetector.onTouchEvent(ev);
		}
		return true;
	}

	private View childAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int spec = MeasureSpec.makeMeasureSpec(mIconSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		int thickness = mIconSize + 2 * mPadding;
		if (mLandscape) {
			setMeasuredDimension(resolveSize(thickness, widthMeasureSpec),
					MeasureSpec.getSize(heightMeasureSpec));
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					resolveSize(thickness, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The shown row's icons share the long side equally, each centred in its share.
		int length = mLandscape ? b - t : r - l;
		int share = length / ICONS_PER_ROW;
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int along = index * share + (share - mIconSize) / 2;
			if (mLandscape) {
				child.layout(mPadding, along, mPadding + mIconSize, along + mIconSize);
			} else {
				child.layout(along, mPadding, along + mIconSize, mPadding + mIconSize);
			}
			index++;
		}
	}
}
