/*
 * Tests the WebView shell MainActivity: which URL a launch or new intent loads, the splash,
 * progress and error views, link routing in webViewClient, back handling, and what resume and
 * pause do. It also holds helpers that other test classes import: launch, await, and fakes for
 * WebResourceRequest and WebResourceError. TimersShadow replaces the WebView shadow for this
 * class, so pauseTimers and resumeTimers leave a static flag that tests can read.
 */
package net.brimelin.cmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import net.brimelin.common.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The site shell: open, links, load errors, back, new intents, resume and pause. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShellTest.TimersShadow.class)
public class ShellTest {

    /** Records WebView's process-wide timers, which Robolectric does not. */
    @Implements(WebView.class)
    public static class TimersShadow extends ShadowWebView {
        /**
         * Static because the timers are process-wide, not per WebView; nothing resets it between
         * tests, so a test must drive it into the state it checks.
         */
        static boolean paused;

        @Implementation
        protected void pauseTimers() {
            paused = true;
        }

        @Implementation
        protected void resumeTimers() {
            paused = false;
        }
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        // setup() runs create, start and resume, so the activity has issued its first load when
        // returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs the main looper until the background work is done, at most 5 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Checks once before idling, so a condition that is already true costs nothing; otherwise
        // up to 500 rounds of idling and a 10 ms sleep, about 5 s, before failing.
        boolean finished = done.getAsBoolean();
        for (int i = 0; i < 500 && !finished; i++) {
            // Idling runs what background threads posted to the main looper; the sleep gives those
            // threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            finished = done.getAsBoolean();
        }
        assertTrue(finished);
    }

    static String loaded(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    static WebResourceRequest request(String url) {
        // A dynamic proxy answers only getUrl and returns null for every other method; for a
        // primitive return such as isForMainFrame that makes the proxy throw NullPointerException,
        // so the code under test may only call getUrl.
        return (WebResourceRequest) Proxy.newProxyInstance(ShellTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    static WebResourceError error(int code) {
        // Carries only an error code and a fixed description; the error view shows the code as
        // text.
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR";
            }
        };
    }

    @Test
    public void launchLoadsTheSiteWithTheSplashUntilThePageFinishes() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        // A plain launch loads the base URL, and the splash stays until onPageFinished.
        assertEquals("https://localhost", loaded(activity));
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        assertEquals(View.GONE, activity.errorLayout.getVisibility());

        activity.webViewClient.onPageFinished(activity.webView, "https://localhost");
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
    }

    @Test
    public void launchOpensTheIntentsDataOrItsCta() {
        // The data of a VIEW intent, or else a cta extra, decides the first URL.
        assertEquals("https://localhost/news",
                loaded(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/news"))).get()));
        assertEquals("https://localhost/promo",
                loaded(launch(new Intent().putExtra("cta", "https://localhost/promo")).get()));
    }

    @Test
    public void progressBarFollowsLoading() {
        MainActivity activity = launch(new Intent()).get();
        activity.chromeClient.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        activity.chromeClient.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void linksToOtherHostsOpenThroughAChooserAndHttpBecomesHttps() {
        MainActivity activity = launch(new Intent()).get();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/x"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // Registering a browser for the link gives the chooser a target to pin.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);

        assertTrue(activity.webViewClient.shouldOverrideUrlLoading(activity.webView, "https://other.example/x"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://other.example/x", target.getDataString());
        // The target is pinned to the resolved browser's package, while the WebView stays on the
        // base page.
        assertEquals("org.browser", target.getPackage());
        assertEquals("https://localhost", loaded(activity));

        // An http link on the base host is loaded in the WebView as https and reported as handled.
        assertTrue(activity.webViewClient.shouldOverrideUrlLoading(activity.webView, "http://localhost/a"));
        assertEquals("https://localhost/a", loaded(activity));
    }

    @Test
    public void handleUrlRules() {
        MainActivity activity = launch(new Intent()).get();
        // No app opens the link: it is dropped, nothing is started.
        assertTrue(activity.webViewClient.handleUrl(false, activity.webView, "https://nobody.example/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No host, or https on the base host: the WebView's own answer stands.
        assertFalse(activity.webViewClient.handleUrl(false, activity.webView, "about:blank"));
        // Host comparison ignores case, so LOCALHOST is the base host; false leaves the load to
        // the WebView, so loaded still shows the base URL.
        assertFalse(activity.webViewClient.handleUrl(false, activity.webView, "https://LOCALHOST/b"));
        assertEquals("https://localhost", loaded(activity));
    }

    @Test
    public void aLoadErrorShowsItsCodeAndATapReloads() {
        MainActivity activity = launch(new Intent()).get();
        activity.webViewClient.onReceivedError(activity.webView, request("https://localhost/"), error(-2));
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        assertEquals("-2", activity.errorCodeText.getText().toString());
        // The failed page's finish does not hide the error.
        activity.webViewClient.onPageFinished(activity.webView, "https://localhost/");
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());

        // While a load is in progress a tap does nothing; with loading false the same tap reloads
        // once.
        activity.webViewClient.loading = true;
        activity.errorLayout.performClick();
        assertEquals(0, shadowOf(activity.webView).getReloadInvocations());
        activity.webViewClient.loading = false;
        activity.errorLayout.performClick();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void errorsFromOtherHostsChangeNothing() {
        MainActivity activity = launch(new Intent()).get();
        // An error for a resource on another host, here a script, neither shows the view nor sets
        // hasError.
        activity.webViewClient.onReceivedError(activity.webView, request("https://cdn.example/a.js"), error(-2));
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        assertFalse(activity.webViewClient.hasError);
    }

    @Test
    public void backGoesBackInTheWebHistoryElseFinishes() {
        MainActivity activity = launch(new Intent()).get();
        // With history the back press goes back in the WebView; without it the activity finishes.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewIntentLoadsItsUrlUnlessItIsShown() {
        ActivityController<MainActivity> controller = launch(new Intent());
        MainActivity activity = controller.get();
        // Finishing the first page hides the splash, so the checks below show whether a new intent
        // brings it back.
        activity.webViewClient.onPageFinished(activity.webView, "https://localhost");

        // This VIEW intent is treated as the page already shown, so the splash stays hidden.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/")));
        assertEquals(View.GONE, activity.splashLayout.getVisibility());

        // A different URL is loaded and the splash shows again until that page finishes.
        controller.newIntent(new Intent().putExtra("cta", "https://localhost/sale"));
        assertEquals("https://localhost/sale", loaded(activity));
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
    }

    @Test
    public void resumeClearsTheBadgeAndNotificationsAndPauseStopsTimers() {
        ActivityController<MainActivity> controller = launch(new Intent());
        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, new Notification());
        // A posted notification and a non-zero count give resume something to clear.
        MyFirebaseMessagingService.badgeCount = 3;

        // Pause must pause the timers; resume must resume them, zero the badge count and cancel
        // every notification.
        controller.pause();
        assertTrue(TimersShadow.paused);
        controller.resume();
        assertFalse(TimersShadow.paused);
        assertEquals(0, MyFirebaseMessagingService.badgeCount);
        assertEquals(0, shadowOf(manager).size());
    }
}
