/*
 * Sets the messaging token as a cookie for the site's base URL and resets the token store's
 * updated flag. The work is posted to the web view so that it runs on that view's thread, whatever
 * thread run is called on.
 */
package webshell;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import dates.DateUtils;

import net.brimelin.cmatch.R;
import net.brimelin.common.AppUtils;

/** Hands the messaging token to the site as the fcm_token cookie, on the web view's thread. */
public final class TokenRegistrationTask implements Runnable {
    public final Context context;
    public final String token;
    public final WebView webView;

    public TokenRegistrationTask(Context context, String token, WebView webView) {
        this.context = context;
        this.token = token;
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.post(() -> {
            String baseUrl = context.getString(R.string.base_url);
            CookieManager cookieManager = CookieManager.getInstance();
            // The cookie is sent only over HTTPS, is hidden from page scripts and expires 30 days
            // from now.
            cookieManager.setCookie(baseUrl, "fcm_token=" + token + "; Domain=" + baseUrl + "; Expires="
                    + DateUtils.expiryDate(30) + "; secure; httponly");
            // flush writes the cookie to storage at once instead of waiting.
            cookieManager.flush();
            // The flag is cleared only after the cookie is written.
            AppUtils.FcmTokenStore.setTokenUpdated(context, false);
        });
    }
}
