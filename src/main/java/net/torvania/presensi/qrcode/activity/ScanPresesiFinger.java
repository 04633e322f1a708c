/*
 * Runs a QR scan screen for finger visite attendance. It picks a layout by screen width, binds the
 * views, reads the user's NIP, handkey and device id from SharedPrefManagerNew, and starts a ZXing
 * camera scanner. A 90-second countdown sends the user back to DashboardActivity unless a scan
 * arrives first. A decoded scan goes through handleResult to saveVisite, which posts it with
 * VisiteClient. Status 1 opens HasilPresensiVisite, any other status shows a retry dialog, and an
 * HTTP or network failure stores the scan through DBHelperFinger and offers
 * DetailPresensiFingerActivity. The shared isCanceled flag stops the countdown once a scan arrives
 * or the screen is destroyed.
 */
package net.torvania.presensi.qrcode.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidhiddencamera.CameraConfig;
import com.androidhiddencamera.HiddenCameraFragment;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.finger_visite.DetailPresensiFingerActivity;
import net.torvania.presensi.qrcode.activity.finger_visite.HasilPresensiVisite;
import net.torvania.presensi.qrcode.api.VisiteClient;
import net.torvania.presensi.qrcode.fragment.HiddenCamFragment;
import net.torvania.presensi.qrcode.model.finger_visite.ResponseVisiteSave;
import net.torvania.presensi.qrcode.storage.DBHelper;
import net.torvania.presensi.qrcode.storage.DBHelperFinger;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanPresesiFinger extends AppCompatActivity implements ZXingScannerView.ResultHandler, HiddenCamFragment.onSomeActionListener, View.OnClickListener {
    private static final int REQ_CODE_CAMERA_PERMISSION = 1253;

    private ZXingScannerView mScannerView;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * under any other code are ignored.
     */
    private int CAMERA_PERMISSION_CODE = 23;

    @BindView(R.id.img_not_permitted)
    ImageView img_not_permitted;

    @BindView(R.id.txt_tipe_presensi)
    TextView txt_tipe_presensi;

    @BindView(R.id.txt_hasil_scan)
    TextView txt_hasil_scan;

    @BindView(R.id.text_title_presensi)
    TextView text_title_presensi;
    String hasil_presensi;
    String r_no;
    String nip;
    String jenis_inputan;

    @BindView(R.id.toolbarText_presensi)
    Toolbar toolbarText_presensi;
    ProgressDialog loading;

    /**
     * Set true once the one-second delayed scanner start has run; it starts false for each new
     * instance.
     */
    boolean alreadyExecuted = false;
    private CameraConfig mCameraConfig;
    private Context mContext;
    private HiddenCameraFragment mHiddenCameraFragment;
    int screenWidthDp;
    String hasilScanQR,handkey,device_id,time_absen,l_code,key;

    @BindView(R.id.txt_countdown_to_close)
    TextView txt_countdown_to_close;

    DBHelper helper;
    SharedPrefManagerNew spMaster;
    private SimpleArcDialog simpleArcDialog;
    String lokasi;
    /**
     * Set once a scan arrives or the screen is destroyed; the countdown then cancels itself on its
     * next tick and never closes the screen.
     */
    boolean isCanceled =false;

    /**
     * Seconds since the epoch as text, taken at scan time by integer division; for example, 5,432
     * ms gives "5".
     */
    String timestamp;
    DBHelperFinger helperFinger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spMaster = SharedPrefManagerNew.getInstance(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Under 320 dp picks the 240dp layout, 320–399 the 360 layout, 400 and up the default one.
        screenWidthDp = getResources().getConfiguration().screenWidthDp;
        if(screenWidthDp >=320 && screenWidthDp <400){
            setContentView(R.layout.activity_main_with_qrcode_360);
        }else if (screenWidthDp <320){
            setContentView(R.layout.activity_main_with_qrcode_240dp);
        }else if (screenWidthDp >=400 ){
            setContentView(R.layout.activity_main_with_qrcode);
        }
        helperFinger = new DBHelperFinger(this);
        // Binding must come after setContentView, because the @BindView fields are looked up in
        // the layout just set. Every width branch above sets a layout, so any width reaches this
        // line with one.
        ButterKnife.bind(this);
        mContext = this;
        // The toolbar becomes the action bar so the up arrow can be shown, and its navigation
        // click goes to onBackPressed.
        setSupportActionBar(toolbarText_presensi);
        text_title_presensi.setText(getResources().getString(R.string.app_name));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbarText_presensi.setNavigationOnClickListener(v -> onBackPressed());

        Intent intent = getIntent();
        intent.getStringExtra("mpgCode");
        intent.getStringExtra("mpgName");

        // Takes the input type from preferences and falls back to the KEY_TYPE_IN extra only when
        // the preference is null; an empty stored value is kept as it is here.
        jenis_inputan = spMaster.getKEY_TYPE_IN();
        if(spMaster.getKEY_TYPE_IN() == null){
            jenis_inputan = intent.getStringExtra(ProsesScanActivity.KEY_TYPE_IN);
        }else{
            jenis_inputan = spMaster.getKEY_TYPE_IN() ;
        }
        Log.e("TAG", "jenis_inputan from Share Intent : "+ intent.getStringExtra(ProsesScanActivity.KEY_TYPE_IN));
        Log.e("TAG", "jenis_inputan from SharedPrefUtil : "+ spMaster.getKEY_TYPE_IN());
        // The location label joins the MPG code and name with " - "; for example, code A1 and name
        // Lab give "A1 - Lab".
        lokasi = spMaster.getKEY_MPG_CODE()+" - "+ spMaster.getKEY_MPG_NAME();

        nip = spMaster.getKEY_NIP();
        handkey = spMaster.getKEY_HANDKEY();
        device_id = spMaster.getKEY_DEVICE_ID();

        // The arc dialog is built with a waiting message and made non-cancelable, both by back
        // press and by outside touch.
        simpleArcDialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setText("Mohon Tunggu ...");
        simpleArcDialog.setConfiguration(configuration);
        simpleArcDialog.setCanceledOnTouchOutside(false);
        simpleArcDialog.setCancelable(false);

        // Every start below checks mScannerView for null, because findViewById returns null when
        // the layout has no zxingQrScanner view and onFinish also clears the field.
        mScannerView = (ZXingScannerView)findViewById(R.id.zxingQrScanner);

        // Starts the auto-close countdown: 90,000 ms in 1,000 ms ticks, so about 90 on-screen
        // seconds pass before onFinish.
        timerForCloseActivity(90000,1000);
        txt_tipe_presensi.setOnClickListener(this);
        if(!alreadyExecuted){
            // Posts a second scanner start one second later on the current looper. It runs whether
            // or not CAMERA was granted and is skipped only when the scanner view is null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScannerView != null){
                        startScanner();
                    }
                    alreadyExecuted = true;
                }
            }, 1000);
        }

        // When CAMERA is already granted, the not-permitted image is hidden and the scanner starts
        // at once; both SDK branches call startScanner the same way. Otherwise the permission
        // prompt opens, and onRequestPermissionsResult starts the scanner on a grant.
        if (isCameraAccessAllowed()) {
            img_not_permitted.setVisibility(View.GONE);
            if (mScannerView != null){

                Log.e("TAG", "mScannerView Already");
            }else {

                Log.e("TAG", "mScannerView is Null");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startScanner();
            }
            else {
                startScanner();

            }
        } else {
            requestCameraPermission();
        }

        // Re-reads the input type to set the label. A non-empty preference gives a green toolbar
        // and the finger label. A null preference falls back to the extra, where "1" shows the in
        // label, "2" shows the out label, and any other value leaves the text unchanged. An empty
        // but non-null preference sets no label.
        jenis_inputan = spMaster.getKEY_TYPE_IN();
        if(jenis_inputan == null || jenis_inputan.isEmpty()){
            if(spMaster.getKEY_TYPE_IN() == null){
                jenis_inputan = intent.getStringExtra(ProsesScanActivity.KEY_TYPE_IN);
                if("1".equals(jenis_inputan)){
                    txt_tipe_presensi.setText(getResources().getString(R.string.presensi_masuk));
                }else if ("2".equals(jenis_inputan)){
                    txt_tipe_presensi.setText(getResources().getString(R.string.presensi_keluar));
                }
            }
        }else{
            toolbarText_presensi.setBackgroundColor(ContextCompat.getColor(this, R.color.green_btn_masuk));
            txt_tipe_presensi.setText(getResources().getString(R.string.presensi_finger));
        }

        // Requests CAMERA permission again.
        img_not_permitted.setOnClickListener(v -> requestCameraPermission() );
    }

    /**
     * Counts down from timeInMis and shows the whole intervals left. With 90000 and 1000, a tick
     * at 45,300 ms shows "45", and a tick under 1,000 ms hides the text because the quotient is 0.
     * Once isCanceled is set, the next tick cancels the timer, so onFinish never runs.
     */
    private void timerForCloseActivity(long timeInMis, long timeInInterval){
        new CountDownTimer(timeInMis,timeInInterval){
            @Override
            public void onTick(long millisUntilFinished) {
                if(isCanceled){
                    cancel();
                }else{
                    if(millisUntilFinished/timeInInterval == 0){
                        txt_countdown_to_close.setVisibility(View.GONE);
                    }else{
                        Log.e("TAG", "Countdown to Close : "+ millisUntilFinished/1000);
                        txt_countdown_to_close.setText((millisUntilFinished/timeInInterval)+"");
                    }
                }

            }

            @Override
            public void onFinish() {
                // On expiry the scanner is stopped, its preview and autofocus are turned off, and
                // the field is nulled so the null checks elsewhere skip it. The dashboard then
                // opens with CLEAR_TOP and NEW_TASK set, and this screen finishes.
                txt_countdown_to_close.setVisibility(View.GONE);
                mScannerView.stopCamera();
                mScannerView.stopCameraPreview();
                mScannerView.setAutoFocus(false);
                mScannerView.clearFocus();
                mScannerView = null;
                Intent intentDashboard = new Intent(mContext, DashboardActivity.class);
                intentDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentDashboard);
                finish();
            }
        }.start();
    }

    /**
     * True only when CAMERA is granted at the moment of the call; onCreate checks it once.
     */
    private boolean isCameraAccessAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for CAMERA alone under CAMERA_PERMISSION_CODE, and the answer comes back in
     * onRequestPermissionsResult. Tapping the not-permitted image also reaches this method.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant that comes after the delayed start starts the scanner here.
        if (requestCode == CAMERA_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            img_not_permitted.setVisibility(View.GONE);
            if (mScannerView != null) {
                startScanner();
            }
        }
    }

    /**
     * Stops the countdown and releases the camera of a screen that is gone (back, refresh, or
     * finish after a save).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCanceled = true;
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    /**
     * Requires a non-null mScannerView. This activity is registered first so decoded results reach
     * handleResult, and then the camera opens with autofocus on.
     */
    public void startScanner() {
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();         // Start camera
        mScannerView.setAutoFocus(true);
    }

    @Override
    public void onClick(View v) {
        // Tapping the type label reloads the screen; that is the only click this listener acts on.
        if (v.getId() == R.id.txt_tipe_presensi){
            refreshActivity();
        }
    }
    /**
     * Reloads by restarting with the same launching intent, so its extras such as KEY_TYPE_IN
     * carry over. NO_ANIMATION and the zero transitions around finish keep the swap from
     * animating.
     */
    private void refreshActivity(){
        Intent refreshIntent = getIntent();
        overridePendingTransition(0, 0);
        refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(refreshIntent);
    }

    @Override
    public void someAction(boolean active) {

    }

    @Override
    public void handleResult(Result result) {
        // Setting isCanceled first stops the countdown, so onFinish cannot close the screen while
        // the save is in flight.
        isCanceled = true;
        Gson gson = new Gson();
        timestamp = System.currentTimeMillis()/1000+"";
        // With a day shift of 0, dateNow is the current local time as day-month-year with a
        // 24-hour clock.
        String dateNow = getCalculatedDate("dd-MM-yyyy HH:mm:ss",0);
        // Argument order: scan text becomes l_code, the seconds timestamp time_absen, and the
        // formatted date dateNow.
        saveVisite(result.getText(),timestamp, dateNow);
    }

    /**
     * Keeps a visite locally when sending fails. The four strings go into one ContentValues row
     * for helperFinger.insertData, and every stored row is then logged as JSON.
     */
    private void saveLokal(String l_code, String time_absen, String dateNow, String message) {
        Gson gson = new Gson();

        ContentValues values = new ContentValues();
        values.put("_id_trans", l_code);
        values.put("_nip", time_absen);
        values.put("_handkey", message);
        values.put("_device_id", dateNow);

        helperFinger.insertData(values);
        Log.e("TAG", "handleResult: "+ gson.toJson(helperFinger.allDatafingerList()));
    }

    /**
     * Shows a non-cancelable progress dialog, then sends the stored NIP, handkey and device id
     * with l_code, time_absen and a fresh seconds timestamp. The call runs asynchronously, and
     * each callback dismisses the dialog before doing anything else.
     */
    private void saveVisite(String l_code, String time_absen, String dateNow) {
        loading = ProgressDialog.show(this, null, "Memuat", true, false);
        String currentDateTime = System.currentTimeMillis()/1000+"";
        Log.e("TAG", currentDateTime);
        VisiteClient.getInstance().getApi().saveVisite(
                "application/json",
                spMaster.getKEY_NIP(),
                spMaster.getKEY_HANDKEY(),
                spMaster.getKEY_DEVICE_ID(),l_code,time_absen,currentDateTime)
                .enqueue(new Callback<ResponseVisiteSave>() {
                    @Override
                    public void onResponse(Call<ResponseVisiteSave> call, Response<ResponseVisiteSave> response) {
                        loading.dismiss();
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();
                            String respon = gson.toJson(response.body());
                            Log.e("TAG- log visite", "Succesed send failed 0" + respon);
                            // Status 1 means success: the result screen gets the time and the scan
                            // text as extras, and this screen finishes. Any other status shows the
                            // retry dialog with the server message.
                            if (response.body().getStatus() == 1) {
                                Toast.makeText(ScanPresesiFinger.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                Intent hasilPresensi = new Intent(ScanPresesiFinger.this, HasilPresensiVisite.class);
                                hasilPresensi.putExtra("dateTime_visite", time_absen);
                                hasilPresensi.putExtra("norm_visite", l_code);
                                hasilPresensi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(hasilPresensi);
                                finish();
                            } else {
                                dialogGagalScan(response.body().getMessage());
                                Log.e("TAG- log absen", "Succesed send failed 0");
                                // When the message is null, the toast shows a fixed connection
                                // error text instead.
                                if (response.body().getMessage() != null) {
                                    Log.e("TAG- log absen", response.body().getMessage());
                                    Toast.makeText(ScanPresesiFinger.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ScanPresesiFinger.this, "Kesalahan Saat menghubungkan ke server torvania, eror = message null", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A non-2xx reply is handled like a lost connection: the scan is kept
                            // locally with a resend message, and the no-connection dialog is
                            // shown.
                            Toast.makeText(ScanPresesiFinger.this, "Gagal Menyimpan Presensi Visite", Toast.LENGTH_SHORT).show();
                            saveLokal(l_code,time_absen,dateNow,"Gagal Menyimpan Presensi Visite Karena Terkendala Koneksi Internet, Silahkan Kirim Ulang Presensi Visite");
                            dialogGagalKoneksi("Presensi Visite Tersimpan Secara Lokal pada Ponsel, Kirim Ulang Presensi pada saat Koneksi Internet Tersedia");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseVisiteSave> call, Throwable t) {
                        // A network or conversion failure takes the same local-save path as an
                        // HTTP error.
                        loading.dismiss();
                        Log.e("TAG- log absen", "Succesed send fail "+t);
                        Toast.makeText(ScanPresesiFinger.this, "Gagal Menyimpan Presensi Visite", Toast.LENGTH_SHORT).show();
                        saveLokal(l_code,time_absen,dateNow,"Gagal Menyimpan Presensi Visite Karena Terkendala Koneksi Internet, Silahkan Kirim Ulang Presensi Visite");
                        dialogGagalKoneksi("Presensi Visite Tersimpan Secara Lokal pada Ponsel, Kirim Ulang Presensi pada saat Koneksi Internet Tersedia");
                    }
                });
    }
    // current date shifted by the given number of days, in the given format
    public static String getCalculatedDate(String dateFormat, int days) {
        // Shifts today by the given days via DAY_OF_YEAR, and Calendar.add carries into month and
        // year. For example, days = 1 on the last day of a year gives the first day of the next
        // year. The pattern is applied in the default locale.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    /**
     * Shows a non-cancelable error dialog with the server message. Its retry button dismisses the
     * dialog, restarts the screen from the same intent as refreshActivity does, and then starts
     * the scanner of the finishing instance.
     */
    private void dialogGagalScan(String check_message){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_error_qr_expired, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        // Exposed ViewItem
        TextView text_error_alert = dialogView.findViewById(R.id.text_error_alert);
        View btn_scan_ulang = dialogView.findViewById(R.id.btn_scan_ulang);
        text_error_alert.setText(check_message);
        btn_scan_ulang.setOnClickListener(v -> {
            alertDialog.dismiss();
            Intent refreshIntent = getIntent();
            overridePendingTransition(0, 0);
            refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(refreshIntent);
            startScanner();
        });
        alertDialog.show();

    }
    /**
     * Follows the same retry flow as dialogGagalScan, but with the no-internet layout, whose
     * message view is txt_message_error_dialog.
     */
    private void dialogNoInternet(String msgNoInternet){
        ViewGroup viewgroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_no_internet, viewgroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        //Exposed ViewItem
        TextView txt_message_error_dialog = dialogView.findViewById(R.id.txt_message_error_dialog);
        View btn_scan_ulang = dialogView.findViewById(R.id.btn_scan_ulang);
        txt_message_error_dialog.setText(msgNoInternet);
        btn_scan_ulang.setOnClickListener(v -> {
            alertDialog.dismiss();
            Intent refreshIntent = getIntent();
            overridePendingTransition(0, 0);
            refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(refreshIntent);
            startScanner();
        });
        alertDialog.show();
    }

    /**
     * Unlike the other dialogs, this one can be dismissed by back press or outside touch. Its
     * button opens DetailPresensiFingerActivity and leaves both this screen and the dialog in
     * place.
     */
    private void dialogGagalKoneksi(String check_message){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_noconnection_scan, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        // Exposed ViewItem
        TextView text_error_alert = dialogView.findViewById(R.id.text_error_alert);
        View btn_scan_ulang = dialogView.findViewById(R.id.btn_scan_ulang);
        text_error_alert.setText(check_message);
        btn_scan_ulang.setOnClickListener(v -> {
            Intent goToFinger = new Intent(this, DetailPresensiFingerActivity.class);
            startActivity(goToFinger);
        });
        alertDialog.show();

    }
}
