package net.torvania.presensi.qrcode.selfie;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.torvania.presensi.qrcode.selfie.interfaces.OnFocusListener;

import java.io.IOException;

/**
 * Shows the given camera's preview. While a picture is wanted, a touch autofocuses the camera and
 * then tells the context (an OnFocusListener) that it may take the picture.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private final Camera mCamera;
    private boolean needToTakePic = false;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    public void setNeedToTakePic(boolean needToTakePic) {
        this.needToTakePic = needToTakePic;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (needToTakePic && event.getAction() == MotionEvent.ACTION_DOWN) {
            // A camera that failed to open (null) or was let go at pause takes no picture.
            try {
                mCamera.autoFocus((success, camera) -> ((OnFocusListener) getContext()).onFocused());
            } catch (RuntimeException e) {
                Log.e(TAG, "onTouchEvent: " + e.getMessage());
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "surfaceCreated: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        try {
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "surfaceChanged: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
