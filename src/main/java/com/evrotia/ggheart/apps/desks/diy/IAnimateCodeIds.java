/*
 * Animation codes; FrameControl reacts only to the two function-table codes, 1 and 2.
 */
package com.evrotia.ggheart.apps.desks.diy;

public interface IAnimateCodeIds {
	// 应用层 进入动画 离开动画
	int APPFUNC_FRAME_ENTER = 1;
	int APPFUNC_FRAME_LEAVE = 2;

	// 屏幕预览
	int SCREEN_PREVIEW_ENTER = 3;
	int SCREEN_PREVIEW_LEAVE = 4;
	
}
