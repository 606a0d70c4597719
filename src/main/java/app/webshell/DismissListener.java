package app.webshell;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {

  public final MainActivity2 activity;

  @Override
  public final void onDismiss(DialogInterface dialog) {
    activity.clearFileCallback();
  }

  public DismissListener(final MainActivity2 activity) {
    this.activity = activity;
  }
}
