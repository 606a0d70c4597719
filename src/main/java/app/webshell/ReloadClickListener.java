/*
 * Reloads the activity's WebView on click unless its WebViewClient reports a load in progress, so
 * taps made while a page is still loading are ignored.
 */
package app.webshell;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {

  public final WebShellActivity activity;

  @Override
  public final void onClick(View view) {
    if (!activity.webViewClient.loading) {
      activity.webView.reload();
    }
  }

  public ReloadClickListener(final WebShellActivity activity) {
    this.activity = activity;
  }
}
