/*
 * Runs a contact bind as a Callable and reports the result to a Handler. It sends message code 4
 * on success and 5 if any step throws, the codes SingleBindHandler treats as bind succeeded and
 * bind failed.
 */
package com.talletia.hub.view.activity;

import android.os.Handler;
import android.os.Message;

import com.talletia.hub.service.ContactManager;

import java.util.concurrent.Callable;

final class BindContactCallable implements Callable<Boolean> {
	final SingleBindActivity activity;
	
	private Handler handler;
	
	public BindContactCallable(SingleBindActivity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
	}
	
	/* binds the selected contact and reports the result to the handler. */
	private Boolean bindContact() {
		// The order matters: the account's raw contacts are removed and the selected SNS raw
		// contact is cleaned before the new binding is saved. The contact name is read only after
		// that. An exception at any step skips the rest.
		try {
			SingleBindActivity.removeAccountRawContacts(activity);
			ContactManager.cleanDeleteSnsRawContact(activity, activity.selectedItem.id, activity.accountType);
			SingleBindActivity.saveBoundContact(activity);
			activity.contactName = ContactManager.getContactNameByContactId(activity.contactId);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 5;
			handler.sendMessage(msg);
			return false;
		}
		Message msg = new Message();
		msg.what = 4;
		handler.sendMessage(msg);
		return true;
	}

	@Override
	public final Boolean call() {
		return bindContact();
	}
}
