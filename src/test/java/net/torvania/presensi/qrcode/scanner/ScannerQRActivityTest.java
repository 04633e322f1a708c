/*
 * Robolectric tests of ScannerQRActivity, the QR scan screen that records attendance. The activity
 * starts CustomScannerActivity. Each test answers that intent with a result built the way
 * zxing-android-embedded builds one, then waits for HasilScanQRActivity to start or for the error
 * dialog. The tests share the test server, cleared preferences and a readied phone. records()
 * picks out the server's attendance records whose qrcode field is exactly the scanned string. The
 * cases are the second scanner mode from the dashboard, the front camera with an expired code,
 * permission grants that gate the scan and the rear photo, and a server that answers 503.
 */
package net.torvania.presensi.qrcode.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.client.android.Intents;
import com.sun.net.httpserver.HttpServer;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.activity.HasilScanQRActivity;
import net.torvania.presensi.qrcode.api.ServerSetting;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.JpegCamera.class)
public class ScannerQRActivityTest {

    @Before
    public void setUp() {
        // This runs before every test, so each one starts from the same server, cleared
        // preferences and phone state; the login inside each test must come after the reset or it
        // would be wiped.
        TestSupport.server();
        TestSupport.resetPreferences();
        TestSupport.readyPhone();
    }

    @Test
    public void checkInThroughTheSecondScannerRecordsOneAttendanceAndItsProof() {
        // get_key selfie "0" for this user: tile 1 goes straight to the scan screen.
        SharedPrefManagerNew sp = TestSupport.logIn("199001012015022002", "HK-2002", "P2002", "Siti Rahmawati");
        sp.saveScanQRMode2("true");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The IN tile is tapped only after the dashboard has stored a secret key.
        TestSupport.waitUntil(() -> sp.getSECRET_KEY() != null);
        TestSupport.tapTile(dashboard, "IN");

        Intent scannerIntent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ScannerQRActivity.class.getName(), scannerIntent.getComponent().getClassName());
        ScannerQRActivity scanner = Robolectric.buildActivity(ScannerQRActivity.class, scannerIntent).setup().get();
        // IntentIntegrator's scan, answered as zxing-android-embedded answers it
        Intent scan = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());

        // TIMESTAMP is the current time in whole seconds. KEY is System.nanoTime(), which makes
        // this QR string differ from every other test's, so records(qr) matches only what this
        // test caused.
        String qr = "{\"L_CODE\":\"LOK01\",\"R_NO\":\"R101\",\"TIMESTAMP\":\"" + System.currentTimeMillis() / 1000
                + "\",\"INSTALASI\":\"Rawat Jalan\",\"KEY\":\"" + System.nanoTime() + "\"}";
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, qr).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        // A one-element array lets the lambda store the started intent, because a lambda can only
        // capture effectively final locals.
        Intent[] result = new Intent[1];
        TestSupport.waitUntil(() -> {
            // the hidden rear photo is taken and handed on after short delays
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (result[0] = shadowOf(scanner).getNextStartedActivity()) != null;
        });
        assertEquals(HasilScanQRActivity.class.getName(), result[0].getComponent().getClassName());

        HasilScanQRActivity hasil = Robolectric.buildActivity(HasilScanQRActivity.class, result[0]).setup().get();
        // The test waits until the record's proof flag is true; the count of one that follows
        // shows the proof ended up on the single record for this QR.
        TestSupport.waitUntil(() -> records(qr).get(0).get("proof").getAsBoolean());
        assertEquals(1, records(qr).size());
        assertEquals("1", records(qr).get(0).get("type_in").getAsString());
        assertTrue(records(qr).get(0).has("capture_qr_code"));
        assertEquals("Presensi MASUK berhasil di Instalasi Rawat Jalan - Lobi Utama",
                ((TextView) hasil.findViewById(R.id.txt_hasil_presensi)).getText().toString());
    }

    @Test
    public void frontCameraScanOfAnExpiredQrShowsTheServersRefusal() {
        SharedPrefManagerNew sp = TestSupport.logIn("199001012015022002", "HK-2002", "P2002", "Siti Rahmawati");
        sp.saveModeCameraScan("depan");
        sp.saveKEY_TYPE_IN("1");
        ScannerQRActivity scanner = Robolectric.buildActivity(ScannerQRActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScannerQRActivity.class).putExtra("KEY_TYPE_IN", "1")).setup().get();
        Intent scan = shadowOf(scanner).getNextStartedActivity();
        // Camera mode "depan" must put the front camera's facing constant in SCAN_CAMERA_ID; the
        // default of -1 makes a missing extra fail the check.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, scan.getIntExtra("SCAN_CAMERA_ID", -1));

        // Subtracting 3600 seconds makes the TIMESTAMP one hour old, and the server refuses it as
        // expired.
        String qr = "{\"L_CODE\":\"LOK01\",\"R_NO\":\"R101\",\"TIMESTAMP\":\"" + (System.currentTimeMillis() / 1000 - 3600)
                + "\",\"INSTALASI\":\"Rawat Jalan\",\"KEY\":\"" + System.nanoTime() + "\"}";
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, qr));
        // the progress dialog first, then the error dialog
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_error_alert) != null);
        assertEquals("QR Code sudah kedaluwarsa, silakan scan QR Code yang terbaru",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_error_alert)).getText().toString());
        // A refused scan leaves no record for this QR and starts no result screen.
        assertEquals(0, records(qr).size());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void scanStartsOnTheLocationGrantAndOnlyARoomQrIsSentAndABusyServerEndsTheWait() throws Exception {
        SharedPrefManagerNew sp = TestSupport.logIn("199001012015022002", "HK-2002", "P2002", "Siti Rahmawati");
        sp.saveModeCameraScan("depan");
        sp.saveKEY_TYPE_IN("1");
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Location is denied first, so the scan can only start once the grant arrives.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        ScannerQRActivity scanner = Robolectric.buildActivity(ScannerQRActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location); // the user grants the prompt
        // Robolectric does not answer permission prompts, so the test grants the permissions and
        // then delivers the result callback itself.
        scanner.onRequestPermissionsResult(55, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());

        // a cancelled scan, then a code that is not a room's QR
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_CANCELED, null);
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "LOK01-R101"));
        assertNull(ShadowDialog.getLatestDialog()); // nothing is sent

        // the server answers 503: the progress dialog gives way to the error dialog
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            // A response length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        System.setProperty(ServerSetting.APP, "http://127.0.0.1:" + busy.getAddress().getPort());
        String qr = "{\"L_CODE\":\"LOK01\",\"R_NO\":\"R101\",\"TIMESTAMP\":\"" + System.currentTimeMillis() / 1000 + "\"}";
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, qr));
        // The latest dialog right after the result is the progress dialog. Holding it lets the
        // wait check that this dialog was dismissed, not just that another dialog appeared.
        Dialog progress = ShadowDialog.getLatestDialog();
        try {
            TestSupport.waitUntil(() -> !progress.isShowing() && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_error_alert) != null);
        } finally {
            busy.stop(0);
            TestSupport.server();
        }
    }

    @Test
    public void rearPhotoWaitsForTheCameraGrantAndTheFreshFixIsSent() {
        TestSupport.logIn("199001012015022002", "HK-2002", "P2002", "Siti Rahmawati").saveKEY_TYPE_IN("1");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // no cached fix: a fresh one comes after the scan
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScannerQRActivity scanner = Robolectric.buildActivity(ScannerQRActivity.class).setup().get();
        String qr = "{\"L_CODE\":\"LOK01\",\"R_NO\":\"R101\",\"TIMESTAMP\":\"" + System.currentTimeMillis() / 1000 + "\"}";
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, qr));
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-7.7690);
        fix.setLongitude(110.3730);
        // Setting the time to now marks the fix as fresh; its latitude is checked in the result
        // intent below.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the user reads the camera prompt

        ShadowActivity.PermissionsRequest prompt = shadowOf(scanner).getLastRequestedPermission();
        // The permission prompt is the next started intent and has no component; taking it off the
        // queue leaves the result intent for the polling below.
        assertNull(shadowOf(scanner).getNextStartedActivity().getComponent()); // the camera prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The prompt's own request code and permissions are passed back, so the activity can match
        // the grant to its camera request.
        scanner.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent[] result = new Intent[1];
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (result[0] = shadowOf(scanner).getNextStartedActivity()) != null;
        });
        assertEquals(HasilScanQRActivity.class.getName(), result[0].getComponent().getClassName());
        // The latitude equals the simulated fix, so the fix that arrived after the scan is the one
        // that was sent.
        assertEquals(-7.7690, result[0].getDoubleExtra("gps_latitude", 0), 1e-9);
        assertEquals(1, records(qr).size());
    }

    /** The server's attendance records of this scanned QR. */
    private static List<JsonObject> records(String qr) {
        // JsonPrimitive equality compares the string values. A record without a qrcode field gives
        // null, which never equals, so such records are left out.
        return TestSupport.server().attendances().stream().filter(r -> new JsonPrimitive(qr).equals(r.get("qrcode"))).collect(Collectors.toList());
    }
}
