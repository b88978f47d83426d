/*
 * Account authenticator for the app's sync accounts. addAccount sends the user to a login
 * activity, or to a failure activity when an account of that type already exists. getAuthToken
 * returns the stored password as the token for the single supported token type, or asks for a
 * login when there is none. The other operations log their call and return null or false, or throw
 * UnsupportedOperationException.
 */
package com.talletia.hub.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.hub.view.activity.AccountFailActivity;
import com.talletia.hub.view.activity.AuthenticatorActivity;

final class SyncAccountAuthenticator extends AbstractAccountAuthenticator{
	
	private final Context context;

	public SyncAccountAuthenticator(Context context){
		super(context);
		this.context = context;
	}
	
	@Override
	public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options){
		
		Log.v("Authenticator", "addAccount()");
		Intent intent = null;
		//检测是否已有account登录
		Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
		// Only one account per type is allowed: if any account of the requested type already
		// exists, the intent opens AccountFailActivity instead of the login screen.
		if(accounts != null && accounts.length > 0){
			intent = new Intent(context, AccountFailActivity.class);
		} else {
			intent = new Intent(context, AuthenticatorActivity.class);
		}
		
		intent.putExtra("ACCOUNT_TYPE", accountType);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		
		// Because the bundle holds KEY_INTENT rather than an account result, AccountManager starts
		// that activity and lets it finish the add.
		Bundle reply = new Bundle();
		reply.putParcelable(AccountManager.KEY_INTENT, intent);

		return reply;
	}
	
	@Override
	public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options){
		
		Log.v("Authenticator", "confirmCredentials()");
		
	    return null;
	}

	@Override
	public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType){
		
		Log.v("Authenticator", "editProperties()");
		throw new UnsupportedOperationException();
	}
	
	@Override
	public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options){
		
		Log.v("Authenticator", "getAuthToken()");
		
		String authToken = null;
		Bundle result;
		
		// Only the "com.talletia.android.sync" token type is served. A null authTokenType throws
		// NullPointerException here.
		if(!authTokenType.equals("com.talletia.android.sync")){
			result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
			
			return result;
		}
		
		final AccountManager am = AccountManager.get(context);
		// The account password itself serves as the auth token. When it is null or empty, the
		// reply is a login intent that carries the user name and token type.
		authToken = am.getPassword(account);
		
		if(authToken == null || TextUtils.isEmpty(authToken)){
			final Intent intent = new Intent(context, AuthenticatorActivity.class);
			intent.putExtra("username", account.name);
			intent.putExtra("authtokenType", authTokenType);
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			
			result = new Bundle();
			result.putParcelable(AccountManager.KEY_INTENT, intent);
			
			return result;
		}
		
		// With a stored password, the result holds the account name and type along with the token.
		result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
	
		return result;
	}
		
	@Override
	public final String getAuthTokenLabel(String authTokenType) {
		Log.v("Authenticator", "getAuthTokenLabel()");
		
		return null;
	}

	@Override
	public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features){
		Log.v("Authenticator", "hasFeatures()");
		
		Bundle result = new Bundle();
		// Every feature query is answered false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		
		return result;
	}

	@Override
	public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options){
		Log.v("Authenticator", "updateCredentials()");
		
		return null;
	}

}
