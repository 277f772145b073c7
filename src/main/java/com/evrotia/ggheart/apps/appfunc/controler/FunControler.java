/*
 * Keeps the ordered in-memory list of entries (apps and folders, where type 1 marks a folder) and
 * mirrors every change into FunDataModel. The list is filled once by getFunAppItems, which also
 * starts a loader thread. Add and remove keep each entry's stored index equal to its list
 * position, then broadcast ADDITEM or REMOVEITEM to listeners. handleEvent receives install,
 * uninstall, load and SD-card events; while handling is true it parks them in the pending lists,
 * and the flush methods replay them later. Sorting renumbers and saves the list, then posts
 * message 5 to the handler.
 */
package com.evrotia.ggheart.apps.appfunc.controler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.evrotia.ggheart.apps.apputils.ConvertUtils;
import com.evrotia.ggheart.apps.apputils.SortUtils;
import com.evrotia.ggheart.apps.desks.controler.Controler;
import com.evrotia.ggheart.apps.desks.core.AppDataEngine;
import com.evrotia.ggheart.apps.desks.data.FunDataModel;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunItemInfo;

import java.util.ArrayList;
import java.util.List;

public class FunControler extends Controler {
	public static final int INSTALL_APP = 5; // 安装一个有改变的到应用程序中
	public static final int INSTALL_APPS = 6; // 安装有改变的列表
	public static final int UNINSTALL_APP = 7; // 删除一个卸载的应用程序
	public static final int UNINSTALL_APPS = 8; // 删除所有卸载的应用程序
	public static final int LOAD_FINISH = 9; // 资源加载完成
	public static final int ADDITEM = 10; // 添加item
	public static final int REMOVEITEM = 11;
	public static final int SORTFINISH = 12; // 排序完成
	public static final int SAVECOUNT = 13;
	public static final int FINISHLOADINGSDCARD = 14;
	public static final int STARTREFRESHLIST = 15;
	public static final int FINISHREFRESHLIST = 16;
	public static final int STARTSAVE = 17;
	public static final int FINISHSAVE = 18;
	public static final int FINISHLOADINGCOUNT = 3;
	public static final int FINISHLOADING = 4;

	/**
	 * Set once getFunAppItems has filled funItems. Until then, folder ids come from the data model
	 * and adds leave the in-memory list untouched.
	 */
	private boolean loaded = false;

	/**
	 * Entries here may be null. Their setIndex values are kept in step with their positions by the
	 * add and remove methods.
	 */
	private volatile ArrayList funItems = null;

	/**
	 * While true, handleEvent queues install, uninstall and SD events in the pending lists instead
	 * of applying them.
	 */
	volatile boolean handling = false;

	FunDataModel dataModel = null;

	/**
	 * Starts in state 0 and moves to 1 on event 100 and to 2 on event 101. Its isUpdated result
	 * decides whether ordering changes are applied.
	 */
	private LoadStateHolder loadState = null;

	Handler handler = null;

	/**
	 * Guards loadFinished, which the event path sets and getIsLoadFinish reads.
	 */
	private byte[] lock = new byte[0];

	private boolean loadFinished = false;

	private boolean languageOk = false;

	public boolean isHandling() {
		return this.handling;
	}

	public AppItemInfo getAppItem(final Intent intent) {
		return this.dataModel.getAppItem(intent);
	}

	/**
	 * The data model must exist before checkLanguage is called on it. The handler is created last.
	 */
	public FunControler(Context context, AppDataEngine appEngine) {
		super(context);
		loadState = new LoadStateHolder(this);
		loadState.setState(0);
		funItems = new ArrayList();
		dataModel = new FunDataModel(context, appEngine);
		languageOk = dataModel.checkLanguage();
		handler = new MessageHandler(this);
	}

	/**
	 * Only the first call loads entries from the data model and starts the loader thread. Later
	 * calls return the same list object, which keeps changing in place afterwards.
	 */
	public final ArrayList getFunAppItems() {
		if (loaded) {
			return funItems;
		}

		boolean changedOrder = loadState.isUpdated();

		dataModel.getFunAppItems(funItems, changedOrder);
		loaded = true;

		Thread thread = new ItemsLoaderThread(this);
		thread.start();

		return funItems;
	}

