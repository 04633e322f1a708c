// Stand-in for com.androidhiddencamera.HiddenCameraFragment (AndroidHiddenCamera library); only the members the app calls.
package com.androidhiddencamera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.androidhiddencamera.config.CameraFacing;
import com.androidhiddencamera.config.CameraResolution;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fragment that opens an android.hardware.Camera without a visible preview and takes pictures.
 * The JPEG is written to the cache directory and handed to onImageCapture. Failures go to
 * onCameraError with the codes the app's HiddenCamFragment checks.
 */
public abstract class HiddenCameraFragment extends Fragment {

    private static final String TAG = "HiddenCameraFragment";

    // Error codes as HiddenCamFragment.onCameraError reads them.
    private static final int ERROR_IMAGE_WRITE_FAILED = 9854;
    private static final int ERROR_CAMERA_PERMISSION_NOT_AVAILABLE = 5472;
    private static final int ERROR_DOES_NOT_HAVE_CAMERA = 8722;

    private Camera camera;
    private SurfaceTexture previewTexture;

    public abstract void onImageCapture(File imageFile);

    public abstract void onCameraError(int errorCode);

    /**
     * Opens the front or rear camera named by the config and starts a hidden preview. Any camera
     * already open is released first.
     */
    public void startCamera(CameraConfig cameraConfig) {
        stopCamera();
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            onCameraError(ERROR_CAMERA_PERMISSION_NOT_AVAILABLE);
            return;
        }

        int wantedFacing = cameraConfig.getCameraFacing() == CameraFacing.FRONT_FACING_CAMERA
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wantedFacing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            onCameraError(ERROR_DOES_NOT_HAVE_CAMERA);
            return;
        }

        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera.open failed", e);
            camera = null;
            onCameraError(ERROR_DOES_NOT_HAVE_CAMERA);
            return;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(cameraConfig.getImageRotation());
            if (cameraConfig.getResolution() == CameraResolution.HIGH_RESOLUTION
                    && parameters.getSupportedPictureSizes() != null) {
                Camera.Size largest = null;
                for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                    if (largest == null || size.width * size.height > largest.width * largest.height) {
                        largest = size;
                    }
                }
                if (largest != null) {
                    parameters.setPictureSize(largest.width, largest.height);
                }
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera parameters not applied", e);
        }

        // takePicture needs a running preview; it goes to an off-screen texture.
        try {
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Preview not started", e);
        }
    }

    /**
     * Releases the camera. Does nothing when no camera is open.
     */
    public void stopCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopPreview failed", e);
            }
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    /**
     * Takes one picture. Does nothing when startCamera has not opened a camera.
     */
    public void takePicture() {
        if (camera == null) {
            Log.e(TAG, "takePicture called without an open camera");
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                savePicture(data);
                // The preview stops after a picture; restart it for the next one.
                try {
                    cam.startPreview();
                } catch (RuntimeException e) {
                    Log.e(TAG, "Preview not restarted", e);
                }
            }
        });
    }

    private void savePicture(byte[] data) {
        Context context = getContext();
        if (data == null || context == null) {
            onCameraError(ERROR_IMAGE_WRITE_FAILED);
            return;
        }
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpeg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "Image write failed", e);
            onCameraError(ERROR_IMAGE_WRITE_FAILED);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        onImageCapture(file);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCamera();
    }
}
