/*
 * Calls clearFileCallback on the activity whenever the dialog is dismissed, so closing the sheet
 * without a choice still clears the pending file callback.
 */
package app.webshell;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {

  public final WebShellActivity activity;

  @Override
  public final void onDismiss(DialogInterface dialog) {
    activity.clearFileCallback();
  }

  public DismissListener(final WebShellActivity activity) {
    this.activity = activity;
  }
}
