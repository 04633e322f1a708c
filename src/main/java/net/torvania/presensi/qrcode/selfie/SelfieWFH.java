/*
 * Runs a timed selfie capture: a four-second countdown ends in a synthetic touch on the camera
 * preview, and onFocused then takes the picture, which mPicture stores as a string in two
 * preference stores and as a JPEG in one fixed cache file. After each shot an eleven-second window
 * lets the user accept or retake. Accepting, or reaching the shot counts checked in mPicture and
 * timerForCloseActivity, opens ProsesScanActivity with the file path and isWFH set, but only when
 * a secret key is stored. The timers, focus callback and click handler coordinate through
 * countJmlFoto, counter and two cancel flags. The camera is opened in onResume and released in
 * onPause, onBackPressed and the accept handler.
 */
package net.torvania.presensi.qrcode.selfie;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.io.InputStream;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.activity.ProsesScanActivity;
import net.torvania.presensi.qrcode.scanner.ProsesWFH;
import net.torvania.presensi.qrcode.selfie.interfaces.OnFocusListener;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;
import net.torvania.presensi.qrcode.utils.ImageUtil;

public class SelfieWFH extends AppCompatActivity implements OnFocusListener, View.OnClickListener {

    Context mContext;
    /**
     * Log tag taken from SelfieActivity's simple name, so this activity's log lines appear under
     * that class name.
     */
    private static final String TAG = SelfieActivity.class.getSimpleName();
    public static final String BASE_64_SELFIE = "BASE_64_SELFIE";
    /**
     * Intent extra key under which ProsesScanActivity receives the absolute path of the cached
     * photo file.
     */
    public static final String PHOTO_USER_PATH = "PHOTO_USER_PATH";
    /**
     * screenWidthDp holds the configuration width in dp, read in onCreate to choose the layout.
     */
    int screenWidthDp, minutes, seconds;


    /**
     * isCanceled makes a running four-second countdown cancel at its next tick; only onBackPressed
     * sets it and nothing resets it, so any countdown started afterwards cancels on its first
     * tick. isCanceledForAccept does the same for the waiting window: retake, back and the fourth
     * countdown set it, and earlier countdowns clear it.
     */
    private boolean isCanceled = false, isCanceledForAccept = false;
    /**
     * Request code matched in onRequestPermissionsResult to pick out the camera request's answer.
     */
    private int CAMERA_PERMISSION_CODE = 23;

    @BindView(R.id.text_title_presensi_selfie)
    TextView text_title_presensi_selfie;

    @BindView(R.id.button_capture)
    ImageButton captureButton;

    @BindView(R.id.btn_accept_photo)
    ImageButton btn_accept_photo;

    @BindView(R.id.btn_retake_photo)
    ImageButton btn_retake_photo;

    @BindView(R.id.tv_count_timer)
    TextView tv_count_timer;

    @BindView(R.id.tv_info_for_accept)
    TextView tv_info_for_accept;

    @BindView(R.id.toolbarText_selfie)
    Toolbar toolbarText_selfie;

    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    private SimpleArcDialog simpleArcDialog;

    SharedPrefManagerNew spMaster;
    SharedPrefManagerPhoto spPhoto;

    private Camera mCamera;
    private CameraPreview mCameraPreview;
    private int currentCameraId;
    private static final String FORMAT = "%02d:%02d:%02d";

    /**
     * INTERVAL is one tick per second; TIME is the four-second countdown before each automatic
     * shot.
     */
    private static final long INTERVAL = 1000, TIME = 1000 * 4;

    String handkey, jenis_inputan, timestamp,
            key, l_code,
            hasil_presensi, nip, device_id, r_no, lokasi, time_absen;

    /**
     * Start value of counter; the waiting window lowers it by one per tick.
     */
    private static final int COUNT_DETIK = 11;
    /**
     * Length of the waiting window after each photo, eleven seconds, run with INTERVAL ticks.
     */
    private static final long TIME_FOR_CLOSE_ACTIVITY = 1000 * 11;

    /**
     * JPEG quality 100 is used for the cached photo file; 18 is what saveBitmap passes.
     */
    public static final int COMPRESS_GAMBAR_SAVE_TO_SD = 100, COMPRESS_GAMBAR = 18;

