/*
 * Shows the task manager's ignore list by app label and removes an entry when it is tapped.
 * refresh reads the keys, turns each flattened component name into its activity label, and
 * rebuilds the adapter.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrotia.ggheart.apps.appfunc.controler.TaskMgrControler;
import com.evrotia.ggheart.apps.desks.core.AppCore;

import java.util.ArrayList;

/**
 * The lock list: the apps the process tab leaves out. A tap takes an app off the list.
 */
public class LockList extends ListActivity {
	/**
	 * Kept in the same order as the adapter's rows, so a clicked position maps straight back to
	 * its key.
	 */
	private ArrayList<String> mKeys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refresh();
	}

	private TaskMgrControler taskMgr() {
		return AppCore.getInstance(this).getTaskMgrControler();
	}

	private void refresh() {
		mKeys = taskMgr().getIgnoreList();
		ArrayList<String> labels = new ArrayList<String>();
		PackageManager pm = getPackageManager();
		for (String key : mKeys) {
			String label = key;
			// A key that does not parse as a component name is shown as its raw text.
			ComponentName component = ComponentName.unflattenFromString(key);
			try {
				if (component != null) {
					label = pm.getActivityInfo(component, 0).loadLabel(pm).toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				// an app no longer installed shows its component name
			}
			labels.add(label);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		taskMgr().delIgnoreAppItem(mKeys.get(position));
		// The whole list is read again rather than one row dropped, so mKeys and the rows stay in
		// step.
		refresh();
	}
}
