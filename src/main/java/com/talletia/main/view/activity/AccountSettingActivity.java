/*
 * Shows and controls sync for one account, taken from the launching intent's "account" extra.
 * There are two channels: contacts (the contacts provider authority) and status
 * ("com.talletia.content"). onResume copies the system auto-sync flags into the check boxes,
 * registers syncObserver for settings, pending and active changes, and redraws through
 * refreshSyncState. onPause unregisters it using the handle kept in statusChangeListener. The
 * static helpers take the activity and work on its account field: they request, cancel or toggle
 * sync, remove the account, or show the delete dialog, which onDestroy dismisses.
 */
package com.talletia.main.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.SyncStatusObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.util.MiscUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Show some operations about the account in the interface.
 */
@SuppressWarnings("deprecation")
public class AccountSettingActivity extends Activity {

	/**
	 * Set from the intent in onCreate; every ContentResolver and AccountManager call in this class
	 * uses it, so the activity finishes at once when it is null.
	 */
	Account account;
	/**
	 * Holds the delete-confirmation dialog created by showDeleteAccountDialog so onDestroy can
	 * dismiss it.
	 */
	Dialog dialog;

	/**
	 * One animator per channel, both loaded from the same resource. refreshSyncState starts it
	 * while syncing, cancels it while pending and ends it when idle.
	 */
	private ObjectAnimator contactsSyncAnimator;
	private ObjectAnimator statusSyncAnimator;
	/**
	 * Locale-aware date and time formats taken from the system settings in onCreate;
	 * formatSyncTime depends on them being set first.
	 */
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	/**
	 * Opaque handle returned by addStatusChangeListener in onResume; removeStatusChangeListener in
	 * onPause needs this exact object.
	 */
	private Object statusChangeListener;

	/**
	 * Turns epoch milliseconds into "date time" and inserts it into the setting_latest_sync_time
	 * string. A value of 0 means no sync time was stored, so it returns "" and the summary line
	 * stays blank.
	 */
	private String formatSyncTime(long lastSyncTime) {
		if (lastSyncTime != 0) {
			Date date = new Date();
			date.setTime(lastSyncTime);
			String lastTime = dateFormat.format(date) + " "
			        + timeFormat.format(date);
			return String.format(getString(R.string.setting_latest_sync_time),
			        lastTime);
		} else {
			return "";
		}
	}

