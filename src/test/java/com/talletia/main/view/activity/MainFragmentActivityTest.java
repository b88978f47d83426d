/*
 * Checks MainFragmentActivity's own behaviour without a server: switching among its four tabs, the
 * quit confirmation on back, and the account-error dialog shown when a system account has no
 * stored token. open builds the activity and idles the main looper so posted work has run before
 * any assertion. Each later tab click or dialog button is followed by another idle for the same
 * reason.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.support.v4.app.Fragment;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;

@RunWith(ZteTestRunner.class)
public class MainFragmentActivityTest {

    private static MainFragmentActivity open() {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Idling after setup runs what the activity posted, such as fragment transactions, before
        // callers inspect it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Each tab shows its own fragment and detaches the others; back asks before quitting. */
    @Test
    public void tabsSwitchFragmentsAndBackAsksToQuit() {
        MainFragmentActivity activity = open();
        // tags and classes are parallel arrays indexed by tab position.
        String[] tags = { "update", "notice", "me", "more" };
        Class<?>[] classes = { HomeFragment.class, NoticeFragment.class, UserStatusFragment.class,
                SettingsFragment.class };
        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        // The order 1, 2, 3 and then 0 makes every tab, including the first, get reached by a
        // click after another tab was active.
        for (int i : new int[] { 1, 2, 3, 0 }) {
            tabs.getChildTabViewAt(i).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(classes[i], activity.getSupportFragmentManager().findFragmentByTag(tags[i]).getClass());
            for (int j = 0; j < tags.length; j++) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tags[j]);
                // Each tag must be added exactly when it belongs to the clicked tab. A tag with no
                // fragment yet counts as not added.
                assertEquals(tags[j], i == j, fragment != null && fragment.isAdded());
            }
        }

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.quit_app_prompt),
                ((TextView) activity.quitDialog.findViewById(R.id.txt_confirmmsg)).getText().toString());
        // Cancel dismisses the dialog and keeps the activity. A second back shows the prompt
        // again, and confirm finishes the activity.
        activity.quitDialog.findViewById(R.id.alertdialog_btn_cancel).performClick();
        assertFalse(activity.quitDialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.quitDialog.findViewById(R.id.alertdialog_btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * An account in the system without its token stored shows the account-error dialog instead
     * of the tabs; with the token stored the tabs show; clearing the accounts brings the tabs.
     */
    @Test
    public void accountWithoutTokenShowsErrorDialog() {
        AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
        // A Sina sync account together with a stored sina_access_token lets the tabs build with no
        // error dialog.
        shadowOf(manager).addAccount(new Account("user", "com.talletia.android.sync.sina"));
        RuntimeEnvironment.getApplication().getSharedPreferences("zte_social_club_session", 0).edit()
                .putString("sina_access_token", "token").commit();
        MainFragmentActivity withToken = open();
        assertNull(withToken.initErrorDialog);
        assertTrue(withToken.findViewById(android.R.id.tabhost) != null);

        RuntimeEnvironment.getApplication().getSharedPreferences("zte_social_club_session", 0).edit()
                .remove("sina_access_token").commit();
        // The same account without its token shows the dialog with init_date_exception and leaves
        // tabManager null.
        MainFragmentActivity activity = open();
        assertTrue(activity.initErrorDialog.isShowing());
        assertEquals(activity.getString(R.string.init_date_exception),
                ((TextView) activity.initErrorDialog.findViewById(R.id.txt_confirmmsg)).getText().toString());
        assertNull(activity.tabManager);

        // Confirming removes every account of the Sina type and then builds the tabs once the
        // looper has run.
        activity.initErrorDialog.findViewById(R.id.alertdialog_btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, manager.getAccountsByType("com.talletia.android.sync.sina").length);
        assertFalse(activity.initErrorDialog.isShowing());
        assertTrue(activity.tabManager != null);
    }
}
