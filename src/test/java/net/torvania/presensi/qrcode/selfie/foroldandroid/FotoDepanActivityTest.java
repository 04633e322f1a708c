/*
 * Robolectric tests of the front-photo screen reached from the dashboard's OUT tile. tapOut builds
 * the dashboard once per test, waits until it has a secret key, taps OUT and returns the intent
 * that was started. One test follows selfie mode into FotoDepanActivity and checks the stored
 * photo and the hand-off to the scan screen. The other test shows that, with selfie mode off, a
 * model in the exclusion list still gets FotoDepanActivity.
 */
package net.torvania.presensi.qrcode.selfie.foroldandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Base64;
import android.widget.TextView;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.TestSupport;
import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.activity.ProsesScanActivity;
import net.torvania.presensi.qrcode.selfie.SelfieActivity;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.JpegCamera.class)
public class FotoDepanActivityTest {
    private SharedPrefManagerNew sp;
    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.resetPreferences();
        TestSupport.readyPhone();
        // get_key selfie "1" for this user; OUT has no questionnaire before the selfie
        sp = TestSupport.logIn("198503152010011001", "HK-1001", "P1001", "dr. Andi Pratama");
    }

    private Intent tapOut() {
        // The null check makes a second tap in the same test reuse the existing dashboard instead
        // of building another.
        if (dashboard == null) {
            dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            TestSupport.waitUntil(() -> sp.getSECRET_KEY() != null);
        }
        TestSupport.tapTile(dashboard, "OUT");
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void selfieModeTakesTheFrontPhotoOnATapStoresItAndGoesOnToTheScan() {
        sp.saveSelfieMode2("true");
        Intent fotoDepan = tapOut();
        assertEquals(FotoDepanActivity.class.getName(), fotoDepan.getComponent().getClassName());
        FotoDepanActivity activity = Robolectric.buildActivity(FotoDepanActivity.class, fotoDepan).setup().get();
        assertEquals("Presensi Keluar", ((TextView) activity.findViewById(R.id.txt_tipe_presensi)).getText().toString());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        activity.findViewById(R.id.texture_foto_depan).performClick();

        // The photo is read from SharedPrefManagerNew and must be the same Base64 string as the
        // copy in SharedPrefManagerPhoto.
        String selfie = sp.getBASE_64_SELFIE();
        assertEquals(selfie, SharedPrefManagerPhoto.getInstance(activity).getBASE_64_SELFIE());
        // Decoding the Base64 and then the JPEG checks that the stored string is a real image; its
        // width must be 1000 pixels.
        byte[] jpeg = Base64.decode(selfie, Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1000, stored.getWidth());
        assertTrue(new File(activity.getCacheDir(), "IMG_EPRENS.jpg").length() > 0);
        assertEquals(ProsesScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // All these checks run right after the click with no wait, so the capture, the storing and
        // the hand-off must all complete within it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aModelInTheExclusionListGetsTheFrontPhotoScreenWithoutSelfieMode() {
        sp.saveSelfieMode2("false");
        assertEquals(SelfieActivity.class.getName(), tapOut().getComponent().getClassName());
        // With selfie mode off, the first tap opens SelfieActivity; changing only the model to
        // SM-J200G then switches the same tap to FotoDepanActivity.
        ShadowBuild.setModel("SM-J200G");
        assertEquals(FotoDepanActivity.class.getName(), tapOut().getComponent().getClassName());
    }
}
