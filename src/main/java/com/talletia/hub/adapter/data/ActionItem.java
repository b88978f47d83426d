/*
 * Bundles an action's label, icon resource id and click listener; the constructor leaves the
 * listener null.
 */
package com.talletia.hub.adapter.data;

import android.view.View;

public final class ActionItem {

	public String label;
	
	public int iconResId;
	
	public View.OnClickListener clickListener;
	
	public ActionItem(String label, int iconResId) {
		this.iconResId = iconResId;
		this.label = label;
	}
	
}
