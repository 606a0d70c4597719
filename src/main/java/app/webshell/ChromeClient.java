/*
 * Connects WebView page events to the activity: load progress drives the progress bar, and a file
 * input request is parked in the activity's fileCallback before the chooser listener runs. Its
 * three fields are filled by WebShellActivity.loadPage, and both callbacks need them set first.
 */
package app.webshell;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.core.CursorCallback;

import net.brimelin.common.AppWebViewClient;

public final class ChromeClient extends WebChromeClient {

  public CursorCallback listener;

  public ProgressBar progressBar;

  public AppWebViewClient webViewClient;

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    // The bar shows while the page loads and hides once it is complete.
    progressBar.setProgress(newProgress);
    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                   FileChooserParams fileChooserParams) {
    // The web view client's context must be the WebShellActivity, which loadPage sets.
    final WebShellActivity activity = (WebShellActivity) webViewClient.context;
    // An earlier request still waiting gets null before the new one is kept.
    activity.clearFileCallback();
    activity.fileCallback = filePathCallback;
    listener.execute();
    // Returning true tells the WebView that filePathCallback will be answered later.
    return true;
  }
}
