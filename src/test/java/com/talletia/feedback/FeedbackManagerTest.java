/*
 * Checks in Robolectric that FeedbackManager waits for the bound account service and then starts a
 * browser intent whose clientinfo query parameter decrypts to JSON holding the account and uid.
 * The shadow application returns a service stub for the bind intent, and the test drives the main
 * looper until the page intent appears.
 */
package com.talletia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.talletia.framework.ZteTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.zx.AuthComp.IMyServiceStub;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@RunWith(ZteTestRunner.class)
public class FeedbackManagerTest {

    /**
     * The account service is bound but not yet connected when feedback starts, so the manager
     * retries; once connected, the page opens with the encrypted device and account info.
     */
    @Test
    public void opensFeedbackPageWithEncryptedInfoAfterTheServiceConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Binding with this action and package yields the stub, which holds a mobile number, an
        // e-mail and a uid.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("org.zx.AuthComp.IMyService").setPackage("org.zx.AuthComp"), new ComponentName("org.zx.AuthComp", "Service"),
                new IMyServiceStub("13800000000", "someone@example.com", "uid-42"));

        // The settings screen hands its activity to the manager.
        new FeedbackManager(Robolectric.buildActivity(Activity.class).setup().get()).startFeedback();
        // Nothing starts right away, because the service connection hasn't been delivered yet.
        assertEquals(null, shadowApp.getNextStartedActivity());

        // Running the main looper delivers the service connection to the manager.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = null;
        // Polls up to 50 times at 100 ms, about five seconds, running the main looper each time so
        // retries posted to it execute; if no page is started, page stays null and the next line
        // throws.
        for (int i = 0; i < 50 && page == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowApp.getNextStartedActivity();
        }

        assertEquals("android.intent.action.ume.browser", page.getAction());
        String url = page.getData().toString();
        assertTrue(url, url.contains("/feedback/?clientinfo="));
        // Decrypts with DES in ECB mode with PKCS5 padding, using the same key bytes the page
        // parameter is expected to be encrypted with.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("PLACEHOLDER_DES_KEY".getBytes())));
        // Query decoding turns a Base64 '+' into a space, so spaces are turned back into '+'
        // before decoding.
        JSONObject info = new JSONObject(new String(cipher.doFinal(
                Base64.getDecoder().decode(page.getData().getQueryParameter("clientinfo").replace(' ', '+')))));
        // The mobile number wins over the e-mail as the account.
        assertEquals("13800000000", info.getString("account"));
        // The uid is passed through unchanged from the service stub.
        assertEquals("uid-42", info.getString("uid"));
    }
}
