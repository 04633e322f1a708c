/*
 * Drives ProsesScanActivity with QR payloads built by Phone against TestSupport's server and
 * checks what the user is shown. Refusals are read from the latest dialog's text_error_alert
 * through errorShown. Success is seen through Phone.started and through the attendance list
 * growing past a count taken before the scan. The tests cover expired and unknown rooms,
 * AES-encrypted codes, a handkey the server does not know, late-granted location with no SIM or on
 * a CDMA cell, and a location fix that arrives after the scan.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.widget.TextView;

import com.google.gson.JsonParser;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The scan screen's rules: what the server refuses, AES-encrypted QR codes, a user the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.FocusingCamera.class)
public class ScanRulesTest {

    /**
     * Returns null while there is no dialog or the latest one lacks the view, so waits can poll it
     * without throwing.
     */
    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.text_error_alert);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void expiredOrUnknownQrShowsTheServersMessage() {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        int recorded = TestSupport.server().attendances().size();
        ProsesScanActivity scanner = Phone.scanScreen("1", Phone.SELFIE_USER[2]);

        // The timestamp is in epoch seconds, 3600 before now; the server answers with its expired
        // message.
        Phone.scan(scanner, Phone.qr("LOK01", "R101", System.currentTimeMillis() / 1000 - 3600));
        Phone.waitFor(() -> errorShown() != null);
        assertEquals("QR Code sudah kedaluwarsa, silakan scan QR Code yang terbaru", errorShown());

        // btn_scan_ulang starts a new scan screen, and the second QR is scanned on it with the
        // current time.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_ulang).performClick();
        Phone.scan(Phone.next(ProsesScanActivity.class), Phone.qr("LOK09", "R999", System.currentTimeMillis() / 1000));
        // The expired text may still be in the latest dialog, so the wait skips it.
        Phone.waitFor(() -> errorShown() != null && !errorShown().startsWith("QR Code sudah"));
        assertEquals("QR Code tidak dikenali: ruang tidak terdaftar", errorShown());
        // Neither refused scan may add an attendance.
        assertEquals(recorded, TestSupport.server().attendances().size());
    }

    private static String aes(String text, String key) throws Exception {
        // AES in ECB mode with PKCS5 padding, then Base64; the key is the string's UTF-8 bytes, so
        // it must be 16, 24 or 32 bytes or init throws InvalidKeyException.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void aesQrIsReadOnlyWithTheUsersKey() throws Exception {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        int recorded = TestSupport.server().attendances().size();
        ProsesScanActivity scanner = Phone.scanScreen("1", Phone.SELFIE_USER[2]);

        // Encrypted under the other user's key, the payload cannot be read with the scanning
        // user's key, so a toast appears and nothing starts.
        Phone.scan(scanner, aes(Phone.roomQr(), Phone.NO_SELFIE_USER[2]));
        assertEquals("Kode QR Code Tidak Terbaca", ShadowToast.getTextOfLatestToast());
        assertFalse(Phone.started());

        // The same payload under the user's own key is read, and the record's r_no shows it
        // reached the server.
        Phone.scan(scanner, aes(Phone.roomQr(), Phone.SELFIE_USER[2]));
        Phone.waitFor(Phone::started);
        Phone.next(HasilScanQRActivity.class);
        assertEquals("R101", TestSupport.server().attendances().get(recorded).get("r_no").getAsString());
    }

    @Test
    public void userTheServerNoLongerKnowsIsLoggedOut() {
        // The array has only two fields, so scanScreen takes the key from SELFIE_USER directly.
        Phone.at(new String[]{Phone.SELFIE_USER[0], "HK-revoked"}, Phone.ROOM_LAT, Phone.ROOM_LON);
        ProsesScanActivity scanner = Phone.scanScreen("1", Phone.SELFIE_USER[2]);

        Phone.scan(scanner, Phone.roomQr());
        Phone.waitFor(() -> errorShown() != null);
        assertEquals("User tidak terdaftar", errorShown());
        // Two seconds are idled before the login screen is expected, so a delayed logout has run
        // and cleared the stored NIP.
        Phone.idle(2000);
        Phone.next(LoginActivity.class);
        assertNull(SharedPrefManagerNew.getInstance(RuntimeEnvironment.getApplication()).getKEY_NIP());
    }

    @Test
    public void locationGrantedWithoutSimOrOnACdmaCellStillLetsTheRoomBeScanned() {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        Application app = RuntimeEnvironment.getApplication();
        // Location is denied and the SIM is absent with an empty operator when the screen starts,
        // so the screen asks for permissions.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowTelephonyManager tel = shadowOf(app.getSystemService(TelephonyManager.class));
        tel.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tel.setNetworkOperator("");
        int recorded = TestSupport.server().attendances().size();
        ProsesScanActivity scanner = Phone.scanScreen("1", Phone.SELFIE_USER[2]);
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // The first grant arrives while the operator is still empty; the second comes after an
        // operator and a CdmaCellLocation are set, and neither may block the scan.
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        tel.setNetworkOperator("51010");
        tel.setCellLocation(new CdmaCellLocation());
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(app).clearNextStartedActivities(); // the permission requests
        Phone.scan(scanner, Phone.roomQr());
        Phone.waitFor(Phone::started);
        // Exactly one attendance must be added.
        assertEquals(recorded + 1, TestSupport.server().attendances().size());
    }

    @Test
    public void aFreshFixIsSentWhenThePhoneKnowsNoLastOne() {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With no last known GPS location, the screen has to wait for a fresh fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        int recorded = TestSupport.server().attendances().size();
        ProsesScanActivity scanner = Phone.scanScreen("1", Phone.SELFIE_USER[2]);

        Phone.scan(scanner, Phone.roomQr());
        // A short idle lets the screen start listening before the fix is simulated.
        Phone.idle(10);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Phone.ROOM_LAT);
        fix.setLongitude(Phone.ROOM_LON);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Phone.waitFor(Phone::started);
        String gps = TestSupport.server().attendances().get(recorded).get("gps_information").getAsString();
        // gps_information is a JSON string inside the record; its latitude must equal the
        // simulated fix to within 1e-9.
        assertEquals(Phone.ROOM_LAT, JsonParser.parseString(gps).getAsJsonObject().get("gps_latitude").getAsDouble(), 1e-9);
    }
}
