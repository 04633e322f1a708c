/*
 * Robolectric tests of the pending list on the finger-visit history screen. A shared helper queues
 * a visit while the server is down, follows the failure dialog's button into
 * DetailPresensiFingerActivity and waits for its empty state. One test resends the pending visit
 * and then searches today's date to find it listed with its details. The other test deletes the
 * visit and checks that the server never received it. Both rely on the doctor login done before
 * each test and on static helpers borrowed from ScanPresesiFingerTest.
 */
package net.torvania.presensi.qrcode.activity.finger_visite;

import static net.torvania.presensi.qrcode.activity.ScanPresesiFingerTest.pending;
import static net.torvania.presensi.qrcode.activity.ScanPresesiFingerTest.queueVisiteOffline;
import static net.torvania.presensi.qrcode.activity.ScanPresesiFingerTest.row;
import static net.torvania.presensi.qrcode.activity.ScanPresesiFingerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.activity.ScanPresesiFinger;
import net.torvania.presensi.qrcode.activity.ScanPresesiFingerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DetailPresensiFingerActivityTest {

    @Before
    public void setUp() {
        ScanPresesiFingerTest.logInDoctor();
    }

    /** A visit scanned with the server down; the failure dialog's button opens the history, today's list loads. */
    private static DetailPresensiFingerActivity openHistoryWithPendingVisit() {
        ScanPresesiFinger screen = queueVisiteOffline("RM000123");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_ulang).performClick();
        // The history screen is built from the exact intent the scan screen started, so any extras
        // the failure dialog's button put on it reach the activity.
        DetailPresensiFingerActivity activity = Robolectric.buildActivity(DetailPresensiFingerActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Waiting until layoutNoData is visible means the screen has settled into its empty-list
        // state before a test taps the pending rows.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.layoutNoData).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void pendingVisitIsResentAndThenListedForTheDayPicked() {
        DetailPresensiFingerActivity activity = openHistoryWithPendingVisit();
        row(activity.findViewById(R.id.RVListPending), 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnResend).performClick();
        // The resend counts as done once the local pending store is empty; only then are the
        // started activity and the hidden pending layout checked.
        TestSupport.waitUntil(() -> pending().isEmpty());

        assertEquals(HasilPresensiVisite.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPending).getVisibility());

        activity.findViewById(R.id.datePickerTanggal).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as updateDate expects, so today's fields pass straight
        // through; for March the value is 2 in both.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.btn_cari).performClick();
        RecyclerView listed = activity.findViewById(R.id.RVListSuccess);
        TestSupport.waitUntil(() -> listed.getAdapter().getItemCount() == 1);

        row(listed, 0).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("RM000123", text(detail, R.id.txt_no_rm_pasien));
        assertEquals("Tn. Joko Susilo", text(detail, R.id.txtPasien));
        assertEquals("Bangsal Melati 2", text(detail, R.id.txtRuang));
    }

    @Test
    public void deletingAPendingVisitDropsItUnsent() {
        DetailPresensiFingerActivity activity = openHistoryWithPendingVisit();
        row(activity.findViewById(R.id.RVListPending), 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();

        // These checks run right after the delete click with no wait, and an empty visits list on
        // the server shows the row was dropped without being sent.
        assertTrue(pending().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPending).getVisibility());
        assertTrue(TestSupport.server().visits().isEmpty());
    }
}
