/*
 * Runs once the referrer service is connected: it reads the details, stores them through
 * FirstLaunchReceiver.saveReferrerCookie, and then tells the listener how it went. The listener is
 * told finish(true) when reading fails and finish(false) after the details are saved, so a failed
 * read leaves nothing stored.
 */
package webshell;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClientImpl;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import net.brimelin.common.FirstLaunchReceiver;

/** Reads the install details from the connected referrer service and keeps them as the utm cookie. */
public final class InstallReferrerTask implements Runnable {
    public final InstallReferrerStateListener listener;
    public final InstallReferrerClientImpl client;
    public final Context context;

    public InstallReferrerTask(InstallReferrerStateListener listener, InstallReferrerClientImpl client, Context context) {
        this.listener = listener;
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {
        ReferrerDetails details;
        try {
            details = client.getInstallReferrer();
        } catch (Exception e) {
            // The service failed: finish without the marker so that a later launch asks again.
            e.printStackTrace();
            listener.finish(true);
            return;
        }
        FirstLaunchReceiver.saveReferrerCookie(context, details);
        // The flag is set only after the cookie is saved, so a failure while saving leaves it
        // unset.
        listener.finish(false);
    }
}
