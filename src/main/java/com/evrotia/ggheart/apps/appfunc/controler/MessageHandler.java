package com.evrotia.ggheart.apps.appfunc.controler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * On the main looper: 5 a sort was saved, told to the observers as SORTFINISH; 6 a sort failed.
 */
class MessageHandler extends Handler {
	final FunControler controler;

	MessageHandler(FunControler funControler) {
		super(Looper.getMainLooper());
		controler = funControler;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			controler.broadCast(FunControler.SORTFINISH, 0, null, null);
			break;
		case 6:
			Log.w("FunControler", "sort failed, the order is unchanged");
			break;
		default:
			break;
		}
	}
}
