package com.evrotia.ggheart.apps.desks.net;

/**
 * A newer version's description, as the update dialog shows it.
 */
public class VersionInfo {
	public static final int UPDATE_NORMAL = 1;
	public static final int UPDATE_FORCE = 2;

	public int mUpdateCode = UPDATE_NORMAL;
	public String mDetail;
	public String mDownloadUrl;
}
