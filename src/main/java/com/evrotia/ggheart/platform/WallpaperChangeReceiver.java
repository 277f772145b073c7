/*
 * Logs the action of each received broadcast under the tag "ggheart" and does nothing else.
 */
package com.evrotia.ggheart.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WallpaperChangeReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("ggheart", "action = " + intent.getAction());
	}
}
