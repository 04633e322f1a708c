package net.torvania.presensi.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.api.ServerSetting;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server (started once, the clients pointed at it), waiting for
 * network answers on the main looper, and fresh preference singletons for each test.
 */
public final class TestSupport {
    private static StandInServer server;

    private TestSupport() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        // each Robolectric sandbox has its own server; the properties are the JVM's
        System.setProperty(ServerSetting.APP, server.url());
        System.setProperty(ServerSetting.CELL, server.url());
        return server;
    }

    /** Stops the stand-in server: the app meets a network failure until startServerAgain(). */
    public static synchronized void stopServer() {
        server().stop();
    }

    /** Starts the stand-in server again on the same port, its records fresh from the data files. */
    public static synchronized StandInServer startServerAgain() {
        server = StandInServer.start(java.net.URI.create(server.url()).getPort());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The preference singletons keep the first Context; each test gets its own application. */
    public static void resetPreferences() {
        try {
            for (Class<?> type : new Class<?>[]{SharedPrefManagerNew.class, SharedPrefManagerPhoto.class}) {
                java.lang.reflect.Field instance = type.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types NIP and handkey into LoginActivity's form and taps Login; the server's answer comes later. */
    public static void submitLogin(Activity login, String nip, String handkey) {
        ((EditText) login.findViewById(R.id.edtNip)).setText(nip);
        ((EditText) login.findViewById(R.id.edtHandkey)).setText(handkey);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Logs a user of stubs/server/data/users.json in as LoginActivity does: the identity saved in sp. */
    public static SharedPrefManagerNew logIn(String nip, String handkey, String mpgCode, String mpgName) {
        SharedPrefManagerNew sp = SharedPrefManagerNew.getInstance(RuntimeEnvironment.getApplication());
        sp.saveKEY_NIP(nip);
        sp.saveKEY_HANDKEY(handkey);
        sp.saveKEY_DEVICE_ID("a1b2c3d4e5f60718");
        sp.saveKEY_MPG_CODE(mpgCode);
        sp.saveKEY_MPG_NAME(mpgName);
        return sp;
    }

    /** A phone ready to check in: permissions granted, SIM ready, ANDROID_ID, a GPS fix at the rooms, a back (0) and a front (1) camera. */
    public static void readyPhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-7.7686);
        fix.setLongitude(110.3726);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** The camera as a phone's: a picture hands its JPEG callback real JPEG bytes (Robolectric's hands none). Use with @Config(shadows = TestSupport.JpegCamera.class). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(200, 160, 120));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        }
    }

    /** Taps the Dashboard's menu tile whose title starts with the given text ("IN", "OUT", ...). */
    public static void tapTile(DashboardActivity dashboard, String title) {
        ViewGroup tiles = dashboard.findViewById(R.id.RVmain);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (((TextView) tiles.getChildAt(i).findViewById(R.id.titleMenu)).getText().toString().startsWith(title)) {
                tiles.getChildAt(i).findViewById(R.id.layoutCard).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }
}
