/*
 * Forwards messages to android.util.Log at five levels, each gated by its own public static flag.
 * The one-argument and message-plus-Throwable overloads log under the fixed tag "FUNINFO", and the
 * two-string overloads use the caller's tag. All flags start false, so nothing is written until
 * other code sets a flag to true. Each call reads its flag, so a change takes effect on the next
 * message.
 */
package com.evrotia.ggheart.common.log;

import android.util.Log;

/** 
 * 分级别log功能使用原生Log接口，统一全平台开关
 */
public class LogUnit {

	/**
	 * Each flag enables exactly one level, not a threshold: setting the debug flag leaves info,
	 * warn, error and verbose off.
	 */
	public static boolean isShowDebugText = false;
	public static boolean isShowInfoText = false;
	public static boolean isShowWarnText = false;
	public static boolean isShowErrorText = false;
	public static boolean isShowVerboseText = false;
	
	/**
	 * @return Returns true if Log.DEBUG displayed
	 */
	private static boolean isDebugEnabled() {
		return isShowDebugText;
	}

	/**
	 * @return Returns true if Log.INFO displayed
	 */
	private static boolean isInfoEnabled() {
		return isShowInfoText;
	}

	/**
	 * @return Returns true if Log.WARN displayed
	 */
	private static boolean isWarnEnabled() {
		return isShowWarnText;
	}

	/**
	 * @return Returns true if Log.ERROR displayed
	 */
	private static boolean isErrorEnabled() {
		return isShowErrorText;
	}

	/**
	 * @return Returns true if Log.VERBOSE displayed
	 */
	private static boolean isVerboseEnabled() {
		return isShowVerboseText;
	}
	

	/**
	 * With isShowInfoText false the message is dropped after the flag check, but the caller has
	 * already built the message string before the call.
	 */
	public static void i(String message) {	
		if (isInfoEnabled())
			Log.i("FUNINFO", message);
	}

	public static void i(String tag, String message) {
		if (isInfoEnabled())
			Log.i(tag,message);
	}

	public static void i(String message, Throwable t) {
		if (isInfoEnabled())
			Log.i("FUNINFO", message, t);
	}

	public static void e(String message) {
		if (isErrorEnabled())
			Log.e("FUNINFO", message);
	}
	public static void e(String tag, String message) {
		if (isErrorEnabled())
			Log.e(tag, message);
	}
	
	public static void e(String message, Throwable t) {
		if (isErrorEnabled())
			Log.e("FUNINFO", message, t);
	}

	public static void w(String message) {
		if (isWarnEnabled())
			Log.w("FUNINFO", message);
	}

	public static void w(String tag, String message) {
		if (isWarnEnabled())
			Log.w(tag, message);
	}

	
	public static void w(String message, Throwable t) {
		if (isWarnEnabled())
			Log.w("FUNINFO", message, t);
	}

	public static void d(String message) {
		if (isDebugEnabled())
			Log.d("FUNINFO", message);
	}

	public static void d(String tag, String message) {
		if (isDebugEnabled())
			Log.d(tag, message);
	}
	
	public static void d(String message, Throwable t) {
		if (isDebugEnabled())
			Log.d("FUNINFO", message, t);
	}

	public static void v(String message) {
		if (isVerboseEnabled())
			Log.v("FUNINFO", message);
	}

	public static void v(String tag, String message) {
		if (isVerboseEnabled())
			Log.v(tag, message);
	}
	

	/**
	 * The Throwable overloads pass t through to Log, which appends its stack trace to the message.
	 */
	public static void v(String message, Throwable t) {
		if (isVerboseEnabled())
			Log.v("FUNINFO", message, t);
	}
}
