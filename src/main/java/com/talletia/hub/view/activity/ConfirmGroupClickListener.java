/*
 * Confirm-button handler for the unbind dialog in ZteMultiBindActivity: it holds the adapter,
 * member list and contact captured when the dialog was built, and on click unbinds them through
 * the activity, then closes the dialog.
 */
package com.talletia.hub.view.activity;

import android.view.View;

import com.talletia.main.adapter.FriendCheckAdapter;
import com.talletia.main.model.ContactEntry;

import java.util.List;

final class ConfirmGroupClickListener implements View.OnClickListener {

	final ZteMultiBindActivity activity;

	private final int position;
	private final FriendCheckAdapter contactGroup;
	private final List members;
	private final ContactEntry account;
	
	
	
	ConfirmGroupClickListener(ZteMultiBindActivity activity, int position,
            FriendCheckAdapter contactGroup, List members, ContactEntry account) {
        super();
        this.activity = activity;
        this.position = position;
        this.contactGroup = contactGroup;
        this.members = members;
        this.account = account;
    }

    @Override
	public void onClick(View view) {
		// The unbind runs before the dismissal, so the dialog stays up until unbindSocialContacts
		// returns.
		this.activity.unbindSocialContacts(contactGroup, members, account);
		this.activity.confirmDialog.dismiss();
	}

}
