package com.talletia.hub.view.activity;

import android.os.Handler;
import android.os.Message;

import com.talletia.hub.adapter.data.AccountOption;

import java.util.concurrent.Callable;

/**
 * Runs performSync off the UI thread and reports the result to the handler: what 1 means failure,
 * what 2 means success.
 */
final class SyncAccountTask implements Callable {

	final SyncAvatarAccountOptionActivity activity;
	private String accountType;
	private Handler handler;
	
	public SyncAccountTask(SyncAvatarAccountOptionActivity activity, Handler handler,
            String accountType) {
        super();
        this.activity = activity;
        this.handler = handler;
        this.accountType = accountType;
    }

    /**
     * On failure no cache is dropped and false is returned. On success the matching option's cache
     * is marked unbound before the handler is told.
     */
    private Boolean syncAccount() {
		try {
		    SyncAvatarAccountOptionActivity.removeAccountRawContacts(activity, this.accountType);
		} catch (Exception e) {
		    Message msg = new Message();
		    msg.what = 1;
		    handler.sendMessage(msg);
		    return false;
		}
		// mark the option matching the account type as unbound
		if("com.talletia.android.sync.sina".equals(accountType)){
			((AccountOption)activity.options.get(0)).accountName=null;
		}else if("com.talletia.android.sync.tencent".equals(accountType)){
			((AccountOption)activity.options.get(1)).accountName=null;
			
		}else if("com.talletia.android.sync.facebook".equals(accountType)){
			((AccountOption)activity.options.get(0)).accountName=null;
		}else if("com.talletia.android.sync.twitter".equals(accountType)){
			((AccountOption)activity.options.get(1)).accountName=null;
		}
		
		
		// Sent after the cache is cleared, so the handler never sees stale cached data.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
		
		return true;
	}
	
	@Override
	public Object call() {
        return syncAccount();
	}

}
