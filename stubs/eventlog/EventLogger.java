// Stand-in for a part of the Firebase SDK's internals: the analytics event logger.
package eventlog;

import android.os.Bundle;

public interface EventLogger {
    void logEvent(String name, Bundle params);
}
