/*
 * Shows a long toast with the sync_only_one_account message and finishes at once, so nothing but
 * the toast is ever visible.
 */
package com.talletia.hub.view.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;
import android.widget.Toast;

import com.talletia.hub.R;

public class AccountFailActivity extends AccountAuthenticatorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, R.string.sync_only_one_account,
				Toast.LENGTH_LONG).show();
		this.finish();
	}

}
