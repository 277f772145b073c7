/*
 * Integer message codes for MessageSender, grouped by layer in numeric blocks. The 1000s cover
 * core, frame, search and dialog messages; the 2000s screen; the 3000s dock; the 4000s edit popup;
 * the 5000s system events; the 6000s app function; the 7000s background; and the 8000s preview.
 * Higher blocks hold monitor, status bar, drag, replace drag, update dialog and widget edit codes.
 * These numbers share a range with frame ids but are a separate set: 3000 is DOCK_HOME_CLICK here
 * but the preview frame in FrameFactory, and 4000 is EDIT_POPUP_MENU but the function table. No
 * two constants here share a value, so check every block before adding a code.
 */
package com.evrotia.ggheart.apps.desks.diy;

public interface IDiyMsgIds {
	/**************************************** 核心消息********************************************/
	/**
	 * 核心数据加载完成
	 */
	final public static int APPCORE_FINISH_LOAD = 1021;
	
	/**
	 * 核心数据改变
	 */
	final public static int APPCORE_DATACHANGE = 9000;
	
	/**
	 * 启动应用
	 * @param obj intent
	 */
	final public static int START_ACTIVITY = 1013;
	
	/**
	 * 预加载完成
	 */
	final public static int FINISH_PRE_LOAD = 1023;
	
	/**
	 * start activity for result
	 */
	public final static int START_ACTIVITY_FOR_RESULT = 1014;
	/**
	 * 根据数据项启动Activity
	 */
	public final static int START_ACTIVITY_BY_DBITEMINFO = 1018;
	
	/**
	 * 全屏切换
	 */
	final public static int SYSTEM_FULL_SCREEN_CHANGE = 5009;
	
	/**
	 * 退出桌面
	 */
	final public static int SYSTEM_EXIT_GO_DESTOP = 5010;
	
	/**
	 *  注册动画
	 */
	final public static int REGIST_ANIMATE = 1015; 
	
	/**
	 *  移除动画
	 */
	final public static int UNREGIST_ANIMATE = 1016;
	
	/**
	 * 移除frame
	 */
	final public static int REMOVE_FRAME = 1005;
	
	/**
	 * 显示frame
	 */
	public final static int SHOW_FRAME = 1006; 
	
	/**
	 * 隐藏FRAME
	 */
	public final static int HIDE_FRAME = 1007; 
	
	/**
	 * 离开FRAME
	 */
	public final static int LEAVE_FRAME = 1008; 
	
	/**
	 * GONE某个FRAME
	 */
	public final static int GONE_FRAME = 1017;
	
	/***************************************屏幕层消息定义*********************************************/
	/**
	 * 向下滑动手指
	 */
	final public static int SCREEN_SLIDE_DOWN = 2001;
	
	/**
	 * 向上滑动手指
	 */
	final public static int SCREEN_SLIDE_UP = 2000;
	
	/**
	 * 两根手指缩小
	 */
	final public static int SCREEN_PINCH_IN = 2002;
	
	/**
	 * 显示主屏幕
	 */
	final public static int SCREEN_SHOW_HOME = 2003;
	
	/**
	 * 显示预览
	 */
	final public static int SCREEN_SHOW_PREVIEW = 2004; 
	
	/**
	 * 显示主屏幕或预览
	 */
	final public static int SCREEN_SHOW_MAIN_SCREEN_OR_PREVIEW = 2005;
	
	/**
	 * 长按屏幕背景
	 */
	final public static int SCREEN_LONG_CLICK = 2006;
	/**
	 * 长按快捷方式
	 */
	final public static int SCREEN_LONG_CLICK_SHORTCUT = 2007;
	
	/**
	 * 点击快捷方式
	 */
	final public static int SCREEN_CLICK_SHORTCUT = 2008;
	
	/**
	 * 更新指示器
	 */
	final public static int SCREEN_UPDATE_INDICATOR = 2009;
	
	/**
	 * 屏幕取消长按
	 */
	final public static int SCREEN_CANCEL_LONG_CLICK = 2010;
	
	/**
	 * 添加一个快捷方式
	 */
	final public static int SCREEN_ADD_SHORTCUT = 2011;
	
	/**
	 * 添加一个应用
	 */
	final public static int SCREEN_ADD_APPLICATION = 2012;
	
	/**
	 * 获取分配的appwidgetid
	 */
	final public static int SCREEN_GET_ALLOCATE_APPWIDGET_ID = 2013;
	
	/**
	 * 删除注册的appwidgetid
	 */
	final public static int SCREEN_DEL_APPWIDGET_ID = 2014;
	
