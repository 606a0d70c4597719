package webshell;

import android.content.Context;

import net.brimelin.common.FirstLaunchReceiver;

/** Reads the install details from the connected referrer service and keeps them as the utm cookie. */
public final class InstallReferrerTask implements Runnable {
    public final u1.b_2 listener;
    public final u1.a_2 client;
    public final Context context;

    public InstallReferrerTask(u1.b_2 listener, u1.a_2 client, Context context) {
        this.listener = listener;
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {
        c6.c_2 details;
        try {
            details = client.getInstallReferrer();
        } catch (Exception e) {
            // The service failed: finish without the marker so that a later launch asks again.
            e.printStackTrace();
            listener.finish(true);
            return;
        }
        FirstLaunchReceiver.saveReferrerCookie(context, details);
        listener.finish(false);
    }
}
