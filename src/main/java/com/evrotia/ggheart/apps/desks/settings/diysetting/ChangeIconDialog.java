package com.evrotia.ggheart.apps.desks.settings.diysetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.ggheart.apps.desks.data.ScreenDataModel;
import com.evrotia.ggheart.apps.desks.diy.mode.ItemInfo;

import java.util.List;

/**
 * Lets the user pick a new icon for an item from the icons of the installed apps. The chosen
 * icon replaces the image of the item's view: an ImageView's image, or a TextView's top
 * compound drawable at the size of the one it replaces. An item of the desktop screens (1000) also
 * keeps the app whose icon it shows, and is stored with it.
 */
public class ChangeIconDialog extends AlertDialog implements AdapterView.OnItemClickListener {

	private int mFromWhichFrame;
	private View mScreenFramgeItemView;
	private Drawable[] icons;
	private List apps;

	public ChangeIconDialog(Activity activity) {
		super(activity);
		setTitle(activity.getString(com.gau.go.launcher.R.string.change_icon_title));
		PackageManager pm = activity.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		apps = pm.queryIntentActivities(main, 0);
		icons = new Drawable[apps.size()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = ((ResolveInfo) apps.get(i)).loadIcon(pm);
		}
		GridView grid = new GridView(activity);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(activity.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size));
		grid.setAdapter(new ArrayAdapter(activity, 0, icons) {
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(getContext());
				image.setImageDrawable(icons[position]);
				return image;
			}
		});
		grid.setOnItemClickListener(this);
		setView(grid);
	}

	/**
	 * The id of the frame that shows the item (1000 for the desktop screens).
	 */
	public void setmFromWhichFrame(int frameId) {
		mFromWhichFrame = frameId;
	}

	public void setmScreenFramgeItemView(View itemView) {
		mScreenFramgeItemView = itemView;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		changeIcon(icons[position]);
		if (mFromWhichFrame == 1000) {
			ActivityInfo app = ((ResolveInfo) apps.get(position)).activityInfo;
			ItemInfo info = (ItemInfo) mScreenFramgeItemView.getTag();
			info.mIconIntent = new Intent().setClassName(app.packageName, app.name);
			new ScreenDataModel(getContext()).updateScreenItem(info);
		}
		dismiss();
	}

	void changeIcon(Drawable icon) {
		View itemView = mScreenFramgeItemView;
		if (itemView instanceof ImageView) {
			((ImageView) itemView).setImageDrawable(icon);
		} else if (itemView instanceof TextView) {
			TextView text = (TextView) itemView;
			Drawable old = text.getCompoundDrawables()[1];
			if (old != null) {
				icon.setBounds(old.getBounds());
			} else {
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			}
			text.setCompoundDrawables(null, icon, null, null);
		}
	}
}