	/**
	 * Walks funItems backwards so removing at n never shifts positions not yet visited. Folders
	 * consume their own SD apps from leftApps. A non-temp entry just removes its app from
	 * leftApps. A temp entry is rebound to the data model's item if its app is present, or removed
	 * when consumed. Example: sdApps [A, B] and a temp entry for A gives A rebound and leftApps
	 * [B], which is added when consumed.
	 */
	private void mergeAppList(ArrayList sdApps, boolean consumed) {
		if (null == sdApps) {
			return;
		}

		ArrayList folderIds = new ArrayList();
		// Working on a copy leaves the caller's list intact while matched apps are struck off.
		ArrayList leftApps = (ArrayList) sdApps.clone();
		if (loaded) {
			for (int n = funItems.size() - 1; n >= 0; n--) {
				FunItemInfo funItem = (FunItemInfo) funItems.get(n);
				if (funItem == null) {
					continue;
				}

				// type 1 is a folder
				if (1 == funItem.getType()) {
					folderIds.add(Long.valueOf(funItem.getFolderId()));
					((FunFolderItemInfo) funItem).handleSDAppItems(leftApps,
							consumed);
					continue;
				}

				AppItemInfo tempAppItem = ((FunAppItemInfo) funItem)
						.getAppItemInfo();
				if (tempAppItem == null) {
					continue;
				}

				int order = indexOfIntent(leftApps, tempAppItem.mIntent);
				if (!tempAppItem.isTemp()) {
					if (order >= 0) {
						leftApps.remove(order);
					}

					continue;
				}

				if (order >= 0) {
					AppItemInfo appItem = dataModel
							.getAppItem(tempAppItem.mIntent);
					((FunAppItemInfo) funItem).setAppItemInfo(appItem);
					leftApps.remove(order);
				} else if (consumed) {
					removeFunAppItemInfo(n);
				}
			}
		} else {
			// When not loaded, nothing is matched, so every app in sdApps stays in leftApps.
			folderIds = dataModel.getFolderIds();
		}

		if (consumed) {
			dataModel.addInList(funItems, folderIds, leftApps, true);
			refreshFolders(folderIds);
		}

		// Sent whether or not the apps were consumed.
		broadCast(FINISHLOADINGSDCARD, 0, null, null);
	}

	private void removeAppFromFolders(ArrayList folderIds, Intent intent) {
		if (intent == null) {
			return;
		}

		if (null == folderIds) {
			return;
		}

		int size = folderIds.size();
		for (int i = 0; i < size; i++) {
			long folderId = ((Long) folderIds.get(i)).longValue();
			dataModel.removeFunAppFromFolder(folderId, intent);
		}
	}

	private void refreshFolders(ArrayList folderIds) {
		int size = folderIds.size();
		for (int n = 0; n < size; n++) {
			dataModel.getAppsInFolder((Long) folderIds.get(n), true);
		}
	}

	/**
	 * Matches with ConvertUtils.equal and returns the first matching position. Null arguments or
	 * no match give -1.
	 */
	private int indexOfIntent(ArrayList apps, Intent intent) {
		if (apps == null || intent == null) {
			return -1;
		}

		int size = apps.size();
		for (int i = 0; i < size; i++) {
			AppItemInfo appItem = (AppItemInfo) apps.get(i);
			if (appItem == null) {
				continue;
			}

			if (ConvertUtils.equal(intent, appItem.mIntent)) {
				return i;
			}
		}

		return -1;
	}

	public int size() {
		return funItems.size();
	}

	/**
	 * Any type other than 0 is treated as a folder here. The first folder with the given id wins.
	 */
	public FunItemInfo getFunAppItemInfo(long folderId) {
		for (int n = 0; n < funItems.size(); n++) {
			FunItemInfo itemIfno = (FunItemInfo) funItems.get(n);
			if (itemIfno != null) {
				if (itemIfno.getType() != 0) {
					if (itemIfno.getFolderId() == folderId) {
						return itemIfno;
					}
				}
			}
		}

		return null;
	}

	public FunItemInfo getFunAppItemInfo(Intent intent) {
		for (int n = 0; n < funItems.size(); n++) {
			FunItemInfo funItem = (FunItemInfo) funItems.get(n);
			if (funItem != null) {
				if (ConvertUtils.equal(funItem.getIntent(), intent)) {
					return funItem;
				}
			}
		}

		return null;
	}

