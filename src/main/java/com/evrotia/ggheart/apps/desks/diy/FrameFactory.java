/*
 * Builds a new frame instance for a frame id, passing each one the activity and frame manager
 * given at construction. Only the screen, function-table and dock frames also receive the global
 * context and theme. Each call creates a fresh object, and reuse is left to the caller, as
 * FrameControl does for its cacheable ids. An id that is not listed returns null, which
 * FrameControl treats as nothing to show.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.app.Activity;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.ggheart.apps.desks.appfunc.AppFuncFrame;
import com.evrotia.ggheart.apps.desks.appfunc.AppFuncRunningAppFrame;
import com.evrotia.ggheart.apps.desks.diy.dock.DockData;
import com.evrotia.ggheart.apps.desks.diy.dock.DockOper;
import com.evrotia.ggheart.apps.desks.diy.frames.background.BgFlowerFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.background.BgFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.dock.DockFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.drag.DragFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.menu.MenuFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.preview.RelpaceDragFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.preview.SensePreviewFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.ScreenFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.WidgetEditFrame;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;

/**
 * 创建frame的工厂类
 */
public class FrameFactory {
	private Activity activity;
	private FrameManager frameManager;

	public FrameFactory(Activity activity, FrameManager frameManager) {
		this.activity = activity;
		this.frameManager = frameManager;
	}
	
	/**
	 * 根据frameId创建对应的frame
	 * @param frameId
	 * @param globalContext
	 * @param theme
	 * @return 未知的frameId返回null
	 */
	public AbstractFrame produce(int frameId, GlobalContext globalContext, Theme theme) {
		AbstractFrame abstractFrame = null;
		switch (frameId) {
			case 1000 : // 桌面屏幕层
				abstractFrame = new ScreenFrame(activity, frameManager, frameId, globalContext, theme);
				break;
			case 4000 : // 应用程序层
				abstractFrame = new AppFuncFrame(activity, frameManager, frameId, globalContext, theme);
				break;
			case 2000 : // 背景层
				abstractFrame = new BgFrame(activity, frameManager, frameId);
				break;
			case 2200 : // 背景花海层
				abstractFrame = new BgFlowerFrame(activity, frameManager, frameId);
				break;
			case 6000 : // dock栏
				// The dock needs a three-way link. DockData starts with a null argument, DockOper
				// wraps it, and DockFrame receives the DockOper. Only after DockFrame is built can
				// it be set as the data's observer.
				DockData dockData = new DockData(null);
				DockOper dockOper = new DockOper(dockData);
				abstractFrame = new DockFrame(activity, frameManager, frameId, globalContext, theme, dockOper);
				dockData.setDockDataObserver((DockFrame) abstractFrame);
				break;
			case 1001 : // 弹出菜单层
                abstractFrame = new MenuFrame(activity, frameManager, frameId);
				break;
			case 11000 : // 小提示信息层
                abstractFrame = new TipFrame(activity, frameManager, frameId);
				break;
			case 3000 : // 预览层
                abstractFrame = new SensePreviewFrame(activity, frameManager, frameId);
				break;
			case 9000 : // 拖拽层
                abstractFrame = new DragFrame(activity, frameManager, frameId);
                break;
			case 1002 : // widget编辑层
                abstractFrame = new WidgetEditFrame(activity, frameManager, frameId);
                break;
			case 10000 : // 替换拖动层
                abstractFrame = new RelpaceDragFrame(activity, frameManager, frameId);
                break;
			case 4001 : // 正在运行的应用
                abstractFrame = new AppFuncRunningAppFrame(activity, frameManager, frameId);
                break;

			// Unknown ids fall through here and null is returned.
			default :
				break;
		}
		return abstractFrame;
	}
}
