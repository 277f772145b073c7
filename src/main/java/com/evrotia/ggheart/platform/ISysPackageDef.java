package com.evrotia.ggheart.platform;

/**
 * 系统包名定义
 */
public interface ISysPackageDef
{
	//系统设置
	public static final String SETTINGS = "com.android.settings";
}
