package com.evrotia.ggheart.apps.desks.dock;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.evrotia.core.framework.frame.MessageSender;
import com.evrotia.ggheart.apps.desks.data.ShortCutSettingInfo;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;

/**
 * Watches the phone's providers for the dock's counts: unread SMS (broadcast 10000) and missed
 * calls (10001) on the message bus, unread mail through DockControler's broadcast 1011. Each
 * count is read only while its ShortCutSettingInfo switch is on.
 */
public class MonitorSver {
	static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	static final Uri MAIL_MESSAGES = Uri.parse("content://com.android.email.provider/message");

	private final Context mContext;
	private final DockControler mDockControler;
	private MessageSender mMessageSender;
	private ContentObserver mObserver;

	public MonitorSver(Context context, DockControler dockControler) {
		mContext = context;
		mDockControler = dockControler;
	}

	/**
	 * The bus the counts go out on.
	 */
	public void setMessageSender(MessageSender messageSender) {
		mMessageSender = messageSender;
	}

	/**
	 * Starts watching, once, and sends the counts now.
	 */
	public void start() {
		if (mObserver == null) {
			mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
				@Override
				public void onChange(boolean selfChange) {
					sendCounts();
				}
			};
			ContentResolver resolver = mContext.getContentResolver();
			resolver.registerContentObserver(SMS_INBOX, true, mObserver);
			resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, mObserver);
			resolver.registerContentObserver(MAIL_MESSAGES, true, mObserver);
		}
		sendCounts();
	}

	void sendCounts() {
		if (mMessageSender != null && ShortCutSettingInfo.mAutoMessageStatistic) {
			mMessageSender.sendBroadcastMessage(IDiyMsgIds.MONITORSVER_SMSCOUNT,
					count(SMS_INBOX, "read = ?", "0"), null, null);
		}
		if (mMessageSender != null && ShortCutSettingInfo.mAutoMisscallStatistic) {
			mMessageSender.sendBroadcastMessage(IDiyMsgIds.MONITORSVER_CALLCOUNT,
					count(CallLog.Calls.CONTENT_URI, "type = ? AND new = ?",
							String.valueOf(CallLog.Calls.MISSED_TYPE), "1"), null, null);
		}
		if (ShortCutSettingInfo.mAutoMissmailStatistic) {
			mDockControler.broadCast(1011, count(MAIL_MESSAGES, "flagRead = ?", "0"), null, null);
		}
	}

	/**
	 * 0 when the provider is missing or refuses the query (no permission).
	 */
	private int count(Uri uri, String selection, String... args) {
		try {
			Cursor cursor = mContext.getContentResolver().query(uri, new String[] {"_id"}, selection,
					args, null);
			if (cursor == null) {
				return 0;
			}
			try {
				return cursor.getCount();
			} finally {
				cursor.close();
			}
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