	/**
	 * Compares by reference, not equals, so only the very same object is found.
	 */
	public int findInList(FunItemInfo funItem) {
		for (int i = 0; i < funItems.size(); i++) {
			if (funItem == funItems.get(i)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * If sorting fails, message 6 is posted, but the current order is still renumbered and saved,
	 * and message 5 still follows.
	 */
	public void sortByTimeAndSave(String order) {
		sortItemsByTime(order);
		refreshIndexes();
		dataModel.updateFunAppItemsIndex(funItems);
		Message msg = handler.obtainMessage();
		msg.what = 5;
		handler.sendMessage(msg);
	}

	public void sortByLetterAndSave(String order) {
		sortItemsByTitle(order);
		refreshIndexes();
		dataModel.updateFunAppItemsIndex(funItems);
		Message msg = handler.obtainMessage();
		msg.what = 5;
		handler.sendMessage(msg);
	}

	final void refreshIndexes() {
		for (int n = 0; n < funItems.size(); n++) {
			FunItemInfo funItem = (FunItemInfo) funItems.get(n);
			if (funItem != null) {
				funItem.setIndex(n);
			}
		}
	}

	/**
	 * SortUtils is given the name of the getter to sort by. Any exception is swallowed after
	 * posting message 6 to the handler.
	 */
	private void sortItemsByTitle(String order) {
		try {
			SortUtils.sort(funItems, "getTitle", null, null, order);
		} catch (Exception e) {
			Message msg = handler.obtainMessage();
			msg.what = 6;
			handler.sendMessage(msg);
		}
	}

	/**
	 * getTime needs a PackageManager, so its parameter type and value are passed along with the
	 * method name.
	 */
	private void sortItemsByTime(final String order) {
		PackageManager pm = mContext.getPackageManager();
		Class[] parameterTypes = new Class[] { PackageManager.class };
		Object[] parameters = new Object[] { pm };
		try {
			SortUtils.sort(funItems, "getTime", parameterTypes, parameters,
					order);
		} catch (Exception e) {
			Message msg = handler.obtainMessage();
			msg.what = 6;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Replaces the stored entries entirely: clears them first, then writes the current list.
	 */
	final void persistFunAppItems() {
		dataModel.clearFunAppItems();
		dataModel.addFunAppItemInfos(funItems);
	}

	public FunItemInfo addFunAppItemInfo(int index, FunItemInfo funItemInfo) {
		return addFunAppItemInfo(index, funItemInfo, true);
	}

	/**
	 * 添加某个指定项目到某个指定未知
	 */
	public synchronized FunItemInfo addFunAppItemInfo(int index,
			FunItemInfo funItemInfo, boolean checkIntent) {
		// Returns null without adding if the entry has no intent, if an entry with an equal intent
		// is already in the list, or if the data model already knows the intent. A folder supplies
		// its own intent; an app uses the intent of its wrapped AppItemInfo.
		if (checkIntent) {
			Intent intent = null;
			if (1 == funItemInfo.getType()) {
				intent = funItemInfo.getIntent();
			} else {
				AppItemInfo appItemInfo = ((FunAppItemInfo) funItemInfo)
						.getAppItemInfo();
				if (appItemInfo == null) {
					return null;
				}

				intent = appItemInfo.mIntent;
			}

			if (intent == null) {
				return null;
			} else if (getFunAppItemInfo(intent) != null) {
				return null;
			}

			int dataModelIndex = dataModel.getAppItemIndex(intent);
			if (dataModelIndex >= 0) {
				return null;
			}
		}

		// Position is clamped to the list size, e.g. size 3 and index 7 gives 3. When not loaded,
		// the list is left alone and the unclamped index is broadcast.
		int position = index;
		if (loaded) {
			if (index > funItems.size()) {
				position = funItems.size();
			}

			funItems.add(position, funItemInfo);
			funItemInfo.setIndex(position);
			// Every entry after the insert point moves up one, so its stored index grows by one.
			for (int n = position + 1; n < funItems.size(); n++) {
				FunItemInfo itemInfo = (FunItemInfo) funItems.get(n);
				itemInfo.setIndex(itemInfo.getIndex() + 1);
			}
		}

		dataModel.addFunAppItemInfo(funItemInfo);
		broadCast(ADDITEM, position, funItemInfo, null);
		return funItemInfo;
	}

	/**
	 * Takes the folder's apps before removing it, then reinserts them starting where the folder
	 * stood. Apps that addFunAppItemInfo rejects are dropped.
	 */
	public FunItemInfo removeFolder(FunFolderItemInfo folder) {
		if (folder == null) {
			return null;
		}

		ArrayList apps = folder.getFunAppItemsInFolder();
		removeFunAppItemInfo(folder.getIndex());
		addFunAppItemInfos(folder.getIndex(), apps);

		return folder;
	}

	/**
	 * The item is added to the folder first, then removed from the top-level list by reference.
	 */
	public void moveFunAppItemToFolder(FunFolderItemInfo folder, int index,
			FunAppItemInfo targetItem) {
		if (folder == null) {
			return;
		}

		if (targetItem == null) {
			return;
		}

		folder.addFunAppItemInfo(index, targetItem, true);

		removeFunAppItemInfo(targetItem);
	}

	/**
	 * 将文件夹中的某个移动到Fun列表中
	 */
	public void moveFunAppItemFromFolder(FunFolderItemInfo folder, int index,
			FunAppItemInfo targetItem) {
		if (folder == null) {
			return;
		}

		if (targetItem == null) {
			return;
		}

		addFunAppItemInfo(index, targetItem);
		folder.removeFunAppItemInfo(targetItem, true);
	}

	public void moveFunAppItemFromFolder(long folderId, Intent intent) {

	}

	/**
	 * 创建一个文件夹
	 */
	public long addFunAppItemInfo(int index, String folderName, String iconImage) {
		// Creates a folder entry and returns its folder id, even when the add was refused.
		FunItemInfo itemInfo = new FunFolderItemInfo(dataModel, folderName,
				iconImage);
		addFunAppItemInfo(index, itemInfo);

		return itemInfo.getFolderId();
	}

	/**
	 * 添加文件夹
	 */
	public FunFolderItemInfo addFunFolderItemInfo(int index,
			String folderName, String iconImage) {
		FunFolderItemInfo itemInfo = new FunFolderItemInfo(dataModel,
				folderName, iconImage);
		addFunAppItemInfo(index, itemInfo);

		return itemInfo;
	}

	/**
	 * Pushes each known app's current title to the data model, keyed by intent.
	 */
	final void refreshItemTitles() {
		ArrayList allAppItemInfos = dataModel.getAllAppItemInfos();
		if (allAppItemInfos != null) {
			int size = allAppItemInfos.size();
			for (int i = 0; i < size; i++) {
				AppItemInfo appItemInfo = (AppItemInfo) allAppItemInfos.get(i);
				if (appItemInfo != null) {
					dataModel.updateFunAppItem(appItemInfo.mIntent,
							appItemInfo.mTitle);
				}
			}
		}
	}

	/**
	 * An item not in the list gives index -1, so nothing is removed and null is returned.
	 */
	public FunItemInfo removeFunAppItemInfo(FunItemInfo funItemInfo) {
		int dataModelindex = findInList(funItemInfo);
		return removeFunAppItemInfo(dataModelindex);
	}

	/**
	 * Later entries shift down, so their stored indexes drop by one. The data model row is removed
	 * by the same position.
	 */
	public synchronized FunItemInfo removeFunAppItemInfo(int index) {
		FunItemInfo itemInfo = null;

		if (index >= 0) {
			itemInfo = (FunItemInfo) funItems.remove(index);
			for (int n = index; n < funItems.size(); n++) {
				FunItemInfo tempItem = (FunItemInfo) funItems.get(n);
				tempItem.setIndex(tempItem.getIndex() - 1);
			}

			dataModel.removeFunappItemInfo(index);
			broadCast(REMOVEITEM, index, itemInfo, null);
		}

		return itemInfo;
	}

	/**
	 * desPos is applied to the list after the removal. For example, in a list of 6, moving from 1
	 * to 4 inserts at 4 of the remaining 5.
	 */
	public void moveFunAppItemInfo(int srcPos, int desPos) {
		if (srcPos != desPos) {
			addFunAppItemInfo(desPos, removeFunAppItemInfo(srcPos));
		}
	}

	/**
	 * offset grows only for accepted items, so rejected ones leave no gap. Example: [A, B, C] at 2
	 * with B rejected puts A at 2 and C at 3.
	 */
	private void addFunAppItemInfos(int index, ArrayList funAppItemInfos) {
		if (index < 0 || funAppItemInfos == null) {
			return;
		}

		int offset = 0;
		int size = funAppItemInfos.size();
		for (int i = 0; i < size; i++) {
			FunAppItemInfo itemInfo = (FunAppItemInfo) funAppItemInfos.get(i);
			if (itemInfo == null) {
				continue;
			}

			if (addFunAppItemInfo(index + offset, itemInfo) != null) {
				offset++;
			}
		}
	}

	/**
	 * Returns the entries actually removed, one per matched app, or null when pkgs is null.
	 */
	private ArrayList matchFunItems(ArrayList pkgs, ArrayList folderIds) {
		if (pkgs == null) {
			return null;
		}

		ArrayList funItems = new ArrayList();
		int size = pkgs.size();
		for (int i = 0; i < size; i++) {
			AppItemInfo appItem = (AppItemInfo) pkgs.get(i);
			if (appItem == null) {
				continue;
			}

			FunItemInfo funItem = removeMatchingItem(appItem, folderIds);
			if (funItem != null) {
				funItems.add(funItem);
			}
		}

		return funItems;
	}

	/**
	 * With an empty list, the app is removed straight from the data model and from every given
	 * folder. Otherwise each folder is asked to remove it by intent, while top-level entries match
	 * on the very same AppItemInfo object.
	 */
	private FunItemInfo removeMatchingItem(AppItemInfo appItem, ArrayList folderIds) {
		FunItemInfo matching = null;
		if (appItem == null) {
			return null;
		}

		if (funItems.size() == 0) {
			dataModel.removeFunappItemInfo(appItem.mIntent);
			removeAppFromFolders(folderIds, appItem.mIntent);

			return null;
		}

		// Walk backwards so that removeFunAppItemInfo(n) leaves the unvisited lower positions
		// valid. Each folder and each matching entry is checked, and matching keeps the last item
		// removed.
		for (int n = funItems.size() - 1; n >= 0; n--) {
			FunItemInfo funItem = (FunItemInfo) funItems.get(n);
			if (funItem == null) {
				continue;
			}

			if (1 == funItem.getType()) {
				FunItemInfo removed = ((FunFolderItemInfo) funItem).removeFunAppItemInfo(
						appItem.mIntent, true);
				if (removed != null) {
					matching = removed;
				}
			} else {
				AppItemInfo tempAppItem = ((FunAppItemInfo) funItem)
						.getAppItemInfo();
				if (tempAppItem == appItem) {
					matching = removeFunAppItemInfo(n);
				}
			}
		}

		return matching;
	}

	/**
	 * Wraps each app and inserts the wrappers at data model position getSizeOfApps(). The returned
	 * list also holds wrappers that were rejected.
	 */
	private ArrayList toFunAppItems(ArrayList appItems) {
		if (appItems == null) {
			return null;
		}

		ArrayList pkgItems = new ArrayList();

		int size = appItems.size();
		for (int i = 0; i < size; i++) {
			AppItemInfo appItemInfo = (AppItemInfo) appItems.get(i);
			if (appItemInfo == null) {
				continue;
			}

			pkgItems.add(new FunAppItemInfo(dataModel, appItemInfo));
		}

		int offset = dataModel.getSizeOfApps();
		addFunAppItemInfos(offset, pkgItems);

		return pkgItems;
	}

	public boolean getIsLoadFinish() {
		synchronized (lock) {
			return loadFinished;
		}
	}

	/**
	 * Setting the pending list to null makes the next queued event start a fresh list.
	 */
	final void flushInstallApps() {
		if (pendingInstallApps != null) {
			ArrayList funItems = toFunAppItems(pendingInstallApps);
			pendingInstallApps.clear();
			pendingInstallApps = null;

			broadCast(INSTALL_APPS, 0, null, funItems);
		}
	}

	final void flushUninstallApps() {
		if (pendingUninstallApps != null) {
			ArrayList folderIds = collectFolderIds();
			ArrayList removings = matchFunItems(pendingUninstallApps, folderIds);
			pendingUninstallApps.clear();
			pendingUninstallApps = null;

			broadCast(UNINSTALL_APPS, 0, null, removings);
		}
	}

	/**
	 * Folder ids come from the in-memory list when loaded, otherwise from the data model.
	 */
	private final ArrayList collectFolderIds() {
		ArrayList folderIds = null;
		if (loaded) {
			folderIds = new ArrayList();
			int size = funItems.size();
			for (int i = 0; i < size; i++) {
				FunItemInfo funItem = (FunItemInfo) funItems.get(i);
				if (funItem == null) {
					continue;
				}

				if (1 == funItem.getType()) {
					folderIds.add(Long.valueOf(funItem.getFolderId()));
				}
			}
		} else {
			folderIds = dataModel.getFolderIds();
		}

		return folderIds;
	}

	/**
	 * Merges with consumed set to true regardless of loadState, then starts the SD apps thread.
	 */
	final void flushSdApps() {
		if (pendingSdApps == null) {
			return;
		}

		mergeAppList(pendingSdApps, true);
		pendingSdApps = null;

		Thread refreshThread = new SdAppsThread(this);
		refreshThread.start();
	}

	/**
	 * The list is created lazily. A null app leaves it unchanged, so the result may still be null.
	 */
	private ArrayList addPendingItem(ArrayList list, AppItemInfo appItem) {
		if (appItem != null) {
			if (list == null) {
				list = new ArrayList();
			}

			list.add(appItem);
		}

		return list;
	}

	/**
	 * A null source returns the list unchanged, even if that list is null.
	 */
	private ArrayList addAllPendingItems(ArrayList list, ArrayList appArrayList) {
		if (appArrayList == null) {
			return list;
		}

		if (list == null) {
			list = new ArrayList();
		}

		int size = appArrayList.size();
		for (int i = 0; i < size; i++) {
			list.add(appArrayList.get(i));
		}

		return list;
	}

	private ArrayList pendingInstallApps;
	private ArrayList pendingUninstallApps;
	private ArrayList pendingSdApps;

	@Override
	protected void handleEvent(int what, int arg1, Object obj, List objList) {
		// While handling is set, install and uninstall events are queued in the pending lists and
		// replayed later by the flush methods.
		switch (what) {
		case 0:
			if (handling) {
				pendingInstallApps = addPendingItem(pendingInstallApps,
						(AppItemInfo) obj);
			} else {
				// As a queued one is told when flushed: in a list of one.
				broadCast(INSTALL_APPS, 0, null,
						toFunAppItems(addPendingItem(null, (AppItemInfo) obj)));
			}

			break;
		case 1:
			if (!handling) {
				ArrayList folderIds = collectFolderIds();
				FunItemInfo item = removeMatchingItem((AppItemInfo) obj,
						folderIds);
				broadCast(UNINSTALL_APP, 0, item, null);
			} else {
				pendingUninstallApps = addPendingItem(pendingUninstallApps,
						(AppItemInfo) obj);
			}

			break;
		case 2:
			if (!handling) {
				broadCast(INSTALL_APPS, 0, null,
						toFunAppItems((ArrayList) objList));
			} else {
				pendingInstallApps = addAllPendingItems(pendingInstallApps,
						(ArrayList) objList);
			}

			break;
		case 3:
			if (!handling) {
				ArrayList folderIds = collectFolderIds();
				broadCast(UNINSTALL_APPS, 0, null,
						matchFunItems((ArrayList) objList, folderIds));
			} else {
				pendingUninstallApps = addAllPendingItems(pendingUninstallApps,
						(ArrayList) objList);
			}

			break;
		// The flag is set under lock before data loading starts and before LOAD_FINISH goes out.
		case 4:
			synchronized (lock) {
				loadFinished = true;
			}
			dataModel.startLoadData();
			broadCast(LOAD_FINISH, 0, null, null);
			break;
		case 7:
			Thread refeash = new ReloadThread(this);
			refeash.start();
			break;
		// While handling, only the most recent SD list is kept, because a later event overwrites
		// pendingSdApps.
		case 100:
			loadState.setState(1);
			if (!handling) {
				boolean changedOrder = loadState.isUpdated();
				mergeAppList((ArrayList) objList, changedOrder);
				Thread refreshThread = new SortedRefreshThread(this);
				refreshThread.start();
			} else {
				pendingSdApps = (ArrayList) objList;
			}

			break;
		// Same as case 100, but moves to state 2 and refreshes without sorting.
		case 101:
			loadState.setState(2);
			if (!handling) {
				boolean changedOrder = loadState.isUpdated();
				mergeAppList((ArrayList) objList, changedOrder);
				Thread sdThread = new RefreshThread(this);
				sdThread.start();
			} else {
				pendingSdApps = (ArrayList) objList;
			}

			break;
		default:
			break;
		}
	}

}