    /**
     * Shot number at which the accept and retake buttons stay hidden and mPicture sends the photo
     * on directly.
     */
    private static final int COUNT_BERAPA_KALI_PHOTO = 4;
    /**
     * Incremented at the end of every four-second countdown, retakes included, and never reset in
     * this class; for example first shot 1, then retakes give 2, 3 and 4.
     */
    int countJmlFoto = 0;
    /**
     * Ticks left in the waiting window; retake resets it to COUNT_DETIK and accept sets it to 0.
     */
    private int counter = COUNT_DETIK;

    /**
     * Receives the JPEG bytes from takePicture. The full-size decode is written to the single
     * cache file, replacing any earlier shot, while a smaller copy is turned into a string by
     * ImageUtil.convert and saved in both preference stores, so the stores hold the latest shot.
     */
    Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                Log.e("storage permissions", "Error creating media file, check storage permissions:  selfie act 638");
                return;
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Resampled to a fixed 1000 by 750 whatever the source shape, so a 3000 by 4000
            // portrait frame becomes 1000 wide and 750 high; only this copy goes into the
            // preferences.
            Bitmap bitmap_ukuran_diperkecil = Bitmap.createScaledBitmap(bitmap, 1000, 750, true);

            String convertBitmap2String = ImageUtil.convert(bitmap_ukuran_diperkecil);

