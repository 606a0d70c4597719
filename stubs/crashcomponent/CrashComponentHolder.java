// Stand-in for a part of the Firebase SDK's internals: the holder of the native crash component once it is provided.
package crashcomponent;

import java.util.concurrent.atomic.AtomicReference;

public final class CrashComponentHolder {
    public final AtomicReference<CrashComponent> component = new AtomicReference<>();
}
