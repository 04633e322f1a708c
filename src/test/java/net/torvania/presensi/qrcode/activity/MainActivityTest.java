/*
 * Robolectric tests cover the QR scan screen MainActivity, started with a timestamp and key as
 * intent extras. scan builds an NV21 preview frame with a QR code drawn inside the scanner's
 * framing rectangle. It feeds that frame straight to the ZXingScannerView's onPreviewFrame and
 * reads the verdict text the activity writes. The camera test checks that the scanner releases its
 * camera on pause and sets its camera wrapper again on resume. start returns only after the
 * scanner has a child view, because the camera opens on another thread.
 */
package net.torvania.presensi.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void reportsWhetherTheScannedQrCarriesTheGivenTimestampAndKey() throws Exception {
        // Only JSON whose TIMESTAMP and KEY both equal the intent's extras gives the match text;
        // the same timestamp with another KEY does not.
        assertEquals("QR Code sesuai", scan("{\"R_NO\":\"7\",\"TIMESTAMP\":\"1765972800\",\"KEY\":\"K-RUANG-7\"}"));
        assertEquals("QR Code tidak sesuai", scan("{\"R_NO\":\"7\",\"TIMESTAMP\":\"1765972800\",\"KEY\":\"K-LAIN\"}"));
        // a QR that is not JSON, or lacks the timestamp and key, does not match either
        assertEquals("QR Code tidak sesuai", scan("LOK01-R101"));
        assertEquals("QR Code tidak sesuai", scan("{\"R_NO\":\"7\"}"));
    }

    @Test
    public void theCameraIsReleasedWhileTheScreenIsPausedAndOpenedAgainOnResume() {
        ActivityController<MainActivity> controller = start();
        ZXingScannerView scanner = controller.get().findViewById(R.id.zxingQrScanner_fragment);
        // The camera is taken from the scanner's private wrapper field before pausing, so its
        // release can still be checked; after resume the test waits for that field to be set
        // again.
        Camera camera = ((CameraWrapper) ReflectionHelpers.getField(scanner, "mCameraWrapper")).mCamera;
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        TestSupport.waitUntil(() -> ReflectionHelpers.getField(scanner, "mCameraWrapper") != null);
    }

    /** MainActivity started with a timestamp and key, once its scanner's camera is open. */
    private static ActivityController<MainActivity> start() {
        TestSupport.readyPhone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT, "1765972800")
                .putExtra(MainActivity.KEY_SHARE_DATA_KEY_TO_FRAGMENT, "K-RUANG-7");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ZXingScannerView scanner = controller.get().findViewById(R.id.zxingQrScanner_fragment);
        TestSupport.waitUntil(() -> scanner.getChildCount() > 0); // the camera opens on the scanner's own thread
        return controller;
    }

    /** Starts MainActivity with a timestamp and key, lets the camera deliver one frame showing the QR. */
    private String scan(String qrText) throws Exception {
        MainActivity activity = start().get();
        ZXingScannerView scanner = activity.findViewById(R.id.zxingQrScanner_fragment);
        // A separate camera given a 480x480 preview size; the scanner reads the frame's dimensions
        // from this camera's parameters when decoding.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(480, 480);
        camera.setParameters(parameters);
        // The framing rectangle is computed for the same 480x480 preview, so the QR lands in the
        // area the decoder crops.
        scanner.onPreviewFrame(frame(qrText, scanner.getFramingRectInPreview(480, 480)), camera);
        // Running the main looper's queued work lets the activity show its verdict before the text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        camera.release();
        return ((TextView) activity.findViewById(R.id.txt_hasil_scan)).getText().toString();
    }

    /** A 480x480 NV21 camera frame: white, with the QR code in the scanner's frame. */
    private static byte[] frame(String text, Rect inFrame) throws Exception {
        // The QR code is square, so the smaller side of the framing rectangle bounds it; a 300x240
        // rectangle gives a 240x240 code.
        int size = Math.min(inFrame.width(), inFrame.height());
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution:
        // 480*480*3/2 = 345600 bytes, the first 230400 of them luma.
        byte[] data = new byte[480 * 480 * 3 / 2];
        // The chroma bytes stay at 128, the neutral value, so only the luma plane carries the
        // picture.
        Arrays.fill(data, (byte) 128);
        Arrays.fill(data, 0, 480 * 480, (byte) 235);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (qr.get(x, y)) {
                    // Luma is stored row by row, so pixel (left+x, top+y) sits at (top+y)*480 +
                    // left + x; with top and left at 120 and x=y=0 that is 57720.
                    data[(inFrame.top + y) * 480 + inFrame.left + x] = 16;
                }
            }
        }
        return data;
    }
}
