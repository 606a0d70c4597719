// Stand-in for the Play Billing Library: reading the store's response bundles.
package internal;

import android.os.Bundle;
import android.util.Log;

import billing.SkuEntry;

import java.util.List;

public final class ResponseUtils {
    /** The processors of this device. */
    public static final int flags = Runtime.getRuntime().availableProcessors();

    /** RESPONSE_CODE: 0 when missing, ERROR (6) without a bundle or for a value that is no int. */
    public static int getResponseCode(Bundle bundle, String tag) {
        // The tag is never used and nothing is logged here, whereas the library logs a warning
        // under the tag for a missing bundle or a response code that is not an int.
        if (bundle == null) return 6;
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) return 0;
        return code instanceof Integer ? (Integer) code : 6;
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        if (bundle == null) return "";
        Object message = bundle.get("DEBUG_MESSAGE");
        return message instanceof String ? (String) message : "";
    }

    public static void logVerbose(String tag, String message) {
        if (Log.isLoggable(tag, Log.VERBOSE)) Log.v(tag, message);
    }

    /** The extra parameters of a product-details query. */
    public static Bundle skuDetailsExtraParams(String clientKey, String accountId, String clientVersion,
                                               String offerId, List<SkuEntry> skus) {
        Bundle bundle = new Bundle();
        bundle.putString("playBillingLibraryVersion", clientVersion);
        if (clientKey != null) bundle.putString("clientKey", clientKey);
        if (accountId != null) bundle.putString("accountName", accountId);
        if (offerId != null) bundle.putString("offerId", offerId);
        return bundle;
    }
}
