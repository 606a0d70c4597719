/*
 * Handles the camera option of a bottom-sheet dialog. When some app can handle IMAGE_CAPTURE, it
 * recreates an empty pic_capture.jpg in the cache directory, stores its FileProvider Uri in
 * activity.pendingPhotoUri and starts the capture with request code 200, so the photo lands at
 * that Uri. If no camera app exists or the file cannot be made, it calls clearFileCallback
 * instead, and also shows a not-enough-memory toast when the file failed.
 */
package app.webshell;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

import net.brimelin.cmatch.R;

public final class CameraClickListener implements View.OnClickListener {

  public final WebShellActivity activity;

  public final BottomSheetDialog dialog;

  @Override
  public final void onClick(View view) {
    try {
      final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      if (intent.resolveActivity(activity.getPackageManager()) != null) {
        File file = null;
        try {
          final File cDir = activity.getCacheDir();
          cDir.mkdirs();
          file = new File(cDir, "pic_capture.jpg");
          // Deleting and recreating the file makes each capture start from an empty file.
          if (file.exists()) {
            file.delete();
          }
          file.createNewFile();
        } catch (Exception ex) {
          ex.printStackTrace();
          file = null;
        }
        if (file != null) {
          activity.pendingPhotoUri = FileProvider.getUriForFile(activity, "net.brimelin.cmatch", file);
          intent.putExtra("output", activity.pendingPhotoUri);
          activity.startActivityForResult(intent, 200);
        } else {
          activity.clearFileCallback();
          Toast.makeText(activity, R.string.not_enough_memory, Toast.LENGTH_SHORT).show();
        }
      } else {
        activity.clearFileCallback();
      }
    } catch (Exception ex2) {
      ex2.printStackTrace();
    }
    dialog.hide();
  }

  public CameraClickListener(final WebShellActivity activity, final BottomSheetDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
}
