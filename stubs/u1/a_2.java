// Stand-in for the Install Referrer library: the client. w(listener) binds the store's referrer
// service (an in-process binder; there is no cross-process proxy) and calls listener.b(0) once connected, b(1)
// when the service is unavailable.
package u1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public final class a_2 {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int j;
    public final Context k;
    public ReferrerService l;
    public ServiceConnection m;

    public a_2(Context context) {
        this.k = context;
    }

    public void w(final b_2 listener) {
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        intent.setComponent(new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
        m = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                l = binder == null ? null : (ReferrerService) binder.queryLocalInterface(ReferrerService.DESCRIPTOR);
                j = l == null ? 0 : 2;
                listener.b(l == null ? 1 : 0);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                l = null;
                j = 0;
            }
        };
        j = 1;
        if (!k.bindService(intent, m, Context.BIND_AUTO_CREATE)) {
            m = null;
            j = 0;
            listener.b(1);
        }
    }

    /** The install details of this package. */
    public c6.c_2 getInstallReferrer() throws RemoteException {
        Bundle request = new Bundle();
        request.putString("package_name", k.getPackageName());
        return new c6.c_2(l.getInstallReferrer(request));
    }
}
