/*
 * Runs a timed selfie capture for an attendance check and then passes the stored photo on to a QR
 * scanning screen. onCreate picks a layout by screen width, reads the attendance fields from the
 * intent and shared preferences, and starts a 4-second countdown once camera permission is
 * granted. When the countdown ends, the preview is armed with setNeedToTakePic(true) and gets a
 * simulated touch at its centre. The picture is taken in onFocused, and mPicture scales it, may
 * stamp text on it, stores it as a string in two preference stores and writes a JPEG to the cache.
 * An 11-second countdown then waits for accept or retake, and the flags countJmlFoto, counter,
 * isCanceled and isCanceledForAccept decide whether each countdown stops or the screen moves on.
 */
package net.torvania.presensi.qrcode.selfie;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.activity.ProsesScanActivity;
import net.torvania.presensi.qrcode.scanner.ScannerQRActivity;
import net.torvania.presensi.qrcode.selfie.interfaces.OnFocusListener;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;
import net.torvania.presensi.qrcode.utils.ImageUtil;

public class SelfieActivity extends AppCompatActivity implements OnFocusListener, View.OnClickListener {


    /**
     * Starts the capture countdown from onClick. timer() disables it while the countdown runs, and
     * onFocused hides it once a picture is taken.
     */
    @BindView(R.id.button_capture)
    ImageButton captureButton;


    /**
     * Becomes the action bar in onCreate, and its colour and title depend on the input type extra.
     */
    @BindView(R.id.toolbarText_selfie)
    Toolbar toolbarText_selfie;


    @BindView(R.id.text_title_presensi_selfie)
    TextView text_title_presensi_selfie;

    /**
     * Shows the instructions while either countdown runs and is hidden when the capture countdown
     * finishes.
     */
    @BindView(R.id.tv_info_for_accept)
    TextView tv_info_for_accept;

    /**
     * Shown next to the accept button after a capture; both are hidden again on retake and on the
     * fourth capture.
     */
    @BindView(R.id.btn_retake_photo)
    ImageButton btn_retake_photo;


    @BindView(R.id.btn_accept_photo)
    ImageButton btn_accept_photo;

    /**
     * Shows the remaining whole seconds of the running countdown and is cleared when the capture
     * countdown finishes.
     */
    @BindView(R.id.tv_count_timer)
    TextView tv_count_timer;


    private static final String TAG = SelfieActivity.class.getSimpleName();


    private Camera cameraTest;

    /**
     * Null while the camera is released or could not be opened; onFocused, retake, accept, back
     * and onPause all check it before use.
     */
    private Camera mCamera;
    /**
     * Replaced on every onResume and retake, and setNeedToTakePic(true) is set on it before each
     * simulated touch.
     */
    private CameraPreview mCameraPreview;
    /**
     * Comes from the "camera_id" extra with a default of 1 and is passed to Camera.open on every
     * reopen.
     */
    private int currentCameraId;

    private SimpleArcDialog simpleArcDialog;


    String timestamp, jenis_inputan, l_code, r_no, lokasi, device_id, hasil_presensi, time_absen;
    String nip, key, handkey;

    /**
     * Set to this in onCreate and used for intents and the cache path, so getOutputMediaFile must
     * not run before onCreate.
     */
    Context mContext;


    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;


    /**
     * Read again from the intent extras for every picture; a null first line means the photo gets
     * no text.
     */
    String locationTXt = "";
    String locationTXt2 = "";


    int minutes, seconds;
    private static final String FORMAT = "%02d:%02d:%02d";

    /**
     * The request code that onRequestPermissionsResult matches before it starts the countdown.
     */
    private int CAMERA_PERMISSION_CODE = 23;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both preference stores are fetched before the layout is set, because later steps in
        // onCreate and every later callback read them.
        spMaster = SharedPrefManagerNew.getInstance(this);
        spPhoto = SharedPrefManagerPhoto.getInstance(this);


        // Example: 360 dp uses the 320dp layout, 300 dp uses the 240dp layout and 411 dp uses the
        // default layout; widths below 240 dp match no branch, so no layout is set.
        screenWidthDp = getResources().getConfiguration().screenWidthDp;

