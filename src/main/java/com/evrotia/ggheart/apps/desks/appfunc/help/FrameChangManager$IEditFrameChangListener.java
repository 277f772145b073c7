package com.evrotia.ggheart.apps.desks.appfunc.help;

public interface FrameChangManager$IEditFrameChangListener
{
	/**
	 * Called in registration order with the ids passed to notifyChangListener.
	 */
	public void onChange(int oldId, int newId);
}
