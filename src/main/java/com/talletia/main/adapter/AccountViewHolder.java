/*
 * Caches one account row's two text views and its account type, and keeps the adapter that built
 * it.
 */
package com.talletia.main.adapter;

import android.widget.TextView;

public final class AccountViewHolder {
	public TextView userName;
	public TextView snsType;
	public String packageName;
	final AccountListAdapter adapter;
	public AccountViewHolder(AccountListAdapter adapter) {
		this.adapter=adapter;
	}
}
