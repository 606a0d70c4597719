/*
 * Runs bridge work off the caller's thread; kind 1 starts playback of the named sound, and any
 * other kind does nothing.
 */
package task;

import app.webshell.BillingBridge;

public final class BridgeTask implements Runnable {

  public final BillingBridge bridge;
  public final String name;
  // 1 plays the sound of that name
  public final int kind;

  public BridgeTask(BillingBridge bridge, String name, int kind) {
    this.bridge = bridge;
    this.name = name;
    this.kind = kind;
  }

  @Override
  public void run() {
    if (kind == 1) {
      try {
        bridge.startPlayback(name);
      } catch (Exception e) {
        // An unknown or unplayable sound is skipped.
        e.printStackTrace();
      }
    }
  }
}
