/*
 * Process-wide wrapper around one SharedPreferences file. setPreferences must be called with an
 * Activity before any getter or put, since the preferences and editor fields start null. Getters
 * read straight through, and each put writes one key and commits at once, returning commit's
 * success flag. getInstance creates the single instance lazily on first call.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Map;

public final class PreferencesManager
{
	private static PreferencesManager instance;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SharedPreferences getPreferences()
	{
		return preferences;
	}

	/**
	 * A null fileName selects the activity's own preferences; any other name opens that named
	 * shared file with the given mode.
	 */
	public void setPreferences(Activity activity, int mode, String fileName)
	{
		if (fileName == null)
		{
			preferences = activity.getPreferences(mode);
		}
		else
		{
			preferences = activity.getSharedPreferences(fileName, mode);
		}

		// One editor is kept and reused by every put, so a later setPreferences call redirects all
		// writes to the new file.
		editor = preferences.edit();
	}

	public Map getAll()
	{
		return preferences.getAll();
	}

	public boolean contains(String key)
	{
		return preferences.contains(key);
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		return preferences.getBoolean(key, defValue);
	}

	public float getFloat(String key, float defValue)
	{
		return preferences.getFloat(key, defValue);
	}

	public int getInt(String key, int defValue)
	{
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue)
	{
		return preferences.getLong(key, defValue);
	}

	public String getString(String key, String defValue)
	{
		return preferences.getString(key, defValue);
	}

	public void registerOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}

	public boolean putBoolean(String key, boolean value)
	{
		editor.putBoolean(key, value);
		return editor.commit();  
	}

	public boolean putInt(String key, int value)
	{
		editor.putInt(key, value);
		return editor.commit();  
	}

	public boolean putFloat(String key, float value)
	{
		editor.putFloat(key, value);
		return editor.commit();  
	}

	public boolean putLong(String key, long value)
	{
		editor.putLong(key, value);
		return editor.commit();  
	}

	public boolean putString(String key, String value)
	{
		editor.putString(key, value);
		// commit writes synchronously; passing a null value, as the dock reset does, removes the
		// key.
		return editor.commit();  
	}

	public static PreferencesManager getInstance()
	{
		if (instance == null)
		{
			instance = new PreferencesManager();
		}
		return instance;
	}

}
