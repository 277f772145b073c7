package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.util.DrawUtils;

import java.util.List;

/**
 * Frame 1002, the widget edit layer: 15000 (obj the widget view) outlines the widget that the
 * popup menu's "large" button chose; 15002, or a tap, ends the edit and closes the layer.
 */
public class WidgetEditFrame extends AbstractFrame {
	private final FrameLayout mContentView;
	private final View mOutline;

	public WidgetEditFrame(Activity activity, FrameManager frameManager, int id) {
		super(activity, frameManager, id);
		mContentView = new FrameLayout(activity);
		mOutline = new View(activity);
		GradientDrawable outline = new GradientDrawable();
		outline.setColor(0x3033B5E5);
		outline.setStroke(DrawUtils.dip2px(activity, 2), Color.WHITE);
		mOutline.setBackgroundDrawable(outline);
		mOutline.setVisibility(View.INVISIBLE);
		mContentView.addView(mOutline, new FrameLayout.LayoutParams(0, 0));
	}

	@Override
	public View getContentView() {
		return mContentView;
	}

	@Override
	public void onForeground() {
		super.onForeground();
		frameManager.registDispatchEvent(this);
	}

	@Override
	public void onBackground() {
		super.onBackground();
		frameManager.unRegistDispatchEvent(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			stopEdit();
		}
		return true;
	}

	public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
		switch (msgId) {
			case 15000 :
				outline((View) obj);
				return true;
			case 15002 :
				stopEdit();
				return true;
			default :
				return false;
		}
	}

	private void outline(View widget) {
		int[] widgetXY = new int[2];
		int[] contentXY = new int[2];
		widget.getLocationInWindow(widgetXY);
		mContentView.getLocationInWindow(contentXY);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widget.getWidth(),
				widget.getHeight());
		params.leftMargin = widgetXY[0] - contentXY[0];
		params.topMargin = widgetXY[1] - contentXY[1];
		mOutline.setLayoutParams(params);
		mOutline.setVisibility(View.VISIBLE);
	}

	private void stopEdit() {
		mOutline.setVisibility(View.INVISIBLE);
		sendMessage(7000, 1005, getId(), null, null);
	}
}
