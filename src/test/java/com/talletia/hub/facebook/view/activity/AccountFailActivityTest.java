package com.talletia.hub.facebook.view.activity;

import com.xtremelabs.robolectric.shadows.ShadowToast;
import com.talletia.hub.R;
import com.talletia.hub.view.activity.AccountFailActivity;

import org.junit.Assert;

public class AccountFailActivityTest {

    private AccountFailActivity accountFailActivity;

    /**
     * Creates the activity directly and runs onCreate with no saved state, then expects the latest
     * toast to carry the single-account message.
     */
    public void should_show_error_toast_when_on_create() {
        accountFailActivity = new AccountFailActivity();
        accountFailActivity.onCreate(null);

        Assert.assertEquals(accountFailActivity.getString(R.string.sync_only_one_account),
                ShadowToast.getTextOfLatestToast());
    }

}
