/*
 * Keeps one shared listener list and passes each frame change, as old and new id, to every
 * listener in registration order.
 */
package com.evrotia.ggheart.apps.desks.appfunc.help;

import java.util.ArrayList;

public class FrameChangManager 
{
	private static FrameChangManager instance;
	private ArrayList listeners = new ArrayList();
	
	private FrameChangManager() 
	{
		
	}
	
	public static FrameChangManager getInstance() {
		if (null == instance) {
			instance = new FrameChangManager();
		}
		return instance;
	}
	
	//注册Frame 变化的监听接口
	public void registerIEditFrameChangListener(IEditFrameChangListener listener) {
		listeners.add(listener);
	}
	
	public void unregisterIEditFrameChangListener(IEditFrameChangListener listener) {
		listeners.remove(listener);
	}
	
	public void notifyChangListener(int oldId, int newId) 
	{
		// Listeners must not register or unregister inside onChange, since this loop walks the
		// live list.
		for (IEditFrameChangListener listener : (ArrayList<IEditFrameChangListener>) listeners) {
			listener.onChange(oldId, newId);
		}
	}

	public interface IEditFrameChangListener
	{
		public void onChange(int oldId, int newId);
	}
}
