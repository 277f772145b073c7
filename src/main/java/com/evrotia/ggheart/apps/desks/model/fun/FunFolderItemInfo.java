package com.evrotia.ggheart.apps.desks.model.fun;

import android.content.Intent;
import android.net.Uri;

import com.evrotia.ggheart.apps.apputils.ConvertUtils;
import com.evrotia.ggheart.apps.desks.data.FunDataModel;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;

import java.util.ArrayList;

/**
 * A folder of the drawer. Broadcasts 1 (param the slot, obj the app) when an app comes in or goes
 * out, and 4 with the new name. Its intent, unique per folder, names it in the stored list.
 */
public class FunFolderItemInfo extends FunItemInfo {
	private static long sLastId;

	private final FunDataModel mDataModel;
	private final long mFolderId;
	private final Intent mIntent;
	private String mTitle;
	private final ArrayList mApps = new ArrayList();

	public FunFolderItemInfo(FunDataModel dataModel, String title, String iconImage) {
		this(dataModel, nextFolderId(), title);
	}

	/** a stored folder */
	public FunFolderItemInfo(FunDataModel dataModel, long folderId, String title) {
		mDataModel = dataModel;
		mFolderId = folderId;
		mTitle = title;
		mIntent = new Intent("com.evrotia.intent.action.FOLDER", Uri.parse("folder:" + folderId));
	}

	private static synchronized long nextFolderId() {
		sLastId = Math.max(System.currentTimeMillis(), sLastId + 1);
		return sLastId;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public long getFolderId() {
		return mFolderId;
	}

	@Override
	public Intent getIntent() {
		return mIntent;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
		mDataModel.updateFunAppItem(mIntent, title);
		broadCast(4, 0, title, null);
	}

	public ArrayList getFunAppItemsInFolder() {
		return mApps;
	}

	public synchronized void addFunAppItemInfo(int index, FunAppItemInfo item, boolean save) {
		int position = Math.max(0, Math.min(index, mApps.size()));
		mApps.add(position, item);
		if (save) {
			mDataModel.updateAppsInFolder(mFolderId, mApps);
		}
		broadCast(1, position, item, null);
	}

	public synchronized void removeFunAppItemInfo(FunAppItemInfo item, boolean save) {
		int position = mApps.indexOf(item);
		if (position >= 0) {
			removeAt(position, save);
		}
	}

	public synchronized FunItemInfo removeFunAppItemInfo(Intent intent, boolean save) {
		for (int i = 0; i < mApps.size(); i++) {
			if (ConvertUtils.equal(((FunItemInfo) mApps.get(i)).getIntent(), intent)) {
				return removeAt(i, save);
			}
		}
		return null;
	}

	private FunItemInfo removeAt(int position, boolean save) {
		FunItemInfo item = (FunItemInfo) mApps.remove(position);
		if (save) {
			mDataModel.updateAppsInFolder(mFolderId, mApps);
		}
		broadCast(1, position, item, null);
		return item;
	}

	/**
	 * The SD-card apps that are in this folder are taken out of sdApps. A placeholder whose app
	 * came back gets the real one; when consumed, a placeholder whose app is not there is dropped.
	 */
	public synchronized void handleSDAppItems(ArrayList sdApps, boolean consumed) {
		for (int n = mApps.size() - 1; n >= 0; n--) {
			FunAppItemInfo item = (FunAppItemInfo) mApps.get(n);
			int order = -1;
			for (int i = 0; i < sdApps.size() && order < 0; i++) {
				if (ConvertUtils.equal(item.getIntent(), ((AppItemInfo) sdApps.get(i)).mIntent)) {
					order = i;
				}
			}
			if (order >= 0) {
				if (item.getAppItemInfo().isTemp()) {
					item.setAppItemInfo((AppItemInfo) sdApps.get(order));
				}
				sdApps.remove(order);
			} else if (consumed && item.getAppItemInfo().isTemp()) {
				removeAt(n, true);
			}
		}
	}
}
