/*
 * Renames a folder through an edit dialog. getInstance must be called first, because
 * showEditDialog builds the dialog from the static activity it stores. A different activity drops
 * the old instance and with it the old dialog. showEditDialog preloads the current title, and
 * onClick writes the edited title to the folder info when OK is pressed.
 */
package com.evrotia.ggheart.apps.desks.appfunc.handler;

import android.app.Activity;
import android.content.DialogInterface;

import com.evrotia.ggheart.apps.desks.diy.themescan.EditDialog;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.gau.go.launcher.R;

public class FolderNamingHandler implements DialogInterface.OnClickListener{

	private EditDialog editDialog;
	private static Activity activity;
	private static FolderNamingHandler instance;
	private String originalTitle;
	private FunFolderItemInfo folderInfo;
	/**
	 * Another Activity (a recreated one) replaces the kept one, and the dialog is built again on it.
	 */
	public static FolderNamingHandler getInstance(Activity act){
		if(activity != act){
			activity = act;
			instance = null;
		}
		if(instance == null){
			instance = new FolderNamingHandler();
		}
		return instance;
	}
	public void showEditDialog(String originalTitle,FunFolderItemInfo folderInfo){
		// The dialog is built once per instance and then reused, and this handler receives both
		// button clicks.
		if (editDialog == null) {

			editDialog = new EditDialog(activity,
				activity.getResources().getString(R.string.folder_rename_title));
			editDialog.setPositiveButton(activity.getResources().getString(
				R.string.ok), this);
			editDialog.setNegativeButton(activity.getResources().getString(
				R.string.cancel), this);
		}
		this.originalTitle = originalTitle;
		editDialog.setText(originalTitle);
		editDialog.showWithInputMethod();
		this.folderInfo = folderInfo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			String title = editDialog.getText();
			// A blank entry such as "  " falls back to the default folder name.
			if (title != null && "".compareTo(title.trim()) == 0) {
				title = activity.getResources().getString(R.string.folder_default_name);
			}
			if(folderInfo != null){
				// An unchanged title is not written back.
				if (title.compareTo(originalTitle) != 0){
					folderInfo.setTitle(title);
				}
			}
		}
		
	}

}