	/**
	 * Reads the pending and active flags for both channels. For each channel, pending wins over
	 * active: pending shows the indicator with its animation stopped, active shows it spinning,
	 * and otherwise the indicator is hidden and the last sync time is shown. Finally the toolbar
	 * offers cancel while anything is pending or active, and sync-now when everything is idle.
	 */
	final void refreshSyncState() {
		boolean contactsPending = ContentResolver.isSyncPending(account,
		        ContactsContract.AUTHORITY);
		boolean contactsSyncing = ContentResolver.isSyncActive(account,
		        ContactsContract.AUTHORITY);
		boolean statusPending = ContentResolver.isSyncPending(account,
		        "com.talletia.content");
		boolean statusSyncing = ContentResolver.isSyncActive(account,
		        "com.talletia.content");

		if (contactsPending) {
			findViewById(R.id.syncContactsIndicator).setVisibility(View.VISIBLE);
			// cancel() stops the animation where it is, so a waiting channel shows a still
			// indicator.
			if (contactsSyncAnimator.isRunning()) {
				contactsSyncAnimator.cancel();
			}
			((TextView) findViewById(R.id.syncContactsSummary))
			        .setText(R.string.setting_sync_waiting);
		} else if (contactsSyncing) {
			findViewById(R.id.syncContactsIndicator).setVisibility(View.VISIBLE);
			// Starting only when not already running keeps repeated observer callbacks from
			// restarting the spin.
			if (contactsSyncAnimator.isRunning()) {
				// do nothing
			} else {
				contactsSyncAnimator.start();
			}
			((TextView) findViewById(R.id.syncContactsSummary))
			        .setText(R.string.setting_syncing);
		} else {
			findViewById(R.id.syncContactsIndicator).setVisibility(View.GONE);
			if (contactsSyncAnimator.isRunning()) {
				// end() jumps the animation to its final values before the indicator is hidden.
				contactsSyncAnimator.end();
			}
			long lastSyncTime;
			// Each known account type stores its last contacts sync time under its own key in the
			// "zte_social_club_session" preferences. Any other type gets 0, which formatSyncTime
			// turns into an empty summary.
			if ("com.talletia.android.sync.facebook".equals(account.type)) {
				SharedPreferences preferences = getSharedPreferences(
				        "zte_social_club_session", 0);
				lastSyncTime = preferences.getLong("facebook_latest_sync_contact_time", 0);
			} else if ("com.talletia.android.sync.twitter".equals(account.type)) {
				SharedPreferences preferences = getSharedPreferences(
				        "zte_social_club_session", 0);
				lastSyncTime = preferences.getLong("twitter_latest_sync_contact_time", 0);
			} else if("com.talletia.android.sync.tencent".equals(account.type)){
				SharedPreferences preferences = getSharedPreferences(
				        "zte_social_club_session", 0);
				lastSyncTime = preferences.getLong("qweibo_latest_sync_contact_time", 0);
			}else if("com.talletia.android.sync.sina".equals(account.type)) {
				SharedPreferences preferences = getSharedPreferences(
				        "zte_social_club_session", 0);
				lastSyncTime = preferences.getLong("sina_latest_sync_contact_time", 0);
			} else{
				
				lastSyncTime = 0;
			}
			((TextView) findViewById(R.id.syncContactsSummary))
			        .setText(formatSyncTime(lastSyncTime));
		}
		if (statusPending) {
			findViewById(R.id.syncStatusIndicator).setVisibility(View.VISIBLE);
			if (statusSyncAnimator.isRunning()) {
				statusSyncAnimator.cancel();
			}
			((TextView) findViewById(R.id.syncStatusSummary))
			        .setText(R.string.setting_sync_waiting);
		} else if (statusSyncing) {
			findViewById(R.id.syncStatusIndicator).setVisibility(View.VISIBLE);
			if (statusSyncAnimator.isRunning()) {
				// do nothing
			} else {
				statusSyncAnimator.start();
			}
			((TextView) findViewById(R.id.syncStatusSummary))
			        .setText(R.string.setting_syncing);
		} else {
			findViewById(R.id.syncStatusIndicator).setVisibility(View.GONE);
			if (statusSyncAnimator.isRunning()) {
				statusSyncAnimator.end();
			}
			long lastStatusSyncTime;
			// Same lookup as for contacts, but with the status-time keys, so each channel reports
			// its own last sync time.
			if ("com.talletia.android.sync.facebook".equals(account.type)) {
				SharedPreferences preferences = getSharedPreferences(
				        "zte_social_club_session", 0);
				lastStatusSyncTime = preferences.getLong("facebook_latest_sync_status_time", 0);
			} else if ("com.talletia.android.sync.twitter".equals(account.type)) {
				SharedPreferences preferences = getSharedPreferences(
				        "zte_social_club_session", 0);
				lastStatusSyncTime = preferences.getLong("twitter_latest_sync_status_time", 0);
			} else if("com.talletia.android.sync.tencent".equals(account.type)){
				SharedPreferences preferences = getSharedPreferences(
				        "zte_social_club_session", 0);
				lastStatusSyncTime = preferences.getLong("qweibo_latest_sync_status_time", 0);
			}else if("com.talletia.android.sync.sina".equals(account.type)){
				SharedPreferences preferences = getSharedPreferences(
				        "zte_social_club_session", 0);
				lastStatusSyncTime = preferences.getLong("sina_latest_sync_status_time", 0);
			} else{
				
				lastStatusSyncTime = 0;
			}
			
			((TextView) findViewById(R.id.syncStatusSummary))
			        .setText(formatSyncTime(lastStatusSyncTime));
		}

		// Example: contacts idle but status pending gives state 3, which shows cancel and hides
		// sync-now.
		if (contactsPending || contactsSyncing || statusPending
		        || statusSyncing) {
			updateToolbar(3);
		} else {
			updateToolbar(1);
		}

	}

	/**
	 * States 2 and 3 produce the same visibility in updateToolbar; refreshSyncState only ever
	 * passes 3 or 1.
	 */
	private static final int TOOLBAR_STATE_SYNC = 1;
	private static final int TOOLBAR_STATE_CANCEL = 2;
	private static final int TOOLBAR_STATE_DEL = 3;
	
