package com.evrotia.core.appmanage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppManager {
	/**
	 * Opens the system's uninstall screen for the package Uri ("package:name").
	 */
	public static void uninstallApp(Activity activity, Uri packageUri) {
		activity.startActivity(new Intent(Intent.ACTION_DELETE, packageUri));
	}
}
