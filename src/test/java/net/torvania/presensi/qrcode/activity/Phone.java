package net.torvania.presensi.qrcode.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Handler;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;
import net.torvania.presensi.qrcode.utils.ImageUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** What a phone supplies in the check-in tests (permissions, SIM, cell, GPS, cameras), and the user's taps. */
final class Phone {
    /** The room LOK01/R101 of the stand-in server's rooms.json. */
    static final double ROOM_LAT = -7.76840, ROOM_LON = 110.37270;
    /** Users of the stand-in server's users.json: selfie mode "1" (selfie, questionnaire) and "0" (no selfie). */
    static final String[] SELFIE_USER = {"198503152010011001", "HK-1001", "Qw7eRt9yUi2oPa4s"};
    static final String[] NO_SELFIE_USER = {"199001012015022002", "HK-2002", "Zx8cVb3nMl5kJh6g"};

    private Phone() {
    }

    /** The phone's camera (TestSupport.JpegCamera) whose lens also focuses: a moment after autoFocus it reports success. */
    @Implements(Camera.class)
    public static class FocusingCamera extends TestSupport.JpegCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onAutoFocus(true, camera), 300);
        }
    }

    /** The logged-in user (users.json) on a ready phone (TestSupport.readyPhone) at (lat, lon), in a GSM cell of cells.json. */
    static void at(String[] user, double lat, double lon) {
        TestSupport.server();
        TestSupport.resetPreferences();
        TestSupport.readyPhone();
        TestSupport.logIn(user[0], user[1], "P", "Pegawai");
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tel = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CellInfo cell = CellInfoGsmBuilder.newBuilder().setRegistered(true).setCellIdentity(
                CellIdentityGsmBuilder.newBuilder().setMcc("510").setMnc("10").setCid(12345).setLac(3001).build()).build();
        shadowOf(tel).setAllCellInfo(Collections.singletonList(cell));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the phone's clock run (50 ms steps) until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** The next screen the app started, created and shown. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the camera button, waits out the countdown while the camera focuses and shoots, then taps the green button. */
    static void takeSelfie(SelfieActivity selfie) {
        selfie.findViewById(R.id.button_capture).performClick();
        idle(4000 + 300 + 1500);
        selfie.findViewById(R.id.btn_accept_photo).performClick();
    }

    /** Taps a tile of a sheet's menu list. */
    static void tapTile(RecyclerView tiles, int position) {
        idle(10);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layoutCard).performClick();
        idle(10);
    }

    /** The questionnaire sheet the Dashboard shows. */
    static KuisionerFragment questionnaire(AppCompatActivity dashboard) {
        idle(10);
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (f instanceof KuisionerFragment) {
                return (KuisionerFragment) f;
            }
        }
        throw new AssertionError("no questionnaire shown");
    }

    /** Picks the first choice of every question. */
    static void answerAll(KuisionerFragment sheet) {
        RecyclerView questions = sheet.getView().findViewById(R.id.RVmain);
        for (int i = 0; i < questions.getAdapter().getItemCount(); i++) {
            RadioGroup choices = questions.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.radio);
            choices.getChildAt(0).performClick();
        }
    }

    /** The Dashboard, once get_key and load_map_quiz have answered. */
    static DashboardActivity dashboard() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        SharedPrefManagerNew sp = SharedPrefManagerNew.getInstance(dashboard);
        TestSupport.waitUntil(() -> sp.getSECRET_KEY() != null && !ShadowLog.getLogsForTag("TAG- GET KUISIONER").isEmpty());
        return dashboard;
    }

    /** The scan screen as the selfie screen leaves it: type and selfie stored, the key from an earlier get_key. */
    static ProsesScanActivity scanScreen(String type, String key) {
        SharedPrefManagerNew sp = SharedPrefManagerNew.getInstance(RuntimeEnvironment.getApplication());
        sp.saveKEY_TYPE_IN(type);
        sp.saveSECRET_KEY(key);
        SharedPrefManagerPhoto.getInstance(RuntimeEnvironment.getApplication())
                .saveBASE_64_SELFIE(ImageUtil.convert(Bitmap.createBitmap(100, 75, Bitmap.Config.ARGB_8888)));
        return Robolectric.buildActivity(ProsesScanActivity.class).setup().get();
    }

    /** The scanner decodes a QR code. */
    static void scan(ProsesScanActivity scanner, String text) {
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /** The QR code of room LOK01/R101 shown now. */
    static String roomQr() {
        return qr("LOK01", "R101", System.currentTimeMillis() / 1000);
    }

    static String qr(String lCode, String rNo, long timestamp) {
        return "{\"L_CODE\":\"" + lCode + "\",\"R_NO\":\"" + rNo + "\",\"INSTALASI\":\"Instalasi Rawat Jalan\",\"TIMESTAMP\":\""
                + timestamp + "\"}";
    }
}
