/*
 * Dialog-style activity that warns about a Qweibo sign error. As soon as it is created, it removes
 * the local Tencent sync account and clears the stored session and sync parameters. Its buttons
 * then either re-authorise through OkClickListener or just close through CancelClickListener.
 */
package com.talletia.hub.Qweibo.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;

public class QWeiboCheckSignErrorActivity extends Activity {
	
	private View confirmButton, cancelButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qweibo_check_sign_error_layout);
		this.confirmButton = this.findViewById(R.id.alertdialog_btn_confirm);
		this.cancelButton = this.findViewById(R.id.alertdialog_btn_cancel);
		
		TextView confirmMessageText = (TextView) this.findViewById(R.id.txt_confirmmsg);
		confirmMessageText.setText(R.string.qweibo_check_sign_error_warn);
		
		TextView titleText = (TextView) this.findViewById(R.id.txt_confirmdialog_title);
		titleText.setText(R.string.attention_title);
		
		confirmButton.setOnClickListener(new OkClickListener(this));
		
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		// This cleanup runs in onCreate, before either button is pressed, so cancelling does not
		// bring back the account or the session.
		AccountManager am = AccountManager.get(this);
		if (am != null) {
			Account[] accounts = am.getAccountsByType("com.talletia.android.sync.tencent");
			if(accounts.length != 0) {
				// Only the first matching account is removed. No callback is given, so the removal
				// finishes asynchronously and is not awaited.
				am.removeAccount(accounts[0], null, null);
			}
		}
		

		SessionPreferences.clearQweiboSession(this);
		ZteApp.qweiboSyncParamsManager.clear();
	}
	

}
