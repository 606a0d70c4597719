package app.webshell;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class PickImageClickListener implements View.OnClickListener {

  public final MainActivity2 activity;

  public final BottomSheetDialog dialog;

  @Override
  public final void onClick(View view) {
    final MainActivity2 activity = this.activity;
    final Dialog dialog = this.dialog;
    activity.openImagePicker();
    dialog.hide();
  }

  public PickImageClickListener(final MainActivity2 activity, final BottomSheetDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
}
