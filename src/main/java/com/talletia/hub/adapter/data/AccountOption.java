package com.talletia.hub.adapter.data;

import android.view.View;

/**
 * One row of the account option list: the network's title and icon, the signed-in account name
 * (null when no account is bound) and the listeners for the row and its unbind button.
 */
public final class AccountOption {

	public String accountName;
	
	public String snsTitle;
	
	public int iconResId;
	
	public View.OnClickListener onClickListener;
	
	public View.OnClickListener unbindListener;
	
	public AccountOption(String accountName, String snsTitle, int iconResId) {
		this.accountName = accountName;
		this.snsTitle = snsTitle;
		this.iconResId = iconResId;
	}
	
}
