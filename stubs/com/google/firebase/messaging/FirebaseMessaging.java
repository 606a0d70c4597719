// Stand-in for Firebase: Firebase Messaging, which issues this install's registration token. The token is made once per
// install (random), kept in its own preferences, and replaced when the push service reports a new one.
// It reaches no server.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** Whether messaging starts by itself. */
    public static final class AutoInit {
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** The legacy instance-id service; none on this install. */
    public FirebaseInstanceIdInternal iid;
    /** Runs the token requests, one at a time. */
    public final ExecutorService initExecutor;
    public final AutoInit autoInit = new AutoInit();
    private final Context context;
    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                runnable -> {
                    Thread thread = new Thread(runnable, "Firebase-Messaging");
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        initExecutor = executor;
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        // Firebase returns the one instance held by the app's components; here an app with a
        // different context replaces the instance.
        if (instance == null || instance.context != app.context) instance = new FirebaseMessaging(app.context);
        return instance;
    }

    /** The current token: the stored one, or a new random one stored for the next call. */
    public synchronized String blockingGetToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            setToken(token);
        }
        return token;
    }

    public synchronized void setToken(String token) {
        prefs.edit().putString("token", token).commit();
    }
}