	/**
	 * 添加一个appWidget
	 */
	final public static int SCREEN_ADD_APPWIDGET = 2015;
	
	/**
	 * 添加一个UserFolder
	 */
	final public static int SCREEN_ADD_USER_FOLDER = 2016;
	
	/**
	 * 添加一个LiveFolder
	 */
	final public static int SCREEN_ADD_LIVE_FOLDER = 2017;
	
	/**
	 * 锁屏事件
	 */
	final public static int SCREEN_LOCK = 2018;
	
	/**
	 * 添加一个搜索框
	 */
	final public static int SCREEN_ADD_SEARCH_WIDGET = 2034;
	
	/**
	 * 向屏幕模块发送文件夹事件
	 */
	final public static int SCREEN_FOLDER_EVENT = 2050;
	
	/**
	 * 向屏幕模块获取文件夹区域序列
	 */
	final public static int SCREEN_FOLDER_AREA_LIST = 2060;
	
	/**
	 * 文件夹图标状态
	 */
	final public static int SCREEN_FOLDER_ICON_STATE = 2061;
	
	/***
	 * 获取桌面主屏幕承载层
	 */
	final public static int SCREEN_GET_CELLLAYOUT = 2033;
	
	/***
	 * 判断快捷方式是否存在
	 */
	final public static int SCREEN_GET_SHORTCUT_ISEXIST  = 2035;
	
	/**
	 * 向屏幕添加快捷方式完成消息
	 */
	final public static int SCREEN_ADD_SHORTCUT_COMPLETE = 2036;
	
	/**
	 * The 2000 block is not declared in value order, 2019 to 2022 and 2029 are unused here, and
	 * 2028 (screen exchange) is used without a name, so check the whole block before picking a
	 * value.
	 */
	final public static int SCREEN_ENTER = 2025;
	
	/**
	 * SCREEN_REMOVE (2024) sits between SCREEN_ADD (2023), which is declared further down, and
	 * SCREEN_ENTER (2025).
	 */
	final public static int SCREEN_REMOVE = 2024;
	
	/**
	 * 异步加载屏幕预览图片
	 */
	final public static int SCREEN_ASYN_LOAD_PREVIEW = 2030;
	
	/**
	 * 屏幕添加
	 */
	final public static int SCREEN_ADD = 2023;
	
	/**
	 * 显示前一个屏幕
	 */
	final public static int SCREEN_SHOW_PRESCREEN = 2031;
	
	/**
	 * 显示下一个屏幕
	 */
	final public static int SCREEN_SHOW_NEXTSCREEN = 2032;
	
	/**
	 * 设置当前HOME屏幕
	 */
	final public static int SCREEN_SET_HOME = 2026;
	
	/**
	 * 设置当前屏幕 
	 */
	final public static int SCREEN_SET_CURRENT = 2027;
	
	/**************************** dock栏消息定义  *************************************/
	/**
	 * dock栏 点击home键
	 */
	final public static int DOCK_HOME_CLICK = 3000;
	
	/**
	 * dock栏 显示隐藏
	 */
	final public static int DOCK_SHOW_HIDE = 3001;
	
	/**
	 * dock栏 切屏
	 */
	final public static int DOCK_TURN_SCREEN = 3002;
	
	/**
	 * dock改变应用栏某个图标
	 */
	public final static int DOCK_CHANGE_APP = 3100;
	
	/**
	 * dock改变应用栏样式
	 */
	public final static int DOCK_CHANGE_STYLE_APP = 3101;

	/**
	 * dock 进入应用程序选择界面
	 */
	public final static int DOCK_ENTER_SHORTCUT_SELECT = 3102;
	
	/**
	 * 向DOCK添加一个软件
	 */
	public final static int DOCK_ADD_APPLICATION = 3103;
	
	/**
	 * 向DOCK添加一个快捷方式
	 */
	public final static int DOCK_ADD_SHORTCUT = 3104;
	
	/**
	 * 进入应用程序选择界面用于设置手势
	 */
	public final static int DOCK_ENTER_SHORTCUT_SELECT_FOR_GESTURE = 3106;
	
	/**
	 * 为手势添加一个软件
	 */
	public final static int DOCK_ADD_APPLICATION_GESTURE = 3105;
	
	/**
	 * 手势添加快捷方式消息
	 */
	public final static int DOCK_ADD_SHORTCUT_FOR_GESTURE = 3107;
	
	/********************************** 应用层消息定义 *****************************/

