/*
 * Checks the share-app entry on the "more" tab of MainFragmentActivity. When the snsshare package
 * is not installed, the entry starts ShareActivity. Its text and picture buttons each start a
 * chooser that wraps an ACTION_SEND intent, and its back button finishes it. After a PackageInfo
 * for that package is installed in the shadow package manager, a new main activity sends the entry
 * to that package's SnsUpdateStatusActivity, with the app name and a show_other flag.
 */
package com.talletia.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.talletia.framework.StandIn;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;

/**
 * Sharing the app from the settings tab: through the other share app when it is installed, else
 * through ShareActivity and the system chooser.
 */
@RunWith(ZteTestRunner.class)
public class ShareActivityTest {

    /**
     * The Robolectric application, used for string resources and for its package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void shares_the_app_text_or_hands_it_to_the_installed_share_app() {
        MainFragmentActivity main = settings();
        StandIn.tap(main.findViewById(R.id.shareAppToFriends));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());

        // The intent the main activity tried to start is used to build ShareActivity, so the
        // activity gets the same extras.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        StandIn.tap(share.findViewById(R.id.share_text_btn));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser intent carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_app_content), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());

        // The picture share runs with external storage reported as mounted; the text share has
        // already finished the earlier instance, so a new one is built for each button.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        StandIn.tap(share.findViewById(R.id.share_pic_btn));
        send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        StandIn.tap(share.findViewById(R.id.back_btn));
        assertTrue(share.isFinishing());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.talletia.snsshare";
        shadowOf(app.getPackageManager()).installPackage(other);
        // A new main activity is built after the install; its click then starts the installed
        // package's activity instead of ShareActivity.
        main = settings();
        main.findViewById(R.id.shareAppToFriends).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.talletia.snsshare.SnsUpdateStatusActivity", next.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), next.getStringExtra("appShowName"));
        assertTrue(next.getBooleanExtra("show_other", false));
    }

    /**
     * Builds the main activity, switches its TabHost to the "more" tab, idles the looper so the
     * tab content exists, then clears the starts recorded during setup so getNextStartedActivity
     * returns only what the next click starts.
     */
    private static MainFragmentActivity settings() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
        ShadowLooper.idleMainLooper();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }
}
