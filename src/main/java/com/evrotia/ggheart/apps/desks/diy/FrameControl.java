/*
 * Manages which frames are on screen by id: it creates them through FrameFactory, adds and removes
 * them through the FrameManager, and keeps one reusable instance for each id in frameIds. Showing
 * runs show → getOrCreateFrame → addFrameIfAllowed or FrameManager.addFrame. Closing runs disShow
 * → restoreScreenAndDock → FrameManager.removeFrame. The screen (1000) and dock (6000) are set
 * GONE when the preview (3000) is added, or after the function table (4000) finishes its enter
 * animation with RESULT_OK. They become visible again when either frame is closed, or when the
 * function-table leave animation starts. clearAll drops the cache and has to be the last call.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.AnimateBean;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IAnimateListener;
import com.evrotia.core.framework.frame.IAnimator;
import com.evrotia.core.framework.frame.ICleanable;
import com.evrotia.core.framework.frame.MessageSender;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;

import java.util.ArrayList;
import java.util.List;

public class FrameControl implements DialogInterface.OnDismissListener, IAnimateListener, ICleanable {
	/**
	 * 可被缓存的frame id（屏幕、功能表、背景、dock、预览、背景花海）
	 */
	final private static int[] frameIds = {1000, 4000, 2000, 6000, 3000, 2200};

	private Activity activity;

	private FrameManager frameManager;

	private Theme theme;

	private GlobalContext globalContext;

	private MessageSender messageSender;

	/**
	 * Raw list of AbstractFrame, holding only frames whose id is in frameIds. getOrCreateFrame
	 * adds entries, nothing removes them one at a time, and clearAll drops the whole list.
	 */
	private List cachedFrames;
	private FrameFactory frameFactory;

	public FrameControl(Activity activity, FrameManager frameManager, GlobalContext globalContext,
			Theme theme, MessageSender messageSender) {
		this.activity = activity;
		this.frameManager = frameManager;
		this.theme = theme;
		this.globalContext = globalContext;
		this.messageSender = messageSender;
		this.cachedFrames = new ArrayList();
		this.frameFactory = new FrameFactory(activity, frameManager);
		// The manager is emptied before this class adds anything, so isExits reports false for
		// every id until a frame is added.
		frameManager.clearAll();
	}
	
	/**
	 * 显示一个frame，如果frame已经存在而且不可见，则会将frame的visibility设置成VISIBLE
	 * 
	 * @param frameId
	 * @return 是否成功添加或显示frame
	 */
	public boolean show(int frameId) {
		// Example: a frame 2000 that is GONE is set VISIBLE and true is returned without touching
		// the cache. A frame 4001 that is not in the manager is produced fresh and then added.
		boolean result = false;
		AbstractFrame frame = frameManager.getFrame(frameId);
		// 如果frame已经存在
		if (frame != null) {
			if (frame.getVisibility() != View.VISIBLE) {
				frameManager.setFrameVisiable(frameId, View.VISIBLE);
			}
			result = true;
		} else {
			// 获取缓存的frame或新建frame
			AbstractFrame abstractFrame = getOrCreateFrame(frameId);
			if (abstractFrame != null) {
				// Ids other than 3000 and 4000 take the plain addFrame call. So do 3000 and 4000
				// when their special add returns false. A null from the factory, meaning an
				// unknown id, leaves result false.
				if (!addFrameIfAllowed(abstractFrame)) {
					result = frameManager.addFrame(abstractFrame);
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	public void showOrDisShow(int frameId) {
		// Toggles on presence in the manager, not on visibility: a hidden or GONE frame still
		// counts as existing, so it gets removed.
		if (isExits(frameId)) {
			disShow(frameId);
		} else {
			show(frameId);
		}
	}

	public void backToScreen() {
		AbstractFrame topFrame = frameManager.getTopFrame();
		if (topFrame != null) {
			// 如果dock是当前的top frame
			if (topFrame.getId() == 6000) {
				// The dock's z-index is read again after each removal, because removing a frame
				// changes the stack. The loop stops at index 0, at a null frame, or at the screen.
				int zIndex = frameManager.getZIndex(topFrame);
				while (zIndex > 0) {
					AbstractFrame abstractFrame = frameManager.getNextVisiableFrame(zIndex);
					// 关闭dock之下、屏幕层之上的frame
					if (abstractFrame == null || abstractFrame.getId() == 1000) {
						break;
					}
					disShow(abstractFrame.getId());
					zIndex = frameManager.getZIndex(topFrame);
				}
			} else {
				// Otherwise frames are removed from the top until the dock is on top or no frame
				// remains. The first top frame is removed whatever its id.
				do {
					disShow(topFrame.getId());
					topFrame = frameManager.getTopFrame();
				} while (topFrame != null && topFrame.getId() != 6000);
			}
		}
	}

	/**
	 * hide某个frame
	 * 
	 * @param frameId
	 */
	public void hide(int frameId) {
		frameManager.setFrameVisiable(frameId, View.INVISIBLE);
	}

	/**
	 * gone某个frame
	 * 
	 * @param frameId
	 */
	public void gone(int frameId) {
		frameManager.setFrameVisiable(frameId, View.GONE);
	}

	/**
	 * 返回最上层的frame
	 * @return
	 */
	public AbstractFrame getTopFrame() {
		return frameManager.getTopFrame();
	}
	
	/**
	 * 关闭最上层的frame
	 * @return
	 */
	public boolean removeTopFrame() {
		boolean result = false;
		AbstractFrame topFrame = frameManager.getTopFrame();
		if (topFrame != null) {
			result = frameManager.removeFrame(topFrame);
		}
		return result;
	}
	
	/**
	 * 关闭某个frame
	 * 
	 * @param frameId
	 * @return
	 */
	public boolean disShow(int frameId) {
		boolean result = false;
		// restoreScreenAndDock returns false in every case, so removeFrame is always called after
		// its visibility changes. An IllegalArgumentException from the manager is printed and the
		// method returns false.
		if(restoreScreenAndDock(frameId)) {
			result = true;
		} else {
			try {
				result = frameManager.removeFrame(frameId);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取已经缓存的frame
	 * 
	 * @param frameId
	 * @return 没有缓存时返回null
	 */
	public AbstractFrame getCachedFrame(int frameId) {
		AbstractFrame result = null;
		int length = cachedFrames.size();
		// Linear scan that returns the first frame with a matching id.
		for (int i = 0; i < length; i++) {
			AbstractFrame frame = (AbstractFrame) cachedFrames.get(i);
			if (frame.getId() == frameId) {
				result = frame;
				break;
			}
		}
		return result;
	}

	/**
	 * 通过ID获取
	 * 
	 * @param frameId
	 * @return
	 */
	public AbstractFrame getFrame(int frameId) {
		return frameManager.getFrame(frameId);
	}

	/**
	 * 获取或新生成Frame
	 * @param frameId
	 * @return
	 */
	private AbstractFrame getOrCreateFrame(int frameId) {
		AbstractFrame abstractFrame = null;

		// Only cacheable ids are looked up and stored. A null from the factory is not cached, so
		// the next call tries to produce the frame again.
		if (isCacheableFrame(frameId)) {
			abstractFrame = getCachedFrame(frameId);
			if (abstractFrame == null) {
				abstractFrame = frameFactory.produce(frameId, globalContext, theme);
				if (abstractFrame != null) {
					cachedFrames.add(abstractFrame);
				}
			}
		} else {
			abstractFrame = frameFactory.produce(frameId, globalContext, theme);
		}

		return abstractFrame;
	}

	/**
	 * 根据frame id对预览层和功能表层做特殊添加
	 * 
	 * @param abstractFrame
	 * @return
	 */
	private boolean addFrameIfAllowed(AbstractFrame abstractFrame) {
		if (abstractFrame == null) {
			return false;
		}
		// For 4000 the screen and dock stay visible here, and onAnimateEnd hides them later. For
		// 3000 they are set GONE before the add.
		switch (abstractFrame.getId()) {
			case 3000 : // 预览层：先隐藏dock和屏幕层
				frameManager.setFrameVisiable(6000, View.GONE);
				frameManager.setFrameVisiable(1000, View.GONE);
				return frameManager.addFrame(abstractFrame);
			case 4000 : // 功能表层
				return frameManager.addFrame(abstractFrame);
			default :
				return false;
		}
	}
	
	/**
	 * 关闭预览层或功能表层时，还原屏幕层和dock的显示
	 * @param frameId
	 * @return
	 */
	private boolean restoreScreenAndDock(int frameId) {
		// Both 3000 and 4000 bring back the screen and dock. Any other id changes nothing.
		switch (frameId) {
			case 3000 :
				frameManager.setFrameVisiable(1000, View.VISIBLE);
				frameManager.setFrameVisiable(6000, View.VISIBLE);
				break;
			case 4000 :
				frameManager.setFrameVisiable(1000, View.VISIBLE);
				frameManager.setFrameVisiable(6000, View.VISIBLE);
				break;
			default : 
				break;
		}
		return false;
	}

	public boolean isExits(int frameId) {
		return frameManager.getFrame(frameId) != null;
	}

	private synchronized boolean isCacheableFrame(int frameId) {
		int length = frameIds.length;
		for (int i = 0; i < length; i++) {
			if (frameIds[i] == frameId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onAnimateStart(int animateCode, IAnimator animator) {
		switch (animateCode) {
			// Screen and dock become visible when the function table's leave animation starts,
			// matching what restoreScreenAndDock does on disShow(4000).
			case IAnimateCodeIds.APPFUNC_FRAME_LEAVE :
				frameManager.setFrameVisiable(1000, View.VISIBLE);
				frameManager.setFrameVisiable(6000, View.VISIBLE);
				break;
			default :
				break;
		}
	}

	@Override
	public void onAnimateEnd(int animateCode, int result, IAnimator animator) {
		switch (animateCode) {
			case IAnimateCodeIds.APPFUNC_FRAME_ENTER :
				// Screen and dock are set GONE only when the enter animation ends with RESULT_OK.
				if (result == AnimateBean.RESULT_OK) {
					frameManager.setFrameVisiable(1000, View.GONE);
					frameManager.setFrameVisiable(6000, View.GONE);
				}
				break;
			default :
				break;
		}
	}

	@Override
	public void clearAll() {
		// After this the cache list is null, so show and getCachedFrame must not be called again
		// for a cacheable id.
		cachedFrames.clear();
		cachedFrames = null;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
