/*
 * Firebase Cloud Messaging service that logs and reports received messages and token refreshes.
 * Data payloads and notification bodies each go through trackScreen, which writes to the app log
 * and sends an analytics event. A local notification builder that opens StartActivity is also
 * defined.
 */
package az.quiz.millionaire.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import az.quiz.millionaire.StartActivity;
import az.quiz.millionaire.Util.BaseActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessaging extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // Handle data payload of FCM messages.

        if (remoteMessage.getData().size() > 0) {
            // The whole data map is put into the event text, so its size directly affects the
            // event name.
            trackScreen("data: " +remoteMessage.getData().toString());
            handleNow();
        }

        // Handle notification messages
        if (remoteMessage.getNotification() != null) {
            trackScreen("body: " +remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // The new token is passed on each time Firebase refreshes it.
        sendRegistrationToServer(token);
    }

    private void handleNow() {
    }

    private void sendRegistrationToServer(String token) {
    }

    /* create and show FCM */
    private void sendNotification(String body) {
        // CLEAR_TOP brings an existing StartActivity forward and removes the activities above it
        // instead of stacking a new copy.
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The pending intent is immutable and can be fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);

        // The channel ID is the package name in lower case and must match the ID given to the
        // builder.
        String channelId = getPackageName().toLowerCase();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.

        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);

        // A fixed ID of 0 means each new notification replaces the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }
    /**
     * Sends the text to the log and as an analytics event, for example a body "Hi" becomes the
     * event "sFCM_body: Hi" under this class's tag.
     */
    public void trackScreen(String eventName) {

        BaseActivity.ilog(TAG+" "+eventName);
        AppController.getInstance().trackEvent(TAG, "sFCM_" + eventName, "");
    }

}
