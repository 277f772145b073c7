package com.evrotia.ggheart.apps.desks.diy.frames.dock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.gau.go.launcher.R;

/**
 * One dock slot. mPosition is the slot's index in the dock's item list; a missed count above 0
 * shows as a badge in the top right corner.
 */
public class DockIconView extends ImageView {
	public int mPosition;
	int mMissCount;
	private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DockIconView(Context context) {
		super(context);
	}

	public void setMissCount(int count) {
		mMissCount = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMissCount > 0) {
			float radius = getWidth() / 5f;
			float x = getWidth() - radius;
			mBadgePaint.setColor(getResources().getColor(R.color.dock_badge));
			canvas.drawCircle(x, radius, radius, mBadgePaint);
			mBadgePaint.setColor(0xffffffff);
			mBadgePaint.setTextSize(radius * 1.4f);
			mBadgePaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(String.valueOf(mMissCount), x, radius * 1.5f, mBadgePaint);
		}
	}

	public void clearSelf() {
		setOnClickListener(null);
		setOnLongClickListener(null);
		setImageDrawable(null);
	}
}
