package com.evrotia.ggheart.apps.desks.settings.moresetting;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrotia.ggheart.apps.desks.appfunc.handler.FuncAppDataHandler;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.gau.go.launcher.R;

import java.util.ArrayList;

/**
 * The drawer's settings: icons per row, pages or one scrolling column, labels on one or two
 * lines, sort order. A tap moves a setting to its next value, stores it and tells the drawer
 * (FuncAppDataHandler's setting observer), which applies it.
 */
public class FunAppUISetting extends ListActivity {
	// setting type (as FuncAppSettingObserver reads it), preference key, values, label array
	private static final int[] TYPES = { 2, 3, 6, 7 };
	private static final String[] KEYS = { FuncAppDataHandler.KEYS[0], FuncAppDataHandler.KEYS[1],
			FuncAppDataHandler.KEYS[4], FuncAppDataHandler.KEYS[5] };
	private static final int[][] VALUES = { { 0, 1, 2 }, { 0, 1 }, { 0, 3 }, { 0, 1 } };
	private static final int[] LABELS = { R.array.appfunc_setting_format, R.array.appfunc_setting_effect,
			R.array.appfunc_setting_style, R.array.appfunc_setting_sort };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refresh();
	}

	private int valueIndex(int setting) {
		int value = PreferencesManager.getInstance().getInt(KEYS[setting], 0);
		for (int i = 0; i < VALUES[setting].length; i++) {
			if (VALUES[setting][i] == value) {
				return i;
			}
		}
		return 0;
	}

	private void refresh() {
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < TYPES.length; i++) {
			rows.add(getResources().getStringArray(LABELS[i])[valueIndex(i)]);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		int value = VALUES[position][(valueIndex(position) + 1) % VALUES[position].length];
		PreferencesManager.getInstance().putInt(KEYS[position], value);
		FuncAppDataHandler.getInstance().getSettingObserver().onSettingChange(TYPES[position], value, null);
		refresh();
	}
}
