package com.evrotia.ggheart.apps.desks.data;

/**
 * What one gesture does: mGestureAction 1 to 8 (see GestureHandler); for 8 the Intent URI in mAction.
 */
public class GestureSettingInfo {
	public int mGestureAction;
	public String mAction;
}
