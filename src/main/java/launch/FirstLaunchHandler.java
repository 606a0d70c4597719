/*
 * Starts the install referrer fetch for the given context.
 */
package launch;

import android.content.Context;

import net.brimelin.common.FirstLaunchReceiver;

public final class FirstLaunchHandler {
    public void handle(Context context) {
        FirstLaunchReceiver.fetchInstallReferrer(context);
    }
}
