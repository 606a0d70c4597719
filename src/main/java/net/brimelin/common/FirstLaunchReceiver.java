/*
 * Fetches the install referrer once per install and stores it as a utm cookie for the base domain.
 * fetchInstallReferrer does nothing while the InstallReferrer_done marker file exists. Setup code
 * 0 hands the listener and client to InstallReferrerTask on a new thread, code 2 ends the
 * connection and writes the marker, and code 1 ends it without the marker so a later broadcast
 * retries. saveReferrerCookie keeps a referrer made only of letters, digits, underscores and
 * hyphens as it is; any other referrer is reduced to its source, medium and campaign values joined
 * by slashes and Base64-encoded.
 */
package net.brimelin.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import com.android.installreferrer.api.InstallReferrerClientImpl;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import dates.DateUtils;

import webshell.InstallReferrerTask;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import net.brimelin.cmatch.R;

public class FirstLaunchReceiver extends BroadcastReceiver {

    /**
     * Static and synchronized, so concurrent broadcasts check the marker and start connections one
     * at a time; the marker itself is only written later, from finish.
     */
    public static synchronized void fetchInstallReferrer(final Context context) {
        try {
            final File referrerSentFile = new File(context.getFilesDir(), "InstallReferrer_done");
            if (!referrerSentFile.exists()) {
                final InstallReferrerClientImpl referrerClient = new InstallReferrerClientImpl(context);
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    // Tears the client down by writing its fields directly, then writes the marker
                    // unless retryLater is true. Exceptions during teardown are printed and do not
                    // stop the marker from being written.
                    public final void finish(boolean retryLater) {
                        // End the connection to the referrer service
                        try {
                            referrerClient.clientState = 3;
                            if (referrerClient.serviceConnection != null) {
                                Log.isLoggable("InstallReferrerClient", Log.VERBOSE);
                                referrerClient.applicationContext.unbindService(referrerClient.serviceConnection);
                                referrerClient.serviceConnection = null;
                            }
                            referrerClient.service = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!retryLater) {
                            try {
                                new File(context.getFilesDir(), "InstallReferrer_done").createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        // Codes other than 0, 1 and 2 fall through, leaving the connection open
                        // and no marker written.
                        switch (responseCode) {
                            case 0:
                                Thread thread = new Thread(new InstallReferrerTask(this, referrerClient, context));
                                thread.setPriority(Thread.MAX_PRIORITY);
                                thread.start();
                                break;
                            case 2:
                                finish(false);
                                break;
                            case 1:
                                finish(true);
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveReferrerCookie(Context context, ReferrerDetails response) {
        try {
            String referrer = response.originalBundle.getString("install_referrer");
            // A referrer made only of letters, digits, underscores and hyphens skips this block
            // and is stored unchanged; anything else must contain the source key or no cookie is
            // set.
            if (!referrer.matches("^[a-zA-Z0-9_-]*$")) {
                final String SOURCE = context.getString(R.string.utm_source_key);
                final String MEDIUM = context.getString(R.string.utm_medium_key);
                final String CAMPAIGN = context.getString(R.string.utm_campaign_key);
                if (referrer.contains(SOURCE)) {
                    // maxQueries counts the parts to collect, for example 3 when the source,
                    // medium and campaign keys all appear, and it ends the loop once reached.
                    int maxQueries = 1;
                    if (referrer.contains(MEDIUM)) {
                        if (referrer.contains(CAMPAIGN)) maxQueries = 3;
                        else maxQueries = 2;
                    }
                    StringBuilder normalized = new StringBuilder();
                    // Splits on the ampersand between query parameters.
                    String[] queries = referrer.split("\\u0026");
                    Set<Integer> indexesParsed = new HashSet<Integer>();

                    // Parsed entries are collected as source/medium/campaign; the scan restarts after each hit
                    for (int i = 0; i < queries.length && indexesParsed.size() != maxQueries; i++) {
                        if (indexesParsed.contains(i)) continue;
                        String query = queries[i];
                        if (query.contains(SOURCE)) {
                            String param = extractParamValue(query);
                            if (param != null) {
                                normalized = new StringBuilder(param);
                            }
                            indexesParsed.add(i);
                            // Setting i to -1 restarts the scan at index 0 after each hit, so
                            // order in the referrer does not matter. With source key s, medium m
                            // and campaign c, the referrer m=b&s=a&c=x first skips m=b because
                            // nothing is collected yet. It takes a at index 1, then b at index 0,
                            // then x, giving a/b/x. Indexes already parsed are skipped, so each
                            // part is used once.
                            i = -1;
                        } else if (normalized.toString().isEmpty()) {
                            continue;
                        } else if (query.contains(MEDIUM)) {
                            String param = extractParamValue(query);
                            if (param != null) {
                                normalized.append("/").append(param);
                            }
                            indexesParsed.add(i);
                            i = -1;
                        } else if (query.contains(CAMPAIGN) && indexesParsed.size() == 2) {
                            String param = extractParamValue(query);
                            if (param != null) {
                                normalized.append("/").append(param);
                            }
                            indexesParsed.add(i);
                            i = -1;
                        }

                    }
                    referrer = normalized.toString();
                    referrer = Base64.encodeToString(referrer.getBytes(), Base64.DEFAULT);
                    // Base64.DEFAULT inserts line breaks; replace removes every newline, not just
                    // the trailing one.
                    while (referrer.endsWith("\n")) {
                        referrer = referrer.replace("\n", "");
                    }
                    while (referrer.endsWith("=")) {
                        referrer = referrer.substring(0, referrer.length() - 1);
                    }
                    // Dropping the padding and mapping plus to hyphen and slash to underscore
                    // gives the URL-safe alphabet; for example, a/b/c encodes as YS9iL2M= and is
                    // stored as YS9iL2M.
                    referrer = referrer.replace("+", "-").replace("/", "_");
                } else {
                    referrer = null;
                }
            }
            if (referrer != null) {
                // The cookie is secure and httponly, with its expiry string from
                // DateUtils.expiryDate(30); flush then persists it to disk.
                String newCookie = "utm=" + referrer + "; Domain=" + context.getString(R.string.base_url) + "; Expires=" + DateUtils.expiryDate(30) + "; secure; httponly";
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(context.getString(R.string.base_url), newCookie);
                cookieManager.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the text between the first and second equals signs: k=v gives v, k=v=w gives v, and
     * both k and k= give null because split drops trailing empty parts.
     */
    public static String extractParamValue(String param) {
        String[] values = param.split("=");
        if (values.length > 1) {
            return values[1];
        }
        return null;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        fetchInstallReferrer(context);
    }

}
