// Stand-in for the Install Referrer library: the install details.
package c6;

import android.os.Bundle;

public final class c_2 {
    public final Bundle j;

    public c_2(Bundle j) {
        this.j = j;
    }
}
