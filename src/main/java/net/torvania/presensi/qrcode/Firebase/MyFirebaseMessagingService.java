package net.torvania.presensi.qrcode.Firebase;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.torvania.presensi.qrcode.R;

/**
 * Shows each incoming push message as a local notification, with a fixed title and the message
 * body as its text.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String msg = remoteMessage.getNotification().getBody();

        sendMyNotification(msg);

    }

    private void sendMyNotification(String msg) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_eprens_new)
                .setContentTitle("EPRENS SIMETRISS")
                .setContentText(msg)
                .setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the one still showing instead of
        // stacking.
        mNotificationManager.notify(0, mBuilder.build());

    }
}
