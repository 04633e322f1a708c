/*
 * Robolectric tests of DashboardActivity against the test server, with a logged-in user and a
 * prepared phone. setUp points the clients at the server and binds fresh preference singletons to
 * the test's application. It also grants permissions, places a GPS location near the facility's
 * point and stores the identity. The tests cover the home tiles and log, the map's marker, circle,
 * distance and address, and the out-of-radius and mock-location dialogs. They also cover settings,
 * exit, and the sending of proofs and visits queued in local storage. Network answers arrive off
 * the main thread, so most checks wait through TestSupport.waitUntil, which keeps the main looper
 * running.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.api.ApiClient;
import net.torvania.presensi.qrcode.api.location.LocationApiService;
import net.torvania.presensi.qrcode.api.location.LocationClientBackup;
import net.torvania.presensi.qrcode.api.VisiteClient;
import net.torvania.presensi.qrcode.fragment.CaraPakaiFragment;
import net.torvania.presensi.qrcode.model.SendImageModel;
import net.torvania.presensi.qrcode.model.location.senddata.SendDataNetwork;
import net.torvania.presensi.qrcode.storage.DBHelper;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The class-level shadow applies to every test, so each address lookup answers at once with one
 * fixed line, whatever the coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DashboardActivityTest.AnsweringGeocoder.class)
public class DashboardActivityTest {

    /** The phone's geocoder: every lookup answers with this one address. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Jl. Kesehatan No. 1, Yogyakarta");
            return Collections.singletonList(address);
        }
    }

    private static final String DOCTOR_NIP = "198503152010011001", DOCTOR_HANDKEY = "HK-1001";

    private Application app;
    private SharedPrefManagerNew sp;

    @Before
    public void setUp() {
        TestSupport.server();
        // Must run before logIn: the singletons keep the first Context they get, and logIn would
        // otherwise write through one bound to an earlier test's application.
        TestSupport.resetPreferences();
        TestSupport.readyPhone(); // the fix is about 5 m from the hospital's point
        app = RuntimeEnvironment.getApplication();
        sp = TestSupport.logIn(DOCTOR_NIP, DOCTOR_HANDKEY, "P1001", "dr. Andi Pratama");
    }

    private void setLocation(double latitude, double longitude, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Marks the location as coming from a mock provider, which the far-away test uses to reach
        // the blocking dialog.
        location.setMock(mock);
        // Replaces the GPS last-known location that readyPhone set; tests call this before launch,
        // so the activity reads the new value.
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private DashboardActivity launch() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // A marker on the map means the location was read and drawn; launch returns only after
        // that.
        TestSupport.waitUntil(() -> activity.mGoogleMap != null && !activity.mGoogleMap.getMarkers().isEmpty());
        return activity;
    }

    /** Lets the screen draw a frame, so that lists show their rows. */
    private static void frame() {
        // Advances the main looper's clock by 100 ms, so pending layout and draw steps run and
        // RecyclerView creates its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A check-in recorded on the server, as the scan screen sends it; returns its ID_TRANS. */
    private static String checkIn(String nip, String handkey) throws IOException {
        // Seconds since the epoch, used for both time arguments of the check-in.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        return ApiClient.getInstance().getApi().presensiToTorvaniaWithBTSInfoProvider("application/json",
                "LOK01", "R101", now, nip, handkey, now, "1", "a1b2c3d4e5f60718", "", "", "", "", "1.1.3.6")
                .execute().body().getData().getId_trans();
    }

    /** A proof queued as HasilScanQRActivity.saveDataBukti queues it when upload_bukti failed. */
    private void queueProof(String idTrans) {
        ContentValues cv = new ContentValues();
        cv.put("_id_trans", idTrans);
        cv.put("_nip", DOCTOR_NIP);
        cv.put("_handkey", DOCTOR_HANDKEY);
        cv.put("_device_id", "a1b2c3d4e5f60718");
        cv.put("_versi_aplikasi_eprens", "1.1.3.6");
        cv.put("_mcc", "510");
        cv.put("_mnc", "10");
        cv.put("_cid", "12345");
        cv.put("_lac", "3001");
        cv.put("_user_lat", "-7.7686");
        cv.put("_user_longitude", "110.3726");
        cv.put("_base64Selfie", "c2VsZmll");
        // The queued QR value is what queuedProof later expects the server to hold as
        // capture_qr_code.
        cv.put("_base64QR", "cXI=");
        cv.put("_status", "0");
        cv.put("_jenisPresensi", "1");
        new DBHelper(app).insertData(cv);
    }

    private static JsonObject attendance(String idTrans) {
        for (JsonObject a : TestSupport.server().attendances()) {
            // Linear search by ID_TRANS; the first match is returned.
            if (a.get("ID_TRANS").getAsString().equals(idTrans)) {
                return a;
            }
        }
        throw new AssertionError("no attendance " + idTrans);
    }

    private static long logged(String message) {
        // Counts the exact message matches under the tag "TAG", so the sends' success and failure
        // lines can be counted.
        return ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void homeShowsNameVersionVisitTilesAndTheLogWithItsDetail() throws IOException {
        checkIn(DOCTOR_NIP, DOCTOR_HANDKEY);
        DashboardActivity activity = launch();
        RecyclerView tiles = activity.findViewById(R.id.RVmain);
        RecyclerView log = activity.findViewById(R.id.RVListAbsen);
        // frame() inside the condition lets layout run on every poll; four tiles and at least one
        // log row must both be present.
        TestSupport.waitUntil(() -> {
            frame();
            return tiles.getChildCount() == 4 && log.getChildCount() > 0;
        });

        assertEquals("dr. Andi Pratama", text(activity, R.id.txtNamaUser));
        assertEquals("Versi : 1.1.3.6", text(activity, R.id.txtVersi));
        // Position 3 is the visit-history tile shown to this user; visitTilesOnlyForAVisiteUser
        // checks that the other user gets only two tiles.
        assertEquals("IN / Datang", text(tiles.findViewHolderForAdapterPosition(0).itemView, R.id.titleMenu));
        assertEquals("Riwayat Presensi Visite", text(tiles.findViewHolderForAdapterPosition(3).itemView, R.id.titleMenu));
        // The secret key and the selfie flag are stored from the server's get_key answer during
        // launch.
        assertEquals("Qw3kUg8eQe9xXp5g", sp.getSECRET_KEY());
        assertEquals("1", sp.getAllowselfieFromApi());

        View row = log.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("MASUK", text(row, R.id.txtJenis));
        // Tapping the first log row opens a dialog whose location must match the check-in made at
        // the start.
        row.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Instalasi Rawat Jalan - Lobi Utama", ((TextView) detail.findViewById(R.id.txtLokasi)).getText().toString());
    }

    @Test
    public void visitTilesOnlyForAVisiteUser() {
        TestSupport.logIn("199001012015022002", "HK-2002", "P2002", "Siti Rahmawati");
        DashboardActivity activity = launch();
        // Waiting for the secret key makes sure get_key's answer has been stored before the tiles
        // are counted.
        TestSupport.waitUntil(() -> sp.getSECRET_KEY() != null);
        assertEquals("0", sp.getIsDokter());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.RVmain)).getAdapter().getItemCount());
    }

    @Test
    public void locationShowsMarkerCircleDistanceAndAddress() {
        DashboardActivity activity = launch();

        Marker marker = activity.mGoogleMap.getMarkers().get(0);
        assertEquals(-7.7686, marker.getPosition().latitude, 1e-9);
        Circle circle = activity.mGoogleMap.getCircles().get(0);
        // The radius of 220 m and the center come from the server, while the marker is the phone's
        // location; the center lies 0.0000349 degrees north of it, about 3.9 m in latitude alone.
        assertEquals(220, circle.getRadius(), 0);
        assertEquals(-7.768565099239451, circle.getCenter().latitude, 1e-9);
        assertEquals("Estimasi Jarak : 5 Meter", text(activity, R.id.txtDistance));
        assertEquals("Jl. Kesehatan No. 1, Yogyakarta", text(activity, R.id.txtLoc));
        // Null means that no dialog was created at all during this test.
        assertNull(ShadowDialog.getLatestDialog()); // inside the radius: no warning
    }

    @Test
    public void farAwayShowsTheOutOfRadiusDialogAndAMockLocationIsBlocked() {
        setLocation(-7.7800, 110.3726, false); // about 1.3 km away, radius 500 + 100 m
        launch();
        // The latest dialog at this point is the one the first launch created.
        AlertDialog outside = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Absen WFH", outside.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Tutup", outside.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Muat Ulang Lokasi", outside.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        setLocation(-7.7686, 110.3726, true);
        // A location at the facility's point, but flagged as mock, gets the blocking dialog even
        // though it is inside the radius.
        launch();
        AlertDialog blocked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tutup Aplikasi", blocked.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aUserAllowedToWorkFromHomeIsNotStoppedOutsideTheRadius() {
        // Reassigns sp, so the wait below reads this user's stored key.
        sp = TestSupport.logIn("199001012015022002", "HK-2002", "P2002", "Siti Rahmawati"); // get_key selfie "0"
        setLocation(-7.7800, 110.3726, false);
        launch();
        TestSupport.waitUntil(() -> sp.getSECRET_KEY() != null);
        TestSupport.stopServer(); // the next start knows the WFH right from the last get_key only
        try {
            // Clears the recorded dialogs, so a dialog from the first launch cannot satisfy the
            // null check.
            ShadowDialog.reset();
            launch();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Restarted on the same port, because the system properties still point the clients at
            // that URL.
            TestSupport.startServerAgain();
        }
    }

    @Test
    public void reloadingBeforeAnyFixIsCachedDoesNotBlockTheScreen() {
        // No cached location at all, so the reload has nothing to show.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        activity.findViewById(R.id.btn_reload_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog raised during the reload must be closed again rather than left
        // covering the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpOpensTheSheetAndSettingsAreSaved() {
        DashboardActivity activity = launch();
        activity.findViewById(R.id.btnHelp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CaraPakaiFragment help = (CaraPakaiFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DashboardActivity.TAG);
        help.getView().findViewById(R.id.layoutSetting).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        ((CompoundButton) setting.findViewById(R.id.switchSelfieMode2)).performClick();
        ((CompoundButton) setting.findViewById(R.id.switchScanQRMode2)).performClick();
        setting.findViewById(R.id.rbCameraDepan).performClick();
        assertEquals("true", sp.getSelfieMode2());
        assertEquals("true", sp.getScanQRMode2());
        assertEquals("depan", sp.getCameraScan());
    }

    @Test
    public void exitConfirmedClosesTheAppAndClearsPhotos() {
        SharedPrefManagerPhoto.getInstance(app).saveBASE_64_SELFIE("c2VsZmll");
        DashboardActivity activity = launch();
        activity.findViewById(R.id.btnExit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), next.getComponent().getClassName());
        assertNull(SharedPrefManagerPhoto.getInstance(app).getBASE_64_SELFIE());
        // ExitActivity finishes itself during onCreate.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, next).create().get().isFinishing());
    }

    @Test
    public void queuedProofIsSentAfterTheCellLookupAndLeavesTheQueue() throws IOException {
        String idTrans = checkIn(DOCTOR_NIP, DOCTOR_HANDKEY);
        queueProof(idTrans);
        launch();
        // An empty local queue means the send succeeded and its row was deleted.
        TestSupport.waitUntil(() -> new DBHelper(app).sendImageModelList().isEmpty());

        JsonObject sent = attendance(idTrans);
        assertTrue(sent.get("proof").getAsBoolean());
        assertEquals("cXI=", sent.get("capture_qr_code").getAsString());
        // The provider field carries the queued cell id 12345 as a JSON number, which shows the
        // cell data went with the proof.
        assertTrue(sent.get("provider").getAsString().contains("\"cid\":12345"));
    }

    @Test
    public void eachSendDeletesTheProofItSentAndARefusedOneStaysQueued() throws IOException {
        String oldest = checkIn(DOCTOR_NIP, DOCTOR_HANDKEY);
        String newer = checkIn(DOCTOR_NIP, DOCTOR_HANDKEY);
        queueProof(oldest);
        queueProof(newer);
        launch(); // create and resume each send the oldest row still queued at each step
        // Two success lines mean both sends have finished; the messages are compared exactly as
        // the app logs them.
        TestSupport.waitUntil(() -> logged("Succesed send bukti") == 2);
        assertTrue(attendance(oldest).get("proof").getAsBoolean());
        // a send deletes the row it sent: whichever rows are left are exactly the unsent ones
        List<String> queued = new ArrayList<>();
        for (SendImageModel row : new DBHelper(app).sendImageModelList()) {
            queued.add(row.getId_trans());
        }
        assertFalse(queued.contains(oldest));
        // Both sends may have taken the oldest row, so the newer row is still queued exactly when
        // its proof was not recorded.
        assertEquals(!attendance(newer).get("proof").getAsBoolean(), queued.contains(newer));

        for (SendImageModel row : new DBHelper(app).sendImageModelList()) {
            // Empties the queue, so the next launch sees only the unknown transaction.
            new DBHelper(app).deleteData(row.getId(), app);
        }
        queueProof("20000101099999"); // the server knows no such transaction: status 0
        launch();
        // Create and resume each try the row and each log a refusal with status 0, and the refused
        // row stays queued.
        TestSupport.waitUntil(() -> logged("Succesed send failed 0") == 2);
        assertEquals(1, new DBHelper(app).sendImageModelList().size());
    }

    /** The backup cell lookup's declaration builds a request: a POST to "get" with a SendDataNetwork body. */
    @Test
    public void backupCellLookupBuildsItsRequest() {
        // request() builds the OkHttp request without executing it, so no server answer is
        // involved.
        Request request = LocationClientBackup.getApiLocationClient().create(LocationApiService.class)
                .locationBTS("application/json", new SendDataNetwork()).request();
        assertEquals("POST", request.method());
        assertTrue(request.url().encodedPath().endsWith("/get"));
        assertEquals("application/json", request.header("Accept"));
    }

    @Test
    public void eachQueuedVisitReachesTheServerOnce() throws ReflectiveOperationException {
        ScanPresesiFingerTest.queueVisiteOffline("RM000123");
        Robolectric.buildActivity(DashboardActivity.class).setup(); // create and resume each load the log, which sends the queued visits
        // Reads VisiteClient's private retrofit field to reach the OkHttp dispatcher that carries
        // the visit sends.
        Field retrofit = VisiteClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Dispatcher sends = ((OkHttpClient) ((Retrofit) retrofit.get(VisiteClient.getInstance())).callFactory()).dispatcher();
        TestSupport.waitUntil(() -> sends.runningCallsCount() + sends.queuedCallsCount() == 0); // every send answered, its answer handled

        assertEquals(1, ShadowLog.getLogsForTag("TAG- log visite").size()); // one answer: one send
        assertEquals(1, TestSupport.server().visits().size());
        // The offline queue is empty after the answer, so a later start has nothing to send again.
        assertTrue(ScanPresesiFingerTest.pending().isEmpty());
    }
}
