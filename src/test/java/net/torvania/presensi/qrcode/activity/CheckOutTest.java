package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** JOBS.md job 8: check out (OUT) from the Dashboard's tile 2, with no questionnaire. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.FocusingCamera.class)
public class CheckOutTest {

    @Test
    public void checkOutIsRecordedAsTypeTwo() {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        int before = TestSupport.server().attendances().size();
        DashboardActivity dashboard = Phone.dashboard();

        TestSupport.tapTile(dashboard, "OUT");
        Phone.takeSelfie(Phone.next(SelfieActivity.class));
        Phone.scan(Phone.next(ProsesScanActivity.class), Phone.roomQr());
        Phone.waitFor(Phone::started);
        HasilScanQRActivity result = Phone.next(HasilScanQRActivity.class);

        assertEquals("Presensi KELUAR berhasil di Instalasi Rawat Jalan - Lobi Utama",
                ((TextView) result.findViewById(R.id.txt_hasil_presensi)).getText().toString());
        JsonObject record = TestSupport.server().attendances().get(before);
        assertEquals("2", record.get("type_in").getAsString());
        Phone.waitFor(() -> TestSupport.server().attendances().get(before).get("proof").getAsBoolean());
        assertTrue(TestSupport.server().attendances().get(before).has("photo_selfie"));
    }
}
