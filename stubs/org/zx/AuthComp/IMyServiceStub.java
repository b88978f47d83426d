/*
 * Stand-in for the binder of another app's bound account service (org.zx.AuthComp), which can't
 * be had here: a plain in-process service object that answers the account info it was given.
 * Tests bind it to the action "org.zx.AuthComp.IMyService".
 */
package org.zx.AuthComp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class IMyServiceStub extends Binder implements IMyService {

	private static final String DESCRIPTOR = "org.zx.AuthComp.IMyService";

	private final String mobile;
	private final String email;
	private final String uid;

	/**
	 * Answers for the given account; a null value leaves its field out.
	 */
	public IMyServiceStub(String mobile, String email, String uid) {
		this.mobile = mobile;
		this.email = email;
		this.uid = uid;
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * The service behind the binder, or null when the binder is not this stand-in.
	 */
	public static IMyService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface local = obj.queryLocalInterface(DESCRIPTOR);
		return local instanceof IMyService ? (IMyService) local : null;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public String getAccountInfo() {
		if (mobile == null && email == null && uid == null) {
			return null;
		}
		JSONObject info = new JSONObject();
		try {
			info.put("mobile", mobile);
			info.put("email", email);
			info.put("uid", uid);
		} catch (JSONException e) {
			return null;
		}
		return info.toString();
	}
}
