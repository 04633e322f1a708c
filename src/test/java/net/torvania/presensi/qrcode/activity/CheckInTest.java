/*
 * Drives a full check-in through the UI. The user is placed at the room, and the Dashboard's IN
 * tile opens the questionnaire. After it come the selfie and the scan of the room's QR code. The
 * test then checks the result screen's text, the record the server received and the first entry of
 * the log endpoint.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.api.ApiClient;
import net.torvania.presensi.qrcode.model.LogModel;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

/** Check in (IN) from the Dashboard's tile 1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.FocusingCamera.class)
public class CheckInTest {

    @Test
    public void checkInIsRecordedAndListedInTheHistory() throws IOException {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        // The list's size before the run is the index that the new record takes on the server.
        List<JsonObject> before = TestSupport.server().attendances();
        DashboardActivity dashboard = Phone.dashboard();

        TestSupport.tapTile(dashboard, "IN");
        KuisionerFragment sheet = Phone.questionnaire(dashboard);
        Phone.answerAll(sheet);
        // With every answer given, this card submits the questionnaire, and the next activity
        // starts.
        sheet.getView().findViewById(R.id.cvSetting).performClick();
        TestSupport.waitUntil(Phone::started);
        Phone.takeSelfie(Phone.next(SelfieActivity.class));
        Phone.scan(Phone.next(ProsesScanActivity.class), Phone.roomQr());
        Phone.waitFor(Phone::started);
        HasilScanQRActivity result = Phone.next(HasilScanQRActivity.class);

        assertEquals("Presensi MASUK berhasil di Instalasi Rawat Jalan - Lobi Utama",
                ((TextView) result.findViewById(R.id.txt_hasil_presensi)).getText().toString());
        // The record's fields as the server stores them: type_in is "1" for an IN and
        // jenis_absensi is "REGULER".
        JsonObject record = TestSupport.server().attendances().get(before.size());
        assertEquals("1", record.get("type_in").getAsString());
        assertEquals("REGULER", record.get("jenis_absensi").getAsString());
        // Reads the history straight from the API, with the same user and device id that the phone
        // uses.
        List<LogModel> history = ApiClient.getInstance().getApi()
                .getLog("application/json", Phone.SELFIE_USER[0], Phone.SELFIE_USER[1], "a1b2c3d4e5f60718").execute().body().getData();
        assertEquals("MASUK", history.get(0).getKODE_ABSEN());
    }
}
