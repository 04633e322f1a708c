/*
 * Runs one attendance scan from start to upload. The camera reads a QR code, which holds either
 * plain JSON or Base64 AES ciphertext; ciphertext is decrypted with a key taken from shared
 * preferences. The parsed fields go into instance fields, and HiddenCamFragment is then loaded.
 * Its someAction callback starts GetLocation, which builds JSON from the cell identity, GPS fix,
 * device details and attendance type, then posts it with the QR fields through Retrofit. A server
 * status of "1" opens HasilScanQRActivity; "0" shows an error dialog. A 60-second countdown sends
 * the user back to the dashboard unless a scan, back press or destroy sets isCanceled first.
 */
package net.torvania.presensi.qrcode.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidhiddencamera.CameraConfig;
import com.androidhiddencamera.HiddenCameraFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.Result;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.api.location.RetrofitLocation;
import net.torvania.presensi.qrcode.api.presensi.PresensiApiService;
import net.torvania.presensi.qrcode.api.presensi.PresensiClient;
import net.torvania.presensi.qrcode.fragment.HiddenCamFragment;
import net.torvania.presensi.qrcode.model.SendImageModel;
import net.torvania.presensi.qrcode.model.location.ResponseLocation;
import net.torvania.presensi.qrcode.model.response.DataScanQR;
import net.torvania.presensi.qrcode.model.response.ResponsePresensi;
import net.torvania.presensi.qrcode.storage.DBHelper;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerPhoto;
import net.torvania.presensi.qrcode.utils.LocationInfo;
import net.torvania.presensi.qrcode.utils.OpenCellID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays three roles at once: it receives decoded codes from ZXingScannerView, receives the
 * HiddenCamFragment's finished or failed signal through someAction, and handles taps on the
 * attendance-type label.
 */
public class ProsesScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler, HiddenCamFragment.onSomeActionListener, View.OnClickListener {

    /**
     * Session store read throughout: attendance type, NIP, handkey, device id, secret key, WFH
     * flag, photo data and the estimated distance. It is also written with the scan text,
     * transaction id, provider JSON and GPS JSON.
     */
    SharedPrefManagerNew spMaster;
    /**
     * Local database. getLocationBTS and getAddressBTS read the first SendImageModel row from it,
     * so that list must not be empty when they run.
     */
    DBHelper helper;
    /**
     * Fused location client. requestNewLocationData replaces it with a new instance before asking
     * for a fresh fix.
     */
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Scanner view bound in onCreate. It is set to null on timeout, back press and destroy; the
     * delayed start and onPause check for null, but startScanner itself needs a non-null view.
     */
    private ZXingScannerView mScannerView;

    private CameraConfig mCameraConfig;
    private HiddenCameraFragment mHiddenCameraFragment;
    private static final String TAG = "ProsesScanActivity";

    @BindView(R.id.toolbarText_presensi)
    Toolbar toolbarText_presensi;
    @BindView(R.id.text_title_presensi)
    TextView text_title_presensi;
    @BindView(R.id.txt_tipe_presensi)
    TextView txt_tipe_presensi;
    @BindView(R.id.img_not_permitted)
    ImageView img_not_permitted;

    /**
     * gpsInformation and fullInfoProvider hold JSON strings built in GetLocation.onPostExecute;
     * time_absen is set to the upload timestamp just before the request is sent.
     */
    String hasil_presensi, gpsInformation, fullInfoProvider, time_absen, _provider, device_id;
    /**
     * Attendance type sent as type_in. In onCreate "2" is shown as check-out, and any other
     * non-null value as check-in.
     */
    String jenis_inputan;

    @BindView(R.id.txt_hasil_scan)
    TextView txt_hasil_scan;

    /**
     * Request codes matched in onRequestPermissionsResult: 23 for the camera request and 44 for
     * the fine-location request made by callTelephonyManager.
     */
    private int CAMERA_PERMISSION_CODE = 23;
    private int LOCATION_PERMISSION_CODE = 44;

    private static final int REQ_CODE_CAMERA_PERMISSION = 1253;

    /**
     * Request code for requestPermissionLocation, which asks for coarse and fine location
     * together.
     */
    private static final int PERMISSION_LOCATION = 55;
    /**
     * Becomes true only when getAddressBTS resolves an address for the tower coordinates. It is
     * forwarded to HasilScanQRActivity as the "isBTSLocation" extra.
     */
    private boolean isBTSLocation = false;

    private Context mContext;
    String lokasi;

    @BindView(R.id.txt_countdown_to_close)
    TextView txt_countdown_to_close;


    //opencellid
    OpenCellID openCellID;
    /**
     * Cell identity shared by callTelephonyManager, onRequestPermissionsResult and GetLocation.
     * mcc and mnc are strings; cid and lac are ints whose meaning depends on the radio type that
     * filled them.
     */
    String networkOperator;
    int vMCC, vMNC, vLAC, vCID;
    String mcc, mnc;
    int cid, lac;
    KeyGenerator keyGenerator;
    SecretKey secretKey;
    /**
     * r_no, l_code, timestamp and key are taken from the QR payload, and hasilScanQR keeps the raw
     * scanned text. The two Base64 image strings are chosen in onPostExecute from the photo store
     * or the session store.
     */
    String r_no, l_code, timestamp, nip, handkey, fileSelfieBase64, fileCaptureQRBase64, hasilScanQR, key;

    /**
     * Intent extra names used when handing the result to HasilScanQRActivity.
     */
    public static String ID_TRANS = "ID_TRANS";
    public static String KEY_SHARE_DATA_KEY_TO_FRAGMENT = "KEY_SHARE_DATA_KEY_TO_FRAGMENT";
    public static String KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT = "KEY_SHARE_DATA_TIMESTAMP_TO_FRAGMENT";
    public static String KEY_TYPE_IN = "KEY_TYPE_IN";
    public static String KEY_HASIL_PRESENSI = "KEY_HASIL_PRESENSI";
    public static String KEY_TGL_PRESENSI = "KEY_TGL_PRESENSI";
    public static String KEY_JAM_PRESENSI = "KEY_JAM_PRESENSI";
    public static String KEY_WAKTU_PRESENSI = "KEY_WAKTU_PRESENSI";
    public static String KEY_PROVIDER = "KEY_PROVIDER";
    public static String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static String KEY_VERSION = "KEY_VERSION";
    public static String KEY_HANDKEY = "KEY_HANDKEY";
    public static String KEY_NIP = "KEY_NIP";
    public static String KEY_MPG_CODE = "KEY_MPG_CODE";
    public static String KEY_MPG_NAME = "KEY_MPG_NAME";
    public static String KEY_LOKASI = "KEY_LOKASI";
    public static String KEY_JAM = "KEY_JAM";
    public static String KEY_HARI = "KEY_HARI";
    public static String KEY_R_NO = "KEY_R_NO";
    public static String KEY_L_CODE = "KEY_L_CODE";

