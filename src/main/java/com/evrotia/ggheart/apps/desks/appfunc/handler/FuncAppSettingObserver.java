/*
 * Records setting changes on the FuncAppDataHandler: each known type raises its flag in
 * mSettingChanged and usually copies the new value into a handler field. Unknown types are
 * ignored.
 */
package com.evrotia.ggheart.apps.desks.appfunc.handler;

import android.util.Log;

import com.evrotia.ggheart.apps.desks.globalsettings.ISettingObserver;

class FuncAppSettingObserver implements ISettingObserver
{
	final FuncAppDataHandler handler;
	
	FuncAppSettingObserver(FuncAppDataHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onSettingChange(int type, int value, Object obj)
	{
		switch (type)
		{
			default:
				break;
	
			// Type 0 marks every flag and then reloads all settings, rather than storing a single
			// value.
			case 0:
				if (handler.mSettingChanged != null)
				{
					for (int index = 0; index < handler.mSettingChanged.length; index++)
					{
						handler.mSettingChanged[index] = true;
					}
				}
				handler.reloadAllSettings();
				break;
			// Types 1 to 7 set flag type - 1; most also store the new value.
			case 1:
				// Type 1 raises flag 0 only; value and obj are not read.
				handler.mSettingChanged[0] = true;
				break;

			case 2:
				handler.mSettingChanged[1] = true;
				handler.mFormatSetting = value;
				break;

			case 3:
				handler.mSettingChanged[2] = true;
				handler.mEffectSetting = value;
				break;

			case 4:
				handler.mSettingChanged[3] = true;
				handler.mOrientationSetting = value;
				break;

			case 5:
				handler.mSettingChanged[4] = true;
				// This setting arrives as a String in obj, not in value.
				handler.updateStringSetting((String) obj);
				break;

			case 6:
				handler.mSettingChanged[5] = true;
				handler.mStyleSetting = value;
				break;

			// For example, type 7 with value 2 sets flag 6 and sets mSortType to 2.
			case 7:
				handler.mSettingChanged[6] = true;
				handler.mSortType = value;
				Log.i("pl", "mSortType is " + handler.mSortType);
				break;
		}
	}
}
