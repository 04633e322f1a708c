/*
 * Tests of check-out and of the selfie screen under Robolectric. The OUT flow goes from the
 * Dashboard tile straight to the selfie and the QR scan, and it ends in a type 2 record whose
 * proof and selfie photo arrive later. The selfie tests drive SelfieActivity's camera through
 * shadow cameras and read its private fields mCamera and countJmlFoto by reflection, so renaming
 * those fields breaks them. Two static helpers hold the selfie checks for any activity class or
 * controller, and TextCanvas records where the lines of the location stamp are drawn.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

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
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Check out (OUT) from the Dashboard's tile 2, with no questionnaire. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.FocusingCamera.class)
public class CheckOutTest {

    @Test
    public void checkOutIsRecordedAsTypeTwo() {
        Phone.at(Phone.SELFIE_USER, Phone.ROOM_LAT, Phone.ROOM_LON);
        // The count before the run is the index of the new record.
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
        // The proof reaches the server after the result screen shows, so the test polls for it
        // instead of asserting at once.
        Phone.waitFor(() -> TestSupport.server().attendances().get(before).get("proof").getAsBoolean());
        assertTrue(TestSupport.server().attendances().get(before).has("photo_selfie"));
    }

    /** The camera as a phone's: the picture reaches its callback a moment after takePicture. */
    @Implements(Camera.class)
    public static class SlowCamera extends Phone.FocusingCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Wraps the JPEG callback, so the bytes from the parent shadow reach the screen 500 ms
            // later on the main looper; code that expects the photo right after takePicture sees
            // none yet.
            super.takePicture(shutter, raw, (data, camera) -> new Handler(Looper.getMainLooper()).postDelayed(() -> jpeg.onPictureTaken(data, camera), 500));
        }
    }

    /** Taps retake and waits out the countdown, the focus and the shot (SlowCamera's too). */
    private static void retake(Activity selfie) {
        selfie.findViewById(R.id.btn_retake_photo).performClick();
        // 6500 ms is the 6000 ms the other checks idle for one photo, plus 500 ms for SlowCamera's
        // delayed callback.
        Phone.idle(6500);
    }

    private static int photos(Activity selfie) {
        // Reads the private photo counter by reflection; the string must match the field's name in
        // the activity.
        return ReflectionHelpers.getField(selfie, "countJmlFoto");
    }

    /**
     * A selfie screen (no secret key stored) lets its camera go at pause and opens one again at resume;
     * a finger's tap on the capture button during the countdown starts no second one; accept lets the
     * camera go and stays, and retake and back still work.
     */
    static void letsGoOfItsCameraAndCountsOnePhotoACountdown(ActivityController<? extends Activity> controller) {
        Activity selfie = controller.get();
        // Taken before the pause, so the check below looks at the camera that was open and not at
        // the one reopened later.
        Camera first = ReflectionHelpers.getField(selfie, "mCamera");
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        // Exactly one child after resume: the preview for the reopened camera replaces the old one
        // instead of being added next to it.
        assertEquals(1, ((ViewGroup) selfie.findViewById(R.id.camera_preview)).getChildCount());

        View capture = selfie.findViewById(R.id.button_capture);
        long now = SystemClock.uptimeMillis();
        // A real down and up pair at (1,1) goes through the button's touch handling, which
        // performClick would skip.
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // 6000 ms lets the countdown run out; a second countdown, started by the tap, would push
        // the counter to 2.
        Phone.idle(6000);
        assertEquals(1, photos(selfie));

        selfie.findViewById(R.id.btn_accept_photo).performClick();
        // After accept, a retake still takes one more photo, so the counter reaches 2.
        retake(selfie);
        assertEquals(2, photos(selfie));
        selfie.findViewById(R.id.btn_accept_photo).performClick();
        selfie.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(selfie).getNextStartedActivity().getComponent().getClassName());
    }

    /** With a key stored, a third photo left waiting goes on once, and a fourth goes on once its photo is stored (SlowCamera). */
    static void goesOnOnceFromAThirdPhotoAndFromAFourthStored(Class<? extends Activity> type) {
        TestSupport.readyPhone();
        // A stored secret key puts the screen on the path where it goes on to the scan by itself.
        SharedPrefManagerNew.getInstance(RuntimeEnvironment.getApplication()).saveSECRET_KEY("k");
        Activity selfie = Robolectric.buildActivity(type).setup().get();
        // The first photo is taken by itself at start; the two retakes bring the count to three.
        Phone.idle(6000);
        retake(selfie);
        retake(selfie);
        Phone.idle(12000); // the wait after the third photo runs out
        assertEquals(ProsesScanActivity.class.getName(), shadowOf(selfie).getNextStartedActivity().getComponent().getClassName());
        // A second poll returns null, so the wait after the third photo started the scan screen
        // only once.
        assertNull(shadowOf(selfie).getNextStartedActivity());

        selfie = Robolectric.buildActivity(type).setup().get();
        Phone.idle(6000);
        retake(selfie);
        retake(selfie);
        // The file is deleted before the fourth shot so that its reappearance shows the fourth
        // photo was written; delete returning true also proves the third photo was stored.
        File photo = new File(selfie.getCacheDir(), "IMG_EPRENS.jpg");
        assertTrue(photo.delete());
        selfie.findViewById(R.id.btn_retake_photo).performClick();
        Phone.waitFor(Phone::started);
        assertTrue("the fourth photo is stored before the scan screen starts", photo.exists());
        // Four photos are counted: the shot that led to the scan screen was counted once.
        assertEquals(4, photos(selfie));
    }

    @Test
    public void theSelfieScreenLetsGoOfItsCameraAtPauseAndTakesOnePhotoACountdown() {
        // Fresh singletons mean no secret key is read, which keeps the screen on its path without
        // a key.
        TestSupport.resetPreferences();
        TestSupport.readyPhone();
        letsGoOfItsCameraAndCountsOnePhotoACountdown(Robolectric.buildActivity(SelfieActivity.class).setup());
    }

    @Test
    @Config(shadows = SlowCamera.class)
    public void theSelfieScreenGoesOnOnceFromAThirdPhotoAndFromAFourthStored() {
        TestSupport.resetPreferences();
        goesOnOnceFromAThirdPhotoAndFromAFourthStored(SelfieActivity.class);
    }

    @Test
    public void theSelfieScreenAsksForTheCameraOnceAndAgainFromTheCaptureButton() {
        TestSupport.resetPreferences();
        TestSupport.readyPhone();
        // With CAMERA denied, the screen requests the permission during setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<SelfieActivity> controller = Robolectric.buildActivity(SelfieActivity.class).setup();
        ShadowActivity screen = shadowOf(controller.get());
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        // The same request object after pause and resume means that resuming did not ask again.
        assertSame(asked, screen.getLastRequestedPermission());

        controller.get().findViewById(R.id.button_capture).performClick();
        Phone.idle(6000);
        // A new request object: after the refusal, the capture button asks again.
        assertNotSame(asked, screen.getLastRequestedPermission());
    }

    /** Canvas (legacy graphics) that keeps the height of each line of text drawn. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        /**
         * Static and shared across instances, so the test clears it before it builds the activity.
         */
        static final List<Float> LINES = new ArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            // Only the baseline y is kept; nothing is drawn.
            LINES.add(y);
        }
    }

    @Test
    @Config(qualifiers = "xhdpi", shadows = {Phone.FocusingCamera.class, TextCanvas.class})
    public void theLocationStampStaysInsideThePhotoAtDensityTwo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfieActivity.class)
                .putExtra("LocationTXT", "-7.7684, 110.3727 :").putExtra("LocationTXT2", "Jl. Kaliurang");
        TestSupport.resetPreferences();
        TestSupport.readyPhone();
        TextCanvas.LINES.clear();
        Robolectric.buildActivity(SelfieActivity.class, intent).setup();
        Phone.idle(6000);
        // Exactly two drawText calls, one for each extra, and each baseline must stay under row
        // 750.
        assertEquals(2, TextCanvas.LINES.size());
        for (float y : TextCanvas.LINES) {
            assertTrue(y + " past the photo's 750 rows", y < 750);
        }
    }
}
