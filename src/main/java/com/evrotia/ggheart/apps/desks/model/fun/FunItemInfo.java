package com.evrotia.ggheart.apps.desks.model.fun;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.evrotia.ggheart.apps.desks.model.BroadCaster;

/**
 * An entry of the app drawer: type 0 an app, type 1 a folder. The index is its place in the list;
 * -1 until it has one.
 */
public abstract class FunItemInfo extends BroadCaster {
	private int mIndex = -1;

	public abstract int getType();

	public abstract Intent getIntent();

	/** the sort key of sortByLetterAndSave */
	public abstract String getTitle();

	/** the sort key of sortByTimeAndSave */
	public long getTime(PackageManager pm) {
		return 0;
	}

	public long getFolderId() {
		return 0;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}
}
