/*
 * Removes the contacts of one synced account type as a Callable, so it can run off the UI thread,
 * and reports to the caller's Handler. If removal throws, it sends what=1 and returns false;
 * otherwise it clears the account name on the matching row of the activity's items, sends what=2
 * and returns true.
 */
package com.talletia.hub.view.activity;

import android.os.Handler;
import android.os.Message;

import com.talletia.hub.adapter.data.AccountOption;

import java.util.concurrent.Callable;

final class RemoveAccountTask 
  implements Callable
{
  final AccountOptionActivity activity;
  private Handler handler;
  private String accountType;
  
  public RemoveAccountTask(AccountOptionActivity accountOptionActivity, Handler handler, String accountType)
  {
    this.activity = accountOptionActivity;
    this.handler = handler;
    this.accountType = accountType;
  }

  private Boolean removeAccount() {
    try {
      AccountOptionActivity.removeAccountContacts(this.activity, this.accountType);
    } catch (Exception e) {
      Message msg1 = new Message();
      msg1.what = 1;
      this.handler.sendMessage(msg1);
      return Boolean.valueOf(false);
    }
    // Sina and Facebook both clear item 0, Tencent and Twitter item 1; any other type clears
    // nothing yet still sends what=2 and returns true.
    if ("com.talletia.android.sync.sina".equals(this.accountType)) {
      ((AccountOption)this.activity.items.get(0)).accountName = null;
    }
    else if ("com.talletia.android.sync.tencent".equals(this.accountType)) {
      ((AccountOption)this.activity.items.get(1)).accountName = null;
    }
    else if ("com.talletia.android.sync.facebook".equals(this.accountType)) {
      ((AccountOption)this.activity.items.get(0)).accountName = null;
    }
    else if ("com.talletia.android.sync.twitter".equals(this.accountType)) {
      ((AccountOption)this.activity.items.get(1)).accountName = null;
    }
    Message msg2 = new Message();
    msg2.what = 2;
    this.handler.sendMessage(msg2);
    return Boolean.valueOf(true);
  }

  @Override
  public Object call() {
    return removeAccount();
  }
}
