/*
 * Loads the user's Qweibo contacts and own profile for the shared ContactLoader flow. prepare
 * stops the load when the stored session is no longer valid. Both fetch methods treat token errors
 * from the adapter the same way: a notification that opens QweiboAuthActivity, then an exception
 * with the expired-token text. qweiboSyncParamsManager decides whether a sync runs at all.
 */
package com.talletia.hub.Qweibo.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.mblog.Qweibo.QweiboRequestAdapter;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.service.ContactLoader;
import com.talletia.hub.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public final class QweiboStatusSyncTask extends ContactLoader {

	public QweiboStatusSyncTask(Context context) {
		super(context);
	}

	@Override
	protected boolean shouldSync() {
		return ZteApp.qweiboSyncParamsManager.shouldSyncContacts();
	}

	@Override
	protected void prepare() throws Exception {
		boolean isValid = ZteApp.mQweibo.isSessionValid();
		if (!isValid) {
			// After the notification that leads to QweiboAuthActivity is shown, the throw stops
			// the load before any remote call is made with the stale session.
			Intent intent = new Intent(context, QweiboAuthActivity.class);
			MiscUtils.showNotification(context, 
					context.getString(R.string.reAuthenticationQweiboAccount),
					intent, 2, context.getString(R.string.accessTokenExpired));

			throw new Exception(context.getString(R.string.accessTokenExpired));
		}
	}

	@Override
	@SneakyThrows
	protected List<FriendItem> fetchRemoteContacts() {
		Bundle params = new Bundle();
		params.putString("large_pic", "true");
		int retryCount = 3;
		Exception exception = null;
		List<FriendItem> userSourceInfos = new ArrayList<FriendItem>();

		// Makes up to three attempts with no pause between them. A success clears the saved error
		// and leaves the loop, and a token error ends the loop at once. Any other error is kept
		// and retried, so three plain failures rethrow the third one.
		for (int i = 0; i < retryCount; i++) {
			try {
				userSourceInfos = ZteApp.getInstance().getQweiboAdapter()
						.searchComments(params);
				exception = null;
				break;
			} catch (Exception e) {
				exception = e;
				if( exception instanceof AdapterException &&
						(ZteApp.getInstance().getQweiboAdapter().isRefreshTokenInvalid(((AdapterException)exception).getErrorCode()) ||
						QweiboRequestAdapter.isAccessTokenInvalid(((AdapterException)exception).getErrorCode()))){
					Intent intent = new Intent(context, QweiboAuthActivity.class);
					MiscUtils.showNotification(context, context.getString(R.string.reAuthenticationQweiboAccount), intent, 2, context.getString(R.string.accessTokenExpired));
					throw new Exception(context.getString(R.string.accessTokenExpired));  
				}
			}
		}
		if(exception != null){
			throw exception;
		}
		
		return userSourceInfos;
	}

	
	@Override
	protected FriendItem fetchOwnContact() throws Exception {
		
		Bundle params = new Bundle();
		params.putString("large_pic", "true");
		FriendItem userProfile;
		try {
			userProfile = ZteApp.getInstance().getQweiboAdapter().loadComment(params);
		} catch (Exception e) {
			// Only refresh-token or access-token codes bring up the re-authentication prompt; any
			// other failure is passed on unchanged, with no retry here.
			if(e instanceof AdapterException && 
					(ZteApp.getInstance().getQweiboAdapter().isRefreshTokenInvalid(((AdapterException)e).getErrorCode()) ||
					QweiboRequestAdapter.isAccessTokenInvalid(((AdapterException)e).getErrorCode()))){
				Intent intent = new Intent(context, QweiboAuthActivity.class);
				MiscUtils.showNotification(context, context.getString(R.string.reAuthenticationQweiboAccount), intent, 2, context.getString(R.string.accessTokenExpired));
				throw new Exception(context.getString(R.string.accessTokenExpired));  
			}else{
				throw e;
			}
		}
		return userProfile;
	}

}
