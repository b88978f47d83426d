/*
 * Receives the callbacks for the account service bind made by FeedbackManager. It copies the
 * account JSON the service returns into DeviceInfo's shared static fields, then sets the manager's
 * connected flag, which startFeedback polls before it builds the feedback URL.
 */
package com.talletia.feedback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.zx.AuthComp.IMyServiceStub;

final class AccountServiceConnection implements ServiceConnection {
	final FeedbackManager manager;

	AccountServiceConnection(FeedbackManager feedback) {
		this.manager = feedback;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder service) {
		Log.i("FeedbackSDK","account onServiceConnected ");
		manager.accountService = IMyServiceStub.asInterface(service);
		try {
			String info = manager.accountService.getAccountInfo();
			// A null reply sets an empty account but leaves any uid stored earlier in place.
			if (info == null) {
				DeviceInfo.setAccount("");
			} else {
				try {
					String mobile = null;
					String email = null;
					String uid = null;
					JSONObject object = new JSONObject(info);
					if (object.has("mobile")) {
						mobile = object.getString("mobile");
					}
					if (object.has("email")) {
						email = object.getString("email");
					}
					if (object.has("uid")) {
						uid = object.getString("uid");
					}
					String account = null;
					// Mobile wins over email, and if neither key is present the account becomes
					// null.
					if (mobile != null) {
						account = mobile;
					} else {
						account = email;
					}
					DeviceInfo.setAccount(account);
					DeviceInfo.setUid(uid);
				} catch (JSONException localJSONException) {
					localJSONException.printStackTrace();
				}
			}
		} catch (RemoteException localRemoteException) {
			localRemoteException.printStackTrace();
		}
		// This is set even after a remote or JSON failure, so a waiting retry still goes ahead,
		// using whatever account data was already stored.
		this.manager.connected = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		Log.i("FeedbackSDK","account onServiceDisconnected ");
		manager.accountService = null;
		manager.connected = false;
	}
}

/*
 	When connected, account info including UID, E-mail and mobile is read
 	from the account service and stored in DeviceInfo.
 */
