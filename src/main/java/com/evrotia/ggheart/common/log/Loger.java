package com.evrotia.ggheart.common.log;

import android.util.Log;

/**
 * 
 *    out put runtime info
 */
public final class Loger {

	/**
	 * Built once when this class loads, so the config file is read a single time. Later edits to
	 * it are not seen while the class stays loaded.
	 */
	private static LogConfig config = new LogConfig();

	/**
	 * Send a VERBOSE log message.
	 * 
	 * @param msg
	 *            msg to send
	 */
	public static final void v(String tag, String msg) {
		// The check runs before formatTag, so a disabled level never pays for building the tag
		// string or walking the stack.
		if (config.isLoggable(Log.VERBOSE)) {
			Log.v(formatTag(tag, null), msg);
		}
	}

	/**
	 * Send a VERBOSE log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static final void v(String tag, String msg, Object thisClass) {
		if (config.isLoggable(Log.VERBOSE)) {
			Log.v(formatTag(tag, thisClass), msg);
		}
	}

	/**
	 * Send a DEBUG log message
	 * 
	 * @param msg
	 *            msg to send
	 */
	public static final void d(String tag, String msg) {
		if (config.isLoggable(Log.DEBUG)) {
			Log.d(formatTag(tag, null), msg);
		}
	}

	/**
	 * Send a DEBUG log message
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static final void d(String tag, String msg, Object thisClass) {
		if (config.isLoggable(Log.DEBUG)) {
			Log.d(formatTag(tag, thisClass), msg);
		}
	}

	/**
	 * Send an INFO log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static final void i(String tag, String msg) {
		if (config.isLoggable(Log.INFO)) {
			Log.i(formatTag(tag, null), msg);
		}
	}

	/**
	 * Send an INFO log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static final void i(String tag, String msg, Object thisClass) {
		if (config.isLoggable(Log.INFO)) {
			Log.i(formatTag(tag, thisClass), msg);
		}
	}

	/**
	 * Send a WARN log message
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static final void w(String tag, String msg) {
		if (config.isLoggable(Log.WARN)) {
			Log.w(formatTag(tag, null), msg);
		}
	}

	/**
	 * Send a WARN log message
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static final void w(String tag, String msg, Object thisClass) {
		if (config.isLoggable(Log.WARN)) {
			Log.w(formatTag(tag, thisClass), msg);
		}
	}

	/**
	 * Send an ERROR log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static final void e(String tag, String msg) {
		if (config.isLoggable(Log.ERROR)) {
			Log.e(formatTag(tag, null), msg);
		}
	}

	/**
	 * Send an ERROR log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static final void e(String tag, String msg, Object thisClass) {
		if (config.isLoggable(Log.ERROR)) {
			Log.e(formatTag(tag, thisClass), msg);
		}
	}

	/**
	 * Builds "com.evrotia.log ", then, when thisClass is given, its class name, "::", the calling
	 * method and a space, then the tag. For example, "com.evrotia.log com.a.Foo::onResume theme".
	 */
	private static final String formatTag(String tag, Object thisClass) {
		String s = "com.evrotia.log ";
		if (thisClass != null) {
			// Index 2 skips formatTag and the Loger method to name the caller's method. Routing
			// through one more helper would shift it.
			s = s + thisClass.getClass().getName() + "::"
					+ new Exception().getStackTrace()[2].getMethodName() + " ";
		}
		s = s + tag;
		return s;
	}
}
