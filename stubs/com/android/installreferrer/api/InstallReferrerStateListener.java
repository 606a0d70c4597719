// Stand-in for the Install Referrer library: the listener of the connection to the referrer service.
package com.android.installreferrer.api;

public abstract class InstallReferrerStateListener {
    /** 0 connected, 1 service unavailable, 2 feature not supported. */
    public abstract void onInstallReferrerSetupFinished(int responseCode);

    /**
     * The library's listener is an interface that has onInstallReferrerServiceDisconnected instead
     * of this method.
     */
    public abstract void finish(boolean retryLater);
}
