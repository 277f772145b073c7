package com.evrotia.ggheart.apps.desks.appfunc;

import com.evrotia.ggheart.apps.appfunc.component.AppFuncFolder;
import com.evrotia.ggheart.apps.appfunc.timer.ITask;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;

/**
 * Runs a while after an icon was dragged outside the open folder, with that point as int[]{x, y}.
 * When the icon still hovers there, the app leaves the folder, beside it in the drawer, and the
 * folder closes.
 */
class DragOutOfFolderTask implements ITask {
	private final AppFuncTabComponent component;

	DragOutOfFolderTask(AppFuncTabComponent component) {
		this.component = component;
	}

	@Override
	public void execute(long type, long frame, Object data) {
		int[] point = (int[]) data;
		AppFuncFolder folder = component.currentFolder;
		if (folder != null && folder.getStatus() == AppFuncFolder.STATUS.ENTERED
				&& component.isIconNearTouchStart(point[0], point[1])) {
			FunAppItemInfo item = folder.removeIcon();
			if (item != null) {
				AppCore.getInstance(AppFuncFrame.getInstance().activity).getFunControler()
						.moveFunAppItemFromFolder(folder.getFolderInfo(), folder.getFolderInfo().getIndex(), item);
			}
			component.closeFolder();
		}
	}

	@Override
	public void finish(long type, long frame, Object data) {
	}
}
