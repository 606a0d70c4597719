// Stand-in for the Play Store: its install-referrer service, which answers the referrer
// that a test sets. Tests register it with Robolectric's ShadowApplication.setComponentNameAndServiceForBindService.
package store;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public final class ReferrerStore extends Binder implements IGetInstallReferrerService {
    public volatile String referrer;
    public int calls;

    public ReferrerStore(String referrer) {
        this.referrer = referrer;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public synchronized Bundle getInstallReferrer(Bundle request) {
        calls++;
        // Only install_referrer is set here, while the Play Store also answers the referrer click
        // and install-begin timestamps.
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        return details;
    }
}