        if (screenWidthDp >= 320 && screenWidthDp < 400) {
            setContentView(R.layout.activity_selfie_320dp);
        } else if (screenWidthDp >= 240 && screenWidthDp < 320) {
            setContentView(R.layout.activity_selfie_240dp);
        } else if (screenWidthDp >= 400) {
            setContentView(R.layout.activity_selfie);
        }

        // Keeps the display on while this window is visible, so it does not sleep during the timed
        // capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Binding must come after setContentView, because the bound views are looked up in the
        // layout that was just set.
        ButterKnife.bind(this);

        // The default is 1 on both paths, so the else branch gives the same result as reading the
        // extra with its default.
        if (getIntent().hasExtra("camera_id")) {
            currentCameraId = getIntent().getIntExtra("camera_id", 1);
        } else {
            currentCameraId = 1;
        }

        mContext = this;

        Intent getIntent = getIntent();
        jenis_inputan = getIntent.getStringExtra(ProsesScanActivity.KEY_TYPE_IN);

        // A value of "2" gets the red toolbar and any other value gets the primary colour, and the
        // title ends with the raw value. When the extra is missing, the stored value is used; if
        // that is also null, the same extra is read again, which is still null, and the toolbar is
        // left unstyled.
        if (jenis_inputan != null) {
            Log.e(TAG, "jenis_inputan: " + jenis_inputan);
            if (jenis_inputan.equalsIgnoreCase("2")) {
                toolbarText_selfie.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
                toolbarText_selfie.setTitle("Presensi Pulang " + jenis_inputan);
            } else {
                toolbarText_selfie.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                toolbarText_selfie.setTitle("Presensi Masuk " + jenis_inputan);
            }
        } else {
            if (spMaster.getKEY_TYPE_IN() == null) {
                jenis_inputan = getIntent.getStringExtra(ProsesScanActivity.KEY_TYPE_IN);
            } else {
                jenis_inputan = spMaster.getKEY_TYPE_IN();
            }
        }
        timestamp = getIntent.getStringExtra(ProsesScanActivity.KEY_TIMESTAMP);
        l_code = getIntent.getStringExtra(ProsesScanActivity.KEY_L_CODE);
        r_no = getIntent.getStringExtra(ProsesScanActivity.KEY_R_NO);
        lokasi = getIntent.getStringExtra(ProsesScanActivity.KEY_LOKASI);

        // These preference values are only logged here; of the group, only device_id is kept in a
        // field.
        String dtMpgCode = spMaster.getKEY_MPG_CODE();
        String dtMpgName = spMaster.getKEY_MPG_NAME();
        String dtNip = spMaster.getKEY_NIP();
        String dtHandkey = spMaster.getKEY_HANDKEY();
        device_id = spMaster.getKEY_DEVICE_ID();


        Log.e(TAG, "dtMpgCode : " + dtMpgCode + " ; dtMpgName : " + dtMpgName + " ; dtNip : " + dtNip + " ; dtHandkey : " + dtHandkey + " ; jenis_inputan : " + jenis_inputan + " ; timestamp : " + timestamp + " ; device_id : " + device_id);

        setSupportActionBar(toolbarText_selfie);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The up arrow goes through onBackPressed, which does nothing until a picture has been
        // taken.
        toolbarText_selfie.setNavigationOnClickListener(v -> onBackPressed());


        simpleArcDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setText("Mohon Tunggu ...");

        simpleArcDialog.setConfiguration(configuration);
        // The loading dialog can't be dismissed by an outside touch or the back key.
        simpleArcDialog.setCanceledOnTouchOutside(false);
        simpleArcDialog.setCancelable(false);


