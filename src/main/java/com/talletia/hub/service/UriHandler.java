/*
 * Callback contract for handling a URI within an activity.
 */
package com.talletia.hub.service;

import android.app.Activity;
import android.net.Uri;

public abstract class UriHandler {
	public abstract void handle(Activity activity, Uri uri);
}
