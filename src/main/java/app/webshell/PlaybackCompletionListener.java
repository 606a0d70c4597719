/*
 * Releases a player once it has finished, and clears the bridge's reference only when it still
 * points to that player, so a newer player started meanwhile is kept.
 */
package app.webshell;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

  public final BillingBridge bridge;

  public PlaybackCompletionListener(final BillingBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void onCompletion(MediaPlayer finished) {
    finished.release();
    if (bridge.player == finished) {
      bridge.player = null;
    }
  }
}
