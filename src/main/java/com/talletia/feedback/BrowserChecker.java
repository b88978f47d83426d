package com.talletia.feedback;

import android.content.Context;
import android.content.pm.PackageManager;

final class BrowserChecker {

	private BrowserChecker() {
	}

	/**
	 * Whether the package of the given name is installed.
	 */
	static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
