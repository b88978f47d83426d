/*
 * Adds the id given to the constructor to a contacts group named after the current account's
 * provider, creating the group when needed; as a Runnable it can be run on another thread or
 * handler.
 */
package com.talletia.hub.view.activity;

import android.accounts.AccountManager;

import com.talletia.hub.R;
import com.talletia.hub.dataaccess.ContactGroupHelper;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;

final class CreateGroupRunnable implements Runnable {
	
	final ZteMultiBindActivity activity;
	private final long groupId;
	
	CreateGroupRunnable(ZteMultiBindActivity activity, long groupId) {
		this.activity = activity;
		this.groupId = groupId;
	}

	public void run() {
		try {
			SourceProvider provider = AccountFactory.getProvider(activity.accountDomain);
			// The group name is the groupName string resource with the provider's title filled
			// into its placeholder.
			String groupName = String.format(activity.getString(R.string.groupName), provider.getTitle());
			// The group is found or created for the activity's account type, and the returned
			// group id is then used for the membership step.
			int resultGroupId = ContactGroupHelper.ensureGroupId(AccountManager.get(activity), activity.getContentResolver(), groupName,
					activity.accountType);
			ContactGroupHelper.ensureGroupMembership(activity.getContentResolver(), this.groupId, resultGroupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
