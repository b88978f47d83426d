/*
 * Abstract base for screens that set up a social account as a local Android account. onCreate
 * wires the layout, the back and close buttons and the handler, calls the subclass's loadContent,
 * and then reads contactId. A subclass fills the account fields with setAccountInfo and then calls
 * createLocalAccount. That method reuses or creates the account, clears sync flags on dirty
 * contacts, adds a profile raw contact and enables sync. It then opens ZteMultiBindActivity when
 * contactId is 0, or calls onAccountCreated otherwise. As a ResultCallback, a type-0 progress
 * event calls onDataLoaded and a type-0 error posts message 0 to the handler.
 */
package com.talletia.hub.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.SyncSettings;
import com.talletia.hub.view.letter.ResultCallback;

import java.util.List;

public abstract class SelectSocialFriendsActivity extends Activity implements ResultCallback<Object> {

    private View waitingView;

    private Button emptyCancelButton;

    private View emptyView;

    protected String accountType;

    private String socialUserId;

    private String userName;

    /**
     * Set through setAccountInfo and stored as the profile contact's sns type.
     */
    public String sourceTag;

    private String sourceType;

    protected long contactId;

    private View backButton;

    private TextView progressText;

    private Account account;

    protected Handler handler;

    protected void onDataLoaded() {

    }

    @Override
    public final void onProgress(int type) {
        Log.v("SelectSocialFriendsByGroupActivity", "refreshView");
        // The waiting view is hidden for every progress type; only type 0 triggers onDataLoaded.
        waitingView.setVisibility(View.GONE);
        switch (type) {
        case 0:
            onDataLoaded();
            break;

        default:
            break;
        }

    }

    @Override
    public final void onError(Exception ex, int type) {
        switch (type) {
        case 0:
            // The error is passed as message 0 through the handler instead of being handled
            // inline.
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            break;
        default:
            break;
        }
    }

    @Override
    public void onResult(Object result, int type) {

    }

    /**
     * Must run before createLocalAccount, which reads userName, socialUserId and sourceTag.
     */
    protected final void setAccountInfo(String socialUserId, String userName, String sourceType,
            String value) {
        this.socialUserId = socialUserId;
        this.userName = userName;
        this.sourceType = sourceType;
        this.sourceTag = value;

    }

    protected void onAccountCreated() {

    }

    // 创建本地账号
    protected final void createLocalAccount() {
        Account[] accounts =
                AccountManager.get(this).getAccountsByType(accountType);
        // A new account is created only when none of this type exists; otherwise the first one
        // found is reused, whatever its name.
        if (accounts.length == 0) {
            String accountName = userName + "(" + getString(R.string.label) + ")";
            account = new Account(accountName, accountType);
            AccountManager.get(this).addAccountExplicitly(account, "TO DO", null);
        } else {
            account = accounts[0];
        }
        List<AccountInfo> dirtyContact = ContactManager.getDirtyContacts(this, account);
        // Dirty contacts of the account have their sync flags cleared before the profile contact
        // is added.
        if (dirtyContact.size() > 0) {
            // 清空同步标志
            ContactManager.clearSyncFlags(this, dirtyContact);

        }
        AccountInfo profileAccount =
                new AccountInfo(userName, null, null, null, null, null,
                        null, null, false, socialUserId, 0L, 0L, false);
        profileAccount.setSnsType(sourceTag);
        ContactManager.addProfileRawContact(this, account, profileAccount, 0L);

        ContactManager.setAccountContactsVisibility(this, account, true);

        // 默认同步
        ContentResolver.setSyncAutomatically(account, "com.android.contacts", true);
        ContentResolver.setSyncAutomatically(account, "com.talletia.content", true);
        String types = account.type;
        int freq = SessionPreferences.getSyncFrequency(SelectSocialFriendsActivity.this);
        SyncSettings syncService = new SyncSettings(SelectSocialFriendsActivity.this);
        syncService.applySyncFrequency(freq);
        // A contactId of 0 is the default when no contact was passed in.
        if (contactId == 0) {
            Intent intent = new Intent(this, ZteMultiBindActivity.class);
            // The name is rebuilt from userName, so it matches the account's name only when the
            // account was created in this call.
            intent.putExtra("ACCOUNT_NAME", userName + "(" + getString(R.string.label)
                    + ")");
            intent.putExtra("ACCOUNT_TYPE", accountType);
            intent.putExtra("from_login", true);
            startActivity(intent);
            finish();
        } else {
            onAccountCreated();
        }

    }

    protected final void showLoadError() {
        waitingView.setVisibility(View.GONE);
        TextView emptyTextView = (TextView) findViewById(R.id.empty_textview);
        emptyTextView.setText(R.string.GetSocialUserInfoError);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.social_friends_list);
        emptyView = findViewById(R.id.empty_data);
        emptyCancelButton = (Button) findViewById(R.id.empty_btncancel);
        waitingView = findViewById(R.id.waiting);
        progressText = (TextView) findViewById(R.id.progressTextView);
        progressText.setText(R.string.creatingLocalAccount);
        backButton = (View) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new SelectSocialFriendsBackClickListener(this));
        emptyCancelButton.setOnClickListener(new SelectSocialFriendsCloseClickListener(this));
        handler = new SelectSocialFriendsHandler(this);
        loadContent();
        // contactId is read after loadContent returns, so anything loadContent does synchronously
        // still sees contactId as 0.
        contactId = getIntent().getLongExtra("contactId", 0);
    }

    protected abstract void loadContent();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