        // onCreate runs on the main thread, so runOnUiThread runs the countdown start at once.
        // Without permission, the start is left to onRequestPermissionsResult after a grant.
        if (isCameraAccessAllowed()) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    timer(TIME, INTERVAL);

                }
            });

        } else {

            requestCameraPermission();
        }


        captureButton.setOnClickListener(this);
        btn_retake_photo.setOnClickListener(this);
        btn_accept_photo.setOnClickListener(this);


    }


    /**
     * PHOTO_USER_PATH is the extra key under which the scan screens get the absolute path of the
     * cached photo.
     */
    public static final String PHOTO_USER_PATH = "PHOTO_USER_PATH", BASE_64_SELFIE = "BASE_64_SELFIE";
    File capturedPhotoSelfie;
    /**
     * Becomes true only in onFocused when a camera is held, and until then onBackPressed ignores
     * the back key.
     */
    boolean isAllowtoBack = false;
    /**
     * COMPRESS_GAMBAR is the quality passed to the PNG save, and COMPRESS_GAMBAR_SAVE_TO_SD is the
     * JPEG quality of the cache file written in mPicture.
     */
    public static final int COMPRESS_GAMBAR = 18, COMPRESS_GAMBAR_SAVE_TO_SD = 100;

    /**
     * Scales the image so that its longer side equals maxSize and keeps the aspect ratio. Example:
     * 4000x3000 with maxSize 1000 gives ratio 1.333, which becomes 1000x750, while 3000x4000
     * becomes 750x1000. A square image takes the else branch and becomes maxSize by maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    /**
     * Checks the size after a quality-100 encode; while that encode is larger than 100 KB by
     * integer division (103424 bytes or more), it encodes again at 50, then 40, 30 and so on. The
     * last JPEG is decoded back into a new Bitmap, so the result has the compression artefacts,
     * not a smaller size in memory.
     */
    public Bitmap reduceImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        //LOOPING UNTUK MENGURANGI UKURAN FOTO MAKSIMAL 100 KB
        int quality = 50;


        while (baos.toByteArray().length / 1024 > 100) {

            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            quality -= 10;
        }

        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);

    }


    /**
     * Writes the bitmap as PNG to filepath. A null bitmap writes nothing, any failure is only
     * printed, and the stream is closed in finally.
     */
    private void saveBitmap(Bitmap bitmap, String filepath) {
        try {
            if (bitmap != null) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filepath);
                    // PNG is a lossless format, the compression factor is ignored
                    bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_GAMBAR, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checked in onCreate, in onResume and on every capture click, so a permission granted later
     * is picked up without a restart.
     */
    private boolean isCameraAccessAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for the camera request starts the countdown. A denial leaves the screen
        // idle until the capture button asks again.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Camera is Granted");

                runOnUiThread(() -> {
                    timer(TIME, INTERVAL);
                });

            }

        }
    }


    /**
     * Set only by onBackPressed; the capture countdown cancels itself on its next tick, so its
     * onFinish never runs.
     */
    private boolean isCanceled = false;
    /**
     * Stops the close countdown on its next tick. Retake, back and the fourth capture set it to
     * true, and each finished capture countdown sets it back to false unless that capture was the
     * fourth.
     */
    private boolean isCanceledForAccept = false;
    /**
     * countJmlFoto counts every finished capture countdown, retakes included, and is never reset;
     * screenWidthDp holds the width read in onCreate.
     */
    int countJmlFoto = 0, screenWidthDp;
    /**
     * The capture countdown ticks every 1 s for 4 s, and the close countdown uses the same tick
     * for 11 s.
     */
    private static final long INTERVAL = 1000, TIME = 4000;
    private static final int COUNT_DETIK = 11, COUNT_BERAPA_KALI_PHOTO = 4;
    private static final long TIME_FOR_CLOSE_ACTIVITY = 11000;
    /**
     * Loses one on each close-countdown tick. Retake sets it back to COUNT_DETIK and accept sets
     * it to 0, and no other code resets it.
     */
    private int counter = COUNT_DETIK;


    private class MyTaskTimer extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {

            new CountDownTimer(TIME, INTERVAL) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (isCanceled) {
                        cancel();
                    } else {


                        tv_info_for_accept.setVisibility(View.VISIBLE);
                        tv_info_for_accept.setText(getResources().getString(R.string.info_ketika_proses_selfie));
                        tv_count_timer.setText(millisUntilFinished / 1000 + "");
                    }

                }

                @Override
                public void onFinish() {
                    captureButton.setEnabled(false);
                    mCameraPreview.setNeedToTakePic(true);

                    long downTime = SystemClock.uptimeMillis();
                    MotionEvent event = MotionEvent.obtain(
                            downTime,
                            downTime + 100,
                            MotionEvent.ACTION_DOWN,
                            mCameraPreview.getWidth() / 2, mCameraPreview.getHeight() / 2,
                            0
                    );
                    mCameraPreview.dispatchTouchEvent(event);

                    tv_info_for_accept.setVisibility(View.GONE);
                    tv_count_timer.setText("");

                    Log.e(TAG, "countJmlFoto Sebelum : " + String.valueOf(countJmlFoto));
                    countJmlFoto = countJmlFoto + 1;

                    Log.e(TAG, "countJmlFoto Sesudah : " + String.valueOf(countJmlFoto));


                    if (countJmlFoto == COUNT_BERAPA_KALI_PHOTO) {
                        isCanceledForAccept = true;
                    } else {
                        isCanceledForAccept = false;
                    }

                }
            }.start();

            return isCanceledForAccept;
        }


    }

    private void capturePhoto() {
        //Photo Capture
        mCameraPreview.setNeedToTakePic(true);

        long downTime2 = SystemClock.uptimeMillis();
        MotionEvent event2 = MotionEvent.obtain(
                downTime2,
                downTime2 + 100,
                MotionEvent.ACTION_DOWN,
                mCameraPreview.getWidth() / 2, mCameraPreview.getHeight() / 2,
                0
        );
        mCameraPreview.dispatchTouchEvent(event2);
    }

    /**
     * Started by onCreate, by a permission grant, by the capture button and by retake. Each call
     * makes a new CountDownTimer, and only onBackPressed can stop one through isCanceled.
     */
    private void timer(long time, long interval) {
        // No second countdown: the capture button stays off until onFocused.
        captureButton.setEnabled(false);

        new CountDownTimer(time, interval) {
            public void onTick(long millisUntilFinished) {

                if (isCanceled) {
                    cancel();
                } else {


                    tv_info_for_accept.setVisibility(View.VISIBLE);
                    tv_info_for_accept.setText(getResources().getString(R.string.info_ketika_proses_selfie));
                    tv_count_timer.setText(millisUntilFinished / 1000 + "");
                }

            }

            public void onFinish() {
                // onFinish runs only when no tick saw isCanceled, since cancel() stops the timer
                // before it finishes.
                captureButton.setEnabled(false);
                mCameraPreview.setNeedToTakePic(true);

                // Simulate a touch on the preview centre to trigger focus and capture
                long downTime = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(
                        downTime,
                        downTime + 100,
                        MotionEvent.ACTION_DOWN,
                        mCameraPreview.getWidth() / 2, mCameraPreview.getHeight() / 2,
                        0
                );
                mCameraPreview.dispatchTouchEvent(event);

                tv_info_for_accept.setVisibility(View.GONE);
                tv_count_timer.setText("");

                Log.e(TAG, "countJmlFoto Sebelum : " + String.valueOf(countJmlFoto));
                // Example: the first capture makes this 1, and after three retakes it reaches 4,
                // which is COUNT_BERAPA_KALI_PHOTO.
                countJmlFoto = countJmlFoto + 1;

                Log.e(TAG, "countJmlFoto Sesudah : " + String.valueOf(countJmlFoto));


                // On the fourth capture, true makes the close countdown started by onFocused stop
                // on its first tick, which leaves moving on to mPicture. Otherwise false undoes a
                // true set by retake, so the next close countdown can run.
                if (countJmlFoto == COUNT_BERAPA_KALI_PHOTO) {
                    isCanceledForAccept = true;
                } else {
                    isCanceledForAccept = false;
                }


            }
        }.start();
    }

    // Countdown after a capture: continues automatically to the scan screen or goes back
    private void timerForCloseActivity(long time, long interval) {
        // Started by onFocused after every picture, and it runs on while the user chooses; retake,
        // accept or back stop it through the shared flags.
        new CountDownTimer(time, interval) {
            // The path is fixed when the timer is created, and it is the same cache path that
            // mPicture writes, so it is valid even before the JPEG exists.
            File picture = getOutputMediaFile();

            @Override
            public void onTick(long millisUntilFinished) {

                // Clears the instructions as well, so nothing is left on screen once the timer
                // stops.
                if (isCanceledForAccept) {
                    cancel();
                    tv_info_for_accept.setVisibility(View.GONE);
                    tv_count_timer.setText("");
                } else {
                    tv_info_for_accept.setVisibility(View.VISIBLE);

                    String next = "Silahkan klik tombol hijau <img src='ic_ok_textview'/> " + "untuk melanjutkan presensi dan tombol merah <img src='ic_refresh_photo_textview' /> untuk mengulang ambil gambar. Terima Kasih";

                    // ImageGetter turns each img src name into a drawable shown inline in the
                    // text.
                    tv_info_for_accept.setText(Html.fromHtml(next, new ImageGetter(), null));

                    counter--;

                    Log.e(TAG, "counter : " + counter);


                    tv_count_timer.setText(millisUntilFinished / 1000 + "");

                    // The counter starts at COUNT_DETIK (11) and loses one per tick of the 11000
                    // ms timer, so it reaches 1 after ten ticks, just before the timer would
                    // finish. At that point the timer is cancelled and the flow leaves the screen:
                    // on the third photo it goes on to the scan screen, otherwise it goes back.
                    // Accepting sets the counter to 0, so the next tick makes it -1 and the -1/-2
                    // branch cancels the timer.
                    if (counter == 1) {
                        if (countJmlFoto == 3) {
                            cancel();
                            // Without a stored secret key the timer is already cancelled and only
                            // a log line follows, so the screen stays on with accept and retake
                            // showing.
                            if (spMaster.getSECRET_KEY() != null) {
                                // A stored mode value of "true" in any case picks
                                // ScannerQRActivity, and any other value picks ProsesScanActivity;
                                // both get the photo path and isWFH false.
                                if (spMaster.getScanQRMode2().equalsIgnoreCase("true")) {
                                    Intent intent = new Intent(mContext, ScannerQRActivity.class);
                                    intent.putExtra("isWFH", false);
                                    intent.putExtra(PHOTO_USER_PATH, picture.getAbsolutePath());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(mContext, ProsesScanActivity.class);
                                    intent.putExtra("isWFH", false);
                                    intent.putExtra(PHOTO_USER_PATH, picture.getAbsolutePath());
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                Log.e(TAG, "NO  secret_key");
                            }
                        } else {
                            // isAllowtoBack is already true here, so onBackPressed opens the
                            // dashboard.
                            cancel();
                            onBackPressed();
                        }


                    } else if (counter == -1 || counter == -2) {
                        cancel();
                    }


                }
            }

            @Override
            public void onFinish() {
                // Runs only when no tick cancelled the timer. It follows the counter==1 branch,
                // except that on other photo counts it goes back only on API 21 and later.
                if (countJmlFoto == 3) {
                    if (spMaster.getSECRET_KEY() != null) {


                        if (spMaster.getScanQRMode2().equalsIgnoreCase("true")) {
                            Intent intent = new Intent(mContext, ScannerQRActivity.class);
                            intent.putExtra("isWFH", false);
                            intent.putExtra(PHOTO_USER_PATH, picture.getAbsolutePath());
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(mContext, ProsesScanActivity.class);
                            intent.putExtra("isWFH", false);
                            intent.putExtra(PHOTO_USER_PATH, picture.getAbsolutePath());
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        Log.e(TAG, "NO  secret_key");
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        onBackPressed();
                    } else {
                        Log.e(TAG, "TimerForCloseActivity -> None Jobs....");
                    }

                }
            }
        }.start();
    }


    /**
     * Looks each img src name up as a drawable in the app package and then in the system package.
     * A match gets bounds at its own size, and no match returns null.
     */
    private class ImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            int id;

            id = getResources().getIdentifier(source, "drawable",
                    getPackageName());

            if (id == 0) {
                // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
                id = getResources().getIdentifier(source, "drawable", "android");
            }

            if (id == 0) {
                // prevent a crash if the resource still can't be found
                return null;
            } else {
                Drawable d = getResources().getDrawable(id);
                d.setBounds(0, 0, d.getIntrinsicWidth(),
                        d.getIntrinsicHeight());
                return d;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With permission, a new camera and preview replace the ones let go at pause. Without it,
        // onCreate has already asked; the capture button asks again.
        if (isCameraAccessAllowed()) {
            mCamera = getCameraInstance(currentCameraId);
            mCameraPreview = new CameraPreview(SelfieActivity.this, mCamera);
            FrameLayout preview = findViewById(R.id.camera_preview);
            // The earlier preview is removed first, so each resume leaves exactly one preview in
            // the frame.
            preview.removeAllViews();
            preview.addView(mCameraPreview);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is let go while the screen is away (or gone); onResume opens it again.
        if (mCamera != null) {
            // Removing the preview as a surface callback first means later surface events no
            // longer reach it once the camera is released.
            mCameraPreview.getHolder().removeCallback(mCameraPreview);
            mCamera.release();
            // The null is what onFocused, retake, accept and back check to know the camera is
            // gone.
            mCamera = null;
        }
    }


    /**
     * Mendapatkan objek kamera
     */
    private Camera getCameraInstance(int cameraId) {
        // If open succeeds but reading or setting the parameters throws, the opened camera is
        // still returned with its default focus mode. If open throws, null is returned.
        Camera c = null;
        try {
            c = Camera.open(cameraId); // attempt to get a Camera instance
            Camera.Parameters params = c.getParameters();

            // In auto mode the camera focuses only when an autoFocus call asks it to.
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            c.setParameters(params);
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            Log.e(TAG, "getCameraInstance: " + e.getMessage());
        }
        return c; // returns null if camera is unavailable
    }


    /**
     * spMaster holds the input type, the user fields, the secret key and the scan mode flag;
     * spPhoto is used here only for the selfie string.
     */
    SharedPrefManagerNew spMaster;
    SharedPrefManagerPhoto spPhoto;


    /**
     * Every capture maps to the same file name in the app cache, so each picture overwrites the
     * one before and all screens get the same path.
     */
    private File getOutputMediaFile() {
        String internalDir = mContext.getCacheDir().toString();

        Log.e(TAG, "internalDir : " + internalDir);


        return new File(internalDir + File.separator + "IMG_EPRENS.jpg");

    }


    Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File pictureFile = getOutputMediaFile();

            if (pictureFile == null) {
                Log.e("storage permissions", "Error creating media file, check storage permissions:  selfie act 638");
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // ARGB_8888 is asked for so the scaled and text-stamped copies keep full colour.
            Bitmap bitmapOrign = BitmapFactory.decodeByteArray(data, 0, data.length, options);


            // The size is always 1000x750 whatever the source ratio, so a 3000x4000 portrait frame
            // is squeezed to fit.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrign, 1000, 750, true);


            locationTXt = getIntent().getStringExtra("LocationTXT");
            locationTXt2 = getIntent().getStringExtra("LocationTXT2");


            // With both extras the text has two lines, with only the first the second line is
            // empty, and with no first line the plain scaled bitmap is converted.
            String dataString = null;
            //Text SELFIE BASE_64
            if (locationTXt != null) {

                if (locationTXt2 != null) {
                    dataString = ImageUtil.convert(drawTextToBitmap(SelfieActivity.this, locationTXt, locationTXt2, resizedBitmap));
                } else {
                    dataString = ImageUtil.convert(drawTextToBitmap(SelfieActivity.this, locationTXt, "", resizedBitmap));
                }

            } else {
                dataString = ImageUtil.convert(resizedBitmap);
            }
            // The same string goes into both preference stores, and it replaces the previous
            // capture's string.
            spPhoto.saveBASE_64_SELFIE(dataString);
            spMaster.saveBASE_64_SELFIE(dataString);


            // The unscaled original, not the stamped 1000x750 copy, is written to the cache file
            // at quality 100. A failed write is only printed, and the stream is closed again in
            // finally.
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pictureFile);

                bitmapOrign.compress(Bitmap.CompressFormat.JPEG, COMPRESS_GAMBAR_SAVE_TO_SD, fos);


                fos.flush();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The fourth capture goes straight on to the scan screen, now that its photo is
            // stored, but only when a secret key is stored; otherwise it only logs.
            if (countJmlFoto == COUNT_BERAPA_KALI_PHOTO) {
                if (spMaster.getSECRET_KEY() != null) {
                    if (spMaster.getScanQRMode2().equalsIgnoreCase("true")) {
                        Intent intent = new Intent(mContext, ScannerQRActivity.class);
                        intent.putExtra("isWFH", false);
                        intent.putExtra(PHOTO_USER_PATH, pictureFile.getAbsolutePath());

                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, ProsesScanActivity.class);
                        intent.putExtra("isWFH", false);
                        intent.putExtra(PHOTO_USER_PATH, pictureFile.getAbsolutePath());

                        startActivity(intent);
                        finish();
                    }

                } else {
                    Log.e(TAG, "NO  secret_key");
                }
            }
        }
    };


    /**
     * Draws two lines on a mutable copy in black with a dark grey shadow. If drawing throws, for
     * example on a null second line, the copy is returned with whatever was drawn so far.
     */
    public Bitmap drawTextToBitmap(Context context, String mText, String mText2, Bitmap bitmap) {
        try {
            Resources resources = context.getResources();
            // Density scales only the text size; for example, at density 3 the text is 39 px tall.
            float scale = resources.getDisplayMetrics().density;

            android.graphics.Bitmap.Config bitmapConfig =
                    bitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true);

            Canvas canvas = new Canvas(bitmap);
            // new antialised Paint
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(Color.rgb(0, 0, 0));
            // text size in pixels
            paint.setTextSize((int) (13 * scale));
            // text shadow
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);


            // draw text to the Canvas
            Rect bounds = new Rect();
            // Only the first line is measured, and its bounds set the position of both lines.
            paint.getTextBounds(mText, 0, mText.length(), bounds);
            // Offsets are in bitmap pixels, whatever the density. Example: width 1000, height 750,
            // text 200x20 px gives the first line at (133, 256) and the second at (100, 385).
            int x = ((bitmap.getWidth() - bounds.width()) / 6);

            int x2 = ((bitmap.getWidth() - bounds.width()) / 8);


            int y = ((bitmap.getHeight() + bounds.height()) / 3);
            int y2 = ((bitmap.getHeight() + bounds.height()) / 2);

            canvas.drawText(mText, x, y, paint);
            canvas.drawText(mText2, x2, y2, paint);
        } catch (Exception e) {
            return bitmap;
        }

        return bitmap;
    }

    private Bitmap byteArrayToBitmap(byte[] data) {
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
        return BitmapFactory.decodeStream(arrayInputStream);
    }

    @Override
    public void onFocused() {

        // The runnable runs 1500 ms later on the looper of the thread that called onFocused.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "onFocused mCamera : " + String.valueOf(mCamera));
                Log.e(TAG, "onFocused mCameraPreview : " + String.valueOf(mCameraPreview));
                // With no camera, no picture is taken and the buttons stay as they are, but the
                // cache path and the close countdown are still set up.
                if (mCamera != null) {
                    // Only the JPEG callback is given, so mPicture receives the compressed data.
                    // The false flag stops further touches on the preview from starting another
                    // capture.
                    mCamera.takePicture(null, null, mPicture);
                    mCameraPreview.setNeedToTakePic(false);
                    captureButton.setEnabled(true);
                    captureButton.setVisibility(View.INVISIBLE);
                    btn_accept_photo.setVisibility(View.VISIBLE);
                    btn_retake_photo.setVisibility(View.VISIBLE);
                    isAllowtoBack = true;
                }
                capturedPhotoSelfie = getOutputMediaFile();

                // This starts for every capture; on the fourth, isCanceledForAccept is already
                // true, so it stops on its first tick.
                runOnUiThread(() -> timerForCloseActivity(TIME_FOR_CLOSE_ACTIVITY, INTERVAL));

                Log.e(TAG, "countJmlFoto onFocus : " + String.valueOf(countJmlFoto));


                // The fourth capture skips the accept/retake choice. The buttons are hidden and
                // mPicture goes on to the scan screen once the photo is stored.
                if (countJmlFoto == COUNT_BERAPA_KALI_PHOTO) {
                    btn_accept_photo.setVisibility(View.INVISIBLE);
                    btn_retake_photo.setVisibility(View.INVISIBLE);
                }
            }
        }, 1500);

    }

    @Override
    public void onBackPressed() {

        // Back does nothing until a picture has been taken, because the default handling is never
        // called. Afterwards it stops both timers, releases the camera if it is still held and
        // clears the task down to the dashboard.
        if (isAllowtoBack) {
            isCanceled = true;
            isCanceledForAccept = true;
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            Intent intent = new Intent(mContext, DashboardActivity.class);
            // NEW_TASK with CLEAR_TASK clears any task the dashboard is launched into, so it
            // starts as the root of that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {

        // Tombol capture untuk interaksi
        switch (view.getId()) {
            // A second tap during a countdown can't happen, because timer() disables the button
            // until the next onFocused.
            case R.id.button_capture:
                if (isCameraAccessAllowed()) {
                    timer(TIME, INTERVAL);
                } else {
                    requestCameraPermission();
                }
                break;

            case R.id.btn_retake_photo:
                // true stops the running close countdown on its next tick, and the new capture
                // countdown sets it back to false when it finishes.
                isCanceledForAccept = true;
                counter = COUNT_DETIK;
                // A camera still held (accept without a secret key lets it go) is stopped, and
                // the preview is detached from its surface callbacks before the camera is
                // released, then a fresh camera and preview replace the old ones. removeAllViews
                // drops the old preview so only one is left in the frame.
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCameraPreview.getHolder().removeCallback(mCameraPreview);
                    mCamera.release();
                }
                mCamera = getCameraInstance(currentCameraId);
                mCameraPreview = new CameraPreview(SelfieActivity.this, mCamera);
                FrameLayout preview = findViewById(R.id.camera_preview);

                preview.removeAllViews();
                preview.addView(mCameraPreview);


                Log.e(TAG, "PARAMETER : " + (mCamera != null ? mCamera.getParameters() : null));

                // A null camera only logs here; the countdown still restarts with a preview built
                // on that camera.
                if (mCamera == null || mCamera.getParameters() == null) {
                    Log.e(TAG, "Parameter Kamera kosong");
                }


                // onClick runs on the main thread, so runOnUiThread starts the countdown at once.
                runOnUiThread(() -> timer(TIME, INTERVAL));


                // Both choices are hidden until onFocused shows them again for the new picture.
                btn_accept_photo.setVisibility(View.INVISIBLE);
                btn_retake_photo.setVisibility(View.INVISIBLE);
                break;

            case R.id.btn_accept_photo:
                // Jika ada, kamera akan direlease
                if (mCamera != null) {
                    // The preview callback and the surface callback are removed before release, so
                    // nothing calls into the released camera.
                    mCamera.setPreviewCallback(null);
                    mCameraPreview.getHolder().removeCallback(mCameraPreview);

                    mCamera.release();
                    mCamera = null;
                }

                // 0 turns into -1 on the next close-countdown tick, and that value cancels the
                // timer.
                counter = 0;

                File picture = getOutputMediaFile();

                // Without a stored secret key only a log line follows. By then the camera is
                // released and the close countdown stops on its next tick, so the screen stays
                // idle.
                if (spMaster.getSECRET_KEY() != null) {


                    if (spMaster.getScanQRMode2().equalsIgnoreCase("true")) {
                        Intent intent = new Intent(mContext, ScannerQRActivity.class);

                        intent.putExtra("isWFH", false);
                        intent.putExtra(PHOTO_USER_PATH, picture.getAbsolutePath());
                        Log.e(TAG, "PHOTO_USER_PATH_btn_accept_photo : " + picture.getAbsolutePath());
                        // NEW_TASK with CLEAR_TASK clears the task the scan screen is launched
                        // into, so the back key can't return to this capture flow.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);


                        startActivity(intent);
                        finish();
                        // This runs after finish(), which only schedules the close, so the preview
                        // object is still reachable.
                        mCameraPreview.setNeedToTakePic(false);
                    } else {
                        Intent intent = new Intent(mContext, ProsesScanActivity.class);
                        intent.putExtra("isWFH", false);
                        intent.putExtra(PHOTO_USER_PATH, picture.getAbsolutePath());
                        Log.e(TAG, "PHOTO_USER_PATH_btn_accept_photo : " + picture.getAbsolutePath());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(intent);
                        finish();
                        mCameraPreview.setNeedToTakePic(false);
                    }

                } else {
                    Log.e(TAG, "NO  secret_key");
                }


                break;
        }
    }

}