            spPhoto.saveBASE_64_SELFIE(convertBitmap2String);
            spMaster.saveBASE_64_SELFIE(convertBitmap2String);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pictureFile);
                // The unscaled bitmap is written here at quality 100; a write failure is only
                // printed, and the send step below still runs.
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_GAMBAR_SAVE_TO_SD, fos);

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

            // The fourth photo goes on to the scan screen now that its file is written.
            if (countJmlFoto == COUNT_BERAPA_KALI_PHOTO){
                // A missing secret key leaves the activity open and only logs.
                if (spMaster.getSECRET_KEY() != null) {

                    Intent intent = new Intent(mContext, ProsesScanActivity.class);

                    // ProsesScanActivity gets the path rather than the bytes, so it reads the same
                    // cache file that later shots would overwrite.
                    intent.putExtra(PHOTO_USER_PATH, pictureFile.getAbsolutePath());
                    intent.putExtra("isWFH", true);
                    startActivity(intent);

                    finish();
                }else {
                    Log.e(TAG, "NO  secret_key");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both preference singletons must exist before any picture callback, since mPicture writes
        // to them.
        spMaster = SharedPrefManagerNew.getInstance(this);
        spPhoto = SharedPrefManagerPhoto.getInstance(this);

        // HANYA berlaku untuk device set TINGGI / RENDAH
        screenWidthDp = getResources().getConfiguration().screenWidthDp;

        // Layout is picked by width in dp: 400 and up uses the default, 320 to 399 and 240 to 319
        // use narrower variants; a 360 dp screen gets activity_selfie_320dp. ButterKnife.bind
        // below needs the chosen layout's views.
        if (screenWidthDp >= 320 && screenWidthDp < 400){
            setContentView(R.layout.activity_selfie_320dp);
        }else if (screenWidthDp >= 240 && screenWidthDp < 320){
            setContentView(R.layout.activity_selfie_240dp);
        }else if (screenWidthDp >= 400){
            setContentView(R.layout.activity_selfie);
        }

        // Keeps the screen on while the countdowns run so the display does not sleep mid-capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);

        // Camera id 1 is used both when the extra is absent and as the extra's default.
        if(getIntent().hasExtra("camera_id")) {

            currentCameraId = getIntent().getIntExtra("camera_id", 1);
        } else {

            currentCameraId = 1;
        }

        // mContext must be set before getOutputMediaFile or any intent built in this class runs,
        // since both use it.
        mContext = this;

        Intent intent = getIntent();

        jenis_inputan = intent.getStringExtra(ProsesWFH.KEY_TYPE_IN);

        // Type "2", compared ignoring case, gives the orange toolbar and the "Presensi Pulang"
        // title; any other value gives the green toolbar and the "Presensi Masuk" title, each
        // followed by the value.
        if (jenis_inputan != null){
            Log.e(TAG, "jenis_inputan: "+jenis_inputan);
            if (jenis_inputan.equalsIgnoreCase("2")){
                toolbarText_selfie.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_orange));
                toolbarText_selfie.setTitle("Presensi Pulang "+jenis_inputan);
            }else {
                toolbarText_selfie.setBackgroundColor(ContextCompat.getColor(this, R.color.green_btn_masuk));
                toolbarText_selfie.setTitle("Presensi Masuk "+jenis_inputan);
            }
        }else {
            // With no type in the intent, the stored type from preferences is used when present;
            // the toolbar keeps its layout colour and title in this branch.
            if (spMaster.getKEY_TYPE_IN() == null){
                jenis_inputan = intent.getStringExtra(ProsesWFH.KEY_TYPE_IN);
            }else {
                jenis_inputan = spMaster.getKEY_TYPE_IN();
            }
        }

        // These extras are only kept in fields by this class; the preference values read below
        // feed only the log line.
        timestamp = intent.getStringExtra(ProsesWFH.KEY_TIMESTAMP);
        l_code = intent.getStringExtra(ProsesWFH.KEY_L_CODE);
        r_no = intent.getStringExtra(ProsesWFH.KEY_R_NO);
        lokasi = intent.getStringExtra(ProsesWFH.KEY_LOKASI);

        String dtMpgCode = spMaster.getKEY_MPG_CODE();
        String dtMpgName = spMaster.getKEY_MPG_NAME();
        String dtNip = spMaster.getKEY_NIP();
        String dtHandkey = spMaster.getKEY_HANDKEY();
        device_id = spMaster.getKEY_DEVICE_ID();

        Log.e(TAG, "dtMpgCode : "+dtMpgCode+" ; dtMpgName : "+dtMpgName+" ; dtNip : "+dtNip+" ; dtHandkey : "+dtHandkey+" ; jenis_inputan : "+jenis_inputan+" ; timestamp : "+timestamp+" ; device_id : "+device_id);

        setSupportActionBar(toolbarText_selfie);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The toolbar's up arrow runs the same onBackPressed path to the dashboard.
        toolbarText_selfie.setNavigationOnClickListener(v -> onBackPressed());

        //progress bar
        simpleArcDialog = new SimpleArcDialog(this);
        // Configures a wait dialog that neither back nor a touch outside can dismiss.
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setText("Mohon Tunggu ...");
        simpleArcDialog.setConfiguration(configuration);
        simpleArcDialog.setCanceledOnTouchOutside(false);
        simpleArcDialog.setCancelable(false);

        // With permission the first countdown starts at once; otherwise the answer arrives in
        // onRequestPermissionsResult, which starts it when granted.
        if (isCameraAccessAllowed()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timer(TIME, INTERVAL);//time 4 detik dan interval 1000ms untuk menentukan countdown per detik 1second
                }
            });

        }else {
            requestCameraPermission();
        }

        // One listener, onClick, handles all three buttons by view id.
        captureButton.setOnClickListener(this);
        btn_retake_photo.setOnClickListener(this);
        btn_accept_photo.setOnClickListener(this);

    }

    /**
     * Scales so the longer side equals newSize, keeping the aspect ratio: 4000 by 3000 with
     * newSize 1000 gives ratio 1.333 and 1000 by 750; 3000 by 4000 gives 750 by 1000. A square
     * image takes the portrait branch and comes out newSize on both sides; the int casts truncate.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float aspectRatio = (float) width / height;
        int newWidth, newHeight;

        if(aspectRatio > 1) {
            // Landscape orientation
            newWidth = newSize;
            newHeight = (int) (newSize / aspectRatio);
        } else {
            // Portrait orientation
            newHeight = newSize;
            newWidth = (int) (newSize * aspectRatio);
        }

        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * Compresses once at quality 100; while the bytes exceed 100 KB by integer division, that is
     * 103424 bytes or more, it retries at 50, then 40, 30 and so on, and decodes the last bytes
     * into a new Bitmap of the original pixel size.
     */
    public Bitmap reduceImage(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        int quality = 50; // Adjust quality percentage
        byte[] byteArray = stream.toByteArray();
        while (byteArray.length / 1024 > 100) { // Adjust desired file size in KB
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 10; // Decrease quality gradually
            byteArray = stream.toByteArray();
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
    }

    /**
     * Writes the bitmap to path as PNG and returns quietly on a null bitmap or on a write error,
     * which is only printed. PNG is lossless, so Bitmap.compress disregards the quality of 18.
     */
    private void saveBitmap(Bitmap bitmap, String path){
        if (bitmap == null)
            return;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_GAMBAR, fos);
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
    }


    /**
     * True only when the CAMERA runtime permission is already granted.
     */
    private boolean isCameraAccessAllowed(){
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission(){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    //check permission Camera
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A denial is ignored here, so the capture button is the way to ask again.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Camera is Granted");
                runOnUiThread(() -> timer(TIME, INTERVAL));
            }
        }
    }

    /**
     * Sends the same synthetic centre touch as the countdown's end, without counting a shot or
     * starting a countdown.
     */
    private void capturePhoto(){
        mCameraPreview.setNeedToTakePic(true);
        int x = mCameraPreview.getWidth()/2;
        int y = mCameraPreview.getHeight()/2;

        // A single ACTION_DOWN at the preview centre, with an event time 100 ms after its down
        // time.
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, x, y, 0);

        //Dispatch touch event to view
        mCameraPreview.dispatchTouchEvent(motionEvent);
    }

    /**
     * Four-second countdown before an automatic shot: each tick shows the hint and the whole
     * seconds left, rounded down, and the finish sends the synthetic touch, clears the hint and
     * counts the shot. Reaching COUNT_BERAPA_KALI_PHOTO sets isCanceledForAccept, so the waiting
     * window that onFocused starts for that shot cancels at its first tick; earlier shots clear
     * the flag so their window runs.
     */
    private void timer(long time, long interval) {
        // No second countdown: the capture button stays off until onFocused.
        captureButton.setEnabled(false);
        new CountDownTimer(time, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Once back has been pressed, the countdown cancels here and onFinish never runs.
                if (isCanceled == true) cancel();

                else {

                    tv_info_for_accept.setVisibility(View.VISIBLE);
                    tv_info_for_accept.setText(getResources().getString(R.string.info_ketika_proses_selfie));
                    tv_count_timer.setText(""+millisUntilFinished/1000);

                }

            }

            @Override
            public void onFinish() {
                captureButton.setEnabled(false);
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis()+100;
                int x = mCameraPreview.getWidth()/2;
                int y = mCameraPreview.getHeight()/2;

                // The flag is set before the touch is dispatched and cleared again in onFocused
                // after takePicture, or in the accept handler.
                mCameraPreview.setNeedToTakePic(true);
                int metaState = 0;
                final MotionEvent motionEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_DOWN,
                        x,
                        y,
                        metaState
                );
                //Dispatch touch event to view
                mCameraPreview.dispatchTouchEvent(motionEvent);
                tv_info_for_accept.setVisibility(View.GONE);
                tv_count_timer.setText("");

                Log.e(TAG, "countJmlFoto Sebelum : "+countJmlFoto);

                // Counted when the countdown ends, before the picture exists, so onFocused and
                // mPicture already see the number of the shot they handle.
                countJmlFoto += 1;

                Log.e(TAG, "countJmlFoto Sesudah : "+countJmlFoto);

                if (countJmlFoto == COUNT_BERAPA_KALI_PHOTO){

                    isCanceledForAccept = true;

                }else {
                    isCanceledForAccept = false;
                }

            }
        }.start();//Paramaterer long millisInFuture, long countDownInterval
    }

    /**
     * Waiting window after a photo: 11 seconds, one tick per second. counter starts at COUNT_DETIK
     * (11) and drops once per tick, so it reaches 1 on the tenth tick. At that point the timer is
     * cancelled, and the third photo is sent on automatically, while a first or second photo
     * returns to the dashboard.
     * Setting isCanceledForAccept stops the timer at its next tick.
     */
    private void timerForCloseActivity(long time, long interval){
        new CountDownTimer(time, interval) {
            // Resolved once when the timer is built; it is the same fixed cache path mPicture
            // writes, so what gets sent is whichever shot was saved last.
            File pictureFile = getOutputMediaFile();
            @Override
            public void onTick(long millisUntilFinished) {
                if (isCanceledForAccept == true) {cancel();
                tv_info_for_accept.setVisibility(View.GONE);
                tv_count_timer.setText("");
                }

                else {

                    tv_info_for_accept.setVisibility(View.VISIBLE);
                    // Html.fromHtml resolves each img tag through ImageGetter, which looks up a
                    // drawable by the src name.
                    tv_info_for_accept.setText(Html.fromHtml("Silahkan klik tombol hijau <img src='ic_ok_textview'/> untuk melanjutkan presensi dan tombol merah <img src='ic_refresh_photo_textview' /> untuk mengulang ambil gambar. Terima Kasih", new ImageGetter(), null));

                    // From 11 the first tick gives 10; after accept sets it to 0, the next tick
                    // gives -1 and the branch below cancels instead of sending or leaving.
                    counter -=1;

                    Log.e(TAG, "counter : "+counter);

                    tv_count_timer.setText(""+millisUntilFinished/1000);


                    //Auto Proses
                    if (counter == 1){//11 adalah yang setDefault
                        if (countJmlFoto == 3){
                            cancel();
                            if (spMaster.getSECRET_KEY() != null) {

                                Intent intent = new Intent(mContext, ProsesScanActivity.class);

                                intent.putExtra(PHOTO_USER_PATH, pictureFile.getAbsolutePath());
                                intent.putExtra("isWFH", true);
                                startActivity(intent);
                                finish();
                            }else {
                                Log.e(TAG, "NO  secret_key");
                            }
                        }else {
                            cancel();
                            onBackPressed();
                        }
                    }else if (counter == -1 || counter == -2){//11 adalah yang setDefault
                        cancel();
                    }

                }
            }
            @Override
            public void onFinish() {

                // Reached only when no tick cancelled the timer; it applies the same third-shot
                // rule as the counter branch.
                if (countJmlFoto == 3){


                    if (spMaster.getSECRET_KEY() != null) {
                        Intent intent = new Intent(mContext, ProsesScanActivity.class);
                        intent.putExtra(PHOTO_USER_PATH, pictureFile.getAbsolutePath());
                        intent.putExtra("isWFH", true);
                        startActivity(intent);
                        finish();
                    }else {
                        Log.e(TAG, "NO  secret_key");
                    }
                }else {
                    // Below Lollipop a window that ends on another shot count does nothing
                    // further.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        onBackPressed();

                    }else {
                        Log.e(TAG, "TimerForCloseActivity -> None Jobs....");
                    }
                }
            }
        }.start();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The camera let go at pause is opened again and the preview rebuilt, replacing the old
        // one; getCameraInstance may hand it a null camera. Without permission, onCreate has
        // already asked and the capture button asks again.
        if (isCameraAccessAllowed()) {
            mCamera = getCameraInstance(currentCameraId);
            mCameraPreview = new CameraPreview(this, mCamera);

            FrameLayout preview = findViewById(R.id.camera_preview);
            preview.removeAllViews();
            preview.addView(mCameraPreview);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is let go while the screen is away (or gone); onResume opens it again.
        if (mCamera != null) {
            mCameraPreview.getHolder().removeCallback(mCameraPreview);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Opens the camera with the given id and asks for auto focus. Any exception is logged and cam
     * returned as it stands: null when open failed, but an opened camera without the focus setting
     * when only the parameter step failed. Callers must allow for null.
     */
    private Camera getCameraInstance(int currentCameraId){
        Camera cam = null;
        try {
            cam =  Camera.open(currentCameraId);
            Camera.Parameters parameters = cam.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            cam.setParameters(parameters);
        }catch (Exception e){
            // camera unavailable, null is returned
            Log.e(TAG, "getCameraInstance: "+e.getMessage());
        }
        return cam;
    }

    /**
     * Decodes the bytes into a Bitmap; BitmapFactory returns null for data it cannot decode.
     */
    private Bitmap byteArrayToBitmap(byte[] data){
        InputStream inputStream = new ByteArrayInputStream(data);
        return BitmapFactory.decodeStream(inputStream);
    }

    private Camera cameraTest;
    File capturedPhotoSelfie;


    /**
     * Always the same file name in the app cache directory, so every shot replaces the last and
     * every reader gets the most recent. mContext must already be set, which onCreate does.
     */
    private File getOutputMediaFile(){

        File internalDir = mContext.getCacheDir();

        Log.e(TAG, "internalDir : "+internalDir);

        return new File(internalDir + File.separator + "IMG_EPRENS.jpg");

    }

    /**
     * Holds a copy of the four-second countdown from timer, built inside doInBackground.
     */
    private class MyTaskTimer extends AsyncTask<String, Void, Boolean>{

        @Override
        protected Boolean doInBackground(String... strings) {
            new CountDownTimer(TIME, INTERVAL) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (isCanceled == true) cancel();

                    else {

                        tv_info_for_accept.setVisibility(View.VISIBLE);
                        tv_info_for_accept.setText(getResources().getString(R.string.info_ketika_proses_selfie));
                        tv_count_timer.setText(""+millisUntilFinished/1000);

                    }

                }

                @Override
                public void onFinish() {
                    captureButton.setEnabled(false);
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis()+100;
                    int x = mCameraPreview.getWidth()/2;
                    int y = mCameraPreview.getHeight()/2;

                    mCameraPreview.setNeedToTakePic(true);
                    int metaState = 0;
                    final MotionEvent motionEvent = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_DOWN,
                            x,
                            y,
                            metaState
                    );
                    //Dispatch touch event to view
                    mCameraPreview.dispatchTouchEvent(motionEvent);
                    tv_info_for_accept.setVisibility(View.GONE);
                    tv_count_timer.setText("");

                    Log.e(TAG, "countJmlFoto Sebelum : "+countJmlFoto);

                    countJmlFoto += 1;

                    Log.e(TAG, "countJmlFoto Sesudah : "+countJmlFoto);

                    if (countJmlFoto == COUNT_BERAPA_KALI_PHOTO){

                        isCanceledForAccept = true;

                    }else {
                        isCanceledForAccept = false;
                    }
                }
            }.start();

            // Returns the flag as it stands right after start, before the countdown's onFinish
            // updates it.
            return isCanceledForAccept;

        }
    }

    /**
     * Runs 1.5 s after focus is reported. The photo count decides what happens next. On the fourth
     * photo (COUNT_BERAPA_KALI_PHOTO) the accept and retake buttons are hidden and mPicture sends
     * the photo on once it is written. Earlier photos wait for the user or for
     * timerForCloseActivity.
     */
    @Override
    public void onFocused() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "onFocused mCamera : "+mCamera);
                Log.e(TAG, "onFocused mCameraPreview : "+mCameraPreview);

                // Without a camera no picture is taken and the buttons keep their state, yet the
                // waiting window below still starts.
                if (mCamera != null){
                    mCamera.takePicture(null, null, mPicture);
                    mCameraPreview.setNeedToTakePic(false);

                    // Capture is re-enabled but hidden, so only accept and retake show during the
                    // waiting window.
                    captureButton.setEnabled(true);
                    captureButton.setVisibility(View.INVISIBLE);

                    btn_accept_photo.setVisibility(View.VISIBLE);
                    btn_retake_photo.setVisibility(View.VISIBLE);

                }

                capturedPhotoSelfie = getOutputMediaFile();

                // Each focus report starts a new eleven-second window; an older one still running
                // is not stopped here.
                runOnUiThread(() -> timerForCloseActivity(TIME_FOR_CLOSE_ACTIVITY, INTERVAL));
                Log.e(TAG, "countJmlFoto onFocus : "+countJmlFoto);

                if (countJmlFoto == COUNT_BERAPA_KALI_PHOTO){

                    btn_accept_photo.setVisibility(View.INVISIBLE);
                    btn_retake_photo.setVisibility(View.INVISIBLE);

                }

            }
        }, 1500);
    }

    /**
     * Both cancel flags are set first so the running countdowns stop at their next tick, and a
     * camera still held is released. The dashboard is started with NEW_TASK and CLEAR_TASK, which
     * clears the existing task. The waiting timer also calls this to leave when no photo is
     * accepted.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        isCanceledForAccept = true;
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        Intent intent = new Intent(mContext, DashboardActivity.class);
        // set the new task and clear flags
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_capture://btnTakePicture
                if (isCameraAccessAllowed()) {
                    timer(TIME, INTERVAL);//time 4 detik dan interval 1000ms untuk menentukan countdown per detik 1second
                } else {
                    requestCameraPermission();
                }
                break;

            case R.id.btn_retake_photo:

                // Stops the running waiting window at its next tick so it neither sends nor
                // leaves; resetting counter lets a later window count down from 11 again.
                isCanceledForAccept = true;

                // you can set the reset counter again

                counter = COUNT_DETIK;
                // A camera still held (accept without a secret key lets it go) is stopped, and the
                // old preview is detached from the surface holder before its camera is released,
                // so it gets no further surface callbacks. A new camera and preview then replace
                // both.
                if (this.mCamera != null) {
                    this.mCamera.stopPreview();
                    mCameraPreview.getHolder().removeCallback(mCameraPreview);
                    this.mCamera.release();
                }
                // May yield null; the preview is still built and the log below reports the missing
                // camera.
                this.mCamera = getCameraInstance(currentCameraId);
                mCameraPreview = new CameraPreview(this, mCamera);
                FrameLayout cameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
                cameraPreview.removeAllViews();
                cameraPreview.addView(mCameraPreview);

                Log.e(TAG, "PARAMETER : "+(mCamera != null ? mCamera.getParameters() : null));
                if (mCamera == null || mCamera.getParameters() == null){
                    Log.e(TAG, "Parameter Kamera kosong");
                }

                // The new countdown counts another shot, so retakes use up the four: after three
                // retakes the next photo is shot four and goes on from mPicture with the buttons
                // hidden.
                runOnUiThread(() -> timer(TIME, INTERVAL));//time 4 detik dan interval 1000ms untuk menentukan countdown per detik 1second

                btn_accept_photo.setVisibility(View.INVISIBLE);
                btn_retake_photo.setVisibility(View.INVISIBLE);

                break;

            case R.id.btn_accept_photo:

                // The preview's holder callback is removed before release; because the camera is
                // let go here, a later retake has to reopen it, which the retake handler does.
                Camera cam = mCamera;
                if (cam != null) {
                    cam.setPreviewCallback(null);
                    mCameraPreview.getHolder().removeCallback(mCameraPreview);
                    mCamera.release();
                    mCamera = null;
                }

                // Zero makes a waiting window still ticking reach -1 on its next tick and cancel,
                // instead of reaching 1 and sending or leaving again.
                counter = 0;

                File pictureFile = getOutputMediaFile();

                if (spMaster.getSECRET_KEY() != null) {

                    Intent intent = new Intent(mContext, ProsesScanActivity.class);
                    intent.putExtra("isWFH", true);
                    intent.putExtra(PHOTO_USER_PATH, pictureFile.getAbsolutePath());

                    Log.e(TAG, "PHOTO_USER_PATH_btn_accept_photo : "+pictureFile.getAbsolutePath());

                    // NEW_TASK with CLEAR_TASK starts ProsesScanActivity as the root of a fresh
                    // task, clearing this activity and everything below it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);
                    finish();

                    // Runs after finish, which only schedules the close, so the preview object is
                    // still reachable.
                    mCameraPreview.setNeedToTakePic(false);
                }else {
                    Log.e(TAG, "NO  secret_key");
                }

                break;

        }
    }

    /**
     * Turns img src names in the waiting window's Html text into drawables.
     */
    private class ImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            int id;

            // Looked up first in the app's own resources, then in the framework's android package.
            id = getResources().getIdentifier(source, "drawable", getPackageName());

            if (id == 0) {
                // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
                id = getResources().getIdentifier(source, "drawable", "android");
            }

            // Returning null lets Html render the text without that image instead of failing.
            if (id == 0) {
                // prevent a crash if the resource still can't be found
                return null;
            }
            else {
                Drawable d = getResources().getDrawable(id);
                // Bounds are set to the intrinsic size because a drawable with empty bounds would
                // draw nothing in the text.
                d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
                return d;
            }
        }
    }

}
