/*
 * Loads a live folder's cursor off the UI thread, then builds and starts an items adder for that
 * folder. The background step asks the folder's message handler to put a cursor into a list. Only
 * the first entry is used. The result step runs on the UI thread and hands the cursor to a
 * LiveFolderItemsAdder. The folder is held weakly, so either step does nothing once it is gone.
 */
package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.database.Cursor;
import android.os.AsyncTask;

import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.mode.ScreenLiveFolderInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class LiveFolderLoadTask extends AsyncTask<ScreenLiveFolderInfo, Integer, Cursor> {
	private final WeakReference<LiveFolder> folderRef;
	private ScreenLiveFolderInfo info;
	LiveFolderLoadTask(LiveFolder folder) {
		folderRef = new WeakReference<LiveFolder>(folder);
	}

	@Override
	protected Cursor doInBackground(ScreenLiveFolderInfo... params) {
		return loadCursor(params);
	}
	
	@Override
	protected void onPostExecute(Cursor cursor) {
		deliverCursor(cursor);
	}
	
	protected Cursor loadCursor(ScreenLiveFolderInfo... params) {
		LiveFolder folder = folderRef.get();
		if (folder != null) {
			// The info is kept in a field because deliverCursor needs it later to build the adder.
			info = params[0];
			if (folder.messageHandler != null) {
				ArrayList<Cursor> listCursor = new ArrayList<Cursor>();
				folder.messageHandler.handleMessage(
					0,
					IDiyMsgIds.SCREEN_FOLDER_EVENT,
					6,
					info,
					listCursor);
				// An empty list, meaning the handler supplied nothing, gives a null result.
				if (listCursor.size() > 0) {
					return listCursor.get(0);
				}
			}
		}
		return null;
	}
	
	protected void deliverCursor(Cursor cursor) {
		if (!isCancelled()) {
			if (cursor != null) {
				LiveFolder folder = folderRef.get();
				if (folder != null) {
					folder.startItemsAdder(
						new LiveFolderItemsAdder(folder.messageHandler, folder.activity, info, cursor));
				}
			}
		} else if (cursor != null) {
			cursor.close();
		}
	}
}
