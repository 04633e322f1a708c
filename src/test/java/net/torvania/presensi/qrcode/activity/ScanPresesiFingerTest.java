/*
 * Tests the patient-visit scan screen ScanPresesiFinger against TestSupport's server. logInDoctor
 * runs before each test: it restarts the server, resets preferences, grants phone, camera and
 * location permissions, readies the SIM and stores a doctor's identity. The public static helpers
 * feed a scan, queue one offline, read DBHelperFinger's pending rows and bind list rows, so
 * callers can reuse them. The tests follow a visit from the dashboard's third tile to
 * HasilPresensiVisite, a refusal shown in a dialog, offline storage and its resend from the
 * dashboard, and the API clients' HTTPS default. They also cover the scanner's camera lifecycle,
 * reached through reflection on BarcodeScannerView.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.activity.finger_visite.HasilPresensiVisite;
import net.torvania.presensi.qrcode.api.KuisionerClient;
import net.torvania.presensi.qrcode.api.ServerSetting;
import net.torvania.presensi.qrcode.api.VersiClient;
import net.torvania.presensi.qrcode.api.VisiteClient;
import net.torvania.presensi.qrcode.model.finger_visite.DataFingerModel;
import net.torvania.presensi.qrcode.storage.DBHelperFinger;
import net.torvania.presensi.qrcode.storage.DBHelper_LocalAbsTest;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;

@RunWith(RobolectricTestRunner.class)
public class ScanPresesiFingerTest {

    @Before
    public void setUp() {
        // Run before every test, so each one starts with a restarted server and reset preferences.
        logInDoctor();
    }

    /** A logged-in doctor (visite "1" in users.json), a ready SIM, the permissions granted; a fresh server. */
    public static void logInDoctor() {
        TestSupport.server();
        TestSupport.stopServer();
        TestSupport.startServerAgain();
        TestSupport.resetPreferences();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting READ_PHONE_STATE alone is not enough here; the SIM must also report ready.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // Kept equal to the KEY_DEVICE_ID saved below, so any comparison of the two matches.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SharedPrefManagerNew sp = SharedPrefManagerNew.getInstance(app);
        sp.saveKEY_NIP("198503152010011001");
        sp.saveKEY_HANDKEY("HK-1001");
        sp.saveKEY_DEVICE_ID("a1b2c3d4e5f60718");
        sp.saveKEY_MPG_CODE("P1001");
        sp.saveKEY_MPG_NAME("dr. Andi Pratama");
    }

    /** The patient's QR holds the RM number as plain text; it reaches the screen as the scanner delivers it. */
    public static void scan(ScanPresesiFinger screen, String qr) {
        // The zxing Result carries only text and format, with null raw bytes and points;
        // handleResult is the scanner library's result callback, so no camera frame is needed.
        screen.handleResult(new Result(qr, null, null, BarcodeFormat.QR_CODE));
    }

    /** A scan while the server is down: the row lands in finger_database; the server then comes back. */
    public static ScanPresesiFinger queueVisiteOffline(String noRm) {
        // With the server stopped the send fails, so the screen takes its local-storage path.
        TestSupport.stopServer();
        ScanPresesiFinger screen = Robolectric.buildActivity(ScanPresesiFinger.class).setup().get();
        scan(screen, noRm);
        // Waits on the local table, not on the dialog, and only then restarts the server, so later
        // steps in the calling test can reach it.
        TestSupport.waitUntil(() -> pending().size() == 1);
        TestSupport.startServerAgain();
        return screen;
    }

    public static List<DataFingerModel> pending() {
        // A new DBHelperFinger is built on each call, so polling sees rows written by the screen's
        // own helper.
        return new DBHelperFinger(RuntimeEnvironment.getApplication()).allDatafingerList();
    }

    /** The list row at position, bound by the list's own adapter (as tapped by the user). */
    public static View row(RecyclerView list, int position) {
        // The adapter creates and binds a holder directly, with no layout pass, so click listeners
        // set at bind time are on the returned view; position must be below getItemCount.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean visited(String noRm) {
        // True if any received visit has this no_rm; a visit without that field throws
        // NullPointerException.
        return TestSupport.server().visits().stream().anyMatch(v -> v.get("no_rm").getAsString().equals(noRm));
    }

    @Test
    public void tileThreeScanRecordsTheVisitAndShowsTimeDateAndRmNumber() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView tiles = dashboard.findViewById(R.id.RVmain);
        // The tiles load asynchronously; four are awaited, and position 2 below is the third tile.
        TestSupport.waitUntil(() -> tiles.getAdapter().getItemCount() == 4);
        row(tiles, 2).findViewById(R.id.layoutCard).performClick();
        // The intent the click started is used to build the scan screen, so its extras reach the
        // screen as they would in the app.
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        ScanPresesiFinger screen = Robolectric.buildActivity(ScanPresesiFinger.class, open).setup().get();
        scan(screen, "RM000456");
        // Finishing is the sign that the scan has been handled before the server's visits are
        // read.
        TestSupport.waitUntil(screen::isFinishing);

        JsonObject visit = TestSupport.server().visits().get(0);
        assertEquals("RM000456", visit.get("no_rm").getAsString());
        // TGL_VISIT arrives as yyyy-MM-dd HH:mm:ss; parsing it once lets both the time view
        // (HH:mm:ss) and the date view (dd-MM-yyyy) be checked against the same instant.
        LocalDateTime at = LocalDateTime.parse(visit.get("TGL_VISIT").getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        HasilPresensiVisite result = Robolectric.buildActivity(HasilPresensiVisite.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(at.format(DateTimeFormatter.ofPattern("HH:mm:ss")), ((TextView) result.findViewById(R.id.txt_jam_hasil_scan)).getText().toString());
        assertEquals(at.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), ((TextView) result.findViewById(R.id.txt_hari_hasil_scan)).getText().toString());
        assertEquals("RM000456", ((TextView) result.findViewById(R.id.txt_no_rm_pasien)).getText().toString());
        // A visit the server accepted must leave no local row behind.
        assertTrue(pending().isEmpty());
    }

    @Test
    public void refusedScanShowsTheServersMessageAndStoresNothing() {
        ScanPresesiFinger screen = Robolectric.buildActivity(ScanPresesiFinger.class).setup().get();
        scan(screen, "RM999999");
        // Polls until the latest dialog contains text_error_alert, since another dialog may be the
        // latest one first.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_error_alert) != null);

        assertEquals("No RM RM999999 tidak ditemukan", text(ShadowDialog.getLatestDialog(), R.id.text_error_alert));
        assertTrue(pending().isEmpty());
        // Null means the screen never moved on to a result screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void scanWithTheServerDownIsStoredOnThePhone() {
        queueVisiteOffline("RM000123");

        // The stored row holds the RM number in its code field and the failure text in its
        // location field.
        DataFingerModel row = pending().get(0);
        assertEquals("RM000123", row.getCode());
        assertEquals("Gagal Menyimpan Presensi Visite Karena Terkendala Koneksi Internet, Silahkan Kirim Ulang Presensi Visite", row.getLocation());
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.text_error_alert).startsWith("Presensi Visite Tersimpan Secara Lokal"));
        assertTrue(TestSupport.server().visits().isEmpty());
    }

    @Test
    public void dashboardLogLoadResendsEveryQueuedVisit() {
        queueVisiteOffline("RM000123");
        queueVisiteOffline("RM000456");
        // Only building the dashboard happens here; the wait passes once every queued row has been
        // sent and removed.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        TestSupport.waitUntil(() -> pending().isEmpty());

        assertTrue(visited("RM000123"));
        assertTrue(visited("RM000456"));
    }

    @Test
    public void scanWithTheServerDownIsStoredInADatabaseLeftByVersionOne() {
        // Uses DBHelperFinger's own names, so storing must also work on a database already in the
        // earlier layout.
        DBHelper_LocalAbsTest.versionOne(DBHelperFinger.database_name, DBHelperFinger.table_name);
        scanWithTheServerDownIsStoredOnThePhone();
    }

    /** Without the server setting, visits (and the questionnaire and version) go to their hosts over HTTPS. */
    @Test
    public void serverClientsUseHttpsWithoutTheServerSetting() throws ReflectiveOperationException {
        // The current property value is kept and restored in finally, so later tests see the
        // server setting again.
        String server = System.getProperty(ServerSetting.APP);
        System.clearProperty(ServerSetting.APP);
        try {
            // The singletons are cleared so the clients are rebuilt while the property is absent;
            // clearing again in finally makes later callers rebuild with the restored setting.
            freshClients();
            // Only the Retrofit Call's built request is inspected; request() does not execute the
            // call, so no server is contacted.
            assertTrue(VisiteClient.getInstance().getApi().saveVisite("application/json", "198503152010011001", "HK-1001",
                    "a1b2c3d4e5f60718", "RM000123", "1700000000", "1700000000").request().isHttps());
            assertTrue(KuisionerClient.getInstance().getApi().getKuisioner("application/json", "198503152010011001", "HK-1001",
                    "a1b2c3d4e5f60718", "1.1.3.6", "Q1").request().isHttps());
            assertTrue(VersiClient.getInstance().getApi().getVersi("application/json").request().isHttps());
        } finally {
            System.setProperty(ServerSetting.APP, server);
            freshClients();
        }
    }

    private static void freshClients() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{VisiteClient.class, KuisionerClient.class, VersiClient.class}) {
            // Each client class must declare a static field named mInstance, otherwise
            // NoSuchFieldException is thrown; set(null, null) works only on a static field.
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** A phone's camera: it does not open for an app without the camera permission. */
    @Implements(Camera.class)
    public static class PermittedCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // The permission is checked on the application, so denying it through the
            // application's shadow makes open() throw, as on a phone.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Opens camera id 0 through the default shadow once permission is held.
            return ShadowCamera.open(0);
        }
    }

    /** The camera the scanner holds once its camera thread has done what was asked, or null. */
    private static Camera camera(ScanPresesiFinger screen) throws ReflectiveOperationException {
        // The handler thread and the wrapper are private fields of BarcodeScannerView, read by
        // name through reflection.
        BarcodeScannerView scanner = screen.findViewById(R.id.zxingQrScanner);
        Field thread = BarcodeScannerView.class.getDeclaredField("mCameraHandlerThread");
        Field held = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        thread.setAccessible(true);
        held.setAccessible(true);
        // The camera thread's looper is idled first and the main looper second, so work queued on
        // the thread and anything it posts back both run before the wrapper is read.
        if (thread.get(scanner) != null) {
            shadowOf(((HandlerThread) thread.get(scanner)).getLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A wrapper that was never set gives null; otherwise its public mCamera field is returned.
        return held.get(scanner) == null ? null : ((CameraWrapper) held.get(scanner)).mCamera;
    }

    @Test
    public void refreshingTheScreenReleasesTheOldCameraAndTheOldCountdownLeavesTheNewScreenAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ScanPresesiFinger> old = Robolectric.buildActivity(ScanPresesiFinger.class).setup();
        // Time is advanced 30 seconds before the camera is captured, so the old screen's countdown
        // has already started when the refresh happens.
        Phone.idle(30_000);
        Camera held = camera(old.get());
        // Tapping txt_tipe_presensi starts a new ScanPresesiFinger, which is built from that
        // intent while the old one is still alive.
        old.get().findViewById(R.id.txt_tipe_presensi).performClick();
        ScanPresesiFinger fresh = Robolectric.buildActivity(ScanPresesiFinger.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The old screen is torn down only after the new one is set up; its camera must be
        // released by then.
        old.pause().stop().destroy();
        assertTrue(shadowOf(held).isReleased());

        // A further 61 seconds pass; the old screen must start nothing, and the new screen must
        // still hold a camera.
        Phone.idle(61_000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(camera(fresh));
    }

    @Test
    @Config(shadows = PermittedCamera.class)
    public void cameraGrantedAfterTheFirstSecondStartsTheScanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission denied before setup, 1.5 seconds pass and no camera is held.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ScanPresesiFinger screen = Robolectric.buildActivity(ScanPresesiFinger.class).setup().get();
        Phone.idle(1500);
        assertNull(camera(screen));

        // The grant is made in the shadow first and then delivered to the request the screen
        // actually made, using its code and permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(camera(screen));
        // The not-permitted image must be hidden once the scanner runs.
        assertEquals(View.GONE, screen.findViewById(R.id.img_not_permitted).getVisibility());
    }
}
