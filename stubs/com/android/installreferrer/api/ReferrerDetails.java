// Stand-in for the Install Referrer library: the install details.
package com.android.installreferrer.api;

import android.os.Bundle;

public final class ReferrerDetails {
    public final Bundle originalBundle;

    public ReferrerDetails(Bundle originalBundle) {
        this.originalBundle = originalBundle;
    }
}
