/*
 * Asks for camera permission in onCreate and opens the first front camera in each onResume. The
 * preview starts in openFrontCamera or onSurfaceTextureAvailable, whichever runs once both camera
 * and texture exist. onPause releases the camera, so a tap only takes a picture while the screen
 * is resumed. mPicture stores the shot as Base64 in both preference stores and as a JPEG file. It
 * then opens the scan screen chosen by the second-scanner setting, but only when a secret key is
 * stored.
 */
package net.torvania.presensi.qrcode.selfie.foroldandroid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.ProsesScanActivity;
import net.torvania.presensi.qrcode.scanner.ScannerQRActivity;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;
import net.torvania.presensi.qrcode.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static net.torvania.presensi.qrcode.selfie.SelfieActivity.PHOTO_USER_PATH;

/**
 * Selfie screen for phones whose camera SelfieActivity cannot use: the front camera on an
 * AutoFitTextureView, a tap takes the photo, which is stored as SelfieActivity stores it before the
 * scan screen follows.
 */
public class FotoDepanActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {
    private static final String TAG = "FotoDepanActivity";
    /**
     * Request code that marks this screen's camera-permission request.
     */
    private static final int CAMERA_PERMISSION_CODE = 23;
    private Context mContext;
    private AutoFitTextureView textureView;
    private TextView txtTipe;
    private Camera mCamera;
    private SharedPrefManagerNew spMaster;
    private SharedPrefManagerPhoto spPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_depan);
        mContext = this;
        spMaster = SharedPrefManagerNew.getInstance(this);
        spPhoto = SharedPrefManagerPhoto.getInstance(this);
        txtTipe = findViewById(R.id.txt_tipe_presensi);
        String jenis = getIntent().getStringExtra(ProsesScanActivity.KEY_TYPE_IN);
        // An extra of "2" shows the exit label; anything else, including a missing extra, shows
        // the entry label. The constant on the left keeps null from throwing.
        txtTipe.setText("2".equals(jenis) ? R.string.presensi_keluar : R.string.presensi_masuk);
        textureView = findViewById(R.id.texture_foto_depan);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(v -> {
            // mCamera is null without permission, after onPause, or when the phone has no front
            // camera, and then a tap does nothing.
            if (mCamera != null) {
                // Only the JPEG callback is given, so mPicture receives the compressed image
                // bytes.
                mCamera.takePicture(null, null, mPicture);
            }
        });
        // Without camera permission it is asked for here; onResume opens the camera once granted.
        if (!isCameraAccessAllowed()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the camera, so each resume opens it again.
        if (isCameraAccessAllowed()) {
            openFrontCamera();
        }
    }

    private boolean isCameraAccessAllowed() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing frees the camera for other apps; setting the field to null stops taps and
        // later texture callbacks from using the released object.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first front-facing camera; with none, mCamera stays null and no preview
        // starts.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCamera = Camera.open(i);
                break;
            }
        }
        // Covers the order where the texture was ready before the camera; otherwise
        // onSurfaceTextureAvailable starts the preview.
        if (mCamera != null && textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
    }

    private void startPreview(SurfaceTexture surface) {
        try {
            // On IOException the error is only logged and the view stays without a preview.
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    private final Camera.PictureCallback mPicture = (data, camera) -> {
        Bitmap bitmapOrign = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Always scaled to 1000×750 whatever the photo's shape; e.g. a 4000×3000 shot is shrunk to
        // a quarter, then ImageUtil.convert encodes it as JPEG quality 90 in Base64.
        String dataString = ImageUtil.convert(Bitmap.createScaledBitmap(bitmapOrign, 1000, 750, true));
        // The same Base64 text goes into both preference stores.
        spPhoto.saveBASE_64_SELFIE(dataString);
        spMaster.saveBASE_64_SELFIE(dataString);
        // A fixed name in the cache directory, so each capture overwrites the last one.
        File picture = new File(mContext.getCacheDir(), "IMG_EPRENS.jpg");
        try (FileOutputStream fos = new FileOutputStream(picture)) {
            // The file holds the full-size original at quality 100, not the scaled copy.
            bitmapOrign.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            Log.e(TAG, "onPictureTaken: " + e.getMessage());
        }
        // As SelfieActivity's accept: only with a stored secret key, and the task is cleared.
        if (spMaster.getSECRET_KEY() == null) {
            Log.e(TAG, "NO  secret_key");
            return;
        }
        // "true" (ignoring case) opens ScannerQRActivity; any other value opens
        // ProsesScanActivity.
        Intent intent = new Intent(mContext, spMaster.getScanQRMode2().equalsIgnoreCase("true")
                ? ScannerQRActivity.class : ProsesScanActivity.class);
        // Sent as false from this screen; the photo's file path follows under PHOTO_USER_PATH.
        intent.putExtra("isWFH", false);
        intent.putExtra(PHOTO_USER_PATH, picture.getAbsolutePath());
        // Clearing the task means Back from the scan screen cannot return to this camera screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The texture can appear before the camera is open; then openFrontCamera starts the
        // preview instead.
        if (mCamera != null) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
