/*
 * Robolectric tests of the app's Firebase messaging service. The first test checks that the
 * manifest routes the messaging event to MyFirebaseMessagingService. It then hands the service a
 * message whose body sits under gcm.n.body, with the flag gcm.n.e. It expects notification 0, with
 * a fixed title, the message's body as its text and a channel that exists. The second test hands
 * over a message with only a plain data key and expects the service to post nothing.
 */
package net.torvania.presensi.qrcode.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushMessagePostsNotificationWithItsBody() {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo handler = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Resolving the intent within the app's own package proves the manifest entry, which the
        // direct onMessageReceived call below does not exercise.
        assertEquals(MyFirebaseMessagingService.class.getName(), handler.serviceInfo.name);
        RemoteMessage message = new RemoteMessage.Builder("eprens@fcm.googleapis.com")
                .addData("gcm.n.e", "1")
                .addData("gcm.n.body", "Jangan lupa presensi pulang")
                .build();

        // create() runs the service's onCreate first, as the system does before it delivers any
        // message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 0; any other id makes getNotification return
        // null, and the asserts below fail.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("EPRENS SIMETRISS", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jangan lupa presensi pulang", notification.extras.getString(Notification.EXTRA_TEXT));
        // Android 8 and later drop a notification whose channel does not exist
        assertNotNull(notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void dataOnlyPushMessageLeavesTheServiceRunning() {
        RemoteMessage message = new RemoteMessage.Builder("eprens@fcm.googleapis.com")
                .addData("body", "Jangan lupa presensi pulang")
                .build();

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero notifications in the manager: the message without the gcm.n keys posts nothing.
        assertEquals(0, shadowOf(manager).size());
    }
}
