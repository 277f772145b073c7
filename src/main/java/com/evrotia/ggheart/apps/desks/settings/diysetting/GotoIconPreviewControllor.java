package com.evrotia.ggheart.apps.desks.settings.diysetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.frames.dock.DockFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.dock.DockView;
import com.gau.go.launcher.R;

/**
 * Lets the user pick the icon of the current dock slot: the app's own icon (type 2) or one of the
 * style's icons (type 0). OK or Cancel goes to the dock frame as message 3101 with a Bundle
 * {"type", "OkOrCancle", "imageid"}; Cancel sends type 2 with OkOrCancle 0.
 */
public class GotoIconPreviewControllor {
	/** DockFrame.STYLE_FROM_APPLIST after picking an app, STYLE_FROM_EDIT from the editor. */
	int mState = DockFrame.STYLE_FROM_APPLIST;
	private final Activity mActivity;
	private int mStyle;
	private Bitmap mIcon;
	private int mChoice;

	public GotoIconPreviewControllor(Activity activity) {
		mActivity = activity;
	}

	public void setData(int style, Bitmap icon) {
		mStyle = style;
		mIcon = icon;
	}

	public void gotoIconPreview() {
		final int[] styleIcons = mStyle == 2
				? new int[] {R.drawable.dock_funcmenu_style2, R.drawable.dock_blank_style2}
				: mStyle == 3
						? new int[] {R.drawable.dock_funcmenu_style3, R.drawable.dock_blank_style3}
						: new int[] {R.drawable.dock_funcmenu_style1, R.drawable.dock_blank_style1};
		// Choice 0 is the app's own icon; with none, the first style icon is chosen first.
		mChoice = mIcon != null ? 0 : 1;
		final LinearLayout row = new LinearLayout(mActivity);
		for (int i = 0; i <= styleIcons.length; i++) {
			ImageView view = new ImageView(mActivity);
			if (i == 0) {
				if (mIcon == null) {
					continue;
				}
				view.setImageBitmap(mIcon);
			} else {
				view.setImageResource(styleIcons[i - 1]);
			}
			final int choice = i;
			view.setPadding(8, 8, 8, 8);
			view.setTag(choice);
			view.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					mChoice = choice;
					markChoice(row);
				}
			});
			row.addView(view);
		}
		markChoice(row);
		new AlertDialog.Builder(mActivity).setTitle(R.string.dock_icon_title).setView(row)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle args = new Bundle();
						args.putInt("OkOrCancle", 1);
						if (mChoice == 0) {
							args.putInt("type", 2);
						} else {
							args.putInt("type", 0);
							args.putInt("imageid", styleIcons[mChoice - 1]);
						}
						sendResult(args);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle args = new Bundle();
						args.putInt("type", 2);
						args.putInt("OkOrCancle", 0);
						sendResult(args);
					}
				}).show();
	}

	private void markChoice(LinearLayout row) {
		for (int i = 0; i < row.getChildCount(); i++) {
			row.getChildAt(i).setBackgroundColor(
					row.getChildAt(i).getTag().equals(mChoice) ? Color.LTGRAY : Color.TRANSPARENT);
		}
	}

	/**
	 * The result is for the slot last tapped or long-pressed, whose dock view knows the frame.
	 */
	private void sendResult(Bundle args) {
		DockFrame.setState(mState);
		DockView dockView = (DockView) DockFrame.mCurrenDockIconView.getParent();
		dockView.mFrame.sendMessage(6000, IDiyMsgIds.DOCK_CHANGE_STYLE_APP, -1, args, null);
	}
}
