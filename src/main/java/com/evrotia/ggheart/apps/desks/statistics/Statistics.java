/*
 * Holds launcher usage counters in a long array, seeds a few defaults, overwrites them with stored
 * rows, and writes each changed value back through the data model one key at a time. Callers
 * record events with statistics(); needUpload() checks the stored start time; getStatisticsInfo2()
 * refreshes four setting values from AppCore and builds the report text; resetStatistics() zeroes
 * the counters and restarts the period. The start time shares the array, so it is loaded and saved
 * like a counter.
 */
package com.evrotia.ggheart.apps.desks.statistics;

import com.gau.go.launcher.R;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import com.evrotia.ggheart.apps.appfunc.setting.FunAppSetting;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.data.DataModelTmp;
import com.evrotia.ggheart.apps.desks.data.DesktopSettingInfo;
import com.evrotia.ggheart.apps.desks.data.ShortCutSettingInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class Statistics {
	/**
	 * Slot just past the last function id (21), so the start time is loaded and updated through
	 * the same key-value calls as the counters.
	 */
	public static final int STATICTISC_STARTTIME = 22;	/*保存数据更新流量统计起始时间*/	
	private long[] statisticsValues;
	private Context context;
	private DataModelTmp dataModel = null;
	private AppCore appCore = null;
	
	public Statistics(Context context, AppCore appCore, DataModelTmp dataModel) {
		this.context = context;
		this.appCore = appCore;
		this.dataModel = dataModel;
		// 23 entries: keys 0 to 21 plus the start-time slot 22.
		statisticsValues = new long[23];
		// These defaults and the start time hold only until loadStatistics finds stored rows for
		// the same keys.
		statisticsValues[StatisticsFuncId.STATISTICSKEY_DOCKSCREENNUMCOUNT] = 3;
		statisticsValues[StatisticsFuncId.STATISTICSKEY_DESKRCSYTLE] = 1;
		statisticsValues[StatisticsFuncId.STATISTICSKEY_MENURCSYTLE] = 1;
		statisticsValues[StatisticsFuncId.STATISTICSKEY_MENUSTYLE] = 1;
		statisticsValues[STATICTISC_STARTTIME] = System.currentTimeMillis();
		loadStatistics();
	}
	
	private void loadStatistics() {
		if (null != dataModel) {
			Cursor cursor = dataModel.queryStatistics();
			if (null != cursor) {
				// Column 0 is the key index and column 1 the value; the cursor advances before the
				// range check, so a skipped row does not stall the loop.
				boolean hasNext = cursor.moveToFirst();
				while (hasNext) {
					int keyIndex = cursor.getInt(0);
					long value = cursor.getLong(1);
					hasNext = cursor.moveToNext();
					if (keyIndex < 0 || keyIndex >= statisticsValues.length) {
						continue;
					}
					statisticsValues[keyIndex] = value;
				}
				cursor.close();
			}
		}
	}
	
	/**
	 * Applies the rule to the counter and persists only when it changed. value is ignored for
	 * INCREMENT but must be a non-null Long for the other rules, or the cast or unboxing throws;
	 * e.g. ADDVALUE with 3600000L on a stored 1000 gives 3601000.
	 */
	public void statistics(int funcId, int rule, Object value) {
		if (!isStatisticValid(funcId, rule)) {
			return;
		}

		boolean needUpdate = false;
		switch (rule) {
			case StatisticsRule.STATISTICSRULE_INCREMENT:
				statisticsValues[funcId]++;
				needUpdate = true;
				break;
				
			case StatisticsRule.STATISTICSRULE_ADDVALUE:
				statisticsValues[funcId] += (Long) value;
				needUpdate = true;
				break;
				
			case StatisticsRule.STATISTICSRULE_UPDATEVALUE:
				if (statisticsValues[funcId] != ((Long) value).longValue()) {
					statisticsValues[funcId] = (Long) value;
					needUpdate = true;
				}
				break;

			default:
				break;
		}

		if (needUpdate && null != dataModel) {
			dataModel.updateStatistics(funcId, statisticsValues[funcId]);
		}
	}
	
	/**
	 * Non-short-circuit & runs both checks; ids outside 0..21 exclude the start-time slot, so
	 * callers cannot overwrite it here.
	 */
	private boolean isStatisticValid(int funcId, int rule) {
		return StatisticsFuncId.checkFuncId(funcId) & StatisticsRule.checkRule(rule);
	}

	/**
	 * True after more than 24 hours, or when the day-of-month differs; e.g. start 23:00, now 01:00
	 * next day is only 2 hours but a new day, so true.
	 */
	public boolean needUpload() {
		long lastTime = statisticsValues[STATICTISC_STARTTIME];
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastTime > 24*60*60*1000) {
			return true;
		}
		
		Calendar lastday = Calendar.getInstance();
		lastday.setTimeInMillis(lastTime);
		Calendar nowDay = Calendar.getInstance();

		return lastday.get(Calendar.DAY_OF_MONTH) != nowDay.get(Calendar.DAY_OF_MONTH);
	}
	
	public String getStatisticsInfo() {
		String statisticsInfo = "";
		// Covers keys 1 to 20 and skips zeros; key 0 goes into the device line and key 21 is
		// appended after the loop without a trailing line break. E.g. key 5 with value 3 gives
		// "5||3\r\n".
		for (int i = 1; i < (StatisticsFuncId.STATICTISC_FUNCCOUNT - 1); i++) {
			if (0 != statisticsValues[i]) {
				// setting-style keys are reported with an extra "1" field
				if (i == StatisticsFuncId.STATISTICSKEY_DOCKSCREENNUMCOUNT 
						|| i == StatisticsFuncId.STATISTICSKEY_DESKRCSYTLE 
						|| i == StatisticsFuncId.STATISTICSKEY_MENURCSYTLE
						|| i == StatisticsFuncId.STATISTICSKEY_MENUSTYLE) {
					statisticsInfo += i + "||" + 1 + "||" + statisticsValues[i] + "\r\n";
				} else {
					statisticsInfo += i + "||" + statisticsValues[i] + "\r\n";
				}
			}
		}
		
		if (0 != statisticsValues[StatisticsFuncId.STATISTICSKEY_DESKUNINSTALL_MOVE]) {
			statisticsInfo += StatisticsFuncId.STATISTICSKEY_DESKUNINSTALL_MOVE + "||" + statisticsValues[StatisticsFuncId.STATISTICSKEY_DESKUNINSTALL_MOVE]; 
		}
		return statisticsInfo;
	}
	
	/**
	 * Fields joined by "||": local time, device id, line number, OS name, release, model, resource
	 * text, "1", version name, and counter 0 divided by 1000. Null telephony values are replaced
	 * by fixed digit strings.
	 */
	private String buildDeviceInfo() {
		String deviceInfo = "";
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Time time = new Time();
		time.setToNow();
		deviceInfo += time.format("%Y-%m-%d %H:%M:%S") + "||";
		String imeiId = telMgr.getDeviceId();
		deviceInfo += (imeiId == null) ? "000000000000000" : imeiId;
		deviceInfo += "||";
		String phoneNumber = telMgr.getLine1Number();
		deviceInfo += (phoneNumber == null) ? "13800138000" : phoneNumber;
		deviceInfo += "||";
		deviceInfo += "android"; // osName

		deviceInfo += "||";
		deviceInfo += Build.VERSION.RELEASE; // firmversion

		deviceInfo += "||";
		deviceInfo += Build.MODEL; // DevType

		deviceInfo += "||";
		deviceInfo = deviceInfo + readRawResource(); // appName

		deviceInfo += "||";
		deviceInfo = deviceInfo + "1"; // appVersion
		
		deviceInfo += "||";
		deviceInfo = deviceInfo + context.getString(R.string.app_version_name); //launcher version
		
		deviceInfo += "||";
		deviceInfo = deviceInfo + (statisticsValues[StatisticsFuncId.STATISTICSKEY_USEDHOURS] / 1000); //使用时长

		return deviceInfo;
	}

	/**
	 * One read of up to 1024 bytes, decoded with the default charset; an IOException yields "1",
	 * and the stream is closed either way.
	 */
	private String readRawResource() {
		InputStream is = context.getResources().openRawResource(
				R.raw.statisticspackage);
		byte[] buffer = new byte[1024];
		try {
			int readLen = is.read(buffer);
			byte[] applicationNameByte = new byte[readLen];
			for (int i = 0; i < readLen; i++) {
				applicationNameByte[i] = buffer[i];
			}
			return new String(applicationNameByte);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "1";
	}

	/**
	 * Writes the four setting slots in memory only, not to the data model; a null settings object
	 * keeps the slot's earlier value. appCore is dereferenced without a null check.
	 */
	public String getStatisticsInfo2() {
		ShortCutSettingInfo info = appCore.getDockControler().getShortCurSetting();
		if (info != null) {
			statisticsValues[StatisticsFuncId.STATISTICSKEY_DOCKSCREENNUMCOUNT] = info.mRows;
		}
		
		DesktopSettingInfo dinfo = appCore.getScreenControler().getScreenSettingControler().getDesktopSettingInfo();
		if (dinfo != null) {
			statisticsValues[StatisticsFuncId.STATISTICSKEY_DESKRCSYTLE] = dinfo.mStyle;
		}
		
		FunAppSetting setting = appCore.getFunAppSetting();
		if (setting != null) {
			statisticsValues[StatisticsFuncId.STATISTICSKEY_MENURCSYTLE] = setting.getLineColumnNum();
			statisticsValues[StatisticsFuncId.STATISTICSKEY_MENUSTYLE] = setting.getMenuAppStyle();
		}
		
		String statisticsInfo = "";
		statisticsInfo += buildDeviceInfo() + "\r\n" + getStatisticsInfo();
		return statisticsInfo;
	}
	
	/**
	 * Keys 11 to 14 are left untouched; the new start time makes needUpload() measure from now.
	 */
	public void resetStatistics() {
		for (int i = 0; i <= 10; i++) {
			if (null != dataModel) {
				dataModel.updateStatistics(i, 0L);
			}
			statisticsValues[i] = 0L;
		}
		for (int i = 15; i <= 21; i++) {
			if (null != dataModel) {
				dataModel.updateStatistics(i, 0L);
			}
			statisticsValues[i] = 0L;
		}
		long now = System.currentTimeMillis();
		if (null != dataModel) {
			dataModel.updateStatistics(STATICTISC_STARTTIME, now);
		}
		statisticsValues[STATICTISC_STARTTIME] = now;
	}
}
