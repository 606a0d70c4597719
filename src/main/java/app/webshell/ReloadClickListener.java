package app.webshell;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {

  public final MainActivity2 activity;

  @Override
  public final void onClick(View view) {
    final MainActivity2 activity = this.activity;
    if (!activity.webViewClient.loading) {
      activity.webView.reload();
    }
  }

  public ReloadClickListener(final MainActivity2 activity) {
    this.activity = activity;
  }
}