	/**
	 * 返回主画面页
	 */
	final public static int BACK_TO_MAIN_SCREEN = 1020;
	
	/**
	 * 显示功能表
	 */
	final public static int SHOW_FUNCMENU = 1019;
	
	/**
	 * The app-function block starts at 6001. No 6000 message is declared here, though 6000 is the
	 * dock's frame id.
	 */
	public final static int SEND_APPFUNC_EDIT_LAYER = 6001;
	public final static int SEND_APPFUNC_RUNNING_APP_EDIT_LAYER_POSITION = 6002;
	
	/********************************** 右击操作层菜单消息定义 *****************************/
	/**
	 * 显示编辑菜单
	 */
	public final static int EDIT_POPUP_MENU = 4000;
	
	/**
	 * 编辑菜单结束事件
	 */
	public final static int EDIT_POPUP_OVER = 4001;
	
	/**
	 * 取消编辑菜单
	 */
	public final static int EDIT_POPUP_CANCEL = 4002;
	
	/********************************** 通知栏操作层消息定义 *****************************/
	/** 
	 * 显示隐藏通知栏
	 */
	final public static int SHOW_HIDE_STATUSBAR = 11000;
	
	/**
	 * 显示通知栏
	 */
	final public static int SHOW_STATUSBAR = 11001;
	
	/**
	 * 隐藏通知栏
	 */
	final public static int HIDE_STATUSBAR = 11002;
	
	/*********************************** 桌面壁纸 或 背景层消息定义 **********************/
	/**
	 * 更新桌面壁纸偏移量
	 */
	public final static int BG_UPDATE_WALLPAPER_OFFSET = 7000;
	/**
	 * 获取当前背景图
	 */
	public final static int BG_GET_CUREENT_DRAWABLE = 7001;
	/**
	 * 向桌面背景层发送通知
	 */
	public final static int BG_SEND_WALLPAPER_COMMAND = 7002;
	/**
	 * 设置桌面壁纸
	 */
	public final static int BG_SET_WALLPAPER = 7003;
	
	/*********************************** 预览层消息定义 *********************/
	/**
	 * 获取当前桌面长宽
	 */
	final public static int SCREEN_PREVIEW_GET_DIMENSION = 8000;
	
	/**
	 * 初始化工作
	 */
	final public static int SCREEN_PREVIEW_INIT = 8001;
	/**
	 * Snap next and previous take the consecutive values 8002 and 8003.
	 */
	final public static int SCREEN_PREVIEW_SNAP_NEXT = 8002;
	final public static int SCREEN_PREVIEW_SNAP_PRE = 8003;
	/**
	 * 获取当前卡片矩形
	 */
	final public static int SCREEN_PREVIEW_GET_CUR_CARDS_RECT = 8004;
	/**
	 * 8005 to 8008 form two pairs: enlarge and resume a card, then hide and show the add card.
	 */
	final public static int SCREEN_PREVIEW_ENLARGE_CARD = 8005;
	final public static int SCREEN_PREVIEW_RESUME_CARD = 8006;
	final public static int SCREEN_PREVIEW_HIDE_ADD_CARD = 8007;
	final public static int SCREEN_PREVIEW_SHOW_ADD_CARD = 8008;
	/**
	 * 注册一个加载监听器
	 */
	final public static int SCREEN_PREVIEW_REGISTER_LOAD_LISTENER = 8009;
	/**
	 * 加载完成
	 */
	final public static int SCREEN_PREVIEW_LOAD_COMPLETE = 8010;
	/**
	 * Pairs with SCREEN_PREVIEW_REGISTER_LOAD_LISTENER (8009); 8010 between them is the
	 * load-complete notice.
	 */
	final public static int SCREEN_PREVIEW_UNREGISTER_LOAD_LISTENER = 8011;
	/**
	 * 获取当前屏幕在桌面中的绝对索引
	 */
	public static final int SCREEN_PREVIEW_GET_ABS_SCREEN_INDEX = 8012;
	/**
	 * 收回预览动画
	 */
	public static final int SCREEN_PREVIEW_LEAVE_ANIMATE = 8013;
	/**
	 * 8014 to 8018 repeat the load-listener pattern for replacing a card. 8014 is the replace
	 * request, then register is 8016, unregister 8017 and complete 8018.
	 */
	public static final int SCREEN_PREVIEW_REPLACE_CARD = 8014;
	public static final int SCREEN_PREVIEW_GET_START_SCREEN_WIDTH = 8015;
	public static final int SCREEN_PREVIEW_REGISTER_REPLACE_LISTENER = 8016;
	public static final int SCREEN_PREVIEW_UNREGISTER_REPLACE_LISTENER = 8017;
	public static final int SCREEN_PREVIEW_REPLACE_COMPLETE = 8018;
	
