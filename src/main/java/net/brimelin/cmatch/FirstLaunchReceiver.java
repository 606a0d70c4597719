/*
 * Forwards every received broadcast's context to one shared FirstLaunchHandler, ignoring which
 * intent arrived.
 */
package net.brimelin.cmatch;

import launch.FirstLaunchHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class FirstLaunchReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance Android creates reuses this one handler.
     */
    public static final FirstLaunchHandler firstLaunchHandler = new FirstLaunchHandler();

    @Override
    public final void onReceive(Context context, Intent intent) {
        firstLaunchHandler.handle(context);
    }
}
