package com.evrotia.ggheart.common.log;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 
 *    log config class
 */
class LogConfig {
	private int level;
	private boolean disabled;

	/**
	 * is loggable
	 * 
	 * @param v log level to check
	 * @return true if loggable
	 */
	public boolean isLoggable(int v) {
		// Messages pass only while disabled is false, which OPEN=TRUE sets, and v is at or above
		// level.
		if (!disabled && (v >= level)) {
			return true;
		}
		return false;
	}

	/**
	 * construct
	 */
	LogConfig() {
		level = Log.VERBOSE;
		disabled = true;
		loadConfig();
	}

	/**
	 * load config file
	 * 
	 */
	private synchronized void loadConfig() {
		try {
			FileReader reader = new FileReader("/sdcard/logconfig.ini");
			BufferedReader br = new BufferedReader(reader);
			while (br.ready()) {
				String line = br.readLine();
				parseLine(line);
			}
			br.close();
			reader.close();
		} catch (Exception e) {
			// Any failure, including a missing file, restores the defaults and discards lines
			// already applied.
			level = Log.VERBOSE;
			disabled = true;
		}
	}

	/**
	 * parse a "key=value" config line
	 */
	private void parseLine(String line) {
		// Lines without '=' or with nothing before it are skipped. Keys and values ignore case,
		// and later lines override earlier ones.
		int i = line.indexOf('=');
		if ((i > 0) && (i < line.length())) {
			String key = line.substring(0, i);
			String value = line.substring(i + 1, line.length());
			key = key.trim();
			value = value.trim();
			key = key.toUpperCase();
			value = value.toUpperCase();
			if (key.equals("OPEN")) {
				if (value.equals("TRUE")) {
					disabled = false;
				} else {
					disabled = true;
				}
			} else if (key.equals("LEVEL")) {
				// An unrecognised LEVEL value keeps the previous level.
				if (value.equals("VERBOSE")) {
					level = Log.VERBOSE;
				} else if (value.equals("DEBUG")) {
					level = Log.DEBUG;
				} else if (value.equals("INFO")) {
					level = Log.INFO;
				} else if (value.equals("WARN")) {
					level = Log.WARN;
				} else if (value.equals("ERROR")) {
					level = Log.ERROR;
				} else if (value.equals("ASSERT")) {
					level = Log.ASSERT;
				}
			}
		}
	}
}
