/*
 * Keeps navigation to the configured base host inside the WebView, upgrading http to https, and
 * hands links to any other host to an external app through a chooser. onPageStarted clears
 * hasError and queues a TokenTask; onReceivedError sets hasError only for base-host requests;
 * onPageFinished then calls pageCallback only if no such error occurred. The context and webView
 * fields must be set before use, because handleUrl and onReceivedError dereference context and the
 * https reload goes through the webView field.
 */
package net.brimelin.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import callbacks.PageCallback;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.webshell.BackgroundExecutor;

import java.util.List;

import net.brimelin.cmatch.R;

import fcm.TokenTask;

public class AppWebViewClient extends WebViewClient {
    public static final int NO_FLAGS = 0;

    public final BackgroundExecutor executor = new BackgroundExecutor();
    public Context context;
    public boolean loading;
    public PageCallback pageCallback;
    public Boolean hasError = false;
    public WebView webView;

    /**
     * Returns true to cancel the WebView's own navigation. The incoming result, which is the
     * superclass default, is returned for null urls, urls without a host, base-host urls not
     * containing http:, and whenever an exception is caught.
     */
    public final boolean handleUrl(boolean result, final View webView, String url) {
        try {
            if (url != null) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String host = uri.getHost();
                    if (uri.getHost() != null)
                        if (!host.equalsIgnoreCase(context.getString(R.string.base_url))) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // Verify that the intent will resolve to an activity
                            List<ResolveInfo> infos = webView.getContext().getPackageManager().queryIntentActivities(intent, NO_FLAGS);
                            if (infos.isEmpty()) {
                                // When no activity can open the link, it is swallowed: nothing is
                                // launched and the WebView does not load it.
                                return true;
                            }
                            // The intent is pinned to the first resolving package that is not this
                            // app; if every match is this app, no package is set.
                            for (ResolveInfo info : infos) {
                                if (info == null) continue;
                                if (info.activityInfo == null) continue;
                                if (info.activityInfo.packageName == null) continue;
                                if (!info.activityInfo.packageName.contentEquals(context.getPackageName())) {
                                    intent.setPackage(info.activityInfo.packageName);
                                    break;
                                }
                            }
                            // Let the user pick the app that opens the external link
                            webView.getContext().startActivity(Intent.createChooser(intent, "Select"));
                            return true;
                        } else {
                            if (url.contains("http:")) {
                                this.webView.loadUrl(url.replace("http:", "https:"));
                                return true;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // loading is cleared even when an error was recorded; only the callback is skipped.
        loading = false;
        if (hasError) {
            return;
        }
        if (pageCallback != null) {
            pageCallback.onPageLoaded();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        hasError = false;
        loading = true;
        try {
            // Each page start submits a new TokenTask built from this client; a failure to submit
            // is only printed.
            executor.execute(new TokenTask(this, context, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request == null) return;
        if (request.getUrl() == null) return;
        if (request.getUrl().getHost() == null) return;
        String baseHost = context.getString(R.string.base_url);
        // Errors from other hosts are ignored. Both main-frame and subresource failures on the
        // base host mark the page as failed.
        if (request.getUrl().getHost().equalsIgnoreCase(baseHost)) {
            hasError = true;
            if (pageCallback == null) return;
            // The code 100 and an empty description are kept when error is null or the device is
            // below API 23.
            int code = 100;
            String description = "";
            if (error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                code = error.getErrorCode();
                if (error.getDescription() != null)
                    description = error.getDescription().toString();
            }
            pageCallback.onPageError(code, description);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest request) {
        // On API 24 and later, the request's URL string is handed to the same path as the older
        // overload below.
        return handleUrl(super.shouldOverrideUrlLoading(webView, request.getUrl().toString()), webView, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        return handleUrl(super.shouldOverrideUrlLoading(webView, url), webView, url);
    }
}
