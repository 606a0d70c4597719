/*
 * Handles the gallery option of the bottom sheet: it asks the activity to open its image picker
 * and then hides the dialog, leaving the result to the activity.
 */
package app.webshell;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class PickImageClickListener implements View.OnClickListener {

  public final WebShellActivity activity;

  public final BottomSheetDialog dialog;

  @Override
  public final void onClick(View view) {
    activity.openImagePicker();
    dialog.hide();
  }

  public PickImageClickListener(final WebShellActivity activity, final BottomSheetDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
}