	/**
	 * GestureHandler sends this to frame 3000 right after asking the screen to show the preview.
	 */
	public static final int SCREEN_PREVIEW_MAKE_TIP = 8019;
	
	/*********************** REPLACE DRAG *******************/
	/**
	 * 初始化工作
	 */
	final public static int REPLACE_DRAG_INIT = 13000;
	/**
	 * The replace-drag block continues from REPLACE_DRAG_INIT (13000): 13001 ends the drag and
	 * 13002 cancels it.
	 */
	final public static int REPLACE_DRAG_OVER = 13001;
	final public static int REPLACE_DRAG_CANCEL = 13002;
	
	/************* DRAG *****************/
	final public static int DRAG_START = 12000;
	/**
	 * DRAG_START (12000) through DRAG_CANCEL (12003) run in gesture order. APPFUNC_DRAG_START
	 * takes the next value in the same block, 12004.
	 */
	final public static int DRAG_MOVE = 12001;
	final public static int DRAG_OVER = 12002;
	final public static int DRAG_CANCEL = 12003;
	
	/************* APPFUNC DRAG **************/
	final public static int APPFUNC_DRAG_START = 12004;
	
	/**
	 * 显示搜索对话框
	 */
	public final static int SHOW_SEARCH_DIALOG = 1009;
	
	/**
	 * 显示更新对话框
	 */
	public final static int SHOW_UPDATE_DIALOG = 14000;
	/**
	 * SHOW_LOAD_DIALOG is 1022, in the core block, not next to SHOW_UPDATE_DIALOG (14000).
	 */
	public final static int SHOW_LOAD_DIALOG = 1022;
	
	/**
	 * 监控来电、邮件、短信数及应用安装卸载
	 */
	public final static int MONITORSVER_CALLCOUNT = 10001;
	/**
	 * Monitor values are not in declaration order: SMS count is 10000, below call (10001) and mail
	 * (10002), and install or uninstall is 10003.
	 */
	public final static int MONITORSVER_MAILCOUNT = 10002;
	public final static int MONITORSVER_SMSCOUNT = 10000;
	public final static int MONITORSVER_INORUNINSTALLAPP = 10003;
	
	/**
	 * 搜索键
	 */
	public final static int SEARCH_KEY_DOWN = 1010;
	/**
	 * Search key codes follow key event kinds: down 1010, up 1011, multiple 1012.
	 */
	public final static int SEARCH_KEY_UP = 1011;
	public final static int SEARCH_KEY_MULTIPLE = 1012;

	/**
	 * SYSTEM_HOME_CLICK is 5002, inside the system block between ON_NEW_INTENT (5001) and
	 * ON_RESUME (5003).
	 */
	public final static int SYSTEM_HOME_CLICK = 5002;
	/**
	 * 提示框 
	 */
	public final static int TIP_FRAME_LEAVE = 1025;
	
	/**
	 * 通知widget编辑界面开始设置
	 */
	public final static int WIDGET_EDIT_FRAME_SETUP = 15000;
	
	/**
	 * 通知widget编辑界面开始校验区域
	 */
	public final static int WIDGET_EDIT_FRAME_VALIDATE_RECT = 15001;
	
	/**
	 * 通知widget编辑界面停止编辑
	 */
	public final static int WIDGET_EDIT_FRAME_STOP_EIDT = 15002;

	/**
	 * 预加载完成
	 */
	public static final int PRELOAD_COMPLETE = 1024;
	
	/**
	 * 系统事件
	 */
	public static final int SYSTEM_CONFIGURATION_CHANGED = 5000;
	/**
	 * Lifecycle values do not follow lifecycle order: create 5007, start 5004, resume 5003, pause
	 * 5005, stop 5006, destroy 5008. Comparing them numerically does not order events.
	 */
	public static final int SYSTEM_ON_NEW_INTENT = 5001;
	public static final int SYSTEM_ON_CREATE = 5007;
	public static final int SYSTEM_ON_DESTROY = 5008;
	
	public static final int SYSTEM_ON_PAUSE = 5005;
	
	public static final int SYSTEM_ON_RESUME = 5003;
	
	public static final int SYSTEM_ON_START = 5004;
	
	public static final int SYSTEM_ON_STOP = 5006;
}
