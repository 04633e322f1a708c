/*
 * With selfie mode "0", the OUT tile leads straight to the scan screen, which is given the current
 * room QR. The test expects the result screen next, then checks the server's new attendance
 * record: proof set, type "2" and no selfie photo.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With get_key's selfie mode "0" the tile goes straight to the scan screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.FocusingCamera.class)
public class NoSelfieTest {

    @Test
    public void tileOpensTheScannerWithoutASelfie() {
        Phone.at(Phone.NO_SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        // The existing attendance count locates this test's record at index before.
        int before = TestSupport.server().attendances().size();
        DashboardActivity dashboard = Phone.dashboard();

        TestSupport.tapTile(dashboard, "OUT");
        Phone.scan(Phone.next(ProsesScanActivity.class), Phone.roomQr());
        Phone.waitFor(Phone::started);
        Phone.next(HasilScanQRActivity.class);

        // waitFor runs the main looper in 50 ms steps between checks, so delayed work can finish,
        // and it fails after ten seconds.
        Phone.waitFor(() -> TestSupport.server().attendances().get(before).get("proof").getAsBoolean());
        JsonObject record = TestSupport.server().attendances().get(before);
        assertEquals("2", record.get("type_in").getAsString());
        assertFalse(record.has("photo_selfie"));
    }
}
