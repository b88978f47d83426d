/*
 * Refreshes the owner's recent Qweibo posts on the device's contact entry as one step of the
 * shared sync. syncContact checks that a sync is due and that the session is valid, then fetches
 * posts and writes them to the raw contact and, on newer platforms, to its stream items. Token and
 * fetch problems come out as AccessTokenException. getMarker, advanceMarker and resetMarker read,
 * raise and clear a status counter in ZteApp.qweiboSyncParamsManager.
 */
package com.talletia.hub.Qweibo.sync;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.mblog.Qweibo.QweiboRequestAdapter;
import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.SyncHandler;
import com.talletia.hub.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public final class QweiboSyncAdapter extends SyncHandler {

	@Override
	public void init(Context context) {
		// Records the current time under qweibo_latest_sync_status_time in the private session
		// preferences; commit writes it before returning.
		long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences settings = context.getSharedPreferences("zte_social_club_session", 0);
        android.content.SharedPreferences.Editor edit = settings.edit();
        edit.putLong("qweibo_latest_sync_status_time", currentTimeMillis);
        edit.commit();
	}

	@Override
	public boolean canSync() {
		return ZteApp.qweiboSyncParamsManager.syncUpdateEnabled;
	}

	@Override
	public boolean syncContact(Context context, AccountInfo ownerUserInfo, Account account, boolean isFullSync) {
		boolean succeeded = false;
		// An incremental sync returns false when the status sync is not due, while a full sync
		// always goes on.
		if ( !ZteApp.qweiboSyncParamsManager.shouldSyncStatus() && !isFullSync) {
			return false;
		}
		boolean isValid = ZteApp.mQweibo.isSessionValid();
		if (!isValid) {
			// prompting;
			Intent intent = new Intent(context, QweiboAuthActivity.class);
			MiscUtils.showNotification(context, context.getString(R.string.reAuthenticationQweiboAccount), intent, 2, context.getString(R.string.accessTokenExpired));
			throw new AccessTokenException(context.getString(R.string.accessTokenExpired));
		}
		// get posts from qweibo
		List<Microblog> messages = new ArrayList<Microblog>();
		
		Bundle params = new Bundle();
		params.putString("pageflag", "0");
		params.putString("pagetime", "0");
		
		// A full sync asks for five posts and an incremental one asks only for the latest.
		if(isFullSync == true){
			params.putString("reqnum", "5");
		}else{
			params.putString("reqnum", "1");
		}
		
		params.putString("lastid", "0");
		params.putString("name", ownerUserInfo.getServerContactId());
		params.putString("type", "3");
		params.putString("contenttype", "0");
		
		try {
			messages = ZteApp.getInstance().getQweiboAdapter()
					.loadFavorites(params);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures that are not adapter errors are wrapped with the fetch-failed text followed
			// by the cause's message.
			if(e instanceof AdapterException == false){
				throw new AccessTokenException(context.getString(R.string.getTencentWeiboPostsFailed)+e.getMessage());
			}
			// An adapter error with any other code is only logged. messages stays the empty list,
			// so the check below then throws the posts-empty exception.
			if ( ZteApp.getInstance().getQweiboAdapter().isRefreshTokenInvalid(
					((AdapterException)e).getErrorCode()) || 
					QweiboRequestAdapter.isAccessTokenInvalid(((AdapterException)e).getErrorCode()) ) {
				Intent intent = new Intent(context, QweiboAuthActivity.class);
				MiscUtils.showNotification(context, context.getString(R.string.reAuthenticationQweiboAccount), intent, 2, context.getString(R.string.accessTokenExpired));
				throw new AccessTokenException(context.getString(R.string.accessTokenExpired));  
			}
		}
		if (messages.isEmpty()) {
			throw new AccessTokenException(context.getString(R.string.tencentWeiboPostsEmpty));  
		} else {
			// update microblog and profile stream, in case something new.
			ownerUserInfo.statuses = messages;
			succeeded = ContactManager.updateStatusMessagesForRawContact(
					context, ownerUserInfo);
			// Stream item updates run only on API level 15 and above; on older devices only the
			// status messages are written.
			if (Build.VERSION.SDK_INT >= 15) {
				ContactManager.updateStreamItems(context, ownerUserInfo,
						account.name, account.type, isFullSync);
			}
		}
		// The result is the outcome of the raw contact update; every other path has already
		// returned false or thrown.
		return succeeded;
	}

	@Override
	public int getMarker() {
		return ZteApp.qweiboSyncParamsManager.statusSyncMarker;
	}

	@Override
	public void resetMarker() {
		ZteApp.qweiboSyncParamsManager.statusSyncMarker = 0;
	}

	@Override
	public void advanceMarker() {
		ZteApp.qweiboSyncParamsManager.statusSyncMarker++;
	}

}
