package com.evrotia.ggheart.apps.desks.controler;

import android.content.Context;

import com.evrotia.ggheart.apps.desks.model.BroadCaster;

import java.util.List;

/**
 * A controller broadcasts to its own observers and takes, as an observer of a data source, that
 * source's broadcasts as events.
 */
public abstract class Controler extends BroadCaster implements BroadCaster.BroadCasterObserver {
	protected Context mContext;

	public Controler(Context context) {
		mContext = context;
	}

	protected abstract void handleEvent(int what, int arg1, Object obj, List objList);

	@Override
	public void onBCChange(int msgId, int param, Object obj, List objList) {
		handleEvent(msgId, param, obj, objList);
	}
}
