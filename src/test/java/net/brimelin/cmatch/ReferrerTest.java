/*
 * Tests the install-referrer path. On first launch the app binds to the Play Store's referrer
 * service, played here by ReferrerStore, turns the referrer into a utm cookie for the base site
 * and writes the InstallReferrer_done marker; the store's broadcast and later launches must not
 * query again. Referrer normalisation is checked directly through
 * FirstLaunchReceiver.saveReferrerCookie and extractParamValue, and the package-replaced broadcast
 * must set app_updated.
 */
package net.brimelin.cmatch;

import static net.brimelin.cmatch.ShellTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;

import com.android.installreferrer.api.ReferrerDetails;

import java.io.File;
import java.util.List;

import net.brimelin.common.AppUtils;
import net.brimelin.common.FirstLaunchReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.ReferrerStore;

/** The install referrer becomes the utm cookie; an app update sets app_updated. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    Application app;
    /**
     * Its existence means the referrer was fetched; tests wait for it, or check it stays absent
     * when the service cannot be reached.
     */
    File marker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        marker = new File(app.getFilesDir(), "InstallReferrer_done");
    }

    /** Delivers the broadcast to the manifest's receivers for it, as the system does. */
    void broadcast(Intent intent) throws Exception {
        // setPackage limits resolution to this app's manifest receivers; exactly one must answer,
        // and it is built by class name and called directly on the test thread.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent.setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, intent);
    }

    static String cookie() {
        return CookieManager.getInstance().getCookie("https://localhost");
    }

    String cookieFor(String referrer) {
        // Cookies are cleared first so that a null result means this referrer set none.
        CookieManager.getInstance().removeAllCookies(null);
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        FirstLaunchReceiver.saveReferrerCookie(app, new ReferrerDetails(details));
        return cookie();
    }

    @Test
    public void theFirstLaunchKeepsTheReferrerAsTheUtmCookie() throws Exception {
        ReferrerStore store = new ReferrerStore("utm_source=google&utm_medium=cpc&utm_campaign=spring");
        // Binding to the Play Store's referrer service now connects to store.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService"), store);
        ShellTest.launch(new Intent());
        await(marker::exists);
        assertEquals("utm=Z29vZ2xlL2NwYy9zcHJpbmc", cookie());

        // The store's broadcast, and another launch, ask it nothing more.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        ShellTest.launch(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // calls counts referrer queries: the broadcast and the second launch must add none.
        assertEquals(1, store.calls);
    }

    @Test
    public void withoutTheReferrerServiceTheNextLaunchTriesAgain() {
        // No service answers the bind here, so nothing is fetched: no marker and no cookie, which
        // leaves the next launch to ask again.
        ShellTest.launch(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(marker.exists());
        assertNull(cookie());
    }

    @Test
    public void referrerNormalisation() {
        // A plain token is kept as it is, only unknown key=value pairs give no cookie, and
        // utm_source, utm_medium and utm_campaign are encoded into one value.
        assertEquals("utm=abc_1", cookieFor("abc_1"));
        assertNull(cookieFor("foo=bar&x=y"));
        assertEquals("utm=Z29vZ2xl", cookieFor("utm_source=google"));
        assertEquals("utm=Z29vZ2xlL2NwYw", cookieFor("utm_medium=cpc&utm_source=google"));
        // A campaign without a medium is left out.
        assertEquals("utm=Z29vZ2xl", cookieFor("utm_source=google&utm_campaign=spring"));
    }

    @Test
    public void extractParamValueTakesTheTextAfterTheFirstEquals() {
        // The value ends at the second '=', so a=b=c gives b; no '=' at all, or nothing after it,
        // gives null.
        assertEquals("b", FirstLaunchReceiver.extractParamValue("a=b=c"));
        assertNull(FirstLaunchReceiver.extractParamValue("a"));
        assertNull(FirstLaunchReceiver.extractParamValue("a="));
    }

    @Test
    public void anAppUpdateSetsAppUpdated() throws Exception {
        // The system sends ACTION_MY_PACKAGE_REPLACED to this app after it is updated.
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppUtils.getPrefs(app).getBoolean("app_updated", false));
    }
}
