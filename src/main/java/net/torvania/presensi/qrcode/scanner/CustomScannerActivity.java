/*
 * Runs a full-screen barcode scanner. onCreate binds the views, sets up the toolbar, and takes
 * jenis_inputan from SharedPrefManagerNew, or from the launching Intent when the stored value is
 * null. It then starts decoding through a CaptureManager. The lifecycle, saved-state and
 * permission callbacks are all forwarded to that CaptureManager, so each of them relies on
 * onCreate having created it. Key presses go to the scanner view first. Back, from either the
 * toolbar arrow or the device key, clears the task and returns to DashboardActivity.
 */
package net.torvania.presensi.qrcode.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidhiddencamera.CameraConfig;
import com.androidhiddencamera.HiddenCameraFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.leo.simplearcloader.SimpleArcDialog;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.utils.OpenCellID;

public class CustomScannerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Package-visible rather than private because CustomScannerActivity_ViewBinding assigns these
     * view fields directly from the same package.
     */
    @BindView(R.id.toolbarText_presensi_custom_scanner)
    Toolbar toolbarText_presensi;

    @BindView(R.id.text_title_presensi_custom_scanner)
    TextView text_title_presensi;

    @BindView(R.id.img_not_permitted_custom_scanner)
    ImageView img_not_permitted;

    @BindView(R.id.txt_tipe_presensi_custom_scanner)
    TextView txt_tipe_presensi;

    @BindView(R.id.txt_hasil_scan_custom_scanner)
    TextView txt_hasil_scan;

    /**
     * Obtained in onCreate; its stored KEY_TYPE_IN takes precedence over the Intent extra of the
     * same name.
     */
    SharedPrefManagerNew spMaster;

    private static final String TAG = CustomScannerActivity.class.getSimpleName();
    private static final int PERMISSION_LOCATION = 55;
    /**
     * Created in onCreate and used by every lifecycle override below, so those overrides depend on
     * onCreate having run first.
     */
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private ViewfinderView viewfinderView;
    private Context mContext;

    private int CAMERA_PERMISSION_CODE = 23;
    private static final int REQ_CODE_CAMERA_PERMISSION = 1253;
    private int LOCATION_PERMISSION_CODE = 44;

    public static final String SHARED_PREFS_LOGIN = "sharedPrefsLogin";
    public static final String API_KEY_OPENCELLID = "YOUR_OPENCELLID_API_KEY";

    private HiddenCameraFragment mHiddenCameraFragment;
    private CameraConfig mCameraConfig;

    String hasil_presensi, device_id, handkey, timestamp, jenis_inputan, key, lokasi, l_code, r_no, time_absen, latitude, longitude;
    double gpsLatitude, gpsLongitude, iBtsLatitude, iBtsLongitude;
    String mcc, mnc, networkOperator, fullInfoProvider, gpsInformation, addressGPS, addressBTS, nip;
    int cid, lac, vMCC, vMNC, vCID, vLAC, screenWidthDp;

    private SimpleArcDialog simpleArcDialog;
    OpenCellID openCellID;

    FusedLocationProviderClient mFusedLocationClient;

    /**
     * KEY_TYPE_IN is the name onCreate looks up in the launching Intent.
     */
    public static String KEY_HASIL_PRESENSI = "KEY_HASIL_PRESENSI";
    public static String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static String KEY_HANDKEY = "KEY_HANDKEY";
    public static String KEY_MPG_CODE = "KEY_MPG_CODE";
    public static String KEY_MPG_NAME = "KEY_MPG_NAME";
    public static String KEY_TGL_PRESENSI = "KEY_TGL_PRESENSI";
    public static String KEY_JAM_PRESENSI = "KEY_JAM_PRESENSI";
    public static String KEY_WAKTU_PRESENSI = "KEY_WAKTU_PRESENSI";
    public static String KEY_LOKASI = "KEY_LOKASI";
    public static String KEY_TYPE_IN = "KEY_TYPE_IN";
    public static String KEY_NIP = "KEY_NIP";
    public static String KEY_TIME_ABSEN = "KEY_TIME_ABSEN";
    public static String KEY_L_CODE = "KEY_L_CODE";
    public static String KEY_R_NO = "KEY_R_NO";
    public static String KEY_TIMESTAMP = "KEY_TIMESTAMP";
    public static String KEY_HARI = "KEY_HARI";
    public static String KEY_JAM = "KEY_JAM";
    boolean alreadyExecuted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);
        // Must follow setContentView so the @BindView fields exist before the toolbar and text
        // views are touched. ButterKnife locates CustomScannerActivity_ViewBinding for this class
        // and runs its constructor.
        ButterKnife.bind(this);

        mContext = this;
        spMaster = SharedPrefManagerNew.getInstance(this);

        setSupportActionBar(toolbarText_presensi);
        text_title_presensi.setText(getResources().getString(R.string.app_name));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Routing the toolbar arrow to onBackPressed gives it the same return-to-dashboard
        // behaviour as the device back key.
        toolbarText_presensi.setNavigationOnClickListener(view -> onBackPressed());

        Intent intent = getIntent();
        // A stored value wins over the Intent extra; the extra is used only when the preference
        // returns null. For example, a null preference and an extra of "2" give jenis_inputan "2",
        // while a stored "1" gives "1" whatever the extra says.
        if (spMaster.getKEY_TYPE_IN() == null) {
            jenis_inputan = intent.getStringExtra(KEY_TYPE_IN);
        } else {
            jenis_inputan = spMaster.getKEY_TYPE_IN();
        }
        Log.e(TAG, "jenis_inputan from Share Intent : " + intent.getStringExtra(KEY_TYPE_IN));
        Log.e(TAG, "jenis_inputan from SharedPrefUtil : " + spMaster.getKEY_TYPE_IN());

        // Only "1" and "2" change the label; any other value leaves txt_tipe_presensi with the
        // text the layout set.
        if (jenis_inputan.equals("1")) {
            txt_tipe_presensi.setText(getResources().getString(R.string.presensi_masuk));
        } else if (jenis_inputan.equals("2")) {
            txt_tipe_presensi.setText(getResources().getString(R.string.presensi_keluar));
        }

        barcodeScannerView = findViewById(R.id.zxingQrScanner_custom_scanner);
        viewfinderView = findViewById(R.id.zxing_viewfinder_view);

        // CaptureManager reads its scan options from the Intent and any saved state, and decode()
        // then starts looking for a barcode in the preview.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the scanner's camera preview resumes with the screen; onPause below
        // releases it again.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets CaptureManager release what it holds when the activity goes away.
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves CaptureManager's state so that initializeFromIntent in onCreate can restore it
        // after the activity is recreated.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view handles key presses first, and only keys it does not consume reach the
        // default handler.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands every permission result to CaptureManager, which deals with the camera permission
        // it requested.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task before DashboardActivity
        // starts, so back can no longer reach this scanner or anything beneath it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
