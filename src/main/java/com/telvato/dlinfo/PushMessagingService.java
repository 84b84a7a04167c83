/*
 * Passes Firebase events on as local broadcasts. A new token is first saved to private
 * preferences, then announced as "registrationComplete". A message's "message" value is forwarded
 * as "pushNotification".
 */
package com.telvato.dlinfo;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Hands push tokens and messages on to HomeActivity's receiver.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The token is saved before the broadcast so a receiver can read "regId" right away.
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent("pushNotification");
        // The receiver must read the extra under "message/n". The value is null when the data has
        // no "message".
        intent.putExtra("message/n", remoteMessage.getData().get("message"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
