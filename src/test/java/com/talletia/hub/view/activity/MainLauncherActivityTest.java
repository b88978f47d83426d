/*
 * Robolectric tests of the launcher's first-run flow. The openLastPage helper starts the launcher
 * through AppStart and checks that the three-page guide keeps the start button hidden until the
 * last page. It then returns the launcher, and each test goes on from there. Each test drives the
 * agreement checkbox and the start button. It then checks the "use_first_time" preference, whether
 * the launcher finishes, and which activity the shadow records as started next. The first test
 * also launches a second time, to show that the saved flag skips the guide.
 */
package com.talletia.hub.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.talletia.framework.AppStart;
import com.talletia.framework.ZteTestRunner;
import com.talletia.hub.R;
import com.talletia.main.view.activity.MainFragmentActivity;

@RunWith(ZteTestRunner.class)
public class MainLauncherActivityTest {

    /** Turns the guide to its last page, where the start button and agreement show. */
    private static MainLauncherActivity openLastPage() {
        MainLauncherActivity launcher = AppStart.launch().get();
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.viewpager);
        // The guide must have exactly 3 pages, so that index 2 below is the last one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, launcher.startButton.getVisibility());
        // Passing false jumps straight to the page without a scroll animation. idleMainLooper then
        // runs the queued page-change work that shows the button and the agreement row.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, launcher.startButton.getVisibility());
        assertEquals(View.VISIBLE, launcher.agreementLayout.getVisibility());
        return launcher;
    }

    /**
     * First run: the guide, the agreement page from the link, then start with the box ticked
     * saves the flag and opens the main screen; the next launch goes straight there.
     */
    @Test
    public void firstRunGuideAgreementAndStart() {
        MainLauncherActivity launcher = openLastPage();

        launcher.findViewById(R.id.user_agreement_link).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof UserAgreementDialog && agreement.isShowing());
        // The WebView is taken as child 0 of the dialog's content frame, so this line relies on
        // the dialog setting the WebView as its root view.
        WebView page = (WebView) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(page).getLastLoadedUrl());
        agreement.dismiss();

        // Ticking the box is what turns the button's text from the exit string into the start
        // string.
        launcher.agreementBox.performClick();
        assertEquals(launcher.getString(R.string.start), launcher.startButton.getText().toString());
        launcher.startButton.performClick();
        // The default passed is true, so reading false proves that the start click wrote the flag
        // as false.
        assertFalse(launcher.getSharedPreferences("zte_social_club_session", 0)
                .getBoolean("use_first_time", true));
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

        MainLauncherActivity again = AppStart.launch().get();
        // A null pager shows that the second launch never put the guide into its view hierarchy.
        assertNull(again.findViewById(R.id.viewpager));
        assertTrue(again.isFinishing());
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Start without the agreement ticked exits, saves nothing and opens nothing. */
    @Test
    public void startWithoutAgreementExits() {
        MainLauncherActivity launcher = openLastPage();
        assertEquals(launcher.getString(R.string.exit), launcher.startButton.getText().toString());

        launcher.startButton.performClick();

        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // With a default of true, reading true shows that the flag was not cleared.
        assertTrue(launcher.getSharedPreferences("zte_social_club_session", 0)
                .getBoolean("use_first_time", true));
    }
}
