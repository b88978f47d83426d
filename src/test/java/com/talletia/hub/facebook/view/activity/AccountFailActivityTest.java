package com.talletia.hub.facebook.view.activity;

import org.robolectric.shadows.ShadowToast;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.hub.view.activity.AccountFailActivity;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(ZteTestRunner.class)
public class AccountFailActivityTest {

    private AccountFailActivity accountFailActivity;

    /**
     * Builds the activity and runs onCreate with no saved state, then expects the latest
     * toast to carry the single-account message.
     */
    @Test
    public void should_show_error_toast_when_on_create() {
        accountFailActivity = Robolectric.buildActivity(AccountFailActivity.class).create().get();

        Assert.assertEquals(accountFailActivity.getString(R.string.sync_only_one_account),
                ShadowToast.getTextOfLatestToast());
    }

}
