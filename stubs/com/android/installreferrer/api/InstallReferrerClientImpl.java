// Stand-in for the Install Referrer library: the client. startConnection(listener) binds the store's referrer
// service (an in-process binder; there is no cross-process proxy) and calls
// listener.onInstallReferrerSetupFinished(0) once connected, or with 1 when the service is unavailable.
package com.android.installreferrer.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public final class InstallReferrerClientImpl {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int clientState;
    public final Context applicationContext;
    public IGetInstallReferrerService service;
    public ServiceConnection serviceConnection;

    public InstallReferrerClientImpl(Context context) {
        this.applicationContext = context;
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        intent.setComponent(new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = binder == null ? null
                        : (IGetInstallReferrerService) binder.queryLocalInterface(IGetInstallReferrerService.DESCRIPTOR);
                clientState = service == null ? 0 : 2;
                listener.onInstallReferrerSetupFinished(service == null ? 1 : 0);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                clientState = 0;
            }
        };
        // The library answers OK at once when already connected, and a developer error while
        // connecting or after closing; this stub binds on every call.
        clientState = 1;
        if (!applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            clientState = 0;
            listener.onInstallReferrerSetupFinished(1);
        }
    }

    /** The install details of this package. */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        // The library first checks that the client is ready and throws IllegalStateException if it
        // is not; this stub has no such check.
        Bundle request = new Bundle();
        request.putString("package_name", applicationContext.getPackageName());
        return new ReferrerDetails(service.getInstallReferrer(request));
    }
}
