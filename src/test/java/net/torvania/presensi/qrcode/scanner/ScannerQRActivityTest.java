package net.torvania.presensi.qrcode.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.client.android.Intents;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.activity.HasilScanQRActivity;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.JpegCamera.class)
public class ScannerQRActivityTest {

    @Before
    public void setUp() {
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
        TestSupport.waitUntil(() -> sp.getSECRET_KEY() != null);
        TestSupport.tapTile(dashboard, "IN");

        Intent scannerIntent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ScannerQRActivity.class.getName(), scannerIntent.getComponent().getClassName());
        ScannerQRActivity scanner = Robolectric.buildActivity(ScannerQRActivity.class, scannerIntent).setup().get();
        // IntentIntegrator's scan, answered as zxing-android-embedded answers it
        Intent scan = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());

        String qr = "{\"L_CODE\":\"LOK01\",\"R_NO\":\"R101\",\"TIMESTAMP\":\"" + System.currentTimeMillis() / 1000
                + "\",\"INSTALASI\":\"Rawat Jalan\",\"KEY\":\"" + System.nanoTime() + "\"}";
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, qr).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        Intent[] result = new Intent[1];
        TestSupport.waitUntil(() -> {
            // the hidden rear photo is taken and handed on after short delays
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (result[0] = shadowOf(scanner).getNextStartedActivity()) != null;
        });
        assertEquals(HasilScanQRActivity.class.getName(), result[0].getComponent().getClassName());

        HasilScanQRActivity hasil = Robolectric.buildActivity(HasilScanQRActivity.class, result[0]).setup().get();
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
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, scan.getIntExtra("SCAN_CAMERA_ID", -1));

        String qr = "{\"L_CODE\":\"LOK01\",\"R_NO\":\"R101\",\"TIMESTAMP\":\"" + (System.currentTimeMillis() / 1000 - 3600)
                + "\",\"INSTALASI\":\"Rawat Jalan\",\"KEY\":\"" + System.nanoTime() + "\"}";
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, qr));
        // the progress dialog first, then the error dialog
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_error_alert) != null);
        assertEquals("QR Code sudah kedaluwarsa, silakan scan QR Code yang terbaru",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_error_alert)).getText().toString());
        assertEquals(0, records(qr).size());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /** The server's attendance records of this scanned QR. */
    private static List<JsonObject> records(String qr) {
        return TestSupport.server().attendances().stream().filter(r -> new JsonPrimitive(qr).equals(r.get("qrcode"))).collect(Collectors.toList());
    }
}
