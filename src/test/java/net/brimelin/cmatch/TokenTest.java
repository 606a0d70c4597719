/*
 * Tests that a page start writes the stored messaging token into the base site's cookie as
 * fcm_token and then clears the fcm_token_updated flag, and that with no stored token one is first
 * requested from FirebaseMessaging and stored. Each test starts from a launched MainActivity once
 * the token request made by the launch has finished on initExecutor, so that request cannot
 * overwrite the prefs a test sets.
 */
package net.brimelin.cmatch;

import static net.brimelin.cmatch.ShellTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import net.brimelin.common.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messaging token reaches the site as a cookie on every page start. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    MainActivity activity;
    FirebaseMessaging messaging;
    SharedPreferences prefs;

    @Before
    public void launch() throws Exception {
        activity = ShellTest.launch(new Intent()).get();
        messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        // The token that the launch asked for is stored by now.
        messaging.initExecutor.submit(() -> null).get();
        prefs = AppUtils.getPrefs(activity);
    }

    String cookieOnPageStart() throws InterruptedException {
        activity.webViewClient.onPageStarted(activity.webView, "https://localhost", null);
        // Setting the cookie happens in the background; String.valueOf turns a missing cookie into
        // the text null, so the check does not throw before the cookie exists.
        await(() -> String.valueOf(CookieManager.getInstance().getCookie("https://localhost")).contains("fcm_token="));
        return CookieManager.getInstance().getCookie("https://localhost");
    }

    @Test
    public void aPageStartHandsTheStoredTokenToTheSite() throws Exception {
        // commit writes at once, so the page start reads tok-1 and the set flag.
        prefs.edit().putString("fcm_token", "tok-1").putBoolean("fcm_token_updated", true).commit();
        assertEquals("fcm_token=tok-1", cookieOnPageStart());
        // Handing the token to the site clears the updated flag, which can happen after the cookie
        // is set.
        await(() -> !prefs.getBoolean("fcm_token_updated", true));
    }

    @Test
    public void withoutAStoredTokenOneIsRequestedFirst() throws Exception {
        prefs.edit().remove("fcm_token").commit();
        // The requested token will be tok-9; it must be used for the cookie and stored, with the
        // updated flag left false.
        messaging.setToken("tok-9");
        assertEquals("fcm_token=tok-9", cookieOnPageStart());
        assertEquals("tok-9", prefs.getString("fcm_token", null));
        assertFalse(prefs.getBoolean("fcm_token_updated", true));
    }
}
