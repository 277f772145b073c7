/*
 * Integer event codes that CardLayout passes to its listener, one per button or gesture.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.preview;

/**
 * 
 * <br>类描述: 在编辑模式中,点击每个屏幕的背景的时候所产生的事件
 * <br>功能详细描述: 每个屏幕背景表现为一张卡片
 */
public interface ICardEvent {
	int HOME_CLICK = 1;
	int DEL_CLICK = 2;
	int PREVIEW_CLICK = 3;
	int ADD_CLICK = 4;
	int PREVIEW_LONG_CLICK = 5;
}
