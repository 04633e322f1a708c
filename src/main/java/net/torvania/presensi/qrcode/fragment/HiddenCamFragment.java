/*
 * Takes one photo with no visible preview once the view is created and turns it into a Base64
 * string kept in two SharedPreferences stores. It also writes a compressed JPEG to the cache
 * directory and then notifies the host activity through onSomeActionListener. Control passes from
 * onCreateView or onRequestPermissionsResult to startCamera and takePicture in
 * HiddenCameraFragment, which reports back through onImageCapture or onCameraError. The host
 * activity must implement onSomeActionListener, or attaching fails.
 */
package net.torvania.presensi.qrcode.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.androidhiddencamera.CameraConfig;
import com.androidhiddencamera.HiddenCameraFragment;
import com.androidhiddencamera.HiddenCameraUtils;
import com.androidhiddencamera.config.CameraImageFormat;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;
import net.torvania.presensi.qrcode.utils.ImageUtil;

public class HiddenCamFragment extends HiddenCameraFragment {

    private static final String TAG = "HiddenCamFragment";
    public static final String BASE_64_CAPTURE_QR_CODE = "BASE_64_CAPTURE_QR_CODE";
    /**
     * onRequestPermissionsResult matches this code to tell this camera request apart from other
     * results routed to the fragment.
     */
    private static final int REQ_CODE_CAMERA_PERMISSION = 1253;

    /**
     * onImageCapture writes the same Base64 image into both stores.
     */
    SharedPrefManagerNew spMaster; SharedPrefManagerPhoto spPhoto;

    private CameraConfig mCameraConfig;
    private ImageView mImageView;

    SimpleArcDialog simpleArcDialog;

    onSomeActionListener someActionListener;

    /**
     * The only call made from this fragment is someAction(true), once a capture has been stored.
     */
    public interface onSomeActionListener {
        public void someAction(boolean action);
    }

    /**
     * Fails at attach with ClassCastException if the host lacks onSomeActionListener, so
     * onImageCapture can later call it without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            someActionListener = (onSomeActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " Must implement onSomeActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hidden_cam, container, false);

        spMaster = SharedPrefManagerNew.getInstance(getActivity());
        spPhoto = SharedPrefManagerPhoto.getInstance(getActivity());

        // The wait dialog ignores outside touches and back presses, so once shown only code can
        // close it.
        simpleArcDialog = new SimpleArcDialog(getActivity());
        ArcConfiguration configuration = new ArcConfiguration(getActivity());
        configuration.setText("Mohon Tunggu ...");

        simpleArcDialog.setConfiguration(configuration);
        simpleArcDialog.setCanceledOnTouchOutside(false);
        simpleArcDialog.setCancelable(false);

        //Start camera preview
        mCameraConfig = new CameraConfig()
                .getBuilder(getActivity())
                .setCameraFacing(0)
                .setCameraResolution(7895)
                .setImageFormat(CameraImageFormat.FORMAT_JPEG)
                .setImageRotation(90)
                .build();
        // Without permission neither the camera nor the picture is started here. Both start in
        // onRequestPermissionsResult once the permission is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            startCamera(mCameraConfig);
        } else {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, REQ_CODE_CAMERA_PERMISSION);
            // Returning here keeps takePicture from running before the camera has started.
            return view;
        }

        //Take a picture
        final Handler threadHandler = new Handler();
        final Thread thread = new Thread(){
            @Override
            public void run() {
                threadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takePicture();
                    }
                }, 100);
            }
        };
        thread.start();

        return view;
    }

    /**
     * The camera starts, and takes its picture 100 ms later, only if the first result is a grant.
     * An empty result, as after a cancelled dialog, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQ_CODE_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera(mCameraConfig);
                // The same 100 ms delay as in onCreateView, posted straight onto the current
                // thread's looper.
                new Handler().postDelayed(this::takePicture, 100);
            } else {
                Toast.makeText(getActivity(), R.string.error_camera_permission_denied, Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onImageCapture(@NonNull File imageFile) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps 4 bytes per pixel, so a 1000 x 1000 photo takes about 4 MB in memory
        // before encoding.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Get Bitmap
        bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        //Base64
        String base64PicString = ImageUtil.convert(bitmap);
        Log.e(TAG, "base64PicString : " + base64PicString);
        // Both stores receive the same string, so a later reader can take it from either one.
        spMaster.saveBASE_64_CAPTURE_QR_CODE(base64PicString);
        spPhoto.saveBASE_64_CAPTURE_QR_CODE(base64PicString);

        //Get date & time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        Date date = new Date();
        String formattedDate = sdf.format(date);

        //Save bitmap to the cache directory
        String PATH = getActivity().getCacheDir() + File.separator + "Capture QR.jpg";
        Log.e(TAG, "PATH : " + PATH);
        // decodeFile gives null when the file cannot be decoded, and saveBitmap then writes
        // nothing, leaving any earlier file in place. The fixed file name means each capture
        // replaces the previous one.
        saveBitmap(bitmap, PATH);

        // The Handler binds to the thread running onImageCapture, which needs a Looper. The worker
        // thread only posts to it, so someAction runs on that thread about 100 ms after the image
        // is stored.
        final Handler taskToCallActivity = new Handler();
        final Thread threadTaskToCallActivity = new Thread(){
            @Override
            public void run() {
                taskToCallActivity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        someActionListener.someAction(true);
                    }
                }, 100);
            }
        };
        threadTaskToCallActivity.start();
    }

    @Override
    public void onCameraError(int errorCode) {
        // Only the four codes below get a reaction, and any other error code is ignored without
        // notice.
        switch (errorCode) {
            case 9854:
                //Image write failed
                Toast.makeText(getContext(), R.string.error_cannot_write, Toast.LENGTH_LONG).show();
                break;
            case 5472:
                //camera permission is not available
                Toast.makeText(getContext(), R.string.error_cannot_get_permission, Toast.LENGTH_LONG).show();
                break;
            case 3136:
                //Open the "Draw over other apps" permission setting
                HiddenCameraUtils.openDrawOverPermissionSetting(getContext());
                break;
            case 8722:
                Toast.makeText(getContext(), R.string.error_not_having_camera, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 18 of 100, trading detail for a small file. A null
     * bitmap is skipped and any write error is only logged, so callers cannot tell whether the
     * file exists.
     */
    private void saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap != null) {
            FileOutputStream fileOutputStream = null;

            try {
                fileOutputStream = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 18, fileOutputStream);

                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream again in case compress or flush threw, and
                // closing an already closed FileOutputStream has no effect.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