    public static String KEY_TIMESTAMP = "KEY_TIMESTAMP";
    public static String KEY_TIME_ABSEN = "KEY_TIME_ABSEN";
    /**
     * Built in onCreate by secretKeyConvert from the Base64-decoded preference key. handleResult
     * only logs it; decrypt builds its own key from the UTF-8 bytes of the same preference string.
     */
    SecretKey originalKey;
    SharedPrefManagerPhoto spPhoto;

    public static final String API_KEY_OPENCELLID = "YOUR_OPENCELLID_API_KEY";
    /**
     * addressGPS and addressBTS hold the first address line from the geocoder. latitude and
     * longitude are strings that onPostExecute parses as doubles when both are non-null.
     */
    String addressGPS, addressBTS, longitude, latitude;

    /**
     * GPS coordinates default to 0. onPostExecute treats a latitude of 0 as "no fix yet" and skips
     * reverse geocoding in that case.
     */
    double iBtsLongitude, iBtsLatitude, gpsLongitude, gpsLatitude;
    public static final String SHARED_PREFS_LOGIN = "sharedPrefsLogin";
    /**
     * Width in dp that selects one of three layouts in onCreate.
     */
    int screenWidthDp;

    /**
     * Loading dialog that the user cannot cancel. The code dismisses it on a status "0" response
     * and on network failure.
     */
    private SimpleArcDialog simpleArcDialog;
    /**
     * WFH flag read once in onCreate and sent as "WFH" or "REGULER" in the request's last
     * argument.
     */
    boolean isWFH = false;

    /**
     * Re-reads the serving cell each time the screen becomes visible. Together with onCreate and
     * onResume, this means the cell is read up to three times on first launch, and the last read
     * wins.
     */
    @Override
    protected void onStart() {
        super.onStart();
        callTelephonyManager();
    }