	/**
	 * Swaps which of the two toolbar buttons is visible. Any value outside 1 to 3 leaves both as
	 * they were.
	 */
	private void updateToolbar(int status) {
		View cancelSync = findViewById(R.id.toolbar_cancel_sync);
		View syncNowOrCancelSync = findViewById(R.id.toolbar_sync_now);
		switch (status) {
		case TOOLBAR_STATE_SYNC:
			cancelSync.setVisibility(View.GONE);
			syncNowOrCancelSync.setVisibility(View.VISIBLE);
			break;
		case TOOLBAR_STATE_CANCEL:
			cancelSync.setVisibility(View.VISIBLE);
			syncNowOrCancelSync.setVisibility(View.GONE);
			break;
		case TOOLBAR_STATE_DEL:
			cancelSync.setVisibility(View.VISIBLE);
			syncNowOrCancelSync.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * When master sync is off, only a toast is shown. Otherwise an immediate sync is requested for
	 * each channel whose auto-sync flag is on, so channels the user unchecked are skipped.
	 */
	static void requestSyncNow(AccountSettingActivity activity) {
		if (!ContentResolver.getMasterSyncAutomatically()) {
			Toast.makeText(activity, R.string.setting_master_sync_disabled,
			        Toast.LENGTH_SHORT).show();
		} else {
			if (ContentResolver.getSyncAutomatically(activity.account,
			        ContactsContract.AUTHORITY)) {
				Bundle extras = new Bundle();
				ContentResolver.requestSync(activity.account,
				        ContactsContract.AUTHORITY, extras);
			}
			if (ContentResolver.getSyncAutomatically(activity.account,
			        "com.talletia.content")) {
				Bundle extras = new Bundle();
				ContentResolver.requestSync(activity.account,
				        "com.talletia.content", extras);
			}
		}
	}

	/**
	 * Uses the same per-channel auto-sync check as requestSyncNow before cancelling each
	 * authority.
	 */
	static void cancelSyncNow(AccountSettingActivity activity) {
		if (ContentResolver.getSyncAutomatically(activity.account,
		        ContactsContract.AUTHORITY)) {
			ContentResolver.cancelSync(activity.account,
			        ContactsContract.AUTHORITY);
		}
		if (ContentResolver.getSyncAutomatically(activity.account,
		        "com.talletia.content")) {
			ContentResolver.cancelSync(activity.account, "com.talletia.content");
		}
	}

	/**
	 * Both dialog listeners receive the activity. The dialog is stored on the activity so it can
	 * be dismissed in onDestroy.
	 */
	static void showDeleteAccountDialog(AccountSettingActivity activity) {
		activity.dialog = MiscUtils.createTwoButtonDialog(activity,
		        activity.getString(R.string.setting_delete_account_title),
		        activity.getString(R.string.setting_delete_account_prompt),
		        new AccountSettingDialogConfirmListener(activity),
		        new AccountSettingDismissListener(activity), null);
		activity.dialog.show();
	}

	static void toggleContactsSync(AccountSettingActivity activity) {
		CheckBox contactsCheckBox = (CheckBox) activity
		        .findViewById(R.id.syncContactsCheck);
		// The box is toggled first and its new state is then written to the system setting, so the
		// UI and the flag change together; onResume re-reads the flag later.
		contactsCheckBox.toggle();
		ContentResolver.setSyncAutomatically(activity.account,
		        ContactsContract.AUTHORITY, contactsCheckBox.isChecked());
	}

	static void toggleStatusSync(AccountSettingActivity activity) {
		CheckBox statusCheckBox = (CheckBox) activity
		        .findViewById(R.id.syncStatusCheck);
		statusCheckBox.toggle();
		ContentResolver.setSyncAutomatically(activity.account,
		        "com.talletia.content", statusCheckBox.isChecked());
	}

	/**
	 * Removal is asynchronous and AccountDeleteCallback receives the outcome. With a null handler,
	 * AccountManager runs the callback on the main thread.
	 */
	static void removeAccount(AccountSettingActivity activity) {
		AccountDeleteCallback callback = new AccountDeleteCallback(activity);
		AccountManager.get(activity).removeAccount(activity.account, callback,
		        null);
	}

	Handler handler = new Handler();

	/**
	 * Built with this activity so it can reach it when sync status changes; it is registered and
	 * unregistered in onResume and onPause.
	 */
	private SyncStatusObserver syncObserver = new AccountSyncObserver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_settings);
		

		// Without an account nothing on this screen can work, so the activity finishes and returns
		// before touching any view.
		account = getIntent().getParcelableExtra("account");
		if (account == null) {
			finish();
			return;
		}
		
		dateFormat = android.text.format.DateFormat.getDateFormat(this);
		timeFormat = android.text.format.DateFormat.getTimeFormat(this);

		ImageView accountIcon = (ImageView) findViewById(R.id.accountTypeIcon);
		TextView accountTypeTitle = (TextView) findViewById(R.id.accountTypeTitle);
		// Any type that is not matched above, not only the sina type, falls through to the sina
		// icon and title.
		if ("com.talletia.android.sync.facebook".equals(account.type)) {
			accountIcon.setImageResource(R.drawable.icon_fb);
			accountTypeTitle.setText(R.string.facebook_title_extra);
		} else if ("com.talletia.android.sync.twitter".equals(account.type)) {
			accountIcon.setImageResource(R.drawable.icon_tt);
			accountTypeTitle.setText(R.string.twitter_title_extra);
		} else if ("com.talletia.android.sync.tencent".equals(account.type)) {
			accountIcon.setImageResource(R.drawable.icon_qw);
			accountTypeTitle.setText(R.string.qweibo_title_extra);
		} else{
			accountIcon.setImageResource(R.drawable.icon_sina);
			accountTypeTitle.setText(R.string.sina_title_extra);
		}

		TextView accountName = (TextView) findViewById(R.id.accountName);
		accountName.setText(account.name);
		
		findViewById(R.id.back_btn).setOnClickListener(new AccountSettingBackClickListener(this));
		findViewById(R.id.matchFriendsLayout).setOnClickListener(new AccountSettingBindClickListener(this));
		findViewById(R.id.syncFrequencyLayout).setOnClickListener(
                new AccountSettingPreferencesClickListener(this));
		findViewById(R.id.toolbar_sync_now).setOnClickListener(new AccountSettingSyncClickListener(this));
		findViewById(R.id.toolbar_cancel_sync).setOnClickListener(new AccountSettingOption2ClickListener(this));
		findViewById(R.id.toolbar_delete_account).setOnClickListener(new AccountSettingOption3ClickListener(this));
		findViewById(R.id.syncContactsLayout).setOnClickListener(new AccountSettingOption4ClickListener(this));
		findViewById(R.id.syncStatusLayout).setOnClickListener(new AccountSettingOption5ClickListener(this));
		// Both animators come from the same resource and are each pointed at their own indicator.
		// The null checks guard only setTarget.
		contactsSyncAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.synchronizing);
		statusSyncAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.synchronizing);
		if (contactsSyncAnimator != null) {
			contactsSyncAnimator.setTarget(findViewById(R.id.syncContactsIndicator));
		}
		if (statusSyncAnimator != null) {
			statusSyncAnimator.setTarget(findViewById(R.id.syncStatusIndicator));
		}

	}
	
	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a showing dialog is not left attached to a destroyed
		// window.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so no sync callbacks arrive while the screen
		// is paused.
		ContentResolver.removeStatusChangeListener(statusChangeListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume because auto-sync flags can change while this screen is in the
		// background.
		CheckBox contactsCheckBox = (CheckBox) findViewById(R.id.syncContactsCheck);
		CheckBox statusCheckBox = (CheckBox) findViewById(R.id.syncStatusCheck);
		boolean contactsSyncAutomatically = ContentResolver
		        .getSyncAutomatically(account, ContactsContract.AUTHORITY);
		boolean statusSyncAutomatically = ContentResolver
		        .getSyncAutomatically(account, "com.talletia.content");
		contactsCheckBox.setChecked(contactsSyncAutomatically);
		statusCheckBox.setChecked(statusSyncAutomatically);
		// The mask covers settings, pending and active changes, so a toggle, a queued sync or a
		// running sync all call syncObserver.
		statusChangeListener = ContentResolver.addStatusChangeListener(
		        ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS
		                | ContentResolver.SYNC_OBSERVER_TYPE_PENDING
		                | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
		        syncObserver);
		// The observer only reports later changes, so the current state is drawn once right away.
		refreshSyncState();
	}

}
