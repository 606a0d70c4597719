/*
 * A Pair whose first is the context and whose second is the web view.
 */
package fcm;

import android.content.Context;
import android.util.Pair;
import android.webkit.WebView;

/** The context and web view that a requested messaging token is handed to. */
public final class TokenReceiver extends Pair<Context, WebView> {
    public TokenReceiver(Context context, WebView webView) {
        super(context, webView);
    }
}