    /**
     * Stores the identity of the first recognised cell reported by getAllCellInfo into mcc, mnc,
     * cid and lac. If neither location permission is granted it may ask for fine location and
     * returns, leaving the fields as they were (null and 0 on first run).
     */
    @SuppressLint({"MissingPermission"})
    private void callTelephonyManager() {
        openCellID = new OpenCellID();

        // Continues when at least one of fine or coarse location is granted. Only when both are
        // missing does it fall into the request branch.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale is false on a first request and after a
                // permanent denial, so the dialog is asked for only in those cases. After a single
                // denial nothing is requested here.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
                }
            }

            return;
        } else {

            Log.e(TAG, "call telephony manager");

            TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // getAllCellInfo may return null when no cell data is available, which the null check
            // below handles by leaving the fields untouched.
            @SuppressLint("MissingPermission")
            List<CellInfo> CellInfos = tel.getAllCellInfo();   //This will give info of all sims present inside your mobile

            if (CellInfos != null) {
                //for GSM ( 2G )
                for (CellInfo cellInfo : CellInfos) {
                    // Each recognised branch ends with break, so only the first GSM, LTE, CDMA or
                    // WCDMA entry in the list is recorded. Entries of other types are logged and
                    // skipped.
                    if (cellInfo instanceof CellInfoGsm) {   // Check whether the type of CellInfo is GSM or no
                        CellSignalStrengthGsm gsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                        CellIdentityGsm identityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();

                        // The local variables shadow the fields and are only used for logging. A
                        // value the radio cannot report comes back as Integer.MAX_VALUE and is
                        // stored unchanged.
                        int mcc = identityGsm.getMcc();
                        this.mcc = String.valueOf(identityGsm.getMcc());

                        int mnc = identityGsm.getMnc();
                        this.mnc = String.valueOf(identityGsm.getMnc());

                        int cid = identityGsm.getCid();
                        this.cid = identityGsm.getCid();

                        int lac = identityGsm.getLac();
                        this.lac = identityGsm.getLac();

                        Log.e(TAG, "Network Info GSM = " + mcc + " ; " + mnc + " ; " + cid + " ; " + lac);
                        break;
                    }
                    //For LTE ( 4G )
                    else if (cellInfo instanceof CellInfoLte) {      // Check whether the type of CellInfo is LTE or no
                        CellSignalStrengthLte strengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                        CellIdentityLte identityLte = ((CellInfoLte) cellInfo).getCellIdentity();

                        Log.e(TAG, "Signal Strength LTE = " + strengthLte.getDbm());

                        int mcc = identityLte.getMcc();
                        this.mcc = String.valueOf(identityLte.getMcc());

                        int mnc = identityLte.getMnc();
                        this.mnc = String.valueOf(identityLte.getMnc());

                        // For LTE the cell identity (CI) goes into cid and the tracking area code
                        // (TAC) into lac, so those two fields carry LTE values under GSM names.
                        int ci = identityLte.getCi();
                        this.cid = identityLte.getCi();

                        int tac = identityLte.getTac();
                        this.lac = identityLte.getTac();
                        Log.e(TAG, "Network Info LTE = " + mcc + " ; " + mnc + " ; " + ci + " ; " + tac);
                        break;
                    }
                    //For CDMA ( Mainly 3G )
                    else if (cellInfo instanceof CellInfoCdma) {     // Check whether the type of CellInfo is CDMA or not
                        CellSignalStrengthCdma strengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                        CellIdentityCdma identityCdma = ((CellInfoCdma) cellInfo).getCellIdentity();

                        Log.e(TAG, "Signal Strength CDMA : " + strengthCdma.getCdmaDbm());

                        // CDMA has no MCC or MNC, so the system id is written into both mcc and
                        // mnc. The base station id becomes cid and the network id becomes lac.
                        String mcc = String.valueOf(identityCdma.getSystemId());
                        this.mcc = String.valueOf(identityCdma.getSystemId());
                        String mnc = String.valueOf(identityCdma.getSystemId());
                        this.mnc = String.valueOf(identityCdma.getSystemId());

                        int cid = identityCdma.getBasestationId();
                        this.cid = identityCdma.getBasestationId();
                        int lac = identityCdma.getNetworkId();
                        this.lac = identityCdma.getNetworkId();

                        Log.e(TAG, "Network Info CDMA = " + mcc + " ; " + mnc + " ; " + cid + " ; " + lac);
                        break;
                    }
                    //For W-CDMA ( # GSM and # 3G )
                    else if (cellInfo instanceof CellInfoWcdma) {     // Check whether the type of CellInfo is W-CDMA or not
                        CellSignalStrengthWcdma strengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                        CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();

                        Log.e(TAG, "Signal Strength WCDMA : " + strengthWcdma.getDbm());

                        // WCDMA reports MCC, MNC, CID and LAC with the same meanings as GSM, so
                        // they map onto the fields directly.
                        String mcc = String.valueOf(identityWcdma.getMcc());
                        this.mcc = String.valueOf(identityWcdma.getMcc());
                        String mnc = String.valueOf(identityWcdma.getMnc());
                        this.mnc = String.valueOf(identityWcdma.getMnc());

                        int cid = identityWcdma.getCid();
                        this.cid = (identityWcdma.getCid());
                        int lac = identityWcdma.getLac();
                        this.lac = (identityWcdma.getLac());

                        Log.e(TAG, "Network Info W-CDMA = " + mcc + " ; " + mnc + " ; " + cid + " ; " + lac);
                        break;
                    } else {
                        Log.i(TAG, "Unknown type of cell signal!"
                                + "\n ClassName: " + cellInfo.getClass().getSimpleName()
                                + "\n ToString: " + cellInfo.toString());
                    }
                }
            }


        }


    }

    /**
     * Setup order matters here. The preference stores and database must exist before
     * callTelephonyManager and the secret key conversion run. setContentView must run before
     * ButterKnife.bind, and binding must happen before any bound view is touched.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        spMaster = SharedPrefManagerNew.getInstance(this);
        spPhoto = SharedPrefManagerPhoto.getInstance(this);
        helper = new DBHelper(this);

        callTelephonyManager();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        screenWidthDp = getResources().getConfiguration().screenWidthDp;
        // Every width falls into exactly one branch. For example, 360 dp picks the _360 layout,
        // 300 dp picks the _240dp layout, and 411 dp picks the default layout.
        if ((screenWidthDp >= 320) && (screenWidthDp < 400)) {
            setContentView(R.layout.activity_main_with_qrcode_360);
        } else if (screenWidthDp < 320) {
            setContentView(R.layout.activity_main_with_qrcode_240dp);
        } else if (screenWidthDp >= 400) {
            setContentView(R.layout.activity_main_with_qrcode);
        }
        isWFH = spMaster.isAbsenWFH();
        // Converts the stored Base64 key into originalKey before any scan can arrive.
        secretKeyConvert(spMaster.getSECRET_KEY());


        // ButterKnife looks the bound views up in the layout that was just inflated, so it cannot
        // move above setContentView.
        ButterKnife.bind(this);
        mContext = ProsesScanActivity.this;
        setSupportActionBar(toolbarText_presensi);
        String title = getResources().getString(R.string.app_name);
        text_title_presensi.setText(title);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbarText_presensi.setNavigationOnClickListener((View v) -> {
            onBackPressed();

        });


        // The mpgCode and mpgName extras are only logged; the result screen later takes these
        // names from the session store instead.
        Intent i = getIntent();
        String from_qrRead = "";
        from_qrRead = i.getStringExtra("mpgCode");
        String mpgCode = from_qrRead;

        from_qrRead = i.getStringExtra("mpgName");

        String mpgName = from_qrRead;
        jenis_inputan = spMaster.getKEY_TYPE_IN();

        // The stored type wins over the intent extra. jenis_inputan is overwritten again further
        // down, so this choice only affects the log lines in between.
        if (spMaster.getKEY_TYPE_IN() == null) {
            jenis_inputan = i.getStringExtra(KEY_TYPE_IN);
        } else {
            jenis_inputan = spMaster.getKEY_TYPE_IN();
        }
        Log.e(TAG, "jenis_inputan from Share Intent : " + i.getStringExtra(KEY_TYPE_IN));
        Log.e(TAG, "jenis_inputan from SharedPrefUtil : " + spMaster.getKEY_TYPE_IN());

        String dtMpgCode = spMaster.getKEY_MPG_CODE();
        String dtMpgName = spMaster.getKEY_MPG_NAME();
        String dtNip = spMaster.getKEY_NIP();
        String dtHandkey = spMaster.getKEY_HANDKEY();
        device_id = spMaster.getKEY_DEVICE_ID();

        Log.e(TAG, "mpgCode : " + mpgCode + " ; mpgName : " + mpgName + " ; dtMpgCode : " + dtMpgCode + " ; dtMpgName : " + dtMpgName + " ; dtNip : " + dtNip + " ; dtHandkey : " + dtHandkey + " ; device_id : " + device_id);

        //set loading view
        simpleArcDialog = new SimpleArcDialog(this);
        // Loading label shown while location and upload work runs. Because cancel and outside taps
        // are disabled, only code can close it.
        ArcConfiguration configuration = new ArcConfiguration(this);
        configuration.setText("Mohon Tunggu ...");
        simpleArcDialog.setConfiguration(configuration);
        simpleArcDialog.setCanceledOnTouchOutside(false);
        simpleArcDialog.setCancelable(false);


        mScannerView = findViewById(R.id.zxingQrScanner);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Starts the 60-second auto-close countdown, which ticks once per second.
        timerForCloseActivity(60000, 1000);
        txt_tipe_presensi.setOnClickListener(this);

        // On first creation the flag is false, so the scanner is also started one second later.
        // The runnable then sets the flag to true, which also stops refreshActivityOnce from doing
        // anything afterwards.
        if (!alreadyExecuted) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScannerView != null) {
                        startScanner();
                    }

                    alreadyExecuted = true;
                }
            }, 1000);
        }

        // With camera permission the placeholder image is hidden. Without it, only a permission
        // request is made and the scanner starts later through onResume.
        if (isCameraAccessAllowed()) {
            img_not_permitted.setVisibility(View.GONE);
            if (mScannerView != null) {
                Log.e(TAG, "mScannerView Already");
            } else {
                Log.e(TAG, "mScannerView is Null");
            }

            // From Lollipop on, the scanner starts here only when location is switched on.
            // Otherwise a dialog offers the location settings screen, and "Tidak" simply closes
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isLocationEnabled(this)) {
                    startScanner();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("Mohon Aktifkan Location Anda")
                            .setNegativeButton("Tidak", null)
                            .setPositiveButton("Pengaturan", (dialogInterface, i1) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                            .show();
                }
            } else {
                startScanner();
            }
        } else {
            requestCameraPermission();
        }
        // Reads the stored type again. If it is null, the else branch falls back to the intent
        // extra.
        jenis_inputan = spMaster.getKEY_TYPE_IN();

        if (jenis_inputan != null) {
            // Type "2" gets a red toolbar and the check-out label; in WFH mode these become dark
            // orange and a " WFH" suffix. Any other value gets the primary colour and the check-in
            // label, or green with " WFH".
            if (jenis_inputan.equalsIgnoreCase("2")) {
                toolbarText_presensi.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
                txt_tipe_presensi.setText(getResources().getString(R.string.presensi_keluar));
                if ((spMaster.isAbsenWFH())) {
                    toolbarText_presensi.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_orange));
                    txt_tipe_presensi.setText(getResources().getString(R.string.presensi_keluar) + " WFH");
                }
            } else {
                toolbarText_presensi.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                txt_tipe_presensi.setText(getResources().getString(R.string.presensi_masuk));
                if (spMaster.isAbsenWFH()) {
                    toolbarText_presensi.setBackgroundColor(ContextCompat.getColor(this, R.color.green_btn_masuk));
                    txt_tipe_presensi.setText(getResources().getString(R.string.presensi_masuk) + " WFH");
                }
            }

        } else if ((spMaster.getKEY_TYPE_IN() == null)) {
            jenis_inputan = i.getStringExtra(KEY_TYPE_IN);
            // In this fallback only "1" or "2" sets the label, and the toolbar keeps its layout
            // colour.
            if ("1".equals(jenis_inputan)) {
                txt_tipe_presensi.setText(getResources().getString(R.string.presensi_masuk));
            } else if ("2".equals(jenis_inputan)) {
                txt_tipe_presensi.setText(getResources().getString(R.string.presensi_keluar));
            }

        }
        // Tapping the not-permitted image asks for the camera again.
        img_not_permitted.setOnClickListener(view -> {
            requestCameraPermission();
        });


    }

    /**
     * Shows the whole seconds left and closes the screen when the time runs out. For example, with
     * 60000 and 1000 a tick at 59987 ms shows "59", and a tick below 1000 ms gives 0 and hides the
     * label.
     */
    private void timerForCloseActivity(long time, long countDownInterval) {
        new CountDownTimer(time, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // isCanceled is set by a scan, a back press or onDestroy. Cancelling inside onTick
                // stops the timer so onFinish never runs.
                if (isCanceled) {
                    cancel();
                } else {
                    if ((millisUntilFinished / countDownInterval) == 0) {
                        txt_countdown_to_close.setVisibility(View.GONE);
                    } else {
                        Log.e(TAG, "Countdown to Close : " + ((millisUntilFinished / 1000)));
                        txt_countdown_to_close.setText("" + (millisUntilFinished / countDownInterval));
                    }
                }
            }

            @Override
            public void onFinish() {
                txt_countdown_to_close.setVisibility(View.GONE);
                // Shuts the camera down fully before leaving for the dashboard, then drops the
                // view reference.
                mScannerView.stopCamera();
                mScannerView.stopCameraPreview();
                mScannerView.setAutoFocus(false);
                mScannerView.clearFocus();
                mScannerView = null;

                Intent intent = new Intent(mContext, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    /**
     * Needs both coarse and fine location, which is stricter than callTelephonyManager, where
     * either one is enough.
     */
    private boolean checkPermissionLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    private void requestPermissionLocation() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION);
    }

    /**
     * Reads the last cached location into gpsLatitude and gpsLongitude. If the cache is empty it
     * asks for one fresh fix instead. Both paths complete asynchronously, so the coordinates may
     * still be 0 when GetLocation reads them.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissionLocation()) {
            if (isLocationEnabled(this)) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location mLastLocation = task.getResult();

                        if (mLastLocation == null) {
                            requestNewLocationData();
                            Log.e(TAG, "Location is Null");
                        } else {

                            gpsLatitude = mLastLocation.getLatitude();
                            gpsLongitude = mLastLocation.getLongitude();
                            Log.e(TAG, "LATITUDE : " + mLastLocation.getLatitude() + " ; LONGITUDE : " + mLastLocation.getLongitude());
                        }
                    }
                });
            } else {
                // With location turned off, a toast is shown and the system location settings
                // open, and no coordinates are read.
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // Without both permissions it only asks for them; no location is read on this call.
            requestPermissionLocation();
        }
    }

    /**
     * Asks for exactly one high-accuracy update with no waiting interval. The result is delivered
     * through mLocationCallback on the looper of the calling thread.
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }

    /**
     * Overwrites the GPS fields with the fresh fix. A null location leaves the previous values,
     * which may still be 0.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            Log.e(TAG, "mLastLocation : " + mLastLocation);
            if (mLastLocation != null) {
                gpsLatitude = mLastLocation.getLatitude();
                gpsLongitude = mLastLocation.getLongitude();
            }
        }
    };

    /**
     * Shared by the one-second delayed scanner start in onCreate and by refreshActivityOnce.
     * Whichever runs first sets it to true.
     */
    boolean alreadyExecuted = false;

    /**
     * Restarts this screen with its own intent and no animation. finish comes before
     * startActivity, and overridePendingTransition(0, 0) around both hides the swap, so the user
     * sees a fresh scanner.
     */
    private void refreshActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Posts a restart one second later, but only while alreadyExecuted is still false.
     */
    private void refreshActivityOnce() {
        if (!alreadyExecuted) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshActivity();
                    alreadyExecuted = true;
                }
            }, 1000);
        }
    }

    /**
     * On API 28 and above it asks LocationManager directly. Older versions read the secure
     * LOCATION_MODE setting, where a missing value defaults to OFF and so counts as disabled.
     */
    public static Boolean isLocationEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }

    }

    /**
     * Reverse-geocodes a point and copies the first address line into both addressBTS and
     * addressGPS. If there are no results, both fields keep their old values. The call blocks
     * while the geocoder works, and on IOException the message is shown as a toast.
     */
    public void getAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address obj = addresses.get(0);
                String add = obj.getAddressLine(0);

                addressBTS = obj.getAddressLine(0);
                addressGPS = obj.getAddressLine(0);
                Log.e(TAG, "getAddress Dari " + lat + " : " + add);

            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by HiddenCamFragment when it is done. true starts the location-and-upload task, or,
     * if location is off, shows a dialog whose "Tidak" restarts the scanner. false shows the
     * bad-QR dialog.
     */
    @Override
    public void someAction(boolean actionDone) {
        if (actionDone) {
            if (isLocationEnabled(mContext)) {
                new GetLocation().execute();
            } else {
                new AlertDialog.Builder(mContext)
                        .setMessage("Mohon Aktifkan Location Anda")
                        .setNegativeButton("Tidak", (dialog, which) -> startScanner())
                        .setPositiveButton("Pengaturan", (dialog, which) -> mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                        .show();
            }

        } else {
            dialogGagalScan("Maaf Anda Tidak bisa Presensi. Silahkan Pastikan QR Code Benar. Terima Kasih");
        }
    }

    /**
     * Tapping the attendance-type label restarts the screen, which reads the type from preferences
     * again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_tipe_presensi:
                refreshActivity();
                break;
        }
    }

    private boolean isCameraAccessAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the answer on to the fragments, the hidden camera's among them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checking whether user granted the permission or not.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // A grant only hides the placeholder image. A denial shows a dialog that explains why
            // camera access is needed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                img_not_permitted.setVisibility(View.GONE);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.ijin_akses_kamera);
                builder.create().show();
            }
        }

        if (requestCode == LOCATION_PERMISSION_CODE) {
            // This branch answers the fine-location request from callTelephonyManager. Once it is
            // granted, the cell is read again through the older getCellLocation API.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                CellLocation location = tel.getCellLocation();
                networkOperator = tel.getNetworkOperator();
                // Only a GSM cell with a known operator (MCC + MNC, five or six digits) has these
                // codes; on CDMA or without a SIM the codes callTelephonyManager read stay.
                if (!(location instanceof GsmCellLocation) || networkOperator.length() < 5) {
                    return;
                }
                GsmCellLocation cellLocation = (GsmCellLocation) location;
                // The operator string starts with the 3-digit MCC and the rest is the MNC. For
                // example, "12345" gives mcc "123" and mnc "45".
                mcc = networkOperator.substring(0,3);
                mnc = networkOperator.substring(3);
                cid = cellLocation.getCid();
                lac = cellLocation.getLac();
                Log.e(TAG, "onStart -> MCC, MNC, CID, LAC : " + mcc + " - " + mnc + " - " + cid + " - " + lac);

                // Builds a new OpenCellID holder with the service key and the cell codes just
                // read.
                openCellID = new OpenCellID();
                openCellID.setApikey(API_KEY_OPENCELLID);
                openCellID.setMcc(mcc);
                openCellID.setMnc(mnc);
                openCellID.setCellid(cid);
                openCellID.setLac(lac);


            }
        }

        if (requestCode == PERMISSION_LOCATION) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }

    }

    /**
     * Stamps the attendance time, reads NIP and handkey from preferences and posts everything with
     * the QR fields. On status "1" it opens the result screen; on status "0" it shows the server's
     * message.
     */
    private void presensiToTorvaniaWithBTSInfoProvider(String type_in, String provider, String gps_location, String file_capture_qr, String file_selfie, String versi_aplikasi_eprens, String hasil_scan_qr, boolean isWFH) {

        // Locale.UK keeps the digits and separators fixed whatever the device language is. The
        // date and time strings go to the result screen, and timestampFinal is sent as time_absen.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss", Locale.UK);
        String date = format.format(new Date());
        String time = format2.format(new Date());

        SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        final String timestampFinal = finalFormat.format(new Date());
        Log.e(TAG, "Current Timestamp: " + timestampFinal);

        //dua ini dari Shared Pref

        nip = spMaster.getKEY_NIP();
        handkey = spMaster.getKEY_HANDKEY();
        time_absen = timestampFinal;

        // The WFH flag is sent as the word "WFH" or "REGULER".
        String finalWfh = isWFH ? "WFH" : "REGULER";
        Call<ResponsePresensi> call = PresensiClient
                .getApiPresensiClient()
                .create(PresensiApiService.class)
                .presensiToTorvaniaWithBTSInfoProvider("application/json", l_code, r_no, String.valueOf(timestamp), nip, handkey, time_absen, type_in, device_id, provider, gps_location, "", "", versi_aplikasi_eprens, hasil_scan_qr, finalWfh);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread. That is why they can touch views and start activities.
        call.enqueue(new Callback<ResponsePresensi>() {
            @Override
            public void onResponse(Call<ResponsePresensi> call, Response<ResponsePresensi> response) {
                // A non-2xx response has a null body, so this log is guarded. The block below runs
                // only for 2xx responses.
                if (response.body() != null) {
                    Log.e(TAG, "Response : " + response.body().getStatus() + " " + response.body().getMessage());

                }
                if (response.isSuccessful()) {

                    Log.e("WFH iki lho bos => ", finalWfh);
                    Log.e(TAG, "========================================================= ");
                    Log.e(TAG, "Response RAW : " + response.raw().toString());
                    Log.e("response.raw() => ", response.raw().toString());
                    Log.e("2.0 getFeed > body => ", response.body().toString());
                    Log.e("getStatus => ", response.body().getStatus());
                    Log.e(TAG, "Response RAW : " + response.raw().toString());

                    Log.e("l_code", String.valueOf(l_code));
                    Log.e("r_no", String.valueOf(r_no));
                    Log.e("timestamp", String.valueOf(timestamp));
                    Log.e("handkey", String.valueOf(handkey));
                    Log.e("time_absen", time_absen);
                    Log.e("timestamp", String.valueOf(timestamp));
                    Log.e("l_code", String.valueOf(l_code));
                    Log.e("type_in", String.valueOf(type_in));
                    Log.e("device_id", String.valueOf(device_id));
                    Log.e("provider", provider);
                    Log.e("gpsInfo", gps_location);
                    Log.e("versi_aplikasi_eprens", versi_aplikasi_eprens);
                    Log.e("hasil scan qr", hasil_scan_qr);

                    // Status "0" means the server rejected the attendance. A non-empty message is
                    // shown in the retry dialog, and an empty one is replaced by a generic string.
                    if (response.body().getStatus().equals("0")) {
                        Log.e(TAG, "Response : " + response.body().getMessage());
                        if (simpleArcDialog != null) {
                            simpleArcDialog.dismiss();
                        }
                        if (!response.body().getMessage().equals("")) {
                            dialogGagalScan(response.body().getMessage());
                            // An unregistered user has the session cleared two seconds later and
                            // is sent to login with the task cleared, so the back button cannot
                            // return here.
                            if (response.body().getMessage().equalsIgnoreCase("User tidak terdaftar")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        spMaster.clear();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 2000);

                            } else if (response.body().getMessage().equalsIgnoreCase("WFH")) {
                                isPernahGagalWFH();
                            }

                        } else {
                            dialogGagalScan(getResources().getString(R.string.no_response_from_webservice));
                        }
                        Toast.makeText(ProsesScanActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }

                    // Status "1" means the attendance was accepted. id_trans, provider and GPS
                    // JSON are saved to preferences, and the scan context is forwarded as extras.
                    if (response.body().getStatus().equals("1")) {
                        Log.e(TAG, "Response : " + response.body().getStatus() + " " + response.body().getMessage());
                        if (simpleArcDialog != null) {
                            simpleArcDialog.show();
                        }

                        String mpgCode = response.body().getData().getMpgCode();
                        String mpgName = response.body().getData().getMgpName();
                        String tglPresensi = response.body().getData().getTglPresensi();
                        String jamPresensi = response.body().getData().getJamPresensi();
                        String waktuPresensi = response.body().getData().getWaktuPresensi();
                        String id_trans = response.body().getData().getId_trans();
                        Log.e(TAG, "id_trans" + id_trans + "mpgCode : " + mpgCode + " ; mpgName : " + mpgName + " ; tglPresensi : " + tglPresensi + " ; jamPresensi : " + jamPresensi + " ; waktuPresensi : " + waktuPresensi + " ");


                        Intent intent = new Intent(mContext, HasilScanQRActivity.class);

                        spMaster.saveID_TRANS(id_trans);

                        intent.putExtra("isBTSLocation", isBTSLocation);
                        intent.putExtra(ID_TRANS, id_trans);
                        intent.putExtra(KEY_PROVIDER, provider);
                        spMaster.savePROVIDER(provider);

                        spMaster.saveGps_location(gps_location);
                        intent.putExtra(KEY_VERSION, versi_aplikasi_eprens);

                        intent.putExtra("mcc", mcc);
                        intent.putExtra("mnc", mnc);
                        intent.putExtra("cid", cid);
                        intent.putExtra("lac", lac);
                        intent.putExtra("user_lat", gpsLatitude);
                        intent.putExtra("user_lon", gpsLongitude);

                        intent.putExtra(KEY_MPG_NAME, spMaster.getKEY_MPG_NAME());
                        intent.putExtra(KEY_MPG_CODE, spMaster.getKEY_MPG_CODE());
                        intent.putExtra(KEY_TGL_PRESENSI, tglPresensi);
                        intent.putExtra(KEY_JAM_PRESENSI, jamPresensi);
                        // A space is appended to the server's time value before it is passed on.
                        intent.putExtra(KEY_WAKTU_PRESENSI, waktuPresensi + " ");

                        intent.putExtra(KEY_DEVICE_ID, device_id);
                        intent.putExtra(KEY_HARI, date);
                        intent.putExtra(KEY_JAM, time);
                        intent.putExtra(KEY_LOKASI, lokasi);
                        intent.putExtra(KEY_L_CODE, l_code);
                        intent.putExtra(KEY_R_NO, r_no);
                        intent.putExtra(KEY_TIMESTAMP, timestamp);
                        intent.putExtra(KEY_TIME_ABSEN, timestampFinal);
                        intent.putExtra(KEY_NIP, spMaster.getKEY_NIP());
                        intent.putExtra(KEY_HANDKEY, spMaster.getKEY_HANDKEY());
                        intent.putExtra(KEY_HASIL_PRESENSI, response.body().getMessage());
                        // The photo path comes from the photo store when it has one, and from the
                        // session store otherwise.
                        if (spPhoto.getPHOTO_USER_PATH() != null) {
                            intent.putExtra("PHOTO_USER_PATH", spPhoto.getPHOTO_USER_PATH());
                        } else {
                            intent.putExtra("PHOTO_USER_PATH", spMaster.getPHOTO_USER_PATH());

                        }
                        intent.putExtra("addressGPS", addressGPS);
                        intent.putExtra("gps_longitude", gpsLongitude);
                        intent.putExtra("gps_latitude", gpsLatitude);

                        // Clearing the task makes the result screen the only activity, so pressing
                        // back leaves the app instead of reopening this scanner.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);


                        finish();
                        Toast.makeText(ProsesScanActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            }

            // The dialog text depends on the failure type: a timeout, a refused connection, or
            // anything else such as a DNS failure.
            @Override
            public void onFailure(Call<ResponsePresensi> call, Throwable t) {
                Toast.makeText(ProsesScanActivity.this, "Koneksi terjadi kendala, Mohon Pastikan Koneksi Internet Anda Stabil dan Mohon Coba Lagi. Terima Kasih", Toast.LENGTH_SHORT).show();
                if (simpleArcDialog != null) {
                    simpleArcDialog.dismiss();
                }
                if (t instanceof SocketTimeoutException) {
                    dialogNoInternet("Maaf koneksi ke Torvania sedang terganggu, bila masih tidak bisa presensi. Mohon dapat menggunakan Wifi RS Contoh. Terima Kasih");
                } else if (t instanceof ConnectException) {
                    dialogNoInternet("Maaf koneksi ke Torvania sedang mengalami gangguan untuk sementara belum bisa melakukan presensi, Mohon Coba lagi setelah koneksi ke Torvania kembali stabil. Terima Kasih");
                } else {
                    dialogNoInternet("Koneksi terjadi kendala, Mohon Pastikan Koneksi Internet Anda Stabil dan Mohon Coba Lagi. Terima Kasih");


                }


            }
        });

    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside. Its button restarts the screen
     * and then calls startScanner on this finishing instance.
     */
    private void dialogNoInternet(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_no_internet, viewGroup, false);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        android.app.AlertDialog alertDialog = builder.create();

        TextView text_error_alert = dialogView.findViewById(R.id.txt_message_error_dialog);
        text_error_alert.setText(message);
        dialogView.findViewById(R.id.btn_scan_ulang).setOnClickListener(view -> {
            alertDialog.dismiss();
            refreshActivity();
            startScanner();
        });


        alertDialog.show();
    }

    /**
     * Same pattern as dialogNoInternet but with the QR-error layout. It is used for rejected
     * scans, server status "0" and the fragment's failure signal.
     */
    private void dialogGagalScan(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_error_qr_expired, viewGroup, false);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        android.app.AlertDialog alertDialog = builder.create();

        TextView text_error_alert = dialogView.findViewById(R.id.text_error_alert);
        text_error_alert.setText(message);
        dialogView.findViewById(R.id.btn_scan_ulang).setOnClickListener(view -> {
            alertDialog.dismiss();
            refreshActivity();
            startScanner();
        });


        alertDialog.show();
    }

    /**
     * Registers this activity as the result handler before opening the camera, so the first
     * decoded frame reaches handleResult. mScannerView must not be null here.
     */
    public void startScanner() {
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        mScannerView.setAutoFocus(true);

    }

    /**
     * Restarts the camera and re-reads the cell each time the screen resumes. This includes the
     * explicit onResume calls made after an unreadable decrypted code.
     */
    @Override
    public void onResume() {
        super.onResume();
        startScanner();
        callTelephonyManager();

    }

    /**
     * Setting isCanceled lets the next countdown tick cancel the timer, so onFinish cannot start
     * the dashboard after the screen has gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isCanceled = true;
        mScannerView = null;
    }

    boolean isCanceled = false;

    /**
     * Stops the camera when leaving the foreground. The null check covers the view being cleared
     * earlier, and the catch keeps a camera error from crashing the pause.
     */
    @Override
    public void onPause() {
        super.onPause();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mScannerView != null)
                        mScannerView.stopCamera();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Handles one decoded code. It stops the countdown, starts the GPS read early so a fix may be
     * ready by upload time, saves the raw text and parses it. Parsing either loads the hidden
     * camera fragment or shows an error.
     */
    @Override
    public void handleResult(Result rawResult) {
        Log.v("tag", rawResult.getText()); // Prints scan results
        Log.v("tag", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss", Locale.UK);
        String date = format.format(new Date());
        String time = format2.format(new Date());

        SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String timestampFinal = finalFormat.format(new Date());
        Log.e(TAG, "Current Timestamp: " + timestampFinal);
        Log.e(TAG, "Current Timestamp Date : " + date + " Current Timestamp Date : " + time);
        // A null text only shows a toast, and the countdown keeps running.
        if (rawResult.getText() != null) {
            isCanceled = true;
            txt_countdown_to_close.setVisibility(View.GONE);
            getLastLocation();
            hasilScanQR = rawResult.getText();
            spMaster.saveHASIL_SCAN_QR(rawResult.getText());
            Log.e(TAG, "hasilScanQR : " + hasilScanQR);
            Gson gson = new Gson();
            // Any text containing the literal {"L_CODE is treated as plain JSON. The parsed fields
            // are kept, and the fragment placed in the container later answers through someAction.
            if (hasilScanQR.contains("{\"L_CODE")) {
                DataScanQR dataScanQR = gson.fromJson(hasilScanQR, DataScanQR.class);
                l_code = dataScanQR.getL_code();
                r_no = dataScanQR.getR_no();
                timestamp = dataScanQR.getTimestamp();
                lokasi = dataScanQR.getInstalasi();
                key = dataScanQR.getKey();
                mHiddenCameraFragment = new HiddenCamFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_rear_cam_container, mHiddenCameraFragment).commit();
            } else {
                // Plain-text QR not recognised: treat content as Base64 AES-encrypted payload
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input, which ends
                    // in the toast below. A decrypt failure instead returns null, which
                    // successGetEncryptData handles.
                    byte[] value = Base64.decode(hasilScanQR, Base64.DEFAULT);
                    Log.e("TAG", "try to enckrip" + hasilScanQR + " -----  " + originalKey);
                    String successGetEncryptData = decrypt(value, spMaster.getSECRET_KEY());
                    successGetEncryptData(successGetEncryptData);
                } catch (IllegalArgumentException illegal) {
                    toast("Illigal Input");
                }
            }
        } else {
            Toast.makeText(mContext, "Kode QR Code Tidak Terbaca", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Applies the same {"L_CODE test to the decrypted text. Null or other content shows a toast
     * and calls onResume directly to restart the scanner and re-read the cell.
     */
    void successGetEncryptData(String successGetEncryptData) {
        if (successGetEncryptData != null) {
            if (successGetEncryptData.contains("{\"L_CODE")) {
                Gson gson = new Gson();
                DataScanQR dataScanQR = gson.fromJson(successGetEncryptData, DataScanQR.class);
                l_code = dataScanQR.getL_code();
                r_no = dataScanQR.getR_no();
                timestamp = dataScanQR.getTimestamp();
                lokasi = dataScanQR.getInstalasi();
                key = dataScanQR.getKey();
                mHiddenCameraFragment = new HiddenCamFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_rear_cam_container, mHiddenCameraFragment).commit();
            } else {
                Toast.makeText(mContext, "Kode QR Code Tidak Terbaca", Toast.LENGTH_SHORT).show();
                onResume();
            }
        } else {
            Toast.makeText(mContext, "Kode QR Code Tidak Terbaca", Toast.LENGTH_SHORT).show();
            onResume();
        }
    }

    /**
     * Stops the camera, stops the countdown through isCanceled and returns to the dashboard with
     * the task cleared. The null check covers the view already being cleared by the timer.
     */
    @Override
    public void onBackPressed() {
        if (mScannerView != null) {
            mScannerView.stopCamera();
            mScannerView.stopCameraPreview();
            mScannerView.setAutoFocus(false);
            mScannerView.clearFocus();
        }
        mScannerView = null;
        isCanceled = true;
        txt_countdown_to_close.setVisibility(View.GONE);
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Looks up the tower position for the given MCC and MNC, using the cid and lac of the first
     * saved SendImageModel row. The request is enqueued, so this returns at once and the result
     * arrives later in the main-thread callback.
     */
    void getLocationBTS(String mcc, String mnc, int lac, int cid) {

        Log.e(TAG, "Call getLocationBTS " + mcc + " " + mnc + " " + lac + " " + cid);
        List<SendImageModel> getData = helper.sendImageModelList();
        SendImageModel dataSendImage = getData.get(0);

        RetrofitLocation
                .getInstance()
                .getApi()
                .getLocationBTS(
                        "application/json",
                        API_KEY_OPENCELLID, mcc, mnc, dataSendImage.getCid(), dataSendImage.getLac(), "json").enqueue(new Callback<ResponseLocation>() {
            @Override
            public void onResponse(Call<ResponseLocation> call, Response<ResponseLocation> response) {
                if (response.isSuccessful()) {

                    // With HTTP 200 the returned latitude and longitude are reverse-geocoded. A
                    // non-2xx status or a network failure sets isBTSLocation to false.
                    if (response.code() == 200) {
                        Log.e("TAG", "location bts success 200");
                        Log.e(TAG, "getLocationBTS " + mcc + " " + mnc + " " + lac + " " + cid);
                        ResponseLocation rloc = response.body();
                        Log.e("TAG", "location " + rloc.getLac());
                        Log.e("TAG", "location " + rloc.getLat() + " " + rloc.getLon());
                        getAddressBTS(mcc, mnc, lac, cid, rloc.lat, rloc.lon);
                    }

                } else {
                    Log.e("TAG", "location bts unsuccess");
                    isBTSLocation = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseLocation> call, Throwable t) {
                Log.e("TAG", "location bts failure " + t.toString());
                isBTSLocation = false;

            }
        });

    }

    /**
     * Reverse-geocodes the tower coordinates. isBTSLocation becomes true only when an address is
     * found and addressBTS is set; no result or an IOException leaves it false.
     */
    public void getAddressBTS(String mcc, String mnc, double lac, double cid, double lat, double lng) {
        Log.e(TAG, "getAddress Dari started");
        List<SendImageModel> getData = helper.sendImageModelList();
        SendImageModel dataSendImage = getData.get(0);

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                isBTSLocation = true;
                Address obj = addresses.get(0);
                String add = obj.getAddressLine(0);
                addressBTS = obj.getAddressLine(0);

            } else {
                isBTSLocation = false;
                Log.e(TAG, "failed get address");
            }

        } catch (IOException e) {
            e.printStackTrace();
            isBTSLocation = false;
            Toast.makeText(ProsesScanActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a fresh random 128-bit AES key in secretKey. Any failure is only printed and leaves
     * both fields null.
     */
    void generateKeyGenerator() {
        try {
            keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128);
            secretKey = keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts with the provider's default AES mode and padding, using the UTF-8 bytes of key as
     * the raw key. That string must be 16, 24 or 32 bytes long, or init throws and null is
     * returned. The Base64 encode and decode that follow give back the same bytes, which are then
     * turned into a String with the platform default charset.
     */
    public static String decrypt(byte[] value, String key) {
        Log.e("TAG - enkrip", "Start");

        Cipher cipher = null;
        String strData = "";
        try {
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, decodeKeyFromString(key));
            byte[] cipherData = cipher.doFinal(value);
            String hasilDecrpit = Base64.encodeToString(cipherData, Base64.DEFAULT);
            byte[] base64Decoded = Base64.decode(hasilDecrpit, Base64.DEFAULT);
            strData = new String(base64Decoded);
            Log.e("LOG value", strData);
            return strData;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG - enkrip", "Failed " + e.toString());
            return null;
        }
    }

    void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Uses the string's UTF-8 bytes directly as key material. For example, a 16-character ASCII
     * string gives 16 bytes, which is an AES-128 key.
     */
    public static SecretKey decodeKeyFromString(String key) {
        byte[] decodedStringKey = new byte[0];
        try {
            decodedStringKey = key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(decodedStringKey, 0,
                decodedStringKey.length, "AES");
    }

    /**
     * Base64-decodes the stored key and wraps the bytes as an AES key in originalKey.
     */
    public void secretKeyConvert(String encodedKey) {
        byte[] decodedKey = Base64.decode(encodedKey, Base64.DEFAULT);
        originalKey = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
    }

    void isPernahGagalWFH() {

    }

    /**
     * onPreExecute shows the loader on the main thread. doInBackground only enqueues the tower
     * lookup, and onPostExecute builds the JSON and uploads. The tower callback writes
     * isBTSLocation and addressBTS whenever it arrives, so the upload does not wait for it.
     */
    class GetLocation extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (simpleArcDialog != null) {
                simpleArcDialog.show();
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Any exception from starting the tower lookup is printed and swallowed, so
            // onPostExecute still runs and the upload still happens.
            try {

                //get location from bts
                getLocationBTS(mcc, mnc, lac, cid);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception io) {
                    io.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Builds the gps_location payload, for example
            // {"gps_latitude":1.5,"gps_longitude":2.5,"address":"..."}. Only obj is serialized and
            // saved.
            JsonArray jsonGpsLocation = new JsonArray();
            JsonObject obj = new JsonObject();
            obj.addProperty("gps_latitude", gpsLatitude);
            obj.addProperty("gps_longitude", gpsLongitude);
            // A latitude of 0 counts as no fix, so no address is added. getAddress runs on the
            // main thread here and fills addressGPS before it is read.
            if (gpsLatitude != 0) {
                getAddress(gpsLatitude, gpsLongitude);
                obj.addProperty("address", addressGPS);
            }
            jsonGpsLocation.add(obj);
            gpsInformation = new Gson().toJson(obj);
            spMaster.saveGps_location(gpsInformation);
            Log.e(TAG, "JSON GPS INFO yang Dikirim gpsInformation : " + gpsInformation);


            //check data bts or gps
            JsonArray jsonInfoProvider = new JsonArray();
            // When no cell was read, mcc is null and all four cell fields are sent as the string
            // "null" instead of being left out.
            JsonObject objInfoProvider = new JsonObject();
            if (mcc != null) {
                objInfoProvider.addProperty("mcc", mcc);
                objInfoProvider.addProperty("mnc", mnc);
                objInfoProvider.addProperty("cid", cid);
                objInfoProvider.addProperty("lac", lac);
            } else {
                objInfoProvider.addProperty("mcc", "null");
                objInfoProvider.addProperty("mnc", "null");
                objInfoProvider.addProperty("cid", "null");
                objInfoProvider.addProperty("lac", "null");
            }

            // Both strings must be non-null and parse as doubles; otherwise parseDouble throws on
            // the main thread. Without them, a fixed "no latitude and longitude" text is sent as
            // the address.
            if (latitude != null && longitude != null) {
                objInfoProvider.addProperty("latitude", latitude);
                objInfoProvider.addProperty("longitude", longitude);
                double lat = Double.parseDouble(latitude);
                double lng = Double.parseDouble(longitude);
                addressBTS = LocationInfo.getAddressUser(mContext, lat, lng);
                objInfoProvider.addProperty("address", addressBTS);
            } else {
                objInfoProvider.addProperty("address", getResources().getString(R.string.no_get_latitude_and_longitude));
            }

            //gps_location
            objInfoProvider.add("gps_location", new JsonObject());
            // The GPS block is nested again inside the provider JSON, and getAddress is called a
            // second time for the same point.
            objInfoProvider.get("gps_location").getAsJsonObject().addProperty("gps_latitude", gpsLatitude);
            objInfoProvider.get("gps_location").getAsJsonObject().addProperty("gps_longitude", gpsLongitude);
            if (gpsLatitude != 0) {
                getAddress(gpsLatitude, gpsLongitude);
                objInfoProvider.get("gps_location").getAsJsonObject().addProperty("address", addressGPS);
            }

            // The photo store is used only when it has both the QR capture and the selfie;
            // otherwise both images come from the session store.
            if (spPhoto.getBASE_64_CAPTURE_QR_CODE() != null) {
                if (spPhoto.getBASE_64_SELFIE() != null) {
                    fileCaptureQRBase64 = spPhoto.getBASE_64_CAPTURE_QR_CODE();
                    fileSelfieBase64 = spPhoto.getBASE_64_SELFIE();
                } else {
                    fileCaptureQRBase64 = spMaster.getBASE_64_CAPTURE_QR_CODE();
                    fileSelfieBase64 = spMaster.getBASE_64_SELFIE();
                }
            } else {
                fileCaptureQRBase64 = spMaster.getBASE_64_CAPTURE_QR_CODE();
                fileSelfieBase64 = spMaster.getBASE_64_SELFIE();
            }

            Log.e(TAG, "BASE64 IMAGE : fileCaptureQRBase64 : " + fileCaptureQRBase64);
            Log.e(TAG, "BASE64 IMAGE 2 : fileSelfieBase64 : " + fileSelfieBase64);

            //photo
            JsonArray jsonPhotoLocation = new JsonArray();
            // objPhoto holds two fixed labels. objectPhoto stores it under a member named by the
            // capture image string itself.
            JsonObject objPhoto = new JsonObject();
            objPhoto.addProperty("Capture QR Code", "Test QR Code");
            objPhoto.addProperty("Photo Selfie", "Test Selfie");
            jsonPhotoLocation.add(objPhoto);
            JsonObject objectPhoto = new JsonObject();
            if (spPhoto.getBASE_64_CAPTURE_QR_CODE() != null) {
                objectPhoto.add(spPhoto.getBASE_64_CAPTURE_QR_CODE(), objPhoto);
            } else {
                objectPhoto.add(spMaster.getBASE_64_CAPTURE_QR_CODE(), objPhoto);
            }

            //info Smartphone
            String manufacturer = Build.MANUFACTURER;
            // Device make, model, SDK level and Android release go into the provider JSON along
            // with the app version and the estimated distance from preferences.
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            String versionRelease = Build.VERSION.RELEASE;

            String versionEPresensi = "1.1.3.6";
            objInfoProvider.addProperty("versi_eprens", versionEPresensi);
            objInfoProvider.addProperty("manufacturer", manufacturer);
            objInfoProvider.addProperty("model", model);
            objInfoProvider.addProperty("version SDK", version);
            objInfoProvider.addProperty("version_android", versionRelease);
            objInfoProvider.addProperty("Jarak", spMaster.getEstimasiJarak());
            // The two checks read the same flag and cover both cases, so jenis_presensi is always
            // exactly one of "WFH" or "REGULER".
            if (spMaster.isAbsenWFH()) {
                objInfoProvider.addProperty("jenis_presensi", "WFH");
            }
            if (!(spMaster.isAbsenWFH())) {
                objInfoProvider.addProperty("jenis_presensi", "REGULER");
            }

            jsonInfoProvider.add(objInfoProvider);
            fullInfoProvider = new Gson().toJson(objInfoProvider);

            Log.e(TAG, "obj" + fullInfoProvider);

            Log.e(TAG, "JSON Network BTS yang Dikirim fullInfoProvider : " + fullInfoProvider);
            // If no selfie was chosen above, this tries the photo store and then the session
            // store.
            if (fileSelfieBase64 == null) {
                if (spPhoto.getBASE_64_SELFIE() != null) {
                    fileSelfieBase64 = spPhoto.getBASE_64_SELFIE();
                } else {
                    fileSelfieBase64 = spMaster.getBASE_64_SELFIE();
                }

            }

            // Sends the type, the provider JSON, the GPS JSON, the images, the app version, the
            // raw QR text and the WFH flag that onCreate read.
            presensiToTorvaniaWithBTSInfoProvider(jenis_inputan, fullInfoProvider, gpsInformation, fileCaptureQRBase64, fileSelfieBase64, "1.1.3.6", hasilScanQR, isWFH);


            Log.e(TAG, "HASIL BTS : \n longitude = " + longitude + "\n latitude = " + latitude + "\n addressBTS = " + addressBTS + "\n addressGPS = " + addressGPS + "\n MCC : " + mcc + "\n MNC : " + mnc + "\n CellID : " + cid + "\n LAC : " + lac + "\n BTS Lat : " + iBtsLatitude + "\n BTS Lon : " + iBtsLongitude + "");


        }
    }

}
