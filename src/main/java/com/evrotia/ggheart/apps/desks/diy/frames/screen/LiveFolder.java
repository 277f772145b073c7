package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.app.Activity;

import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenLiveFolderInfo;

/**
 * An open live folder: its rows come from the folder's content provider. Opening it starts a
 * LiveFolderLoadTask, which asks the message handler for the cursor (2050, param 6) and hands it
 * to a LiveFolderItemsAdder.
 */
public class LiveFolder extends FolderView {
	final Activity activity;

	public LiveFolder(Activity activity, ScreenLiveFolderInfo info, IMessageHandler messageHandler) {
		super(activity, info, info.mTitle, messageHandler);
		this.activity = activity;
		new LiveFolderLoadTask(this).execute(info);
	}

	void startItemsAdder(LiveFolderItemsAdder adder) {
		adder.addItemsTo(this);
	}
}
