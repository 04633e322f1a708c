package net.torvania.presensi.qrcode.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.torvania.presensi.qrcode.R;

/**
 * Shows each incoming push message that has a notification part as a local notification, with a
 * fixed title and the message body as its text.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() == null) {
            return;
        }
        String msg = remoteMessage.getNotification().getBody();

        sendMyNotification(msg);

    }

    private void sendMyNotification(String msg) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "eprens")
                .setSmallIcon(R.mipmap.ic_eprens_new)
                .setContentTitle("EPRENS SIMETRISS")
                .setContentText(msg)
                .setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel("eprens", "EPRENS SIMETRISS", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The fixed id 0 makes each new notification replace the one still showing instead of
        // stacking.
        mNotificationManager.notify(0, mBuilder.build());

    }
}
