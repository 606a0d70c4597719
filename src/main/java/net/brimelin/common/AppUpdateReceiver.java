/*
 * Any broadcast delivered here sets the app_updated preference to true through
 * AppUtils.setAppUpdated.
 */
package net.brimelin.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.setAppUpdated(context, true);
    }
}
