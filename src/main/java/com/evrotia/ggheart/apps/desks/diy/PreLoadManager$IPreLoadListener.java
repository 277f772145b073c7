package com.evrotia.ggheart.apps.desks.diy;

/**
 * Called when all configured preload states are done or the 45-second timeout fires.
 */
public interface PreLoadManager$IPreLoadListener
{
	public void onPreLoadComplete();
}
