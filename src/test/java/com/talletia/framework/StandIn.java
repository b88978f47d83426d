package com.talletia.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.talletia.hub.view.activity.ZteMultiBindActivity;
import com.talletia.stubs.server.StandInServer;

import java.util.function.BooleanSupplier;

/**
 * The stand-in server for tests, and waiting for the work the app does on its own threads and
 * posts back to the main looper.
 */
public final class StandIn {

    private StandIn() {
    }

    /** The running stand-in server (ZteTestRunner started it), with its state cleared. */
    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        // reset clears what an earlier test left, so each test starts from the same server state.
        server.reset();
        return server;
    }

    /**
     * Taps a view as a user can: it shows, has a height, and says something or, an image, shows one.
     */
    public static void tap(View view) {
        // Idles first, so pending layout and posted work settle before visibility and height are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Assert.assertTrue("not shown: " + view, view.isShown() && view.getHeight() > 0);
        // An ImageView passes by having a drawable; any other view must show some text.
        Assert.assertTrue("says nothing: " + view, view instanceof ImageView
                ? ((ImageView) view).getDrawable() != null : !words(view).isEmpty());
        view.performClick();
    }

    private static String words(View view) {
        // TextView subclasses such as Button end the walk here.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        String words = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Hidden children add nothing, so a group whose visible parts have no text fails tap.
            words += child.isShown() ? words(child) : "";
        }
        return words;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, since the app's own threads keep working while this
        // loop sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested after each idle and before the deadline, so one met at the
            // last moment still passes.
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app starts an activity of the given class, passing over others it starts
     * meanwhile, and returns its intent.
     */
    public static Intent awaitStarted(final Class<? extends Activity> type) {
        // An array, because the lambda can only capture effectively final locals.
        final Intent[] found = new Intent[1];
        await(type.getSimpleName() + " started", () -> {
            Intent next;
            // Drains started intents until one matches. Non-matching ones are consumed and gone
            // for later checks; once a match is found, later intents stay queued.
            while (found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component, such as implicit ones, never match.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the app to start the activity, then creates, starts and resumes it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, awaitStarted(type)).setup();
    }

    /**
     * Signs in on the network's auth screen as the stand-in's chosen user, then goes through its
     * friend-selection screen until the binding screen starts.
     */
    public static void signIn(Class<? extends Activity> auth, Intent screen, Class<? extends Activity> select) {
        // The auth screen is built straight from the given intent rather than waited for.
        Robolectric.buildActivity(auth, screen).setup();
        open(select);
        awaitStarted(ZteMultiBindActivity.class);
    }
}
