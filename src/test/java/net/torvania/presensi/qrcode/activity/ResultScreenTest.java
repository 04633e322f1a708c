/*
 * Tests the attendance result screen under Robolectric, with Phone.FocusingCamera as the camera
 * shadow. The first test scans a room QR through ProsesScanActivity and waits until the server's
 * new attendance record has its proof flag set and the leftover quiz answers have gone up. It then
 * checks that the result screen's texts and photo match that record, and that its two buttons lead
 * to ExitActivity and DashboardActivity. The other two tests build the result screen straight from
 * an intent and wait for DBHelper's send list to hold the intent's transaction id. The last of
 * them first leaves a database laid out by DBHelper_LocalAbsTest.versionOne.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.storage.DBHelper;
import net.torvania.presensi.qrcode.storage.DBHelper_LocalAbsTest;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The result screen after a recorded attendance, and a proof the server refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.FocusingCamera.class)
public class ResultScreenTest {

    /**
     * Casts the found view to TextView, so an id naming another kind of view throws
     * ClassCastException instead of returning text.
     */
    private static String text(HasilScanQRActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void resultScreenShowsTheAttendanceAndSendsTheProof() {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        SharedPrefManagerNew sp = SharedPrefManagerNew.getInstance(RuntimeEnvironment.getApplication());
        // answers whose save_quiz failed before
        sp.setFinalJsonKuisionerAnswer("[{\"code\":\"Q1\",\"answer_code\":\"Q1-T\"},{\"code\":\"Q2\",\"answer_code\":\"Q2-T\"}]");
        // Both counts are taken before the scan, so the new attendance is found at index recorded
        // and a quiz upload shows as growth past quizzes, whatever the server already held.
        int recorded = TestSupport.server().attendances().size();
        int quizzes = TestSupport.server().quizAnswers().size();
        ProsesScanActivity scanner = Phone.scanScreen("1", "Aa1Bb2Cc3Dd4Ee5F");
        // The stored selfie is read before the scan so that the record's photo_selfie can be
        // compared with exactly this value.
        String selfie = SharedPrefManagerPhoto.getInstance(scanner).getBASE_64_SELFIE();
        Phone.scan(scanner, Phone.roomQr());
        Phone.waitFor(Phone::started);
        HasilScanQRActivity result = Phone.next(HasilScanQRActivity.class);

        // Four things arrive asynchronously and are awaited together: the proof flag on the new
        // record, the stored secret key becoming the user's third field, a stored min version, and
        // one more quiz upload than before; asserting any earlier could race them.
        Phone.waitFor(() -> TestSupport.server().attendances().get(recorded).get("proof").getAsBoolean()
                && Phone.SELFIE_USER[2].equals(sp.getSECRET_KEY()) && sp.getMinVersion() != null
                && TestSupport.server().quizAnswers().size() > quizzes);
        JsonObject record = TestSupport.server().attendances().get(recorded);
        assertEquals(selfie, record.get("photo_selfie").getAsString());
        // The server's date is ISO yyyy-MM-dd, as LocalDate.parse requires, while the screen shows
        // it as dd-MM-yyyy; it is parsed and reformatted before comparing.
        assertEquals(LocalDate.parse(record.get("date").getAsString()).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                text(result, R.id.txt_hari_hasil_scan));
        assertEquals(record.get("time").getAsString(), text(result, R.id.txt_jam_hasil_scan));
        assertEquals("Instalasi Rawat Jalan", text(result, R.id.txt_lokasi_hasil_scan));
        assertEquals("Presensi MASUK berhasil di Instalasi Rawat Jalan - Lobi Utama", text(result, R.id.txt_hasil_presensi));
        // The cast fails unless the image view holds a BitmapDrawable, and a null drawable throws,
        // so this also checks how the photo was set.
        assertNotNull(((BitmapDrawable) ((ImageView) result.findViewById(R.id.iv_photo_user)).getDrawable()).getBitmap());

        // Both buttons are pressed on the same result instance, so the screen must still answer
        // the re-scan click after starting ExitActivity.
        result.findViewById(R.id.btn_hasil_presensi_keluar_aplikasi).performClick();
        Phone.next(ExitActivity.class);
        result.findViewById(R.id.btn_absen_ulang).performClick();
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void proofTheServerRefusesIsQueued() {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        SharedPrefManagerNew sp = SharedPrefManagerNew.getInstance(RuntimeEnvironment.getApplication());
        sp.saveKEY_TYPE_IN("1");
        sp.saveID_TRANS("2000010100098"); // an earlier attendance's; the intent's id wins
        // The screen is started from an intent alone, with no scan; cid and lac are put as ints
        // while mcc and mnc are strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HasilScanQRActivity.class)
                .putExtra(ProsesScanActivity.ID_TRANS, "2000010100099")
                .putExtra(ProsesScanActivity.KEY_VERSION, "1.1.3.6")
                .putExtra("mcc", "510").putExtra("mnc", "10").putExtra("cid", 12345).putExtra("lac", 3001);
        // setup() runs create, start and resume, so the screen's own sending begins here.
        HasilScanQRActivity result = Robolectric.buildActivity(HasilScanQRActivity.class, intent).setup().get();

        DBHelper queue = new DBHelper(result);
        // The wait asks for exactly one row, not at least one, so the queue must hold this proof
        // alone.
        Phone.waitFor(() -> queue.sendImageModelList().size() == 1);
        assertEquals("2000010100099", queue.sendImageModelList().get(0).getId_trans());
    }

    @Test
    public void proofIsQueuedInADatabaseLeftByVersionOne() {
        // DBHelper's own database and table names are used, so queuing must also work when that
        // file already exists in the earlier layout.
        DBHelper_LocalAbsTest.versionOne(DBHelper.database_name, DBHelper.table_name);
        proofTheServerRefusesIsQueued();
    }
}
