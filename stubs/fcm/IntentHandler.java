// Stand-in for a part of the Firebase SDK's internals: the messaging intent handler.
package fcm;

import android.content.Intent;

public final class IntentHandler {
    public Intent lastIntent;

    public void handleIntent(Intent intent) {
        lastIntent = intent;
    }
}
