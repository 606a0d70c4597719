// Stand-in for Firebase: the push service. The platform delivers its intents to onStartCommand: one with action
// com.google.firebase.messaging.NEW_TOKEN makes its token extra the current token and calls onNewToken(token);
// any other intent's string extras become a message's data and call onMessageReceived(message).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.FirebaseApp;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /** A message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The registration token changed. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Firebase Messaging calls onNewToken and onMessageReceived on a background thread;
            // here they run inside onStartCommand, on the main thread.
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                String token = intent.getStringExtra("token");
                FirebaseMessaging.getInstance(FirebaseApp.getInstance()).setToken(token);
                onNewToken(token);
            } else {
                Map<String, String> data = new HashMap<>();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Every string extra is kept, whereas Firebase Messaging leaves its own
                    // reserved keys out of the data, such as those that start with google. or gcm.
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value instanceof String) data.put(key, (String) value);
                    }
                }
                onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
