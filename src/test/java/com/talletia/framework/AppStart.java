package com.talletia.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.talletia.hub.R;
import com.talletia.hub.view.activity.MainLauncherActivity;
import com.talletia.main.view.activity.MainFragmentActivity;
import com.talletia.stubs.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The start: runs the app in Robolectric (ZteApp through ZteTestRunner, the stand-in server,
 * MainLauncherActivity and whatever it opens) and writes a PNG of each screen under
 * target/screens. Run with {@code mvn -B test -Dtest=AppStart}; tests use its helpers.
 */
@RunWith(ZteTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Opens the launcher as the system would: created, started, resumed and shown. The stand-in
     * server, which ZteTestRunner starts before the app, is already serving.
     */
    public static ActivityController<MainLauncherActivity> launch() {
        StandInServer.start();
        ActivityController<MainLauncherActivity> controller =
                Robolectric.buildActivity(MainLauncherActivity.class).setup();
        // Runs what creation and resume posted, so the first screenshot shows the screen's data.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Opens the activity the given one started last, or null when it started none. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second call sees the next started activity.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's root view into target/screens/NAME.png. */
    public static File screenshot(View root, String name) throws Exception {
        // A window not yet laid out has zero size. The 480x800 fallback keeps createBitmap from
        // rejecting a zero width or height.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Five levels up from this class file is the build directory, also when -Dbuild.dir moves it.
        File file = Paths.get(ClassLoader.getSystemResource("com/talletia/framework/AppStart.class").toURI())
                .resolve("../../../../../screens/" + name + ".png").normalize().toFile();
        // For classes in target/test-classes this is target/screens/NAME.png. It needs the class
        // as a file, not inside a jar.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
        return file;
    }

    @Test
    public void start() throws Exception {
        MainLauncherActivity launcher = launch().get();
        screenshot(launcher, "launcher");
        ((ViewPager) launcher.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // Index 2 is the third page, set without the scroll animation. Idling lets it lay out
        // before the screenshot.
        ShadowLooper.idleMainLooper();
        screenshot(launcher, "launcher-page3");
        launcher.findViewById(R.id.user_agreement_box).performClick();
        launcher.findViewById(R.id.start_btn).performClick();
        // follow gives null when nothing was started, and the screenshot below would then throw.
        MainFragmentActivity main = follow(launcher, MainFragmentActivity.class);
        screenshot(main, "main");
        // A dialog over the main screen would cover the tabs, so it is captured and dismissed
        // first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screenshot(dialog.getWindow().getDecorView(), "main-dialog");
            dialog.dismiss();
        }
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        for (String tag : new String[] { "notice", "me", "more" }) {
            tabs.setCurrentTabByTag(tag);
            // Each tab switch is idled so that tab's content is drawn before its screenshot.
            ShadowLooper.idleMainLooper();
            screenshot(main, "main-" + tag);
        }
    }
}
