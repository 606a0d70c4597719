/*
 * Runs one of two token jobs, chosen by kind, with untyped operands. In kind 1, first is the
 * FirebaseMessaging and second a TaskCompletionSource that receives the token or the error. In
 * kind 3, first is an AppWebViewClient whose web view, with the context in second, goes to
 * registerTokenWithWebView. Any other kind does nothing.
 */
package fcm;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import net.brimelin.common.AppWebViewClient;
import net.brimelin.common.MyFirebaseMessagingService;

public final class TokenTask implements Runnable {

    public final Object first;
    public final Object second;
    // 1 fetches the messaging token into a task source; 3 hands the token to a web view client's page
    public final int kind;

    public TokenTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                FirebaseMessaging messaging = (FirebaseMessaging) first;
                TaskCompletionSource taskSource = (TaskCompletionSource) second;
                String token;
                try {
                    token = messaging.blockingGetToken();
                } catch (Exception e) {
                    // The failure completes the source, and the return keeps setResult from
                    // running on an already completed source.
                    taskSource.setException(e);
                    return;
                }
                taskSource.setResult(token);
                return;
            }
            case 3: {
                AppWebViewClient client = (AppWebViewClient) first;
                MyFirebaseMessagingService.registerTokenWithWebView((Context) second, client.webView);
                return;
            }
        }
    }
}
