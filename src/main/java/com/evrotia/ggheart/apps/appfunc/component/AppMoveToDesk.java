/*
 * Draws a label strip that spans the screen width when the screen is vertical, or the screen
 * height otherwise, and slides it to a target position over a fixed number of frames. The
 * constructor sizes the text from the screen, lays out the strip and registers for messages.
 * Messages 4 and 5 switch the background that onDraw paints behind the label. startAnimation
 * installs a linear motion, and advanceFrame counts it down before detaching it and passing it to
 * the listener.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evrotia.core.framework.mars.effect.XMotion;
import com.evrotia.core.framework.mars.listener.IAnimateListener;
import com.evrotia.core.framework.mars.motion.XALinear;
import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.evrotia.ggheart.apps.desks.appfunc.model.DeliverMsgManager;
import com.evrotia.ggheart.apps.desks.appfunc.model.IMsgHandler;

/**
 * 
 * 类描述:拖动到桌面的提示组件
 * 
 */
public class AppMoveToDesk extends XComponent implements IMsgHandler {
	/**
	 * activity上下文
	 */
	private Activity activity;

	/**
	 * 文字内容

	 */
	private String label;

	private Paint paint;

	private int textSize;

	/**
	 * 文本实际宽度

	 */
	private int textWidth;

	/**
	 * 拖拽到桌面总共显式的帧数

	 */
	private int totalFrames;

	private int frameCount;

	private boolean bgVisible;

	private XMotion motion;

	private IAnimateListener animateListener;

	public AppMoveToDesk(Activity activity, int x, int y, int w, int h, int layer, String name,
			IAnimateListener listener) {
		super(x, y, w, h, layer);
		this.activity = activity;
		label = name;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		int size = AppFuncUtils.getInstance(activity).getSmallerBound();
		// Text size scales with the smaller screen side against a base of 480: a side of 720 gives
		// 22 * 720 / 480 = 33.
		textSize = (int) (22 * size / 480f);
		paint.setTextSize(textSize);
		// The label is only set in the constructor, so this width measured once stays valid for
		// centring in onDraw.
		textWidth = (int) paint.measureText(label);
		totalFrames = 3;
		frameCount = 0;
		animateListener = listener;
		setLayout();
		//注册消息回调
		DeliverMsgManager.getInstance().registerMsgHandler(0L, this);
	}

	public void setLayout() {
		AppFuncUtils appFunUtils = AppFuncUtils.getInstance(activity);
		if (appFunUtils.isVertical()) {
			width = appFunUtils.getScreenWidth();
			MImage mImage = appFunUtils.getMoveToDeskBg();
			if (null == mImage) {
				int size = appFunUtils.getSmallerBound();
				// Without a background image, the strip is 56 pixels thick when the smaller side
				// is below 480 and 85 pixels otherwise.
				if (size < 480) {
					height = 56;
				} else {
					height = 85;
				}
			} else {
				height = mImage.getHeight();
			}
		} else {
			MImage mImage = appFunUtils.getMoveToDeskBg();
			if (null == mImage) {
				int size = appFunUtils.getSmallerBound();
				if (size < 480) {
					width = 56;
				} else {
					width = 85;
				}
			} else {
				width = mImage.getWidth();
			}
			height = appFunUtils.getScreenHeightForHorizon();
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		AppFuncUtils appFunUtils = AppFuncUtils.getInstance(activity);
		//绘制背景
		if (bgVisible) {
			if (appFunUtils.isVertical()) {
				appFunUtils.getMoveToDeskBg().draw(c, 0f, 0f);
			} else {
				appFunUtils.getMoveToDeskBg().draw(c, 0f, height);
			}
		}
		if (AppFuncUtils.getInstance(activity).isVertical()) {
			c.drawText(label, (this.width - textWidth) / 2, this.height / 2 + textSize / 2, paint);
		} else {
			// The canvas turns a quarter turn counterclockwise and shifts by the height, so the
			// label reads bottom to top along the tall column, with width and height swapping
			// roles in the centring. save and restore keep this transform out of later drawing.
			c.save();
			c.rotate(-90);
			c.translate(-this.height, 0);
			c.drawText(label, (this.height - textWidth) / 2, this.width / 2 + textSize / 2, paint);
			c.restore();
		}
	}

	/**
	 * 说明：线性移动到目标位置的动画
	 */
	public void startAnimation(int targetX, int targetY) {
		// Any running motion is stopped and dropped first, so one motion at most drives the
		// component.
		if (motion != null && !motion.isFinished()) {
			motion.stop();
			motion = null;
		}
		frameCount = 0;
		motion = new XALinear(1, XALinear.XALINEAR_ECSPEED, mX, mY, targetX,
				targetY, totalFrames, 0, 0);
		setMotionFilter(motion);
	}

	@Override
	protected boolean advanceFrame() {
		// With totalFrames 3, calls one to three bump frameCount and return true. The fourth call
		// detaches the motion, hands it to the listener before clearing the field, and returns
		// false.
		if (motion != null) {
			if (frameCount < totalFrames) {
				frameCount++;
				return true;
			} else {
				detachAnimator(motion);
				animateListener.onFinish(this.motion);
				motion = null;
				frameCount = 0;
			}
		}
		return false;
	}

	public XMotion getMotion() {
		return motion;
	}

	public boolean isInMotion() {
		return (motion != null && !motion.isFinished());
	}

	/**
	 * 动画效果是否在屏幕可见范围
	 * 
	 * @return true, 可见; false 不可见
	 */
	public boolean isInScreen() {
		// Only the right and bottom edges of the panel are checked, so negative positions still
		// count as visible.
		return mX < getAttachPanel().getWidth() && mY < getAttachPanel().getHeight();
	}

	@Override
	public void notify(int id, Object obj) {
		// Ids other than 4 and 5 are ignored.
		switch (id) {
			case 4 :
				// 显示背景
				bgVisible = true;
				break;

			case 5 :
				// 隐藏背景
				bgVisible = false;
				break;

			default :
				break;
		}
	}

}
