package com.evrotia.ggheart.apps.desks.diy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.ggheart.apps.desks.net.VersionInfo;
import com.gau.go.launcher.R;

/**
 * Holds the update dialog: update now, later, or stop asking; a forced update offers only the
 * download and ends the app when it is refused.
 */
public class DialogFrame {
	Context context;
	Dialog dialog;

	public DialogFrame(Context context) {
		this.context = context;
	}

	public void show(VersionInfo versionInfo) {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.update_dialog);
		((TextView) dialog.findViewById(R.id.update_detail)).setText(versionInfo.mDetail);
		Button update = (Button) dialog.findViewById(R.id.update_ok);
		Button later = (Button) dialog.findViewById(R.id.update_later);
		Button cancel = (Button) dialog.findViewById(R.id.update_cancel);
		if (versionInfo.mUpdateCode == VersionInfo.UPDATE_FORCE) {
			update.setOnClickListener(new DialogFrameDownloadListener(this, versionInfo));
			later.setVisibility(android.view.View.GONE);
			// refused like Back: the cancel listener ends the app
			cancel.setOnClickListener(v -> dialog.cancel());
		} else {
			update.setOnClickListener(new DialogFrameUpdateListener(this, versionInfo));
			later.setOnClickListener(new DialogFrameSaveTimeListener(this));
			cancel.setOnClickListener(new DialogFrameCancelUpdateListener(this));
		}
		dialog.setOnCancelListener(new DialogFrameForceExitListener(this, versionInfo.mUpdateCode));
		dialog.show();
	}

	void startUpdate(VersionInfo versionInfo) {
		if (versionInfo.mDownloadUrl != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.mDownloadUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	void terminateApp(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
