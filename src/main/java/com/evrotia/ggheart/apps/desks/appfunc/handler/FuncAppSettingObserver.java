package com.evrotia.ggheart.apps.desks.appfunc.handler;

import android.util.Log;

import com.evrotia.ggheart.apps.desks.globalsettings.ISettingObserver;

/**
 * Records which setting changed so the data handler can apply it later.
 */
class FuncAppSettingObserver implements ISettingObserver
{
	final FuncAppDataHandler handler;
	
	FuncAppSettingObserver(FuncAppDataHandler funcappdatahandler)
	{
		handler = funcappdatahandler;
	}

	@Override
	public void onSettingChange(int i, int j, Object obj)
	{
		switch (i)
		{
			default:
				break;
	
			// Type 0 marks every setting changed and reloads them all.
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
			// Types 1 to 7 set flag i - 1; most also store j as the new value.
			case 1:
				handler.mSettingChanged[0] = true;
				break;

			case 2:
				handler.mSettingChanged[1] = true;
				handler.mFormatSetting = j;
				break;

			case 3:
				handler.mSettingChanged[2] = true;
				handler.mEffectSetting = j;
				break;

			case 4:
				handler.mSettingChanged[3] = true;
				handler.mOrientationSetting = j;
				break;

			case 5:
				handler.mSettingChanged[4] = true;
				// This setting arrives as a String in obj, not in j.
				handler.updateStringSetting((String) obj);
				break;

			case 6:
				handler.mSettingChanged[5] = true;
				handler.mStyleSetting = j;
				break;

			case 7:
				handler.mSettingChanged[6] = true;
				handler.mSortType = j;
				Log.i("pl", (new StringBuilder()).append("mSortType is ").append(handler.mSortType).toString());
				break;
		}
	}
}
