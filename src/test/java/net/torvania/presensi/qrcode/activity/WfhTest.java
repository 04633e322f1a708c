/*
 * Robolectric tests of work-from-home attendance. The first test walks the whole path from the
 * dashboard. A position away from the room brings up a dialog whose neutral button opens the WFH
 * sheet. The sheet's first tile opens the questionnaire, and confirming it leads through the
 * selfie, the room QR scan and the result screen. The second test starts ProsesWFH directly with
 * the room fields as extras and checks the intent it starts and the record the server receives.
 * Each test notes the server's attendance count first and reads the record at that index, so
 * records left by earlier tests are skipped.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.activity.wfh.WFHFragment;
import net.torvania.presensi.qrcode.scanner.ProsesWFH;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Out of the radius, "Absen WFH" and the WFH sheet's IN tile record a WFH attendance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.FocusingCamera.class)
public class WfhTest {

    @Test
    public void wfhCheckInFromTheOutOfRadiusDialogIsRecordedAsWfh() {
        // Adding 0.02 degrees of latitude puts the user about 2.2 km from the room's coordinates.
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT + 0.02, Phone.ROOM_LON);
        int before = TestSupport.server().attendances().size();
        DashboardActivity dashboard = Phone.dashboard();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Phone.idle(10);
        // The loop keeps the last WFHFragment attached to the manager; if none is attached, sheet
        // stays null and the tap below throws a NullPointerException.
        WFHFragment sheet = null;
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (f instanceof WFHFragment) {
                sheet = (WFHFragment) f;
            }
        }
        Phone.tapTile(sheet.getView().findViewById(R.id.RVmain), 0);
        KuisionerFragment questionnaire = Phone.questionnaire(dashboard);
        Phone.answerAll(questionnaire);
        questionnaire.getView().findViewById(R.id.cvSetting).performClick();
        TestSupport.waitUntil(Phone::started);
        Phone.takeSelfie(Phone.next(SelfieActivity.class));
        Phone.scan(Phone.next(ProsesScanActivity.class), Phone.roomQr());
        Phone.waitFor(Phone::started);
        Phone.next(HasilScanQRActivity.class);

        // get(before) is the first record added since the count was taken, and its type_in "1" and
        // jenis_absensi "WFH" are what this check-in must produce.
        JsonObject record = TestSupport.server().attendances().get(before);
        assertEquals("1", record.get("type_in").getAsString());
        assertEquals("WFH", record.get("jenis_absensi").getAsString());
    }

    @Test
    public void prosesWfhSendsTheRoomItIsGivenWithTheGpsFixOnceTheTowerIsFound() {
        Phone.at(Phone.NO_SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        int before = TestSupport.server().attendances().size();
        // The timestamp extra is whole seconds since the epoch, turned into a string by
        // concatenating it with an empty string.
        Robolectric.buildActivity(ProsesWFH.class, new Intent(RuntimeEnvironment.getApplication(), ProsesWFH.class)
                .putExtra(ProsesWFH.KEY_TYPE_IN, "1").putExtra("isWFH", true).putExtra(ProsesWFH.KEY_L_CODE, "LOK01")
                .putExtra(ProsesWFH.KEY_R_NO, "R101").putExtra(ProsesWFH.KEY_TIMESTAMP, "" + System.currentTimeMillis() / 1000)).setup();
        TestSupport.waitUntil(Phone::started);

        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HasilScanQRActivity.class.getName(), result.getComponent().getClassName());
        // The latitude must equal ROOM_LAT within 1e-9, and the record's r_no must be the R101
        // that was passed as an extra.
        assertEquals(Phone.ROOM_LAT, result.getDoubleExtra("gps_latitude", 0), 1e-9);
        JsonObject record = TestSupport.server().attendances().get(before);
        assertEquals("R101", record.get("r_no").getAsString());
        assertEquals("WFH", record.get("jenis_absensi").getAsString());
    }
}
