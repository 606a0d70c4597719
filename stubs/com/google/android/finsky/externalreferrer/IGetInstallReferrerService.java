// Stand-in for the Install Referrer library: the Play Store's referrer service interface.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGetInstallReferrerService extends IInterface {
    String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    /** The install details (install_referrer) for the package in the request. */
    Bundle getInstallReferrer(Bundle request) throws RemoteException;
}
